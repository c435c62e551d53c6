/*
 * Reacts to a failed rate load by having the fragment show the given snackbar.
 */
package ru.sylevex.moneywallet.currencies

import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo

// Error handler for the rate flow's catch operator
class RateLoadFailureHandler(private val fragment: CurrencyListFragment, private val snackBar: Snackbar) {
    /**
     * The collector and the error are not used. The switch to the main dispatcher is needed
     * because the UI must be touched on the main thread, while the flow may fail on another.
     */
    suspend operator fun invoke(collector: FlowCollector<CurrencyRateInfo>, e: Throwable) {
        withContext(Dispatchers.Main) {
            fragment.showRateLoadFailure(snackBar)
        }
    }
}
