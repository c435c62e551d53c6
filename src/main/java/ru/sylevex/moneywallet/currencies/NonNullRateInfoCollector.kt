/*
 * Drops null rate infos and forwards the rest, which narrows the type from nullable to non-null
 * for the wrapped collector.
 */
package ru.sylevex.moneywallet.currencies

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo

class NonNullRateInfoCollector(private val collector: FlowCollector<CurrencyRateInfo>) : FlowCollector<CurrencyRateInfo?> {
    override suspend fun emit(value: CurrencyRateInfo?) {
        if (value != null) collector.emit(value)
    }
}
