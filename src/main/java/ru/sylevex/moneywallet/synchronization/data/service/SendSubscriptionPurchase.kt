/*
 * Converts the purchase held in the shared reference to a purchase model and sends it.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import com.android.billingclient.api.Purchase

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.channels.Channel

import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseModel

internal suspend fun sendSubscriptionPurchase(
    channel: Channel<GooglePurchaseModel?>,
    subscriptionPurchase: Ref.ObjectRef<Purchase?>,
    impl: LicenseServiceImpl
) {
    // An empty reference sends null; otherwise the conversion runs as the impl's member extension.
    channel.send(subscriptionPurchase.element?.let { with(impl) { it.toGooglePurchaseModel() } })
}
