/*
 * Exposes a TextView's text as a Flow that emits the whole current text after each edit. The
 * watcher is added as soon as this is called and feeds a conflated channel that keeps only the
 * latest value. It is removed when collection of the returned flow ends.
 */
package ru.sylevex.moneywallet.rxExtensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow

fun TextView.textChangesFlow(): Flow<String> {
    val channel = Channel<String>(Channel.CONFLATED)

    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // Sends the view's full text, not the changed range described by the arguments.
            if (channel.trySend(text.toString()).isFailure) {
                removeTextChangedListener(this)
            }
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }

    addTextChangedListener(textWatcher)

    return channel.receiveAsFlow().onCompletion {
        removeTextChangedListener(textWatcher)
    }
}
