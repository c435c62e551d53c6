/*
 * Extension that shows a long toast naming the currency's ISO code; the rate collector calls it on
 * the Main dispatcher when the rate result is null.
 */
package ru.sylevex.moneywallet.currencies

import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

import ru.sylevex.moneywallet.models.Currency

suspend fun CoroutineScope.showRateNotFound(fragment: CurrencyListFragment, currency: Currency) {
            Toast.makeText(
                fragment.context,
                "Rate for ${currency.isoCode} not found",
                Toast.LENGTH_LONG
            ).show()
        }
