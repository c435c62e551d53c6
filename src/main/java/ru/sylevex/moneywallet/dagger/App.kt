/*
 * Runs as the process-wide Application: on creation it wires crash reporting through AppCenter,
 * builds the Dagger component, injects itself, and starts license setup on an IO coroutine. As an
 * activity lifecycle callback it counts started activities. When the first activity starts from a
 * count of zero, it shows a PIN dialog if password protection is on, restarts the shared data
 * service and may prompt to rate the app. When the count falls back to zero, that service is
 * stopped. As a preference listener it opens or disposes two debounced event-bus subscriptions
 * that launch synchronization, and injection must happen before anything reads licenseService or
 * eventBus.
 */
package ru.sylevex.moneywallet.dagger

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager

import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.AbstractCrashesListener
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.model.ErrorReport

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.sylevex.moneywallet.Encryption
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.appRate.AppRate
import ru.sylevex.moneywallet.appRate.AppRateBase
import ru.sylevex.moneywallet.dagger.components.AppComponent
import ru.sylevex.moneywallet.dagger.components.DaggerAppComponent
import ru.sylevex.moneywallet.dagger.modules.AppModule
import ru.sylevex.moneywallet.dagger.modules.DatabaseModule
import ru.sylevex.moneywallet.dagger.modules.InternalInfrastructureModule
import ru.sylevex.moneywallet.dagger.modules.MobileServicesModule
import ru.sylevex.moneywallet.dagger.modules.SynchronizationModule
import ru.sylevex.moneywallet.dialogs.PINDialogFragment
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.notifications.initNotifications
import ru.sylevex.moneywallet.services.SharedDataService
import ru.sylevex.moneywallet.services.TransactionsWatcherService
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.synchronization.SynchronizationWorker
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseService

