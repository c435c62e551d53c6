/*
 * Checks that a refused licence stops synchronisation and that the settings screen then disables
 * the sync switch. The test points the app at a local licence server through the
 * moneywallet.license.url system property, goes online and signs the app via Device, then runs
 * SynchronizationWorker twice: once without credentials, which fails at sign-in, and once with a
 * user id and auth header, which fails on the licence check. It then writes an eleven-day licence
 * history straight into the licence service's DataStore and opens the synchronisation settings,
 * whose grace rule must turn sync off. @After clears the property, closes the server and resets
 * FileProvider's cache, so the next test starts anew.
 */
package ru.sylevex.moneywallet.synchronization

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.preference.Preference
import androidx.work.WorkInfo
import java.util.concurrent.TimeUnit
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.preferences.SettingsActivity
import ru.sylevex.moneywallet.preferences.SettingsFragment
import ru.sylevex.moneywallet.preferences.SynchronizationPreferenceFragment
import ru.sylevex.moneywallet.stubs.LicenseServerStandIn
import ru.sylevex.moneywallet.synchronization.data.service.LicenseServiceImpl

@RunWith(RobolectricTestRunner::class)
class SyncLicenceTest {
    /**
     * The licence server whose url is handed to the app through a system property; closed after
     * each test.
     */
    private val licence = LicenseServerStandIn()

    @After
    fun stop() {
        System.clearProperty("moneywallet.license.url")
        licence.close()
        Device.resetStatics()
    }

    /**
     * The licence history the grace rule reads, as the app's licence service keeps it: refused checks for 11 days,
     * the last one yesterday. (Checks are recorded only past an MSAL sign-in, which the host can't do.)
     */
    private fun refusedForElevenDays(context: Context) = runBlocking {
        // The service is reached through the App object and cast to its implementation, because
        // the DataStore it writes is a private delegated property.
        val service = (context.applicationContext as App).licenseService as LicenseServiceImpl
        @Suppress("UNCHECKED_CAST")
        val delegate = LicenseServiceImpl::class.java.getDeclaredField("dataStore\$delegate").apply { isAccessible = true }
            .get(service) as ReadOnlyProperty<Context, DataStore<Preferences>>
        val now = System.currentTimeMillis()
        // getValue needs a KProperty argument; SyncLicenceTest::licence is passed only to fill it.
        delegate.getValue(context, SyncLicenceTest::licence).edit {
            // With now = N ms, the keys hold N − 950,400,000 (11 days) for the last positive check
            // and N − 86,400,000 (1 day) for the last check.
            it[longPreferencesKey(LicenseServiceImpl.LICENSE_LAST_POSITIVE_CHECK)] = now - TimeUnit.DAYS.toMillis(11)
            it[longPreferencesKey(LicenseServiceImpl.LICENSE_LAST_CHECK)] = now - TimeUnit.DAYS.toMillis(1)
        }
    }

    @Test
    fun refusedLicenceEndsSyncAndKeepsTheSwitchDisabled() {
        // Set before WorkManager and the activity start, so the app's licence requests go to
        // licence.url.
        System.setProperty("moneywallet.license.url", licence.url)
        Host.startWorkManager()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        Device.goOnline(settings)
        Device.signApp(settings)
        // Sync is switched on directly, so the test can see whether the worker or the grace rule
        // turns it off.
        PreferencesHelper.setSyncEnabled(settings, true)

        val notifications = shadowOf(settings.getSystemService(NotificationManager::class.java))
        // Without a Microsoft sign-in (MSAL can't sign in here) the run stops before the licence call.
        SynchronizationWorker.launchOnce(settings, wifiOnly = false)
        // The worker's works are tagged with its class name, which is how Device.runWork finds and
        // starts them.
        assertEquals(listOf(WorkInfo.State.FAILED), Device.runWork(settings, SynchronizationWorker::class.java.name).map { it.state })
        // The auth failure is written in the big-text style; single() also checks that exactly one
        // notification was posted.
        assertEquals(settings.getString(R.string.notifications_sync_failed_auth), notifications.allNotifications.single().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // Cleared so the next run's notification is the only one left to inspect.
        settings.getSystemService(NotificationManager::class.java).cancelAll()

        // Past sign-in, as the sync button launches it with the account's id and auth header.
        SynchronizationWorker.launchOnce(settings, "user-1", "Bearer test-token", wifiOnly = false)
        // The earlier failed run and this one share the tag, so the list holds two FAILED entries;
        // distinct() reduces them to one.
        assertEquals(listOf(WorkInfo.State.FAILED), Device.runWork(settings, SynchronizationWorker::class.java.name).map { it.state }.distinct())
        val notice = notifications.allNotifications.single()
        assertEquals(settings.getString(R.string.notifications_sync_failed), notice.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(settings.getString(R.string.notifications_sync_failed_license_check_no_license), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(PreferencesHelper.getSyncEnabled(settings)) // the worker leaves the switch to the grace rule

        // Written only after the worker runs, so the history the settings screen reads is the
        // eleven-day one.
        refusedForElevenDays(settings)
        val root = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        // Opening the synchronisation preferences from the root settings screen is what applies
        // the grace rule in this test.
        root.findPreference<Preference>("sync_preferences")!!.performClick()
        // Idles twenty times so the fragment change and the licence read it triggers can finish
        // before the checks.
        repeat(20) { Host.idle(1) }
        val sync = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SynchronizationPreferenceFragment
        // Both the stored setting and the switch are checked: the switch must be disabled, not
        // merely off.
        assertFalse(PreferencesHelper.getSyncEnabled(settings))
        assertFalse(sync.findPreference<Preference>("sync_enabled")!!.isEnabled)
    }
}
