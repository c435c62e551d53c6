package ru.sylevex.moneywallet.synchronization.data.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.synchronization.domain.service.AuthState

// Forwards the first emitted state to the channel, then stops the collecting scope.
class StateCollector(
    private val channel: Channel<AuthState>,
    private val scope: CoroutineScope
) : FlowCollector<AuthState> {

    override suspend fun emit(value: AuthState) {
        channel.send(value)
        // Cancels only after send returns, so exactly the first state reaches the channel before
        // collection stops.
        scope.cancel()
    }
}
