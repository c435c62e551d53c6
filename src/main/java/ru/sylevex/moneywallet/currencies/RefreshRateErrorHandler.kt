/*
 * Handles a failed rate refresh by logging the error and showing a long toast.
 */
package ru.sylevex.moneywallet.currencies

import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo

// Error handler for the refresh flow's catch operator
class RefreshRateErrorHandler(private val fragment: CurrencyListFragment) {
    /**
     * Logging runs on the calling dispatcher, and only the toast moves to the main thread. Nothing
     * is emitted, so the flow ends after the error.
     */
    suspend operator fun invoke(collector: FlowCollector<CurrencyRateInfo>, e: Throwable) {
        CrashesHelper.logError(e, "CurrencyListFragment.currency_item_menu_refresh_rate")
        withContext(Dispatchers.Main) {
            Toast.makeText(fragment.context, "Error while getting currency rate", Toast.LENGTH_LONG).show()
        }
    }
}
