/*
 * Gives DiffUtil the two list sizes and compares the tags at given positions. Identity is by id
 * and contents by name only, so a change in any other tag field does not rebind the row.
 */
package ru.sylevex.moneywallet.recyclerView.diffCallbacks

import androidx.recyclerview.widget.DiffUtil

import ru.sylevex.moneywallet.models.Tag

/** Rows match by id; a renamed tag rebinds its row. */
class TagDiffCallback(val oldItems: List<Tag>, var newItems: List<Tag>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].id == newItems[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].name == newItems[newItemPosition].name
    }
}
