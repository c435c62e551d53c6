/*
 * Connects the app's cross-device transaction sync to a OneDrive-backed API wrapper behind the
 * CloudService contract. On construction it moves the device name and registration flag from
 * default preferences into a private preferences file, then keeps the wrapper's auth header
 * current whenever the authenticator reports SignedIn. A device registers by owning a subfolder of
 * the shared sync folder. Senders upload files into a subscriber's folder, and that subscriber
 * downloads and deletes them. Register and unregister share one mutex, so remote folder changes
 * and the stored flag are updated one at a time.
 */
package ru.sylevex.moneywallet.cloud

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.preference.PreferenceManager
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.sylevex.moneywallet.cloud.models.Item
import ru.sylevex.moneywallet.cloud.models.Quota
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper

class CloudServiceWrapper(app: App) : CloudService {
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    private var mDeviceName: String? = null
    private val preferences: SharedPreferences
    @Inject @Named("OneDrive") lateinit var authenticator: MSALWrapper
    private var isRegistered = false
    private val mApp: WeakReference<App>
    /**
     * True from the start of init until the first deterministic auth state arrives or the state
     * flow fails.
     */
    internal var mInitialising = false
    internal val wrapper = OneDriveApiWrapper()
    /**
     * Held by unregister and doRegister only. register takes no lock itself, so calling both in
     * sequence does not deadlock on this non-reentrant mutex.
     */
    private val registerMutex = Mutex()

    init {
        mApp = WeakReference(app)
        app.appComponent.inject(this)
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(app.activity)
        preferences = app.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        // Legacy keys in default preferences are prefixed with the private file's name. They are
        // copied over and then removed, so the migration runs at most once. The device name falls
        // back to "shared_data_device_name" when the legacy key holds no value.
        if (sharedPrefs.contains("$PREFERENCES_NAME.$FIELD_DEVICE_NAME")) {
            preferences.edit()
                .putString(FIELD_DEVICE_NAME, sharedPrefs.getString("$PREFERENCES_NAME.$FIELD_DEVICE_NAME",
                    sharedPrefs.getString("shared_data_device_name", "")))
                .putBoolean(FIELD_REGISTERED, sharedPrefs.getBoolean("$PREFERENCES_NAME.$FIELD_REGISTERED", false))
                .apply()
            //Clearing old preference fields
            sharedPrefs.edit()
                .remove("$PREFERENCES_NAME.$FIELD_DEVICE_NAME")
                .remove("$PREFERENCES_NAME.$FIELD_REGISTERED")
                .apply()
        }
        // When the private file has no device name, the older "shared_data_device_name" value from
        // default preferences is used instead.
        mDeviceName = preferences.getString(FIELD_DEVICE_NAME, sharedPrefs.getString("shared_data_device_name", ""))
        setRegistered(preferences.getBoolean(FIELD_REGISTERED, false))

        // Refresh the API auth header every time the user becomes signed in
        scope.launch {
            // Each SignedIn emission copies the authenticator's current header into the wrapper,
            // so later API calls use the refreshed token.
            authenticator.state
                .filter { it == AuthState.SignedIn }
                .collect {
                    wrapper.setAuthHeader(authenticator.authHeader)
                }
        }
    }

    override fun isRegistered(): Boolean {
        return isRegistered
    }

    fun setRegistered(registered: Boolean) {
        isRegistered = registered
    }

    override suspend fun init(): Boolean {
        // Returns false without starting authentication when the app or its activity is no longer
        // available.
        val activity = mApp.get()?.activity ?: return false
        mInitialising = true

        // A rendezvous channel lets this suspend call wait for the launched collector's single
        // result.
        val result = Channel<Boolean>()

        authenticator.initialize(activity, true)

        // Non-deterministic states are skipped and only the first deterministic one is used.
        // SignedIn yields true and any other deterministic state yields false.
        scope.launch {
            authenticator.state
                .filter { it.isDeterministic() }
                .map { it == AuthState.SignedIn }
                .take(1)
                .onEach { mInitialising = false }
                .catch { mInitialising = false; result.send(false) }
                .collect { v -> result.send(v) }
        }

        return result.receive()
    }

    override suspend fun signOut(): Boolean {
        val result = Channel<Boolean>()

        // Returns the first value emitted by the authenticator's sign-out flow.
        scope.launch {
            authenticator.signOut()
                .collect { result.send(it) }
        }

        return result.receive()
    }

    override suspend fun getSubscribers(): List<String> {
        val syncFolderItem = getOrCreateSyncFolder()
        val allItems = wrapper.listChildren(syncFolderItem.id)

        // Subscribers are the subfolders of the sync folder. Entries with a file facet are
        // ignored.
        val folderItems = allItems.filter { it.file == null }

        return folderItems.map { it.name }
    }

    override suspend fun unregister(deviceName: String): Boolean = registerMutex.withLock {
        val syncFolder = getOrCreateSyncFolder()
        val allItems = wrapper.listChildren(syncFolder.id)
        val folder = allItems.find { it.name == deviceName }
        // A missing folder counts as success, so unregistering an unknown name still clears the
        // stored flag.
        val result = folder == null || wrapper.deleteItem(folder.id)
        if (result) {
            setRegistered(false)
            preferences.edit().putBoolean(FIELD_REGISTERED, isRegistered()).apply()
        }
        return result
    }

