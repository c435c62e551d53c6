/*
 * Converts splits between a string-only model and the stored Split entity. toSplitModel flattens a
 * notification split into text: its id, its amount, the full names of its category and project,
 * and its memo. toSplit parses that text back and resolves the colon-separated category and
 * project paths against the database. Any path level it cannot find, it inserts. So toSplit writes
 * to the database as well as building the returned Split.
 */
package ru.sylevex.moneywallet.cloud.models

import java.math.BigDecimal
import java.util.UUID

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.services.notifications.models.SplitNotificationModel

class SplitModel(
    var ID: String? = null,
    var amount: String? = null,
    var category: String? = null,
    var project: String? = null,
    var memo: String? = null
) {
    companion object {
        /**
         * A null input gives a null model, and category, project and memo stay null when absent.
         */
        fun toSplitModel(split: SplitNotificationModel?): SplitModel? {
            if (split == null) return null

            val model = SplitModel()
            model.ID = split.id.asString()
            model.amount = split.amount.toString()
            if (split.category != null) model.category = split.category!!.fullName
            if (split.project != null) model.project = split.project!!.fullName
            // A blank memo leaves memo null, just as toSplit ignores a blank memo.
            if (split.memo?.trim()?.isNotBlank() == true) model.memo = split.memo
            return model
        }

        fun toSplit(model: SplitModel, db: MoneyWalletDatabase): Split {
            val split = Split()
            // A null amount throws, and so does text that does not parse as a number; for example
            // "12.50" becomes 12.5 by way of a double.
            split.amount = BigDecimal.valueOf(model.amount!!.toDouble())
            if (!model.category.isNullOrBlank()) {
                var categoryId: UUID? = null
                // For example, "Food:Groceries" gives the parts Food and Groceries.
                val categoryPath = model.category!!.split(":")
                // Walk the ':'-separated path, creating any missing level under its parent
                for ((index, categoryPathPart) in categoryPath.withIndex())
                {
                    // The parent is captured before categoryId moves down a level; the first part
                    // has no parent, so it uses the single-argument lookup.
                    val parentCategoryId = categoryId
                    val currentCategory = (if (parentCategoryId != null)
                        db.categoryDao.findExact(categoryPathPart, parentCategoryId)
                    else db.categoryDao.findExact(categoryPathPart)) ?:
                        Category(categoryPathPart, split.amount > BigDecimal.ZERO).apply {
                            parentId = parentCategoryId
                            // At index 1 of Food and Groceries, this gives "Food:Groceries".
                            fullName = categoryPath.slice(0..index).joinToString(":")
                            db.categoryDao.add(this)
                        }
                    categoryId = currentCategory.id
                }
                // After the loop, this holds the id of the deepest path level.
                split.categoryId = categoryId
            }
            if (!model.project.isNullOrBlank()) {
                var projectId: UUID? = null
                val projectPath = model.project!!.split(":")
                // The whole full name is tried first, and the path is walked only on a miss.
                val existingProject = db.projectDao.findFullname(model.project!!)
                if (existingProject != null) projectId = existingProject.id
                if (existingProject == null) {
                    // A single-level project is created directly, with no per-part lookup and no
                    // fullName set here.
                    if (projectPath.size == 1) {
                        val project = Project(projectPath[0])
                        db.projectDao.add(project)
                        projectId = project.id
                    } else {
                        for ((index, projectPathPart) in projectPath.withIndex()) {
                            val parentProjectId = projectId
                            val currentProject = (if (parentProjectId != null)
                                db.projectDao.findExact(projectPathPart, parentProjectId)
                            else db.projectDao.findExact(projectPathPart))
                                ?: Project(projectPathPart).apply {
                                    parentId = parentProjectId
                                    fullName = projectPath.slice(0..index).joinToString(":")
                                    db.projectDao.add(this)
                                }
                            projectId = currentProject.id
                        }
                    }
                }
                split.projectId = projectId
            }
            if (!model.memo.isNullOrBlank()) {
                split.memo = model.memo
            }
            return split
        }
    }
}
