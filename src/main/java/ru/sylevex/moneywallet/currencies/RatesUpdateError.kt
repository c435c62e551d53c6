/*
 * Reports a failed rates update by logging the throwable under the fragment's tag and showing a
 * long toast to the user.
 */
package ru.sylevex.moneywallet.currencies

import android.util.Log
import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo

private suspend fun CurrencyListFragment.logRatesUpdateError(
    collector: FlowCollector<CurrencyRateInfo>,
    e: Throwable
) {
    // The full stack trace goes to logcat, while the user sees only the generic message below.
    Log.e(CurrencyListFragment.TAG, "Update all currencies", e)
    Toast.makeText(context, "Error while updating currencies rates", Toast.LENGTH_LONG).show()
}
