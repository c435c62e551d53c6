/*
 * Detaches the fragment's load state listener from the adapter, if there is one. Its collector and
 * cause parameters have the shape of a flow catch handler.
 */
package ru.sylevex.moneywallet.accounts

import androidx.paging.PagingData

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.models.Transaction

internal suspend fun AccountDetailsFragment.removeLoadStateListenerOnError(
    collector: FlowCollector<PagingData<Transaction>>, cause: Throwable
) {
    adapter?.removeLoadStateListener(loadStateListener)
}
