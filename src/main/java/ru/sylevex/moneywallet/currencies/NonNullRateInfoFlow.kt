/*
 * Presents a flow of nullable rate infos as a non-null flow; collecting it runs the source through
 * NonNullRateInfoCollector, so nulls never reach downstream.
 */
package ru.sylevex.moneywallet.currencies

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo

class NonNullRateInfoFlow(private val source: Flow<CurrencyRateInfo?>): Flow<CurrencyRateInfo> {
    override suspend fun collect(collector: FlowCollector<CurrencyRateInfo>) {
        source.collect(NonNullRateInfoCollector(collector))
    }
}
