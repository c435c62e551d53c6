/*
 * Passes on only the ISO code of each currency to the wrapped collector, as used by IsoCodeFlow.
 */
package ru.sylevex.moneywallet.currencies

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.models.Currency

class IsoCodeCollector(private val collector: FlowCollector<String>) : FlowCollector<Currency> {
    override suspend fun emit(value: Currency) {
        collector.emit(value.isoCode)
    }
}
