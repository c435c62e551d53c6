/*
 * Exercises the Database page of Settings through its preferences. The tests cover backup to
 * another app and restore, the reset of all data, restores that must be refused, a background
 * backup uploaded to a OneDrive stub, CSV export that needs the pro purchase, and the database
 * check. Each test opens the page the way the user does, which also sets the settings field that
 * later helpers read, and seeds rows through the page's own database. Results are read from
 * started intents, dialogs, files under the app's directories, WorkManager outcomes and
 * notifications. resetStatics clears the shared static state after each test.
 */
package ru.sylevex.moneywallet.preferences

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.math.BigDecimal
import java.util.GregorianCalendar
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.sylevex.moneywallet.Encryption
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.AccountBalanceReportViewModel
import ru.sylevex.moneywallet.Reports.models.ReportDateRange
import ru.sylevex.moneywallet.cloud.OneDriveApiWrapper
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dataExport.CsvDataExporter
import ru.sylevex.moneywallet.dataExport.ExcelDataExporter
import ru.sylevex.moneywallet.dataExport.ExportField
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.services.BackupWorker
import ru.sylevex.moneywallet.services.DatabaseMaintenanceWorker
import ru.sylevex.moneywallet.stubs.OneDriveServer
import ru.sylevex.moneywallet.synchronization.Device

@RunWith(RobolectricTestRunner::class)
class DatabaseSettingsTest {
    /**
     * Set by openDatabaseSettings. Every helper that reads it needs that call first, and a later
     * call points it at the new activity.
     */
    private lateinit var settings: SettingsActivity
    /**
     * The tag under which the tests look up a preference's dialog fragment.
     */
    private val preferenceDialog = "android.support.v7.preference.PreferenceFragment.DIALOG"

    /** Settings → Database, as the user opens it. */
    private fun openDatabaseSettings(): DatabasePreferenceFragment {
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val root = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        // The click replaces the root fragment in the container with the Database page.
        root.findPreference<Preference>("database_preferences")!!.performClick()
        Host.idle()
        return settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as DatabasePreferenceFragment
    }

    private fun addTransactions(db: MoneyWalletDatabase, vararg amounts: String): List<Transaction> {
        val cash = db.accountDao.getAccountsWithCurrency(db.currencyDao.getMainCurrency()!!.id).first { it.type == AccountType.Cash }
        // Memos are T0, T1… and dates start on January 10. Each call starts again at T0, which is
        // why the lists checked below can hold T0 twice.
        return amounts.mapIndexed { i, amount ->
            Transaction(date = GregorianCalendar(2024, 0, 10 + i).time, accountId = cash.id, amount = BigDecimal(amount), memo = "T$i").also { db.transactionDao.add(it) }
        }
    }

    private fun memos(db: MoneyWalletDatabase) =
        db.query("SELECT Memo FROM `Transaction` ORDER BY Memo", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /** Follows the restart the app asks for (AppHelper.triggerRebirth) into MainActivity. */
    private fun followRestart(from: Activity): MainActivity {
        // Skips started intents that have no component, such as share choosers, until it reaches
        // the restart.
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component != null }
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        Host.idle()
        return main
    }

    /** WorkManager and FileProvider keep static state across the tests of one sandbox: each test starts anew. */
    @After
    fun resetStatics() = Device.resetStatics()

    @Test
    fun backupToAnotherAppRestoresIntoFreshData() {
        Host.startWorkManager()
        val fragment = openDatabaseSettings()
        addTransactions(fragment.mDatabase, "-12.5", "100")
        val reportDefaults = "Report_${AccountBalanceReportViewModel::class.java.name}_Default"
        // A report default is stored so the test can check that a restore also brings back
        // preferences.
        settings.getSharedPreferences(reportDefaults, Context.MODE_PRIVATE).edit().putInt("DateRangeType", ReportDateRange.PrevMonth.ordinal).commit()

        fragment.findPreference<Preference>("button_database_backup")!!.performClick()
        val targets = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of the target list sends the backup to another app through a chooser.
        targets.listView.performItemClick(null, 1, 1)
        Host.idle()
        val chooser = shadowOf(settings).nextStartedActivity
        // The chooser carries the actual send intent inside its EXTRA_INTENT extra.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared URI is the app's FileProvider path to files/backups (read as the file: the host JVM can't open its descriptor).
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://ru.sylevex.moneywallet.provider/backups/", uri.toString().substringBeforeLast('/') + "/")
        val received = File(settings.cacheDir, "received.sqlite")
        File(settings.filesDir, "backups/" + uri.lastPathSegment).copyTo(received)
        // The backup does not begin with the SQLite header, so it is written encrypted.
        assertNotEquals("SQLite format 3", String(received.readBytes(), 0, 15))

        // A fresh start: the reset of all data, then the app restarts into an empty database.
        fragment.findPreference<Preference>("clear_database")!!.performClick()
        Host.idle()
        val reset = ShadowDialog.getLatestDialog() as AlertDialog
        // Ticking all_data makes the reset remove all data before the restart.
        reset.findViewById<CheckBox>(R.id.all_data)!!.performClick()
        reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
        var main = followRestart(settings)
        assertEquals(emptyList<String>(), memos(main.database))

        // restore opens the page afresh, because the reset restarted the app.
        restore(received)
        main = followRestart(settings)
        assertEquals(listOf("T0", "T1"), memos(main.database))
        // The restored report default shows that preferences travel with the backup.
        assertEquals(ReportDateRange.PrevMonth.ordinal, main.getSharedPreferences(reportDefaults, Context.MODE_PRIVATE).getInt("DateRangeType", -1))
    }

