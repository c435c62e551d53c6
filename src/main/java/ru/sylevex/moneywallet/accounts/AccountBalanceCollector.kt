/*
 * Shows each emitted amount in the confirmed-balance view, formatted by the fragment's currency,
 * which AccountCollector must set first.
 */
package ru.sylevex.moneywallet.accounts

import java.math.BigDecimal

import kotlinx.coroutines.flow.FlowCollector

class AccountBalanceCollector(private val fragment: AccountDetailsFragment) :
    FlowCollector<BigDecimal> {
    override suspend fun emit(value: BigDecimal) {
        fragment.binding.accountConfirmedBalance.text = fragment.mCurrency!!.amountToText(value)
    }
}
