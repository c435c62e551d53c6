/*
 * Extension on a collector of nullable rate results that dismisses the snackbar it is given.
 */
package ru.sylevex.moneywallet.currencies

import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo

suspend fun FlowCollector<CurrencyRateInfo?>.dismissSnackBar(snackBar: Snackbar, e: Throwable?) {
    snackBar.dismiss()
}