    private fun restore(file: File) {
        // A new settings activity is opened, and settings now refers to it.
        val fragment = openDatabaseSettings()
        fragment.findPreference<Preference>("button_database_restore")!!.performClick()
        // Restore asks for a file with startActivityForResult. Robolectric only records that
        // request, so the picker's answer is delivered by hand.
        val pick = shadowOf(settings).nextStartedActivityForResult
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Host.idle()
    }

    @Test
    fun restoreTakesPlainCopyAndRefusesCorruptedFiles() {
        Host.startWorkManager()
        val db = openDatabaseSettings().mDatabase
        addTransactions(db, "-7")
        // The checkpoint moves every committed row from the WAL file into the main file, so that
        // copying the main file alone captures T0.
        db.query("PRAGMA wal_checkpoint(TRUNCATE)", null).use { it.moveToNext() } // a plain copy of the live file
        val plain = File(settings.cacheDir, "plain.sqlite")
        settings.getDatabasePath("moneywallet.sqlite").copyTo(plain)
        // These rows are added after the copy, so the plain copy holds only T0.
        addTransactions(db, "-1", "-2")

        val header = "SQLite format 3".toByteArray()
        // One file has a valid header followed by junk and the other has only junk, and both must
        // be refused.
        for (bytes in listOf(header + ByteArray(5000) { 7 }, ByteArray(5000) { 7 })) {
            restore(File(settings.cacheDir, "bad.sqlite").apply { writeBytes(bytes) })
            val refusal = Host.texts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)
            val notUpgradable = settings.getString(R.string.prefs_restore_restore_error_run_migration)
            // The message shown is the restore error formatted with the text saying the file
            // cannot be upgraded.
            assertTrue(refusal.toString(), settings.getString(R.string.prefs_restore_restore_error, notUpgradable) in refusal)
            // No restart is started, and the live data stays as it was.
            assertTrue(generateSequence { shadowOf(settings).nextStartedActivity }.none { it.component != null })
            assertEquals(listOf("T0", "T0", "T1"), memos(db))
        }
        restore(plain)
        // A plain, unencrypted copy restores, and the restarted app holds only its row.
        assertEquals(listOf("T0"), memos(followRestart(settings).database))
    }

    @Test
    fun backupWorkerUploadsToOneDriveInParts() {
        val server = OneDriveServer().apply { start() }
        System.setProperty("moneywallet.onedrive.url", server.baseUrl)
        try {
            // Marks the device online, so that work with a network constraint can run.
            Device.goOnline(ApplicationProvider.getApplicationContext())
            Host.startWorkManager()
            val db = openDatabaseSettings().mDatabase
            addTransactions(db, "-3")
            // 700 000 bytes from a fixed seed give the same content on every run, and a file this
            // large exercises the upload in parts.
            val copy = File(settings.filesDir, "Copies/old.sqlite").apply { parentFile!!.mkdirs(); writeBytes(Random(1).nextBytes(700_000)) }

            BackupWorker.launchOnce(settings, "Bearer test-token")
            // One job backs up the database and one uploads the given file. Both are expected to
            // appear under autoBackup.
            BackupWorker.launchOnce(settings, copy.path, "Bearer test-token")
            assertEquals(listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.SUCCEEDED), Device.runWork(settings, "autoBackup").map { it.state })

            val drive = OneDriveApiWrapper("Bearer test-token")
            val files = runBlocking { drive.listChildren(drive.getItemByPath("/MoneyWallet/Backup")!!.id).associate { it.name to drive.getContent(it.id)!! } }
            assertArrayEquals(copy.readBytes(), files.getValue("old.sqlite"))
            val restored = File(settings.cacheDir, "downloaded.sqlite")
            // The entry that is not old.sqlite is the database backup, which is encrypted and so
            // must be decrypted before it can be opened.
            restored.outputStream().use { Encryption.decrypt(files.entries.single { it.key != "old.sqlite" }.value.inputStream(), it) }
            SQLiteDatabase.openDatabase(restored.path, null, SQLiteDatabase.OPEN_READONLY).use {
                assertEquals(1L, DatabaseUtils.longForQuery(it, "SELECT count(*) FROM `Transaction` WHERE Memo = 'T0'", null))
            }
        } finally {
            // Cleared and stopped in finally, so a failed assertion does not leave the property or
            // the server in place for later tests.
            System.clearProperty("moneywallet.onedrive.url")
            server.stop()
        }
    }

    @Test
    fun csvExportWritesTheChosenFieldOrderOnlyWithPro() {
        Host.startWorkManager()
        var fragment = openDatabaseSettings()
        addTransactions(fragment.mDatabase, "-12.5", "100")
        fragment.findPreference<Preference>("database_export_csv")!!.performClick()
        Host.idle()
        // Without pro, no export dialog fragment opens, and a purchase offer is shown instead.
        assertEquals(null, fragment.parentFragmentManager.findFragmentByTag(preferenceDialog))
        val offer = Host.texts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)
        assertTrue(offer.toString(), settings.getString(R.string.prefs_purchase) in offer)

        PreferencesHelper.fulfillProVersion(settings, true)
        // The page is opened again so that the pro state is read afresh.
        fragment = openDatabaseSettings()
        fragment.findPreference<Preference>("database_export_csv")!!.performClick()
        Host.idle()
        val export = (fragment.parentFragmentManager.findFragmentByTag(preferenceDialog) as DatabaseCsvExportPreferenceDialogFragmentCompat).dialog as AlertDialog
        export.findViewById<View>(R.id.fields_order)!!.performClick()
        Host.idle()
        val order = (settings.supportFragmentManager.findFragmentByTag("CsvExportFieldsOrder") as CsvFieldsOrderDialogFragment).dialog as AlertDialog
        val fields = order.findViewById<RecyclerView>(R.id.recycler_view)!!
        val adapter = fields.adapter as CsvFieldsOrderDialogFragment.FieldsAdapter
        adapter.onViewMoved(ExportField.Notes.ordinal, 0) // what a drag of the handle ends in
        // The +1 allows for Notes, which came after Amount and now stands above it, pushing Amount
        // down by one.
        adapter.onViewMoved(ExportField.Amount.ordinal + 1, 1)
        Host.idle()
        // After the two moves, position 2 holds Account, so unticking it leaves Account out of the
        // output.
        fields.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<CheckBox>(R.id.checkBox).performClick() // Account off
        order.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        export.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val app = settings.application
        // The export finishes off the main thread and starts its chooser from the application, so
        // the test waits on the application's started intents.
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val shared = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, shared?.action)
        val csv = File(settings.filesDir, "exports").listFiles()!!.single().readText().split("\r\n")
        // Lines end in CRLF, which leaves an empty string after the last one. The date is quoted
        // because it contains a comma.
        assertEquals(listOf(
            "Notes,Amount,Date,Number,Category,Receiver,Project,Confirmation,Tags,Location",
            "T0,-12.5,\"Jan 10, 2024 00:00:00\",,,,,,,",
            "T1,100,\"Jan 11, 2024 00:00:00\",,,,,,,",
            ""
        ), csv)

        // A write that fails, as on a full disk, reaches the dialog that reports it and drops the file.
        val full = object : OutputStream() { override fun write(b: Int) = throw IOException("No space left on device") }
        for (exporter in listOf(CsvDataExporter(app, fragment.mDatabase), ExcelDataExporter(app, fragment.mDatabase)))
            // Both exporters must pass the write error on to the caller rather than swallow it.
            assertThrows(IOException::class.java) { exporter.exportAllAccounts(GregorianCalendar(2024, 0, 1).time, GregorianCalendar(2025, 0, 1).time, full, Job()) }
    }

    @Test
    fun databaseCheckReportsSplitSumMismatchAndRepairsFullNames() {
        Host.startWorkManager()
        val fragment = openDatabaseSettings()
        val db = fragment.mDatabase
        val transaction = addTransactions(db, "-30").single()
        db.transactionDao.add(Split(amount = BigDecimal("-20"), transactionId = transaction.id))
        // The splits add up to -25 while the transaction is -30, which is the mismatch the check
        // must report.
        db.transactionDao.add(Split(amount = BigDecimal("-5"), transactionId = transaction.id))
        val groceries = db.categoryDao.all().first { it.fullName == "Food:Groceries" }
        // The category's stored full name is damaged, for the check to rebuild.
        db.categoryDao.update(groceries.apply { fullName = "Groceries" })

        fragment.findPreference<Preference>("run_database_check")!!.performClick()
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), Device.runWork(settings, DatabaseMaintenanceWorker::class.java.name).map { it.state })

        val notices = shadowOf(settings.getSystemService(NotificationManager::class.java)).allNotifications
        // There is exactly one notification, so the repaired full name produces no notice of its
        // own.
        assertEquals(listOf(settings.getString(R.string.notifications_database_check_splits_title)), notices.map { it.extras.getString(Notification.EXTRA_TITLE) })
        val details = notices.single().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().lowercase()
        // Both amounts appear with two decimals in the notification's long text.
        assertTrue(details, "transaction amount -30.00" in details && "sum of splits -25.00" in details)
        // The check rebuilds the full name from the category's parent.
        assertEquals("Food:Groceries", db.categoryDao[groceries.id]!!.fullName)
    }
}
