package ru.sylevex.moneywallet.synchronization

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState

// Forwards the received state to the channel, then cancels the collecting scope.
internal class AuthStateForwarder(
    private val msalChannel: Channel<AuthState>,
    private val scope: CoroutineScope
) : FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        msalChannel.send(value)
        // Cancelling after the send means the first state collected is delivered. Later states
        // never reach the channel.
        scope.cancel()
    }
}
