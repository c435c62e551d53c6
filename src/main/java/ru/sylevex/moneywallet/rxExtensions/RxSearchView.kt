/*
 * Turns a SearchView's typed and submitted queries into a Flow of strings through one conflated
 * channel, so a slow collector sees only the newest query. The listener is installed when this is
 * called, not when collection starts, and it is cleared once collection ends.
 */
package ru.sylevex.moneywallet.rxExtensions

import androidx.appcompat.widget.SearchView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow

fun SearchView.queryTextChangeFlow(): Flow<String> {
    val channel = Channel<String>(Channel.CONFLATED)

    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String): Boolean {
            // A failed send means the channel no longer accepts values, so the listener detaches
            // itself.
            if (channel.trySend(newText).isFailure) {
                setOnQueryTextListener(null)
            }

            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            if (channel.trySend(query).isFailure) {
                setOnQueryTextListener(null)
            }

            // Returning true marks the submit as handled by this listener.
            return true
        }
    })

    return channel.receiveAsFlow().onCompletion {
        setOnQueryTextListener(null)
    }
}
