/*
 * Removes the fragment's load-state listener from the adapter, if present.
 */
package ru.sylevex.moneywallet

private suspend fun TransactionListFragment.detachLoadStateListener() {
    adapter?.removeLoadStateListener(loadStateListener)
}
