/*
 * Sends the purchase currently held in the shared reference to the channel as a model.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import com.android.billingclient.api.Purchase

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.channels.Channel

import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseModel

internal suspend fun sendSubscriptionPurchaseAgain(
    channel: Channel<GooglePurchaseModel?>,
    subscriptionPurchase: Ref.ObjectRef<Purchase?>,
    impl: LicenseServiceImpl
) {
    // The element is read at call time, so a reassignment made earlier is seen; empty sends null.
    channel.send(subscriptionPurchase.element?.let { with(impl) { it.toGooglePurchaseModel() } })
}
