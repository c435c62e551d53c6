/*
 * Gives the selection library a position and a string key for a list row, both from the holder's
 * binding adapter position.
 */
package ru.sylevex.moneywallet

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import ru.sylevex.moneywallet.accounts.IdHolder
import ru.sylevex.moneywallet.helpers.createSelectionKey

/**
 * @param holder - RecyclerView.ViewHolder
 */
class ItemDetailsForHolder(
    private val holder: RecyclerView.ViewHolder
) : ItemDetailsLookup.ItemDetails<String>() {
    override fun getPosition(): Int {
        return holder.bindingAdapterPosition
    }

    override fun getSelectionKey(): String? {
        val position = holder.bindingAdapterPosition
        // The cast throws unless the holder implements IdHolder.
        return createSelectionKey(
            position,
            (holder as IdHolder).id
        )
    }
}
