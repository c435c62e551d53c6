package ru.sylevex.moneywallet.host

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.time.Duration
import java.util.concurrent.Executors
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R

/**
 * The host's part that the library manifests would do on a device: WorkManager is initialised
 * for the application Robolectric created from the manifest, in its main process.
 */
object Host {
    fun startWorkManager() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.applicationInfo.processName = app.packageName
        if (WorkManagerImpl.getInstance()?.applicationContext === app) return // already started in this test
        // The instance a former test's application started is dropped.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
    }

    /** Runs the main looper until nothing is left to run, waiting briefly for background work. */
    fun idle(rounds: Int = 3) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    /** MainActivity as the launcher starts it, WorkManager first, the store-check warning dismissed. */
    fun startMain(): ActivityController<MainActivity> {
        startWorkManager()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.dismiss()
        return main
    }

    /** Runs the main looper, its clock moving, until [done] holds (debounces, background work); fails after about [seconds]. */
    fun idleUntil(seconds: Int = 10, done: () -> Boolean) {
        repeat(seconds * 20) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    /** Types [digits] on the amount calculator [dialog] and presses OK. */
    fun enterAmount(dialog: AlertDialog, digits: String) {
        val keys = listOf(R.id.dialog_calculator_digit0, R.id.dialog_calculator_digit1, R.id.dialog_calculator_digit2,
            R.id.dialog_calculator_digit3, R.id.dialog_calculator_digit4, R.id.dialog_calculator_digit5,
            R.id.dialog_calculator_digit6, R.id.dialog_calculator_digit7, R.id.dialog_calculator_digit8,
            R.id.dialog_calculator_digit9)
        for (d in digits) dialog.findViewById<View>(keys[d - '0'])!!.performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The texts of the shown text views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
