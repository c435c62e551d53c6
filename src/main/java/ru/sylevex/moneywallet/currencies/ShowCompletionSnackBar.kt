/*
 * Suspending helper that shows a snackbar built elsewhere; it also takes a rate-info flow
 * collector.
 */
package ru.sylevex.moneywallet.currencies

import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo

private suspend fun showCompletionSnackBar(
    collector: FlowCollector<CurrencyRateInfo>,
    snackBar: Snackbar
) {
    snackBar.show()
}
