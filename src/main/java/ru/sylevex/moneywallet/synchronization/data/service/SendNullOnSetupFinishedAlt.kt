/*
 * Sends a null purchase model into the channel, suspending while it cannot accept one.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import kotlinx.coroutines.channels.Channel

import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseModel

internal suspend fun sendNullOnSetupFinishedAlt(channel: Channel<GooglePurchaseModel?>) {
    channel.send(null)
}
