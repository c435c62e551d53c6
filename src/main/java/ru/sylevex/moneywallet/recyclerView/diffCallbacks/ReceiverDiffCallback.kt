/*
 * Lets DiffUtil compare two lists of receivers. A row keeps its identity through its id and is
 * redrawn only when its name or description changes.
 */
package ru.sylevex.moneywallet.recyclerView.diffCallbacks

import androidx.recyclerview.widget.DiffUtil

import ru.sylevex.moneywallet.models.Receiver

class ReceiverDiffCallback(val oldItems: List<Receiver>, val newItems: List<Receiver>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].id == newItems[newItemPosition].id
    }

    /**
     * Fields other than name and description are ignored, so a change to any of them alone does
     * not redraw the row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return  oldItems[oldItemPosition].name == newItems[newItemPosition].name &&
                oldItems[oldItemPosition].description == newItems[newItemPosition].description
    }

}
