/*
 * Collects the worker's MSAL state flow, keeps only deterministic states, and hands them to
 * AuthStateForwarder.
 */
package ru.sylevex.moneywallet.synchronization

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState

internal class MsalStateCollector(
    private val worker: SynchronizationWorker,
    private val msalChannel: Channel<AuthState>
) {
    suspend fun run(scope: CoroutineScope) {
        // AuthStateForwarder sends the first state to the channel and then cancels the scope, so
        // the caller should pass the scope running this collection.
        worker.msalWrapper.state.let(::DeterministicFlow)
            .collect(AuthStateForwarder(msalChannel, scope))
    }
}
