/*
 * Sends null into the purchase channel to signal that no purchase model exists.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import kotlinx.coroutines.channels.Channel

import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseModel

internal suspend fun sendNullOnDisconnect(channel: Channel<GooglePurchaseModel?>) {
    channel.send(null)
}
