package ru.sylevex.moneywallet.preferences

import android.content.Intent
import android.net.Uri
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.work.impl.WorkManagerImpl
import java.io.File
import java.math.BigDecimal
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Transaction

@RunWith(RobolectricTestRunner::class)
class DatabaseSettingsTest {
    private lateinit var settings: SettingsActivity

    /** Settings → Database, as the user opens it. */
    private fun openDatabaseSettings(): DatabasePreferenceFragment {
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val root = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        root.findPreference<Preference>("database_preferences")!!.performClick()
        Host.idle()
        return settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as DatabasePreferenceFragment
    }

    private fun addTransactions(db: MoneyWalletDatabase, vararg amounts: String) {
        val cash = db.accountDao.getAccountsWithCurrency(db.currencyDao.getMainCurrency()!!.id).first { it.type == AccountType.Cash }
        amounts.forEachIndexed { i, amount ->
            db.transactionDao.add(Transaction(date = GregorianCalendar(2024, 0, 10 + i).time, accountId = cash.id, amount = BigDecimal(amount), memo = "T$i"))
        }
    }

    private fun memos(db: MoneyWalletDatabase) =
        db.query("SELECT Memo FROM `Transaction` ORDER BY Memo", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /** Follows the restart the app asks for (AppHelper.triggerRebirth) into MainActivity. */
    private fun followRestart(from: android.app.Activity): MainActivity {
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component != null }
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        Host.idle()
        return main
    }

    @After
    fun stopWorkManager() {
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun backupToAnotherAppRestoresIntoFreshData() {
        Host.startWorkManager()
        val fragment = openDatabaseSettings()
        addTransactions(fragment.mDatabase, "-12.5", "100")

        fragment.findPreference<Preference>("button_database_backup")!!.performClick()
        val targets = ShadowDialog.getLatestDialog() as AlertDialog
        targets.listView.performItemClick(null, 1, 1)
        Host.idle()
        val chooser = shadowOf(settings).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared URI is the app's FileProvider path to files/backups (read as the file: the host JVM can't open its descriptor).
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://ru.sylevex.moneywallet.provider/backups/", uri.toString().substringBeforeLast('/') + "/")
        val received = File(settings.cacheDir, "received.sqlite")
        File(settings.filesDir, "backups/" + uri.lastPathSegment).copyTo(received)
        assertNotEquals("SQLite format 3", String(received.readBytes(), 0, 15))

        // A fresh start: the reset of all data, then the app restarts into an empty database.
        fragment.findPreference<Preference>("clear_database")!!.performClick()
        Host.idle()
        val reset = ShadowDialog.getLatestDialog() as AlertDialog
        reset.findViewById<android.widget.CheckBox>(R.id.all_data)!!.isChecked = true
        reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
        var main = followRestart(settings)
        assertEquals(emptyList<String>(), memos(main.database))

        restore(received)
        main = followRestart(settings)
        assertEquals(listOf("T0", "T1"), memos(main.database))
    }

    private fun restore(file: File) {
        val fragment = openDatabaseSettings()
        fragment.findPreference<Preference>("button_database_restore")!!.performClick()
        val pick = shadowOf(settings).nextStartedActivityForResult
        shadowOf(settings).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Host.idle()
    }

    @Test
    fun restoreTakesPlainCopyAndRefusesCorruptedFiles() {
        Host.startWorkManager()
        val db = openDatabaseSettings().mDatabase
        addTransactions(db, "-7")
        db.query("PRAGMA wal_checkpoint(TRUNCATE)", null).use { it.moveToNext() } // a plain copy of the live file
        val plain = File(settings.cacheDir, "plain.sqlite")
        settings.getDatabasePath("moneywallet.sqlite").copyTo(plain)
        addTransactions(db, "-1", "-2")

        val header = "SQLite format 3".toByteArray()
        for (bytes in listOf(header + ByteArray(5000) { 7 }, ByteArray(5000) { 7 })) {
            restore(File(settings.cacheDir, "bad.sqlite").apply { writeBytes(bytes) })
            val refusal = Host.texts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)
            assertTrue(refusal.toString(), refusal.any { it.startsWith("The database could not be restored") })
            assertTrue(generateSequence { shadowOf(settings).nextStartedActivity }.none { it.component != null })
            assertEquals(listOf("T0", "T0", "T1"), memos(db))
        }
        restore(plain)
        assertEquals(listOf("T0"), memos(followRestart(settings).database))
    }
}
