/*
 * Maps a flow of currencies to a flow of their ISO codes by wrapping each downstream collector in
 * IsoCodeCollector.
 */
package ru.sylevex.moneywallet.currencies

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.models.Currency

class IsoCodeFlow(private val source: Flow<Currency>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(IsoCodeCollector(collector))
    }
}
