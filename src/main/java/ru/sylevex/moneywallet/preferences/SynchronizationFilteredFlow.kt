/*
 * Wraps a Boolean flow so that each collection passes the downstream collector through a
 * FilteringCollector before subscribing to the source.
 */
package ru.sylevex.moneywallet.preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SynchronizationFilteredFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) = source.collect(FilteringCollector(collector))
}
