/*
 * Checks for, buys and acknowledges the single in-app pro-version product through the Google Play
 * Billing client, and reports the outcome to one callback. checkPurchase and purchaseProVersion
 * both build a fresh client and look up owned purchases; an owned pro purchase is acknowledged if
 * needed, and when buying, the product details are fetched and the purchase flow is launched, with
 * its result returning through onPurchasesUpdated. The client, the product details map and the
 * callback are shared by these steps, so the callback should be set before either entry point is
 * called.
 */
package ru.sylevex.moneywallet.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.material.snackbar.Snackbar
import ru.sylevex.moneywallet.R

class BillingHelper(private val activity: Activity) : PurchasesUpdatedListener {

    /**
     * Receives true only after the pro purchase is found and acknowledged, and false on the
     * failure paths; with no callback set, results are dropped.
     */
    private var purchaseListener: ((Boolean) -> Unit)? = null

    /**
     * Replaced on each createGoogleBilling call; the later !! uses rely on it having been set
     * there.
     */
    private var googleBillingClient: BillingClient? = null
    private val googleSkuDetailsMap = hashMapOf<String, SkuDetails>()

    /**
     * Returns this so the call can be chained with checkPurchase or purchaseProVersion.
     */
    fun setOnPurchaseListener(purchaseListener: ((Boolean) -> Unit)?): BillingHelper {
        this.purchaseListener = purchaseListener
        return this
    }

    /**
     * Only reports existing ownership; no purchase flow is launched when the pro product is not
     * owned.
     */
    fun checkPurchase() {
        createGoogleBilling(startPurchase = false)
    }

    /**
     * If the pro product is already owned, this completes without showing the purchase flow.
     */
    fun purchaseProVersion() {
        createGoogleBilling()
    }

    /**
     * Purchase results reach onPurchasesUpdated from the billing client instead of an activity
     * result.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {
        // do nothing
    }

    /**
     * The loop stops at the first purchase listing the pro product and keeps it only in the
     * PURCHASED state, so a pending one leaves proPurchase null and ends in the else branch; a
     * toast is shown for each purchase before it that does not list the pro product.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        var proPurchase: Purchase? = null
        var alreadyOwned = false
        if (purchases != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (purchase in purchases) {
                if (purchase.skus.contains(PRO_VERSION_SKU)) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        proPurchase = purchase
                    }
                    break
                }
                val skus = purchase.skus
                Toast.makeText(activity, "Purchased ${skus.joinToString(", ")} product(s)", Toast.LENGTH_LONG).show()
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // With an owned item the purchase is looked up again without buying, and completed
            // through the owned-purchases query.
            alreadyOwned = true
        }
        when {
            proPurchase != null -> {
                completeProPurchase(proPurchase)
            }
            alreadyOwned -> {
                createGoogleBilling(startPurchase = false)
            }
            else -> {
                raiseListener(false)
                destroyGoogleBillingClient()
            }
        }
    }

    /**
     * An already acknowledged purchase completes at once; otherwise success is reported only after
     * the acknowledgement returns OK.
     */
    private fun completeProPurchase(purchase: Purchase) {
        if (purchase.isAcknowledged) {
            payComplete()
            return
        }
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        googleBillingClient!!.acknowledgePurchase(params) { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                payComplete()
            } else {
                raiseListener(false)
                destroyGoogleBillingClient()
            }
        }
    }

    /**
     * The previous client's connection is ended before it is replaced, so each check or purchase
     * starts on a new connection.
     */
    private fun createGoogleBilling(startPurchase: Boolean = true) {
        destroyGoogleBillingClient()
        googleBillingClient = BillingClient
            .newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        googleBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Picks the pro purchase by the same rule as onPurchasesUpdated: first
                    // purchase listing the product, kept only if PURCHASED.
                    googleBillingClient!!.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchasesList ->
                        var proPurchase: Purchase? = null
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                            for (purchase in purchasesList) {
                                if (purchase.skus.contains(PRO_VERSION_SKU)) {
                                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                        proPurchase = purchase
                                    }
                                    break
                                }
                            }
                        }
                        when {
                            proPurchase != null -> {
                                completeProPurchase(proPurchase)
                            }
                            startPurchase -> {
                                querySkuDetails()
                            }
                            else -> {
                                raiseListener(false)
                                destroyGoogleBillingClient()
                            }
                        }
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    // Offers a store link: the market scheme is tried first, and the web page is
                    // opened when no app handles it.
                    Snackbar.make(activity.findViewById<View>(android.R.id.content).rootView, R.string.prefs_purchase_google_error, Snackbar.LENGTH_LONG)
                        .setAction(R.string.prefs_purchase_google_sign_in) {
                            val appPackageName: String = activity.packageName
                            try {
                                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                            } catch (anfe: ActivityNotFoundException) {
                                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                            }
                        }.show()
                    raiseListener(false)
                    destroyGoogleBillingClient()
                } else {
                    // Any other setup code shows its debug message and reports false through
                    // error.
                    error("purchase error ${billingResult.debugMessage} (code=${billingResult.responseCode})")
                }
            }

            override fun onBillingServiceDisconnected() {
                // Only ends the client; no callback is made on this path.
                destroyGoogleBillingClient()
            }
        })
    }

    /**
     * Requests details for the pro product only and stores each result by its product id before
     * launching the flow.
     */
    private fun querySkuDetails() {
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(mutableListOf(PRO_VERSION_SKU)).setType(BillingClient.SkuType.INAPP)
        googleBillingClient!!.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (details in skuDetailsList!!) {
                    val sku = details.sku
                    googleSkuDetailsMap[sku] = details
                }
                launchGoogleBilling()
            } else {
                error("Error while getting sku details ${billingResult.debugMessage}")
            }
        }
    }

    private fun launchGoogleBilling() {
        val flowParams =
            BillingFlowParams.newBuilder().setSkuDetails(googleSkuDetailsMap[PRO_VERSION_SKU]!!).build()
        googleBillingClient!!.launchBillingFlow(activity, flowParams)
    }

    private fun payComplete() {
        raiseListener(true)
        destroyGoogleBillingClient()
    }

    /**
     * Every failure ends here or in an equal pair of calls: report false, then end the connection.
     */
    private fun error(error: String) {
        Snackbar.make(activity.findViewById<View>(android.R.id.content).rootView, error, Snackbar.LENGTH_LONG).show()
        raiseListener(false)
        destroyGoogleBillingClient()
    }

    private fun destroyGoogleBillingClient() {
        // Ends the connection but keeps the reference; the next createGoogleBilling call replaces
        // it.
        if (googleBillingClient != null) {
            googleBillingClient!!.endConnection()
        }
    }

    private fun raiseListener(success: Boolean) {
        if (purchaseListener != null) {
            purchaseListener!!(success)
        }
    }

    private companion object {
        /**
         * Matched against each purchase's product list and used as the only product in the details
         * query.
         */
        private const val PRO_VERSION_SKU = "pro_version"
    }
}