class App : Application(), Application.ActivityLifecycleCallbacks, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onCreate and nulled in onTerminate; appComponent unwraps it with !!, so reading it
     * outside that window throws.
     */
    private var _appComponent: AppComponent? = null
    val appComponent: AppComponent
        get() = _appComponent!!

    /**
     * Both lateinit fields are filled by the inject call in onCreate, so reading either before
     * injection throws.
     */
    @Inject
    lateinit var licenseService: LicenseService
    @Inject
    lateinit var eventBus: EventBus

    /**
     * Weak so that holding the current activity does not keep it from being collected; the
     * activity property yields null once the reference is cleared or collected.
     */
    private var mActivity: WeakReference<AppCompatActivity>? = null
    /**
     * Number of started but not yet stopped activities; the step from zero to one is treated as
     * the app coming to the foreground.
     */
    private var activitiesRunning = 0
    private var mTransactionsWatcherService: TransactionsWatcherService? = null
    private var sharedDataService: SharedDataService? = null
    /**
     * Each subscription field is non-null only while its subscription is active, and
     * onSharedPreferenceChanged relies on null to decide whether to subscribe again.
     */
    private var transactionsTrackingSubscription: Disposable? = null
    private var changesTrackingSubscription: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        // The listener is set before AppCenter.start, so the confirmation dialog and toasts apply
        // to crash reports processed when the Crashes module starts.
        Crashes.setListener(crashesListener)
        AppCenter.start(
            this, "<app-center-app-secret>",
            Analytics::class.java, Crashes::class.java
        )
        PreferencesHelper.configureAnalytics(this)

        val mobileServicesModule = MobileServicesModule()
        val synchronizationModule = SynchronizationModule()
        _appComponent = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .databaseModule(DatabaseModule())
            .internalInfrastructureModule(InternalInfrastructureModule())
            .mobileServicesModule(mobileServicesModule)
            .synchronizationModule(synchronizationModule)
            .build()

        registerActivityLifecycleCallbacks(this)

        // Also receives errors from the event-bus subscriptions below, which call subscribe()
        // without an error callback, so RxJava routes those errors to this handler.
        RxJavaPlugins.setErrorHandler { throwable -> CrashesHelper.logError(throwable, "setErrorHandler") }

        // Must run before licenseService.init is launched and before the subscriptions read
        // eventBus, since both are lateinit.
        _appComponent?.inject(this)

        // The scope is never kept or cancelled here, so onCreate continues without waiting for
        // license setup.
        CoroutineScope(Dispatchers.IO).launch {
            licenseService.init(this@App)
        }

        initNotifications()
        // Only the auto sync flag is checked at startup, while the preference listener and
        // onTransactionNotification require both sync and auto sync.
        if (PreferencesHelper.getAutoSyncEnabled(this)) {
            subscribeToTransactions()
            subscribeToChanges()
        }
        // From here on, toggling sync_enabled or auto_sync opens or closes the subscriptions.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this)
        triggerWidgetsOnAppUpdate(this)
    }

    override fun onTerminate() {
        super.onTerminate()

        _appComponent = null

        sharedDataService?.destroy()
        sharedDataService = null

        mTransactionsWatcherService?.destroy()
        mTransactionsWatcherService = null

        unregisterActivityLifecycleCallbacks(this)

        transactionsTrackingSubscription?.dispose()
        transactionsTrackingSubscription = null

        changesTrackingSubscription?.dispose()
        changesTrackingSubscription = null
    }

    val activity: AppCompatActivity?
        get() = mActivity?.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity !is AppCompatActivity) {
            // don't need the ref
            return
        }

        mActivity = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        var isRateAppNeedToCheck = false
        // Only the first activity started while none are running goes through the lock checks, so
        // moving between screens does not ask for the PIN again.
        if (activitiesRunning == 0) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            if (prefs.getBoolean("password_protection", false)) {
                val password =
                    Encryption.decrypt(prefs.getString("password_pin_value", ""))
                if (password.isNotBlank()) {
                    if (activity is FragmentActivity) {
                        val fragmentManager = activity.supportFragmentManager
                        val fragments = fragmentManager.fragments
                        val sharedPreferences = getSharedPreferences("APP_OBJECT_PREFS", Context.MODE_PRIVATE)
                        // Defaults to the current orientation, so when nothing is saved yet the
                        // orientation counts as unchanged.
                        val previousOrientation = sharedPreferences.getInt(
                            "ORIENTATION", resources.configuration.orientation
                        )
                        var isPinDialogOpened = false
                        // Once a PINDialogFragment is seen the flag stays true, so it ends true if
                        // any fragment in the list is one.
                        for (fragment in fragments) {
                            if (!isPinDialogOpened && fragment !is PINDialogFragment) {
                                continue
                            }

                            isPinDialogOpened = true
                        }
                        val isOrientationChanged = resources.configuration.orientation != previousOrientation
                        // Saved on each foreground start, so the next check compares against this
                        // start's orientation.
                        sharedPreferences.edit().putInt("ORIENTATION", resources.configuration.orientation)
                            .apply()
                        // Kotlin binds && tighter than ||, so the PIN is asked when there are no
                        // fragments, when a PIN dialog is already present, or when
                        // lock_in_background (default true) is set and orientation is unchanged.
                        // Example: portrait saved, now landscape, fragments present, no PIN dialog
                        // gives no prompt.
                        if (fragments.isEmpty() || isPinDialogOpened || prefs.getBoolean("lock_in_background", true)
                            && !isOrientationChanged
                        ) {
                            val fingerprintEnabled = prefs.getBoolean("security_biometrics", false)
                            // On this path the rate prompt waits for a successful PIN entry, and
                            // isRateAppNeedToCheck stays false.
                            PINDialogFragment.askPin(password, false, fingerprintEnabled, fragmentManager)
                                .doOnSuccess { success ->
                                    if (success) {
                                        createRateAppReminder(activity)
                                    }
                                }
                                .subscribe()
                        }
                    }
                }
                else {
                    // A protection flag left with a blank PIN is reset, so later starts skip the
                    // lock entirely.
                    prefs.edit().putBoolean("password_protection", false).remove("password_pin_value").apply()
                    isRateAppNeedToCheck = true
                }
            }
            else {
                isRateAppNeedToCheck = true
            }
        }

        // Created once on the first activity start and kept until onTerminate.
        if (mTransactionsWatcherService == null) {
            mTransactionsWatcherService = TransactionsWatcherService(this)
        }

        // The first start creates the service; a later return from zero running activities
        // restarts it, pairing with stop() in onActivityStopped.
        if (sharedDataService == null) {
            sharedDataService = SharedDataService(this)
        } else if (activitiesRunning == 0 && sharedDataService != null) {
            // restart service
            sharedDataService?.restart()
        }

        if (isRateAppNeedToCheck) {
            createRateAppReminder(activity)
        }

        // Incremented last, so every check above saw the count as it was before this activity.
        activitiesRunning++
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity !is AppCompatActivity) {
            // don't need the ref
            return
        }

        mActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        activitiesRunning--
        if (mActivity?.get() == activity) {
            mActivity?.clear()
        }

        if (activitiesRunning == 0) {
            sharedDataService?.stop()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * When the task root is destroyed, whichever activity is referenced gets cleared, not
     * necessarily this one.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity.isTaskRoot) {
            mActivity?.clear()
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Other keys are ignored. Example: sync_enabled on and auto_sync off disposes both
        // subscriptions; turning auto_sync back on subscribes only where a field is null, so
        // duplicates never form.
        if (key == "sync_enabled" || key == "auto_sync") {
            val isSyncEnabled = sharedPreferences.getBoolean("sync_enabled", false)
            val isAutoSyncEnabled = sharedPreferences.getBoolean("auto_sync", false)
            if (isSyncEnabled && isAutoSyncEnabled) {
                if (transactionsTrackingSubscription == null) subscribeToTransactions()
                if (changesTrackingSubscription == null) subscribeToChanges()
            } else {
                transactionsTrackingSubscription?.dispose()
                transactionsTrackingSubscription = null
                changesTrackingSubscription?.dispose()
                changesTrackingSubscription = null
            }
        }
    }

    /**
     * The getter builds a new listener object on every read; onCreate reads it once.
     */
    private val crashesListener: AbstractCrashesListener
        get() = object : AbstractCrashesListener() {
            // Returns true in both branches, so AppCenter holds reports until
            // notifyUserConfirmation is called, and here only the dialog buttons call it.
            override fun shouldAwaitUserConfirmation(): Boolean {
                if (activity == null) {
                    return true
                }

                // The send and don't-send buttons both store crash_reports_auto_send as false;
                // only the always-send button stores true.
                AlertDialog.Builder(activity!!)
                    .setTitle(R.string.crash_confirmation_dialog_title)
                    .setMessage(R.string.crash_confirmation_dialog_message)
                    .setPositiveButton(R.string.crash_confirmation_dialog_send_button
                    ) { dialogInterface, i ->
                        PreferenceManager.getDefaultSharedPreferences(this@App).edit()
                            .putBoolean("crash_reports_auto_send", false).apply()
                        Crashes.notifyUserConfirmation(Crashes.SEND)
                    }
                    .setNegativeButton(R.string.crash_confirmation_dialog_not_send_button
                    ) { dialogInterface, i ->
                        PreferenceManager.getDefaultSharedPreferences(this@App).edit()
                            .putBoolean("crash_reports_auto_send", false).apply()
                        Crashes.notifyUserConfirmation(Crashes.DONT_SEND)
                    }
                    .setNeutralButton(R.string.crash_confirmation_dialog_always_send_button
                    ) { dialogInterface, i ->
                        PreferenceManager.getDefaultSharedPreferences(this@App).edit()
                            .putBoolean("crash_reports_auto_send", true).apply()
                        Crashes.notifyUserConfirmation(Crashes.ALWAYS_SEND)
                    }
                    .create().show()
                return true
            }

            override fun onBeforeSending(report: ErrorReport) {
                // A local copy of the activity property keeps the null check and the toast on the
                // same instance.
                val activity = activity
                if (activity != null) {
                    Toast.makeText(activity, R.string.crash_before_sending, Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onSendingFailed(report: ErrorReport, e: Exception) {
                val activity = activity
                if (activity != null) {
                    Toast.makeText(activity, R.string.crash_sent_failed, Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onSendingSucceeded(report: ErrorReport) {
                val activity = activity
                if (activity != null) {
                    // The report id is formatted into the success message.
                    Toast.makeText(
                        activity, getString(R.string.crash_sent_succeeded, report.id),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }

    /**
     * A fresh AppRate is configured on each call, and monitor() runs before
     * showRateDialogIfMeetsConditions so that this launch is recorded before the conditions are
     * checked.
     */
    private fun createRateAppReminder(activity: Activity) {
        val appRateBase: AppRateBase = AppRate(activity)
            .setInstallDays(3)
            .setLaunchTimes(10)
            .setRemindInterval(2)
            .setDebug(false)
        appRateBase.monitor()
        appRateBase.showRateDialogIfMeetsConditions(activity)
    }

    private fun subscribeToTransactions() {
        // debounce emits only after 10 seconds with no new event, so events at 0, 3 and 8 seconds
        // trigger one sync at about 18 seconds.
        transactionsTrackingSubscription = eventBus.queue(EventQueue.TRANSACTION_NOTIFICATION_EVENT)
            .debounce(10, TimeUnit.SECONDS)
            .doOnNext {
                onTransactionNotification()
            }
            .subscribe()
    }

    private fun subscribeToChanges() {
        // Data-change events use the same 10-second debounce and the same handler, but each stream
        // debounces on its own, so one burst of each can launch two syncs.
        changesTrackingSubscription = eventBus.queue(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT)
            .debounce(10, TimeUnit.SECONDS)
            .doOnNext {
                onTransactionNotification()
            }
            .subscribe()
    }

    private fun onTransactionNotification() {
        // The settings and the Wi-Fi-only flag are read when the debounced event fires, not when
        // it was queued.
        if (PreferencesHelper.getSyncEnabled(this) && PreferencesHelper.getAutoSyncEnabled(this)) {
            SynchronizationWorker.launchOnce(
                this,
                "",
                "",
                false,
                true,
                "",
                true,
                "",
                PreferencesHelper.getAutoSyncWifiOnly(this))
        }
    }

    private fun triggerWidgetsOnAppUpdate(context: Context) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val appVersion = sharedPreferences.getString("APP_VERSION_TO_CHECK", "")
        // On first run, or whenever the stored value differs from this constant, all widgets are
        // refreshed and the constant is saved so later launches skip the refresh.
        if (appVersion != "2.0-1458-gc1dafa1d1") {
            WidgetHelper.updateAllWidgets(context)
            sharedPreferences.edit().putString("APP_VERSION_TO_CHECK", "2.0-1458-gc1dafa1d1").apply()
        }
    }
}
