/*
 * Hosts the settings screens and turns preference changes into app behaviour. Clicks on
 * preferences that name a fragment go through onPreferenceStartFragment, which swaps that fragment
 * into the single container and sets the screen title. The activity listens to the default shared
 * preferences only between onStart and onStop. Each changed key leads to one of four actions:
 * rescheduling or cancelling the backup or sync workers, toggling App Center, or rebuilding the
 * task so a new theme or language takes effect.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import java.util.Locale
import javax.inject.Inject
import javax.inject.Named
import kotlin.math.pow
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.SingleFragmentActivity
import ru.sylevex.moneywallet.cloud.CloudService
import ru.sylevex.moneywallet.cloud.checkQuotaAndShowDialog
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.helpers.AnalyticsHelper
import ru.sylevex.moneywallet.services.BackupWorker
import ru.sylevex.moneywallet.synchronization.SynchronizationWorker
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper

/**
 * Класс активности, которая отвечает за отображение фрагментов-настроек
 */
class SettingsActivity : SingleFragmentActivity(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Filled by the inject call in onCreate, before onStart registers the listener;
     * configureAutoBackup relies on it being set.
     */
    @Inject
    lateinit var cloudWrapper: CloudService

    @Inject
    @Named("Sync")
    lateinit var msalWrapper: MSALWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as App
        app.appComponent.inject(this)

        // если активность открыта из уведомления, убираем это уведомление
        if (intent?.extras?.containsKey("NOTIFICATION_ID") == true) {
            val managerCompat = NotificationManagerCompat.from(this)
            // The outer check already proved the key exists, so the -1 fallback is not reached
            // from here.
            val notificationId = if (intent == null || intent.extras == null) -1 else intent.extras!!.getInt("NOTIFICATION_ID");
            managerCompat.cancel(notificationId)
        }
    }

    /**
     * Создает фрагмент-контейнер настроек. Фрагменты-наполнения будут переключаться внутри
     */
    override fun createFragment(): Fragment {
        return SettingsFragment()
    }

    /**
     * Отображает пути настроек
     */
    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat,
        pref: Preference
    ): Boolean {
        // The preference's extras become the new fragment's arguments, and the calling fragment is
        // set as its target.
        val args = pref.extras
        val fragmentManager = supportFragmentManager
        val fragment =
            fragmentManager.fragmentFactory.instantiate(classLoader, pref.fragment)
        fragment.arguments = args
        fragment.setTargetFragment(caller, 0)
        val transaction = fragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.replace(R.id.fragment_container, fragment)
        // Putting the transaction on the back stack lets Back return to the previous settings
        // screen.
        transaction.addToBackStack(null)
        transaction.commit()
        // The title is picked by the fragment's runtime class; any class not listed gets the
        // general settings title.
        when (fragment) {
            is SecurityPreferenceFragment -> setTitle(R.string.prefs_security)
            is ApplicationPreferenceFragment -> setTitle(R.string.prefs_application)
            is TransactionsPreferenceFragment -> setTitle(R.string.prefs_transactions)
            is ConfirmationsPreferenceFragment -> setTitle(R.string.prefs_confirmations)
            is DatabasePreferenceFragment -> setTitle(R.string.prefs_database)
            is SharedDataPreferenceFragment -> setTitle(R.string.prefs_shared_data)
            is SynchronizationPreferenceFragment -> setTitle(R.string.prefs_sync)
            is AnalyticsPreferenceFragment -> setTitle(R.string.prefs_app_analytics)
            else -> setTitle(R.string.prefs_activity_title)
        }
        // Returning true tells the preference library that navigation was handled here.
        return true
    }

    /**
     * Several keys share one helper because each helper re-reads all of its related keys. Changing
     * a period or the Wi-Fi flag therefore reapplies the whole schedule.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        when (key) {
            "auto_sync" -> configureAutoSync(sharedPreferences)
            "auto_backup" -> configureAutoBackup(sharedPreferences)
            "analytics_enabled", "crash_reports_enabled" -> {
                // Both flags are read again whichever one changed, each defaulting to true, so App
                // Center and the helper always get a consistent pair.
                val analyticsEnabled = sharedPreferences.getBoolean("analytics_enabled", true)
                val crashReportsEnabled = sharedPreferences.getBoolean("crash_reports_enabled", true)
                Analytics.setEnabled(analyticsEnabled)
                Crashes.setEnabled(crashReportsEnabled)
                AnalyticsHelper.configureAnalytics(this, analyticsEnabled, crashReportsEnabled)
            }
            "crash_reports_auto_send" -> {
                val alwaysSend = sharedPreferences.getBoolean(key, false)
                if (alwaysSend) {
                    Crashes.notifyUserConfirmation(Crashes.ALWAYS_SEND)
                } else {
                    // When auto-send is off, the always-send key is removed from App Center's own
                    // "AppCenter" preferences file.
                    val appCenterPrefs =
                        getSharedPreferences(
                            "AppCenter",
                            Context.MODE_PRIVATE
                        )
                    appCenterPrefs.edit()
                        .remove(
                            "com.microsoft.appcenter.crashes.always.send"
                        ).apply()
                }
            }
            "app_theme" -> {
                // Rebuilds the task as MainActivity followed by this activity's own intent, so
                // both are recreated with the new theme and Back still leads to the main screen.
                TaskStackBuilder.create(this)
                    .addNextIntent(Intent(this, MainActivity::class.java))
                    .addNextIntent(intent)
                    .startActivities()
            }
            "auto_backup_period" -> configureAutoBackup(sharedPreferences)
            "auto_sync_period" -> configureAutoSync(sharedPreferences)
            "auto_sync_wifi_only" -> configureAutoSync(sharedPreferences)
            "app_language" -> {
                val metrics = resources.displayMetrics
                val config = resources.configuration
                val selectedLanguage = sharedPreferences.getString(key, "System")
                // An empty value or "System" uses the device locale. Any other value is used as a
                // language code, for example "ru" becomes Locale("ru").
                config.locale =
                    if (selectedLanguage.isNullOrBlank() || selectedLanguage == "System") Resources.getSystem().configuration.locale
                    else Locale(selectedLanguage)
                // The resources are updated first, then the task is rebuilt in the same way as for
                // a theme change.
                resources.updateConfiguration(config, metrics)
                TaskStackBuilder.create(this)
                    .addNextIntent(Intent(this, MainActivity::class.java))
                    .addNextIntent(intent)
                    .startActivities()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Registered here and removed in onStop, so changes made while the activity is stopped are
        // not handled.
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onStop() {
        super.onStop()
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Maps a period name to a day count: "3days" gives 3, "7days" gives 7, and any other value,
     * null included, gives 1.
     */
    private fun getDays(intervalName: String?): Int {
        return when (intervalName) {
            "3days" -> 3
            "7days" -> 7
            else -> 1
        }
    }

    private fun configureAutoBackup(prefs: SharedPreferences) {
        val enabled = prefs.getBoolean("auto_backup", false)
        val dayInterval = prefs.getString("auto_backup_period", "3days")
        if (enabled) {
            // The scope is tied to the activity lifecycle. If init fails, writing
            // auto_backup=false re-enters this listener while it is registered, and that call then
            // cancels the worker.
            lifecycleScope.launch {
                val isInit = cloudWrapper.init()
                if (isInit) {
                    val quota =
                        cloudWrapper.getQuota()
                    // The quota check and its dialog come before the periodic backup is scheduled.
                    quota.checkQuotaAndShowDialog(this@SettingsActivity)
                    BackupWorker.launchPeriodically(this@SettingsActivity, getDays(dayInterval))
                } else {
                    prefs.edit().putBoolean("auto_backup", false).apply()
                }
            }
        } else BackupWorker.cancelPeriodically(this)
    }

    private fun configureAutoSync(prefs: SharedPreferences) {
        // Auto sync runs only when both the global sync flag and the user's auto_sync flag are
        // true.
        val syncEnabled = prefs.getBoolean("sync_enabled", false)
        val syncForUserEnabled = prefs.getBoolean("auto_sync", false)
        if (syncEnabled && syncForUserEnabled) {
            val intervalName = prefs.getString("auto_sync_period", "0")
            // The period is stored as a numeric string. A null or non-numeric value falls back to
            // 0, and the worker receives 2 raised to it: "0" gives 1.0, "3" gives 8.0.
            val intervalId = intervalName?.toIntOrNull() ?: 0
            SynchronizationWorker.launchPeriodically(
                this,
                2.0.pow(intervalId.toDouble()),
                prefs.getBoolean("auto_sync_wifi_only", false)
            )
        } else {
            // Any other flag combination cancels the periodic sync.
            SynchronizationWorker.cancelPeriodically(this)
        }
    }
}
