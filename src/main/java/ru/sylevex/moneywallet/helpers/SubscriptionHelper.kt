/*
 * Runs a Google Play subscription purchase for the "sync1month" product and reports the result to
 * a backend. launchBilling builds a new BillingClient and connects it, then looks for an existing
 * subscription with that SKU. If one is found, it is acknowledged when needed and passed to
 * googlePayComplete. Otherwise querySkuDetails opens the purchase flow, and its outcome comes back
 * through the purchases listener set on the builder. googlePayComplete posts the purchase on the
 * injected coroutine scope, then calls the optional handlers and refreshes the licence. Every path
 * shares the single googleBillingClient field, which destroyGoogleBillingClient and close end and
 * clear.
 */
package ru.sylevex.moneywallet.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.material.snackbar.Snackbar

import java.io.Closeable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseModel
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseService
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService

/**
 * Closing this object ends any live billing connection. Owners should call close once the screen
 * that started launchBilling goes away.
 */
class SubscriptionHelper(
    private val purchaseService: PurchaseService,
    private val licenseService: LicenseService,
    private val msalWrapper: MSALWrapper,
    private val scope: CoroutineScope
) : Closeable {
    /**
     * Holds the one active client, or null when none is connected. The callbacks reach it through
     * this field, so after destroyGoogleBillingClient runs they see null.
     */
    private var googleBillingClient: BillingClient? = null

    /**
     * Optional UI callbacks, all invoked from googlePayComplete. The progress handler gets an
     * already localized message, and any of the three may be left null.
     */
    var showProgressHandler: ((String) -> Unit)? = null
    var hideProgressHandler: (() -> Unit)? = null
    var successHandler: (() -> Unit)? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * The view only anchors the Snackbar shown when billing is unavailable. The activity builds
     * the client, launches the Play purchase flow and opens the store page.
     */
    fun launchBilling(activity: Activity, view: View) {
        // Ends any client left from an earlier call, so only one connection and one purchases
        // listener are live. Without this, a second tap would leave the earlier client connected.
        destroyGoogleBillingClient()
        googleBillingClient = BillingClient.newBuilder(activity)
            .setListener { billingResult, purchases ->
                var subscriptionPurchase: Purchase? = null
                // Only OK and ITEM_ALREADY_OWNED are searched. Within them, the first purchase
                // whose skus include "sync1month" is taken. A user cancel or an error leaves the
                // value null.
                when {
                    billingResult.responseCode == BillingClient.BillingResponseCode.OK || billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                        if (purchases != null) {
                            for (purchase in purchases) {
                                if (purchase.skus.contains("sync1month")) {
                                    subscriptionPurchase = purchase
                                    break
                                }
                            }
                        }
                }
                // A null value covers a failed result, a null purchase list or no matching SKU. In
                // each of these cases the client is torn down without reporting anything.
                if(subscriptionPurchase != null) {
                    if (subscriptionPurchase.isAcknowledged) {
                        googlePayComplete(
                            activity,
                            subscriptionPurchase.orderId,
                            subscriptionPurchase.isAutoRenewing,
                            subscriptionPurchase.purchaseToken,
                            subscriptionPurchase.signature,
                            subscriptionPurchase.skus.first(),
                            subscriptionPurchase.purchaseTime,
                            subscriptionPurchase.originalJson,
                            subscriptionPurchase.purchaseState,
                            subscriptionPurchase.developerPayload
                        )
                    }
                    else{
                        // An unacknowledged purchase is acknowledged first and reported only if
                        // the acknowledgement returns OK. Any other result drops it silently. The
                        // !! operators are needed because a var captured in a lambda cannot be
                        // smart cast.
                        val params =
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(subscriptionPurchase.purchaseToken)
                        googleBillingClient?.acknowledgePurchase(params.build()
                        ) { result ->
                            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                                googlePayComplete(
                                    activity,
                                    subscriptionPurchase!!.orderId,
                                    subscriptionPurchase!!.isAutoRenewing,
                                    subscriptionPurchase!!.purchaseToken,
                                    subscriptionPurchase!!.signature,
                                    subscriptionPurchase!!.skus.first(),
                                    subscriptionPurchase!!.purchaseTime,
                                    subscriptionPurchase!!.originalJson,
                                    subscriptionPurchase!!.purchaseState,
                                    subscriptionPurchase!!.developerPayload
                                )
                            }
                        }
                    }
                }
                else
                    destroyGoogleBillingClient()
            }
            .enablePendingPurchases()
            .build()
        // Setup finishes asynchronously. Everything below runs in the listener, so launchBilling
        // returns before any purchase work starts.
        googleBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        var subscriptionPurchase: Purchase? = null
                        // Asks Play for subscriptions the user already holds, so an owned
                        // "sync1month" subscription is reported again instead of being bought a
                        // second time.
                        googleBillingClient!!.queryPurchasesAsync(
                            BillingClient.SkuType.SUBS
                        ) { purchasesResult, purchases ->
                            when {
                                // A query that fails or returns an empty list leaves
                                // subscriptionPurchase null, which falls through to
                                // querySkuDetails below.
                                purchasesResult.responseCode == BillingClient.BillingResponseCode.OK && purchases.isNotEmpty() ->
                                    for (purchase in purchases) {
                                        if (purchase.skus.contains("sync1month")) {
                                            subscriptionPurchase = purchase
                                            break
                                        }
                                    }
                            }

                            when {
                                subscriptionPurchase != null -> {
                                    // Follows the same acknowledge-then-report rule as the
                                    // purchases listener, so a subscription bought earlier but
                                    // never acknowledged is still acknowledged here.
                                    if(!subscriptionPurchase!!.isAcknowledged) {
                                        val params =
                                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(subscriptionPurchase!!.purchaseToken)
                                        googleBillingClient?.acknowledgePurchase(params.build()
                                        ) { result ->
                                            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                                                googlePayComplete(
                                                    activity,
                                                    subscriptionPurchase!!.orderId,
                                                    subscriptionPurchase!!.isAutoRenewing,
                                                    subscriptionPurchase!!.purchaseToken,
                                                    subscriptionPurchase!!.signature,
                                                    subscriptionPurchase!!.skus.first(),
                                                    subscriptionPurchase!!.purchaseTime,
                                                    subscriptionPurchase!!.originalJson,
                                                    subscriptionPurchase!!.purchaseState,
                                                    subscriptionPurchase!!.developerPayload
                                                )
                                            }
                                        }
                                    }
                                    else{
                                        googlePayComplete(
                                            activity,
                                            subscriptionPurchase!!.orderId,
                                            subscriptionPurchase!!.isAutoRenewing,
                                            subscriptionPurchase!!.purchaseToken,
                                            subscriptionPurchase!!.signature,
                                            subscriptionPurchase!!.skus.first(),
                                            subscriptionPurchase!!.purchaseTime,
                                            subscriptionPurchase!!.originalJson,
                                            subscriptionPurchase!!.purchaseState,
                                            subscriptionPurchase!!.developerPayload
                                        )
                                    }
                                }
                                else -> {
                                    // With no owned subscription, the purchase flow starts. Its
                                    // result returns through the listener passed to setListener
                                    // above, not through this callback.
                                    querySkuDetails(activity)
                                }
                            }
                        }
                    }
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                        // Offer to open the store page so the user can sign in to Google Play
                        Snackbar.make(
                            view,
                            R.string.prefs_purchase_google_error,
                            Snackbar.LENGTH_LONG
                        ).setAction(R.string.prefs_purchase_google_sign_in) {
                            // The market scheme opens the Play Store app. If no app handles it,
                            // ActivityNotFoundException triggers the web page for the same package
                            // name as a fallback.
                            val appPackageName = activity.packageName
                            try {
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=$appPackageName")
                                    )
                                )
                            } catch (e: ActivityNotFoundException) {
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                    )
                                )
                            }
                        }.show()
                        // The client is ended right away, while the Snackbar action only opens the
                        // store. The user has to start launchBilling again after signing in.
                        destroyGoogleBillingClient()
                    }
                    else -> {
                        // Any other setup code is turned into an IllegalStateException that
                        // carries the debug message and the response code.
                        throw IllegalStateException("purchase error ${billingResult.debugMessage} (code=${billingResult.responseCode})")
                    }
                }
            }

            // No reconnect is tried. The field is cleared, and a later purchase needs a new
            // launchBilling call.
            override fun onBillingServiceDisconnected() {
                destroyGoogleBillingClient()
            }
        })
    }

    /**
     * Requires googleBillingClient to be set, because the !! throws if the connection was torn
     * down before this runs.
     */
    private fun querySkuDetails(activity: Activity) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf("sync1month"))
            .setType(BillingClient.SkuType.SUBS)
        // A non-OK response throws from inside the callback, and no purchase flow is started.
        googleBillingClient!!.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                throw IllegalStateException("Error while getting sku details ${billingResult.debugMessage}")
            }

            val billingBuilder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsList!!.first { it.sku == "sync1month" })
            // Uses ?. so that a client cleared in the meantime skips the launch quietly.
            googleBillingClient?.launchBillingFlow(activity, billingBuilder.build())
        }
    }

    /**
     * Every argument is copied from one Purchase. sku is the first entry of its skus list.
     */
    private fun googlePayComplete(context: Context, orderId: String,
                                  isAutoRenewal: Boolean,
                                  purchaseToken: String,
                                  signature: String,
                                  sku: String,
                                  purchaseTime: Long,
                                  originJson: String,
                                  purchaseState: Int,
                                  developerPayload: String
    ) {
        // The progress message is shown at once on the calling thread, before the network call is
        // queued on the scope.
        showProgressHandler?.invoke(context.getString(R.string.prefs_sync_license_finishing_google_purchase))
        scope.launch {
            // With no auth header, an empty string is sent and the backend call still runs.
            val purchaseResult = purchaseService.googlePurchase(
                msalWrapper.authHeader ?: "", GooglePurchaseModel(
                    orderId = orderId,
                    isAutoRenewal = isAutoRenewal,
                    purchaseToken = purchaseToken,
                    signature = signature,
                    sku = sku,
                    purchaseTime = purchaseTime,
                    originJson = originJson,
                    purchaseState = purchaseState,
                    developerPayload = developerPayload,
                    isFree = false
                )
            )
            // Keeps the progress indicator up at least one second after the backend replies,
            // before it is hidden.
            delay(1000)
            hideProgressHandler?.invoke()
            // Only a succeeded result calls successHandler. The licence refresh below runs
            // whatever the result.
            if(purchaseResult.succeed)
                successHandler?.invoke()
            licenseService.refreshLicenceStatus(context)
        }
    }

    /**
     * Safe to call repeatedly: with a null client the endConnection call is skipped and the field
     * simply stays null.
     */
    private fun destroyGoogleBillingClient() {
        googleBillingClient?.endConnection()
        googleBillingClient = null
    }

    override fun close() {
        destroyGoogleBillingClient()
    }
}
