package ru.sylevex.moneywallet

import androidx.paging.PagingData
import ru.sylevex.moneywallet.models.Transaction

/**
 * При обновлении списка транзакций выйти из режима выбора.
 * `convertedData` - данные для отображения
 */
private suspend fun TransactionListFragment.submitPagingData(convertedData: PagingData<Transaction>) {
    // Selection mode ends before new data is submitted, since selected rows may disappear.
    selectionMode = false
    updateSelectionMode()
    adapter!!.submitData(convertedData)
}
