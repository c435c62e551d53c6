/*
 * Filters a currency flow down to non-main currencies; each collect call wraps the downstream
 * collector in NonMainCurrencyCollector and collects the source.
 */
package ru.sylevex.moneywallet.currencies

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.models.Currency

class NonMainCurrencyFlow(private val source: Flow<Currency>) : Flow<Currency> {
    override suspend fun collect(collector: FlowCollector<Currency>) {
        source.collect(NonMainCurrencyCollector(collector))
    }
}
