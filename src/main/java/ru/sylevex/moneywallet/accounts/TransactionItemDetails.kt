/*
 * Gives the recyclerview selection library a view holder's adapter position and selection key. The
 * key combines that position with the holder's id, so the holder must implement IdHolder.
 */
package ru.sylevex.moneywallet.accounts

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

import ru.sylevex.moneywallet.helpers.createSelectionKey

class TransactionItemDetails(private val holder: RecyclerView.ViewHolder)
    : ItemDetailsLookup.ItemDetails<String>()
{
    override fun getPosition(): Int = holder.bindingAdapterPosition

    override fun getSelectionKey(): String =
        createSelectionKey(holder.bindingAdapterPosition, (holder as IdHolder).id)
}
