/*
 * Tests receipt scanning and the receipt-service login against a local receipt server, whose
 * address goes into the moneywallet.receipt.url system property before each test and is cleared
 * after. The scan test first leaves the scanner intent unresolvable, so the app opens a store page
 * instead. It then registers a scanner and feeds a scan result back to MainActivity, expecting an
 * editor that shows the receipt's sum and date. The login tests enter credentials through Settings
 * with Steps. A correct login stores the password in a form that differs from the typed text and
 * turns the service on, after which an editor opened for the QR fills splits from the receipt
 * items. A wrong password leaves the dialog open and stores nothing.
 */
package ru.sylevex.moneywallet.transactions

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.textfield.TextInputEditText
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import java.math.BigDecimal
import java.util.GregorianCalendar
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.TransactionFragment
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.preferences.SettingsActivity
import ru.sylevex.moneywallet.stubs.ReceiptServer
import ru.sylevex.moneywallet.transactions.Steps.pass

/** Jobs J15 and the receipt-service part of J22, against the stand-in receipt server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ReceiptScanTest {
    private val server = ReceiptServer()
    /**
     * The fragment tag under which the login dialog is shown; a null lookup by this tag means the
     * dialog has closed.
     */
    private val loginDialog = "android.support.v7.preference.PreferenceFragment.DIALOG"
    /**
     * A getter, so each use asks ApplicationProvider for the current application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    // A receipt of receipts.json: two items, 999.00 and 235.56, bought (n=1) on 15 Jan 2024 at 10:30.
    private val qr = "t=20240115T103045&s=1234.56&fn=9289000100123456&i=12345&fp=1234567890&n=1"

    @Before
    fun startServer() {
        server.start()
        // Set before any activity is built, so every receipt request the app makes goes to this
        // server.
        System.setProperty("moneywallet.receipt.url", server.baseUrl)
    }

    @After
    fun stopServer() {
        System.clearProperty("moneywallet.receipt.url")
        server.stop()
    }

    /**
     * Built anew at each use; install() and the assertion below rely only on its action.
     */
    private fun scanIntent() = Intent("com.google.zxing.client.android.SCAN")

    /** Makes an app that handles [intent] present on the device. */
    private fun install(intent: Intent, packageName: String) =
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
            // A package name and a class name are enough for the package manager to report the
            // intent as resolvable.
            activityInfo = ActivityInfo().apply { this.packageName = packageName; name = "$packageName.Main" }
        })

    @Test
    fun scannedQrOpensTheEditorWithItsDateAndSum() {
        val main = Steps.startMain()
        // With checkActivities(true), Robolectric throws when an intent resolves to no activity,
        // so the scanner intent can't start before a scanner is installed.
        shadowOf(app).checkActivities(true)
        val store = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.google.zxing.client.android"))
        // The store intent is registered so the fallback it opens can actually be started.
        install(store, "store.app")
        // Each call opens the speed dial, presses its scan entry and returns the intent the
        // dashboard started.
        val scanButton = {
            main.get().findViewById<SpeedDialView>(R.id.button_review_add_transaction).open()
            pass(100)
            main.get().findViewById<FabWithLabelView>(R.id.scan_qrcode).fab.performClick()
            shadowOf(main.get()).nextStartedActivity
        }
        // No scanner app: the store page of one opens instead.
        assertEquals(store.data, scanButton().data)

        install(scanIntent(), "com.google.zxing.client.android")
        // With a scanner registered, activity checking is turned off again.
        shadowOf(app).checkActivities(false)
        val scan = scanButton()
        assertEquals(scanIntent().action, scan.action)
        // The scan result arrives padded with a leading space and a trailing newline; the editor
        // is still expected to read the QR from it.
        shadowOf(main.get()).receiveResult(scan, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT_FORMAT", "QR_CODE").putExtra("SCAN_RESULT", " $qr\n"))
        val editor = Steps.next(main, TransactionActivity::class.java).get()
        val shown = Host.texts(editor)
        // The QR's sum shows as an expense, with a grouping comma and a minus sign.
        assertTrue(shown.toString(), shown.contains("$-1,234.56"))
        // The date uses the editor's locale date format, so the check holds whatever that format
        // is.
        assertTrue(shown.toString(), shown.contains(android.text.format.DateFormat.getDateFormat(editor)
            .format(GregorianCalendar(2024, 0, 15).time)))
    }

    /** Settings → Transactions, turning "fill splits from the receipt" on, which asks for the login. */
    private fun enterLogin(login: String, password: String): SettingsActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        pass()
        // Steps.click scrolls the settings lists until the row is shown, so rows below the visible
        // area are reached.
        Steps.click(settings.window.decorView, "Transactions")
        Steps.click(settings.window.decorView, "Fill splits from the receipt")
        val dialog = Steps.dialog(settings.supportFragmentManager, loginDialog)
        dialog.findViewById<TextInputEditText>(R.id.login).setText(login)
        pass(100)
        dialog.findViewById<TextInputEditText>(R.id.password).setText(password)
        pass(100)
        // Pressing OK starts the login against the server; callers wait for its outcome
        // themselves.
        Steps.positive(dialog)
        return settings
    }

    @Test
    fun receiptItemsBecomeSplitsWhoseSumIsTheReceiptsOnceTheLoginIsSet() {
        Steps.startMain()
        val settings = enterLogin("771234567890", "fns-password-1")
        // The dialog leaves only after the login has gone through, so waiting for it makes the
        // checks below follow a finished login.
        Host.idleUntil { settings.supportFragmentManager.findFragmentByTag(loginDialog) == null }
        val stored = PreferenceManager.getDefaultSharedPreferences(app).getString("fns_lk_password", "")
        // The stored value must differ from the typed password, yet PreferencesHelper must return
        // the typed one.
        assertNotEquals("fns-password-1", stored)
        assertEquals("fns-password-1", PreferencesHelper.getFnsPassword(app))
        assertTrue(PreferencesHelper.isFnsEnabled(app))

        // The editor is opened directly with the receipt's date and time, an amount of -1234.56
        // and the raw QR.
        val controller = Robolectric.buildActivity(TransactionActivity::class.java,
            TransactionActivity.newIntent(app, GregorianCalendar(2024, 0, 15, 10, 30).time, BigDecimal("-1234.56"), qr)).setup()
        val editor = controller.get()
        pass()
        // Page 1 holds the splits; the wait ends once the second item's amount is shown.
        editor.findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        Host.idleUntil { Host.texts(editor).contains("$-235.56") }
        // The two items add up to the total: 999.00 + 235.56 = 1,234.56, with 999.00 shown as
        // $-999.
        assertTrue(Host.texts(editor).containsAll(listOf("$-999", "$-235.56", "$-1,234.56")))
        editor.findViewById<View>(R.id.transaction_edit_save).performClick()
        pass()
        assertTrue(editor.isFinishing)
        val db = (editor.supportFragmentManager.fragments.first { it is TransactionFragment } as TransactionFragment).database
        // Only one transaction has been saved in this test, so the first row's id is that one.
        val saved = db.query("SELECT TransactionID FROM \"Transaction\"", null).use { it.moveToNext(); it.getString(0) }
        val splits = db.transactionDao.getSplits(UUID.fromString(saved))
        // Each memo is compared from the text after its first newline, sorted by name, with the
        // item prices stored as negative split amounts.
        assertEquals(listOf("Coffee beans 1 kg" to -999.0, "Milk 1 l" to -235.56),
            splits.map { it.memo!!.substringAfter("\n") to it.amount.toDouble() }.sortedBy { it.first })
    }

    @Test
    fun aWrongPasswordShowsTheLoginError() {
        Steps.startMain()
        val settings = enterLogin("771234567890", "wrong")
        // Waits until the latest alert carries the service's login-failure text.
        Host.idleUntil { Steps.latestAlert()?.let { Steps.texts(it).contains("Ошибка входа в сервис") } == true }
        // After a failed login the dialog stays open and no password key is written at all.
        assertNotNull(settings.supportFragmentManager.findFragmentByTag(loginDialog))
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("fns_lk_password"))
    }
}
