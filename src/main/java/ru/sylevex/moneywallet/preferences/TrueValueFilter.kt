/*
 * Forwards only true values to the wrapped collector and silently drops false ones.
 */
package ru.sylevex.moneywallet.preferences

import kotlinx.coroutines.flow.FlowCollector

class TrueValueFilter(private val collector: FlowCollector<Boolean>): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value)
            collector.emit(value)
    }
}
