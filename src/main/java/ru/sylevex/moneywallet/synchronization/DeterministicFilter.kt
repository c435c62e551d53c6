/*
 * Passes an auth state on to the wrapped collector only when isDeterministic() returns true, and
 * drops other states silently.
 */
package ru.sylevex.moneywallet.synchronization

import kotlinx.coroutines.flow.FlowCollector
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState

internal class DeterministicFilter(
    private val collector: FlowCollector<AuthState>
) : FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        if (value.isDeterministic()) collector.emit(value)
    }
}
