/*
 * Forwards a currency to the wrapped collector only when its isMain is false; every other currency
 * is dropped without emitting.
 */
package ru.sylevex.moneywallet.currencies

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.models.Currency

class NonMainCurrencyCollector(private val collector: FlowCollector<Currency>) : FlowCollector<Currency> {
    override suspend fun emit(value: Currency) {
        if (value.isMain == false) collector.emit(value)
    }
}
