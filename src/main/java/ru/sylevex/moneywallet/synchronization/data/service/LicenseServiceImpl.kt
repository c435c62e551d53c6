/*
 * Keeps a licence status for sync cached as JSON in a preferences DataStore, refreshes it from a
 * server through PurchaseService, and reports progress through shared flows.
 * doRefreshLicenseStatus is the central path. It checks the network, may switch off the sync
 * preference after a long run without a valid licence, and signs in through MSALWrapper. It then
 * fetches the server licence and, if none ends up stored, looks up a Google Play subscription,
 * registers it with the server and fetches again. Google Play lookups go through
 * createGoogleBilling, which turns billing callbacks into a Channel that the caller receives from
 * once, then closes, before ending the client. checkServerLicense writes the last-check time and,
 * for a valid licence, the last-positive-check time, which the next refresh reads to decide
 * whether a check is due.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.synchronization.domain.entity.DataResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseModel
import ru.sylevex.moneywallet.synchronization.domain.entity.LicenseStatusResponse
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseCheckState
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseService
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService

class LicenseServiceImpl(
    private val msalWrapper: MSALWrapper,
    private val purchaseService: PurchaseService
) : LicenseService {
    /**
     * LICENSE_STATUS holds the licence as JSON, and the other two keys hold epoch milliseconds;
     * PREFS_NAME and TAG are both taken from LicenseService's simple class name.
     */
    companion object {
        private val TAG = LicenseService::class.java.simpleName
        const val LICENSE_STATUS = "LicenseStatus"
        const val LICENSE_LAST_CHECK = "LicenseLastCheck"
        const val LICENSE_LAST_POSITIVE_CHECK = "LicenseLastPositiveCheck"
        private val PREFS_NAME = LicenseService::class.java.simpleName
    }

    /**
     * Every read and write of licence state and check times below goes through this DataStore.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = PREFS_NAME)

    /**
     * At most one billing client is held; createGoogleBilling ends any previous one before
     * building a new one.
     */
    private var googleBillingClient: BillingClient? = null
    /**
     * With default arguments a MutableSharedFlow has no replay and no buffer, so emit suspends
     * until current subscribers take the value, and a later subscriber misses earlier values.
     */
    private val _licenseStatus = MutableSharedFlow<LicenseStatusResponse?>()
    override val licenseStatus: SharedFlow<LicenseStatusResponse?>
        get() = _licenseStatus.asSharedFlow()

    private val _licenseDataStatus = MutableSharedFlow<DataResponse<LicenseStatusResponse>>()
    override val licenseDataStatus: SharedFlow<DataResponse<LicenseStatusResponse>>
        get() = _licenseDataStatus.asSharedFlow()

    private val _status = MutableSharedFlow<LicenseCheckState>()
    /**
     * Lets callers read the latest state without collecting; setCurrentStatus updates it together
     * with _status.
     */
    private var _currentStatus: LicenseCheckState = LicenseCheckState.Unknown
    override val status: SharedFlow<LicenseCheckState>
        get() = _status.asSharedFlow()

    override val currentStatus: LicenseCheckState
        get() = _currentStatus

    /**
     * ignoreUnknownKeys lets stored JSON carry fields that LicenseStatusResponse lacks without
     * failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Used to send into channels from billing callbacks, which cannot suspend, and to poll the
     * sign-in state.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Without the forced check, the server is contacted only when the sync flag is on and a check
     * is due.
     */
    override suspend fun init(context: Context) {
        doRefreshLicenseStatus(context, checkServer = false)
    }

    /**
     * Forces the check whatever the sync flag and the last-check time say.
     */
    override suspend fun refreshLicenceStatus(context: Context) {
        doRefreshLicenseStatus(context, checkServer = true)
    }

    override suspend fun savedLicense(context: Context): LicenseStatusResponse? {
        return loadLicense(context)
    }

    /**
     * Only "sync1month" is queried as a subscription; any other id is searched among one-time
     * purchases. The call suspends until the billing callbacks send a result.
     */
    override suspend fun getGooglePurchase(context: Context, productId: String): GooglePurchaseModel? {
        val isSubscription = productId == "sync1month"
        val channel = createGoogleBilling(context, productId, isSubscription)
        val result = channel.receive()
        channel.close()
        destroyGoogleBillingClient()
        return result
    }

    /**
     * Returns null for every product.
     */
    override suspend fun getHuaweiPurchase(context: Context, productId: String): Pair<String, String>? {
        return null
    }

    /**
     * Writes the JSON encoding of null rather than removing the key; loadLicense decodes that back
     * to null.
     */
    override suspend fun resetSavedLicense(context: Context) {
        saveLicense(context, null)
    }

    /**
     * The free month: the Pro version purchase is registered again marked as free, then the licence
     * is fetched anew. Without a Pro version purchase nothing is sent.
     */
    override suspend fun requestFreeLicense(context: Context) {
        // Returns without changing the status when no pro_version purchase is found.
        val purchase = getGooglePurchase(context, "pro_version") ?: return
        setCurrentStatus(LicenseCheckState.GettingServerLicense)
        // The response is not inspected; the following checkServerLicense decides what gets
        // stored.
        purchaseService.googlePurchase(msalWrapper.authHeader ?: "", purchase.copy(isFree = true))
        checkServerLicense(context)
        setCurrentStatus(LicenseCheckState.Done)
    }

    private suspend fun doRefreshLicenseStatus(context: Context, checkServer: Boolean) {
        // Without a validated internet connection nothing is emitted, not even NothingToDo.
        if (!isNetworkEnabled(context))
            return
        // Snapshot read once, so lastCheckDate keeps its value from before this run even after
        // checkServerLicense writes a new time.
        val prefs = context.dataStore.data.first()
        val lastCheckKey = longPreferencesKey(LICENSE_LAST_CHECK)
        val lastCheckDate = prefs[lastCheckKey]

        // if dates with empty license status in 3 or 7 days
        // then disable sync flag
        val c = Calendar.getInstance(Locale.getDefault())
        // Worked example: if now is the 20th, lastCheck is the 17th and warnDate the 7th, ten days
        // back, because the second add moves the already shifted calendar.
        c.add(Calendar.DATE, -3)
        val lastCheck = c.timeInMillis
        c.add(Calendar.DATE, -7)
        val warnDate = c.timeInMillis

        if (PreferencesHelper.getSyncEnabled(context) || checkServer) {

            val currentLicense = loadLicense(context)
            if (currentLicense == null || !currentLicense.isValid) {
                val lastPositiveCheckKey = longPreferencesKey(LICENSE_LAST_POSITIVE_CHECK)
                val lastPositiveCheck = prefs[lastPositiveCheckKey]
                // The first run without a valid licence starts the clock by recording now, so sync
                // is switched off only on a later run.
                if (lastPositiveCheck == null) {
                    context.dataStore.edit {
                        it[longPreferencesKey(LICENSE_LAST_POSITIVE_CHECK)] =
                            Calendar.getInstance(Locale.getDefault()).timeInMillis
                    }
                } else if (
                    lastPositiveCheck < warnDate
                    && lastCheckDate != null
                    && lastCheckDate > lastCheck
                ) {
                    // disable sync flag
                    PreferencesHelper.setSyncEnabled(context, false)
                }
            }
        }
        // The block above may have just cleared the sync flag; then, unless checkServer is set,
        // this run ends in NothingToDo.
        val savedLicense = loadLicense(context)
        if (checkServer || PreferencesHelper.getSyncEnabled(context)) {
            // A check is due when forced, never done, older than three days, or when the stored
            // licence is valid but expiresOn has passed. Example: last check two days ago with no
            // stored licence is not due.
            if (checkServer || lastCheckDate == null || lastCheckDate < lastCheck
                || savedLicense != null && savedLicense.isValid
                && Calendar.getInstance(Locale.getDefault()).timeInMillis > savedLicense.expiresOn.time
            ) {
                // normal check
                setCurrentStatus(LicenseCheckState.SigningIn)
                // If initialize returns false, a coroutine polls checkSignIn every 200 ms until it
                // leaves Unknown and hands the result over the channel; receive suspends until
                // then.
                val authState = if (msalWrapper.initialize(context)) {
                    AuthState.SignedIn
                } else {
                    val signInState = Channel<AuthState>()
                    scope.launch {
                        // wait until the sign-in state is known
                        var state = msalWrapper.checkSignIn()
                        while (state == AuthState.Unknown) {
                            delay(200)
                            state = msalWrapper.checkSignIn()
                        }
                        signInState.send(state)
                    }
                    signInState.receive()
                }
                if (authState == AuthState.SignedIn) {
                    setCurrentStatus(LicenseCheckState.GettingServerLicense)
                    checkServerLicense(context)
                    val license = loadLicense(context)
                    // Null here after a 404 or NotFound response cleared the licence, or when none
                    // was ever stored.
                    if (license == null) {
                        setCurrentStatus(LicenseCheckState.GettingLocalLicense)
                        // This fallback always looks for the "sync1month" subscription.
                        val isSubscription = true
                        val productId = "sync1month"
                        val channel = createGoogleBilling(context, productId, isSubscription)
                        val purchase = channel.receive()
                        channel.close()
                        destroyGoogleBillingClient()

                        // The purchase is registered only when found, but the server licence is
                        // fetched again either way.
                        if(purchase != null) {
                            purchaseService.googlePurchase(msalWrapper.authHeader ?: "", purchase)
                        }

                        setCurrentStatus(LicenseCheckState.RegettingServerLicense)
                        checkServerLicense(context)
                    }
                    setCurrentStatus(LicenseCheckState.Done)
                    _licenseStatus.emit(loadLicense(context))
                    return
                }
                // Not signed in: no server call is made and the cached licence is reported.
                setCurrentStatus(LicenseCheckState.Done)
                _licenseStatus.emit(loadLicense(context))
                return
            }
        }

        // nothing to do
        setCurrentStatus(LicenseCheckState.NothingToDo)
        _licenseStatus.emit(loadLicense(context))
    }

    /**
     * The field is set before emit, so currentStatus already shows the new value while emit waits
     * for subscribers.
     */
    private suspend fun setCurrentStatus(value: LicenseCheckState) {
        _currentStatus = value
        _status.emit(value)
    }

    /**
     * The raw response goes to licenseDataStatus first, so subscribers see failures too; the
     * last-check time is written whether or not the call succeeded.
     */
    private suspend fun checkServerLicense(context: Context) {
        val serverLicense = purchaseService.licenseStatus(msalWrapper.authHeader ?: "")
        _licenseDataStatus.emit(serverLicense)

        context.dataStore.edit { settings ->
            settings[longPreferencesKey(LICENSE_LAST_CHECK)] =
                Calendar.getInstance(Locale.getDefault()).timeInMillis
        }
        // Among failures only a 404 or NotFound code clears the stored licence; any other failure
        // keeps the previous one.
        if (!serverLicense.succeed) {
            if (serverLicense.statusCode == "404" || serverLicense.statusCode == "NotFound") {
                saveLicense(context, null)
            }
            return
        }

        // A succeeded response must carry data, otherwise !! throws; the smart cast then permits
        // data.isValid below.
        saveLicense(context, serverLicense.data!!)
        // An invalid licence is stored, but the last positive check is not advanced, so the grace
        // period in doRefreshLicenseStatus keeps running.
        if (!serverLicense.data.isValid)
            return
        context.dataStore.edit { settings ->
            settings[longPreferencesKey(LICENSE_LAST_POSITIVE_CHECK)] =
                Calendar.getInstance(Locale.getDefault()).timeInMillis
        }
    }

    private suspend fun saveLicense(context: Context, license: LicenseStatusResponse?) {
        context.dataStore.edit { settings ->
            settings[stringPreferencesKey(LICENSE_STATUS)] = json.encodeToString(license)
        }
    }

    /**
     * A missing key, a null value, a blank string and JSON that fails to decode all give null.
     */
    private suspend fun loadLicense(context: Context): LicenseStatusResponse? {
        val prefs = context.dataStore.data.first()
        val prefLicense =
            if (prefs.contains(stringPreferencesKey(LICENSE_STATUS)))
                prefs[stringPreferencesKey(LICENSE_STATUS)] ?: ""
            else ""
        return if (prefLicense.isNotBlank()) {
            try {
                json.decodeFromString<LicenseStatusResponse?>(prefLicense)
            } catch (t: Exception) {
                null
            }
        } else {
            null
        }
    }

    /**
     * Returns the channel right after startConnection; the result comes later from the callbacks,
     * each sent through scope because the channel is unbuffered and a send waits for the caller's
     * receive.
     */
    private suspend fun createGoogleBilling(
        context: Context, productId: String, isSubscription: Boolean
    ): Channel<GooglePurchaseModel?> {
        val resultPurchase = Channel<GooglePurchaseModel?>()
        destroyGoogleBillingClient()
        // The purchases-updated listener does nothing; only the queryPurchasesAsync result is
        // used.
        googleBillingClient = BillingClient
            .newBuilder(context)
            .enablePendingPurchases()
            .setListener { _, _ -> }.build()
        googleBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                var purchase: Purchase? = null
                val responseCode = billingResult.responseCode

                if (responseCode == BillingResponseCode.OK) {
                    // The purchase type queried follows isSubscription.
                    googleBillingClient!!.queryPurchasesAsync(
                        if (isSubscription)
                            BillingClient.SkuType.SUBS
                        else
                            BillingClient.SkuType.INAPP
                    ) { billingResult2, purchases ->
                        val responseCode2 = billingResult2.responseCode
                        if (responseCode2 == BillingResponseCode.OK) {
                            purchases.apply {
                                val items = this
                                if (items.isNotEmpty()) {
                                    items.forEach {
                                        if (it.skus.contains(productId)) {
                                            purchase = it
                                            // The first purchase whose skus contain productId is
                                            // kept, and return@apply leaves the loop at once.
                                            return@apply
                                        }
                                    }
                                }
                            }
                        }

                        // Also null when the query's response code is not OK.
                        if (purchase == null) {
                            scope.launch { resultPurchase.send(null) }
                        } else {
                            // An unacknowledged purchase is acknowledged first, and the result is
                            // sent only when acknowledgement returns OK.
                            if (!purchase!!.isAcknowledged) {
                                // do Acknowledge
                                val params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase!!.purchaseToken)
                                googleBillingClient?.acknowledgePurchase(params.build()) { ackResult ->
                                    val ackResponseCode = ackResult.responseCode
                                    if (ackResponseCode == BillingResponseCode.OK) {
                                        scope.launch {
                                            resultPurchase.send(purchase!!.toGooglePurchaseModel())
                                        }
                                    }
                                }
                            } else {
                                // purchase has been acknowledged
                                scope.launch { resultPurchase.send(purchase!!.toGooglePurchaseModel()) }
                            }
                        }
                    }
                } else if (responseCode == BillingResponseCode.BILLING_UNAVAILABLE) {
                    // Unavailable billing ends the client and reports no purchase.
                    destroyGoogleBillingClient()
                    scope.launch { resultPurchase.send(null) }
                } else {
                    scope.launch { resultPurchase.send(null) }
                    // This error is the private logging helper below, not Kotlin's standard error,
                    // so it logs and does not throw.
                    error("purchase error ${billingResult.debugMessage} (code=${billingResult.responseCode})")
                }
            }

            override fun onBillingServiceDisconnected() {
                // The client is ended and null is sent, so a caller still waiting on receive gets
                // no purchase.
                destroyGoogleBillingClient()
                // try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                scope.launch { resultPurchase.send(null) }
            }
        })
        return resultPurchase
    }

    /**
     * With no client held this only clears the field.
     */
    private fun destroyGoogleBillingClient() {
        googleBillingClient?.endConnection()
        googleBillingClient = null
    }

    private fun error(msg: String) {
        Log.e(TAG, msg)
    }

    /**
     * On API 23 and up the active network needs both INTERNET and VALIDATED; older versions only
     * check isConnected, and a missing service gives false.
     */
    private fun isNetworkEnabled(context: Context) : Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if(connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val nc =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                        ?: return false
                return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            } else {
                val activeNetwork = connectivityManager.activeNetworkInfo
                return activeNetwork != null && activeNetwork.isConnected
            }
        }
        return false
    }

    /**
     * sku takes the first entry; purchases reach here only after matching productId, so skus holds
     * at least one. isFree starts false, and requestFreeLicense copies it with true.
     */
    internal fun Purchase.toGooglePurchaseModel() : GooglePurchaseModel {
        return GooglePurchaseModel(
            orderId = this.orderId,
            isAutoRenewal = this.isAutoRenewing,
            purchaseToken = this.purchaseToken,
            signature = this.signature,
            sku = this.skus.first(),
            purchaseTime = this.purchaseTime,
            originJson = this.originalJson,
            purchaseState = this.purchaseState,
            developerPayload = this.developerPayload,
            isFree = false
        )
    }
}