    override suspend fun register(deviceName: String): Boolean {
        // If the device is unregistered, or is re-registering under its current name, it registers
        // directly. Otherwise the old folder is removed first. For example, registered as "A",
        // register("B") unregisters "A" and then creates "B". If removing "A" fails, the
        // registration stays as "A".
        if (!isRegistered() || mDeviceName == deviceName) {
            return doRegister(deviceName)
        }
        else if (unregister(mDeviceName!!)) {
            return doRegister(deviceName)
        }
        return false
    }

    /**
     * A blank folder id or any thrown error reports false and leaves the stored name and flag
     * unchanged.
     */
    private suspend fun doRegister(deviceName: String): Boolean = registerMutex.withLock {
        try {
            val subscriberItem = getOrCreateSubscriberFolder(deviceName)
            if (!subscriberItem.id.isBlank()) {
                mDeviceName = deviceName
                setRegistered(true)
                preferences.edit()
                    .putString(FIELD_DEVICE_NAME, mDeviceName)
                    .putBoolean(FIELD_REGISTERED, isRegistered())
                    .apply()
                return true
            }
            else {
                return false
            }
        } catch (t: Throwable) {
            CrashesHelper.logError(t, "doRegister")
            return false
        }
    }

    private suspend fun getOrCreateSubscriberFolder(subscriber: String): Item {
        // Looks the folder up by path first. The sync folder is resolved, and the subscriber
        // folder created, only when that lookup finds nothing.
        val folder = wrapper.getItemByPath("$TRANSACTIONS_DIRECTORY/$subscriber")
        if (folder != null)
            return folder
        val syncRoot = getOrCreateSyncFolder()
        val result = wrapper.createFolder(syncRoot.id, subscriber)
        return result
    }

    /**
     * Creates each missing level in order: the app root folder, then the sync folder inside it.
     */
    private suspend fun getOrCreateSyncFolder(): Item {
        val folder = wrapper.getItemByPath(TRANSACTIONS_DIRECTORY)
        if (folder != null) {
            return folder
        }
        else {
            var appRoot = wrapper.getItemByPath(APP_FOLDER)
            if (appRoot == null)
                appRoot = wrapper.createRootFolder(APP_ROOT)
            val result = wrapper.createFolder(appRoot.id, SHARED_FOLDER_NAME)
            return result
        }
    }

    override suspend fun sendTransaction(subscriber: String, filename: String, content: String) {
        val folder = getOrCreateSubscriberFolder(subscriber)
        // The subscriber's folder is created first if it does not exist yet.
        wrapper.upload(folder.id, filename, content)
    }

    /**
     * Each non-empty file is downloaded, deleted remotely, then emitted, so a file is handed over
     * at most once. A failed delete stops the listing and leaves that file and the later ones for
     * the next call. Null or empty contents are skipped and left in place.
     */
    override fun getTransactions(subscriber: String): Flow<ByteArray> = flow {
        val folder = getOrCreateSubscriberFolder(subscriber)
        val allFiles = wrapper.listChildren(folder.id)
        for (item in allFiles) {
            val bytes = wrapper.getContent(item.id)
            if (bytes != null && bytes.isNotEmpty()) {
                if (wrapper.deleteItem(item.id))
                    emit(bytes)
                else
                    break
            }
        }
    }

    override suspend fun getQuota(): Quota {
        return wrapper.getQuota()
    }

    override fun isNetworkEnabled(): Boolean {
        val app = mApp.get()
        if (app?.activity == null) return false
        val activity = app.activity!!
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false

        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // The Wi-Fi-only setting is read from default preferences and defaults to false.
        val wifiOnly = preferences?.getBoolean("sync_use_wifi_only", false) ?: false

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check the active network against the requirements.
            val network = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // The active network must have internet access and be validated. It must also use
            // Wi-Fi transport when Wi-Fi-only is set.
            networkCapabilities != null
                && networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && (!wifiOnly || networkCapabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI))
        } else {
            // Fallback for devices before Android M
            val networkInfo = connectivityManager.activeNetworkInfo
            // Older API path: the active network must be connected, and of TYPE_WIFI when
            // Wi-Fi-only is set.
            networkInfo != null && networkInfo.isConnected
                && (!wifiOnly || networkInfo.type == ConnectivityManager.TYPE_WIFI)
        }
    }

    companion object {
        /**
         * The class's fully qualified name serves as both the private preferences file name and
         * the prefix of the legacy keys.
         */
        private val PREFERENCES_NAME = CloudServiceWrapper::class.java.name
        private const val FIELD_DEVICE_NAME = "DeviceName"
        private const val FIELD_REGISTERED = "Registered"
        private const val APP_ROOT = "MoneyWallet"
        private const val APP_FOLDER = "/$APP_ROOT"
        private const val SHARED_FOLDER_NAME = "Synchronization"
        /**
         * Resolves to "/MoneyWallet/Synchronization", the parent of every subscriber folder.
         */
        private const val TRANSACTIONS_DIRECTORY = "$APP_FOLDER/$SHARED_FOLDER_NAME"
    }
}
