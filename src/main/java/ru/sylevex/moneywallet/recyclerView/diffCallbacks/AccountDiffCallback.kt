/*
 * Tells DiffUtil how an old and a new list of accounts differ. Rows are matched by id. A matched
 * row counts as unchanged only when its name, description, balance, open flag, additional info and
 * image are all equal.
 */
package ru.sylevex.moneywallet.recyclerView.diffCallbacks

import androidx.recyclerview.widget.DiffUtil

import ru.sylevex.moneywallet.models.Account

class AccountDiffCallback(val oldItems: List<Account>, var newItems: List<Account>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    /**
     * Identity is the id alone, so an account whose fields were edited is reported as changed in
     * place rather than removed and added again.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].id == newItems[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].name == newItems[newItemPosition].name &&
                oldItems[oldItemPosition].description == newItems[newItemPosition].description &&
                oldItems[oldItemPosition].balance == newItems[newItemPosition].balance &&
                oldItems[oldItemPosition].isOpen == newItems[newItemPosition].isOpen &&
                oldItems[oldItemPosition].additionalInfo == newItems[newItemPosition].additionalInfo &&
                (oldItems[oldItemPosition].image == null && newItems[newItemPosition].image == null ||
                        oldItems[oldItemPosition].image.contentEquals(newItems[newItemPosition].image))
    }
}
