/*
 * Builds a project's full name by walking parentId links through the given list, joining names
 * with ":", so Sub under Root gives "Root:Sub".
 */
package ru.sylevex.moneywallet.helpers

import android.util.Log
import ru.sylevex.moneywallet.models.Project

public object ProjectHelper {
    private val TAG = ProjectHelper::class.java.simpleName
    private const val MAX_PARENT_LEVEL = 128

    @JvmStatic
    public fun getFullName(project: Project, projects: List<Project>): String {
        val fullname = StringBuilder(100)
        var count = 0
        var current: Project? = project
        while (current != null) {
            fullname.insert(0, current.name)
            // Guards against parent cycles by stopping after more than 128 levels and logging the
            // project.
            if (count > MAX_PARENT_LEVEL) {
                Log.e(TAG, "Reached maximum level for project id=${current.id} fullname=${current.fullName}")
                break
            }
            if (current.parentId != null) {
                val parent = projects.firstOrNull { it.id == current!!.parentId }
                // A parentId that is missing from the list ends the walk without adding a
                // separator.
                if (parent != null) fullname.insert(0, ":")
                count++
                current = parent
            } else
                current = null
        }
        return fullname.toString()
    }
}
