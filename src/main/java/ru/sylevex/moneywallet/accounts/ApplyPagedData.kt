/*
 * Leaves selection mode first, then hands the new paged transactions to the list adapter if one
 * exists.
 */
package ru.sylevex.moneywallet.accounts

import androidx.paging.PagingData

import ru.sylevex.moneywallet.models.Transaction

internal suspend fun AccountDetailsFragment.applyPagedData(data: PagingData<Transaction>) {
    selectionMode = false
    updateSelectionMode()
    adapter?.setPagedList(data)
}
