package ru.sylevex.moneywallet.preferences

import kotlinx.coroutines.flow.FlowCollector

/** Passes a value on only when it differs from the last one passed. */
class FilteringCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    private var last: Boolean? = null

    override suspend fun emit(value: Boolean) {
        if (value != last) {
            last = value
            collector.emit(value)
        }
    }
}
