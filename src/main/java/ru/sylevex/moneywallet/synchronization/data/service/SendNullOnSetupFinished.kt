/*
 * Sends one null into the purchase channel, suspending until the channel accepts it.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import kotlinx.coroutines.channels.Channel

import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseModel

internal suspend fun sendNullOnSetupFinished(channel: Channel<GooglePurchaseModel?>) {
    channel.send(null)
}
