/*
 * Tells DiffUtil how two lists of projects differ. Rows are matched by id, and a matched row is
 * unchanged only when its name, description, full name and parent id are all equal.
 */
package ru.sylevex.moneywallet.recyclerView.diffCallbacks

import androidx.recyclerview.widget.DiffUtil

import ru.sylevex.moneywallet.models.Project

class ProjectDiffCallback(val oldItems: List<Project>, var newItems: List<Project>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].id == newItems[newItemPosition].id
    }

    /**
     * A project moved under another parent (a different parentId) is redrawn even if its own name
     * stays the same.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].name == newItems[newItemPosition].name &&
                oldItems[oldItemPosition].description == newItems[newItemPosition].description &&
                oldItems[oldItemPosition].fullName == newItems[newItemPosition].fullName &&
                oldItems[oldItemPosition].parentId == newItems[newItemPosition].parentId
    }
}
