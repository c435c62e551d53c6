/*
 * Builds a category's full path, root first with names joined by ':', by following parentId
 * through the given list. The list is searched from the start at each step.
 */
package ru.sylevex.moneywallet.helpers

import android.util.Log

import ru.sylevex.moneywallet.models.Category

object CategoryHelper {
    private val TAG = CategoryHelper::class.java.simpleName

    private const val MAX_PARENT_LEVEL = 128

    @JvmStatic
    fun getFullName(category: Category,
                    categories: List<Category>): String {

        val fullName = StringBuilder(100)

        var current: Category? = category

        var level = 0
        // For example, B with parent A and A with no parent gives "A:B". A parentId that is
        // missing from the list ends the walk, and the separator just added is removed.
        while (current != null) {
            // Добавляем в начало имя текущей категории
            fullName.insert(0, current.name)

            // Ограничиваем глубину иерархии, чтобы не зациклиться
            if (level > MAX_PARENT_LEVEL) {
                // level counts the steps taken, so the walk stops after the 130th name, as with a
                // looping parent chain, and the partial path is returned.
                Log.e(TAG, "Reached maximum level for category id=${current.id} fullname=${current.fullName}")
                break
            }

            // Есть родительская категория: добавляем разделитель ":" и переходим к родителю
            val parentId = current.parentId
            if (parentId != null) {
                fullName.insert(0, ":")

                level ++

                current = null
                for (i in categories.indices) {
                    if (categories[i].id == parentId) {
                        current = categories[i]
                        break
                    }
                }
                if (current == null) {
                    fullName.deleteCharAt(0)
                }
                continue
            }

            current = null
        }

        return fullName.toString()
    }
}
