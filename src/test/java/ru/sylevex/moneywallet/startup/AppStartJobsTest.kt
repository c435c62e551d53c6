/*
 * Drives the app under Robolectric to check two start-up paths: when the rate prompt appears
 * across repeated launches of MainActivity, and how SyncHandlerActivity turns a support-request
 * intent into a mail chooser. The first test reads the remind interval from
 * AppRatePreferenceHelper before and after each simulated restart, so a changed value marks a
 * launch that asked. It moves the install date by editing the "app_rate" preferences directly.
 * WorkManager is started before each test, and Host.idle follows each lifecycle step so queued
 * work runs before the assertions.
 */
package ru.sylevex.moneywallet.startup

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.SyncHandlerActivity
import ru.sylevex.moneywallet.appRate.AppRatePreferenceHelper
import ru.sylevex.moneywallet.host.Host

@RunWith(RobolectricTestRunner::class)
class AppStartJobsTest {
    /**
     * The application context, used both for the rate preferences and for posting and inspecting
     * notifications.
     */
    private val app = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Runs before each test so WorkManager is set up on the host before any activity is built.
     */
    @Before
    fun startWorkManager() = Host.startWorkManager()

    /**
     * Play's review can't be reached here, so a prompt ends in the code's failure path, which starts
     * the remind interval: that marks each launch that asked.
     */
    @Test
    fun ratePromptAsksOnTheLaunchThatPassesTheRule() {
        // setup() takes MainActivity through create, start and resume; this first launch is launch
        // 1, which is why the mapped range below starts at 2.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.idle()
        val rate = app.getSharedPreferences("app_rate", Context.MODE_PRIVATE)
        // Writes an install time the given number of days before now; commit() writes
        // synchronously, so the next launch already sees it.
        fun installedDaysAgo(days: Long) =
            rate.edit().putLong("install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit()
        // One relaunch: the activity goes to stopped and back to resumed, and it counts as asking
        // only if the remind interval differs across it.
        fun launchAsks(): Boolean {
            val remind = AppRatePreferenceHelper.getRemindInterval(app)
            main.pause().stop()
            main.restart().resume()
            Host.idle()
            return AppRatePreferenceHelper.getRemindInterval(app) != remind
        }

        // Installed 3 days ago: launches 2 to 9 don't ask, the 10th does, the next waits for the remind interval.
        installedDaysAgo(3)
        // Ten entries for launches 2 to 11: eight false, then true for launch 10, then false for
        // launch 11.
        assertEquals(List(8) { false } + true + false, (2..11).map { launchAsks() })

        // A fresh install: 10 launches within its first day don't ask; once 3 days have passed, the next does.
        rate.edit().clear().commit()
        // Ten launches in a row with nothing but a cleared app_rate behind them; none is expected
        // to ask.
        assertEquals(List(10) { false }, (1..10).map { launchAsks() })
        // Only the install date moves here, so the next single launch is enough to meet the rule.
        installedDaysAgo(3)
        assertTrue(launchAsks())
    }

    @Test
    fun supportRequestOpensTheMailAndCancelsItsNotification() {
        // The notification channel has to exist before notify() can post on it.
        val notifications = app.getSystemService(NotificationManager::class.java)
        notifications.createNotificationChannel(NotificationChannel("database_sync_channel", "Sync", NotificationManager.IMPORTANCE_DEFAULT))
        // Id 7 is posted first so the test can see the handler cancel the id it is given in
        // NOTIFICATION_ID.
        notifications.notify(7, NotificationCompat.Builder(app, "database_sync_channel").setSmallIcon(R.drawable.ic_stat_tile).build())
        // As the sync worker's licence-error notification builds it.
        val intent = Intent(app, SyncHandlerActivity::class.java)
            .putExtra(SyncHandlerActivity.SUPPORT_REQUEST_ID, "LicenseInvalid")
            .putExtra("UserId", "user-1")
            .putExtra("Error", "Expired")
            .putExtra(SyncHandlerActivity.NOTIFICATION_ID, 7)

        // By the time setup() returns, the handler must already have started the chooser.
        val handler = Robolectric.buildActivity(SyncHandlerActivity::class.java, intent).setup().get()
        val chooser = shadowOf(handler).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer API levels; the warning is
        // silenced.
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertArrayEquals(arrayOf("support@helpdesk.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must carry both extras in the forms shown and the literal "(NoPro)" text.
        assertTrue("UserId=user-1" in body && "Error: Expired" in body && "(NoPro)" in body)
        assertTrue(handler.isFinishing)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        // The handler removes the support-request extra from its own intent once it has acted on
        // it.
        assertFalse(SyncHandlerActivity.SUPPORT_REQUEST_ID in handler.intent.extras!!.keySet())
    }
}
