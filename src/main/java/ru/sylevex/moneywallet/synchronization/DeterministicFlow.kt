/*
 * Flow wrapper that, on each collection, wraps the collector in DeterministicFilter so that
 * non-deterministic auth states never reach it.
 */
package ru.sylevex.moneywallet.synchronization

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState

internal class DeterministicFlow(private val upstream: Flow<AuthState>) : Flow<AuthState> {
    override suspend fun collect(collector: FlowCollector<AuthState>) {
        upstream.collect(DeterministicFilter(collector))
    }
}
