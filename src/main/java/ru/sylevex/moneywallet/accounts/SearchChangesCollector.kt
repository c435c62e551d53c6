/*
 * On each latest search-text change, reruns the fragment's UI update with that text and the view
 * model's current filter, or None when no filter is set.
 */
package ru.sylevex.moneywallet.accounts

import androidx.appcompat.widget.SearchView

import ru.sylevex.moneywallet.helpers.collectLatestChange
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum

class SearchChangesCollector(
    private val searchView: SearchView,
    private val fragment: AccountDetailsFragment
) {
    suspend fun collect() {
        searchView.collectLatestChange { newText ->
            val filter = fragment.mViewModel.filter().value ?: TransactionFilterModeEnum.None
            fragment.updateUI(newText, filter)
        }
    }
}
