/*
 * Builds the database settings screen and runs its actions: backing up to OneDrive or sharing an
 * encrypted copy with another app, restoring from a picked file, shrinking the database with
 * VACUUM, gating exports behind the pro check, running a maintenance worker, and listing saved
 * backup copies. A restore goes through three steps: the content picker's result reaches
 * restoreDatabaseFromUri, which writes "temp.sqlite"; DatabaseHelper.checkDatabase judges that
 * file; then doDatabaseRestore swaps it in for "moneywallet.sqlite" and restarts the app. The
 * injected mDatabase is shared by nearly every action, so injection in onCreate must come before
 * any of them. Preference summaries are refreshed in onResume.
 */
package ru.sylevex.moneywallet.preferences

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import androidx.work.WorkManager
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutionException
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import ru.sylevex.moneywallet.Encryption
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.domain.WorkerStorageRepository
import ru.sylevex.moneywallet.helpers.AppHelper
import ru.sylevex.moneywallet.helpers.BillingHelper
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.DatabaseHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.services.BackupWorker
import ru.sylevex.moneywallet.services.DatabaseMaintenanceWorker
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class DatabasePreferenceFragment : PreferenceFragmentBase() {

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is created. If the picker is cancelled, the callback receives a null
     * uri, and restoreDatabaseFromUri returns at once.
     */
    private val contentObserver = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        restoreDatabaseFromUri(uri)
    }

    /**
     * Keeps the "auto_backup" switch in step with its stored value when that value is changed
     * outside this screen. Every other key is ignored.
     */
    private val sharedPreferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            when (key) {
                "auto_backup" -> {
                    val pref = findPreference<SwitchPreference>("auto_backup")
                    // A null preferences object or a missing value leaves the switch unchecked.
                    pref?.isChecked = sharedPreferences?.getBoolean(key, false) ?: false
                }
                else -> {}
            }
        }
    /**
     * All three fields are lateinit and are filled in onCreate, so touching them before
     * super.onCreate has returned and injection has run throws.
     */
    @Inject lateinit var mDatabase: MoneyWalletDatabase
    @Inject @Named("OneDrive") lateinit var authenticator: MSALWrapper
    @Inject lateinit var storage: WorkerStorageRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity().application as App).appComponent.inject(this)
        // With no accounts there is nothing to export or check, so these three preferences are
        // disabled and their summary explains why.
        if (!mDatabase.accountDao.hasItems()) {
            disableAccountSensitive("database_export_excel")
            disableAccountSensitive("database_export_csv")
            disableAccountSensitive("run_database_check")
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so the switch only follows changes while
        // the screen is visible.
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).registerOnSharedPreferenceChangeListener(
            sharedPreferenceChangeListener
        )
    }

    override fun onStop() {
        super.onStop()
        PreferenceManager.getDefaultSharedPreferences(requireActivity())
            .unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }

    override fun onDestroy() {
        // Releases the picker launcher created by the contentObserver field.
        contentObserver.unregister()
        super.onDestroy()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_database, rootKey)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Chooses a custom dialog for the three custom preference types. A null result falls back
        // to the library's default handling.
        val dialogFragment: DialogFragment? = when (preference) {
            is DatabaseResetPreference -> DatabaseResetPreferenceDialogFragmentCompat.newInstance(preference.key)
            is DatabaseExcelExportPreference -> {
                if (context != null) {
                    // A non-pro user gets no export dialog. For these keys, onPreferenceTreeClick
                    // shows the purchase prompt instead.
                    if (!PreferencesHelper.isProVersion(requireContext())) {
                        return
                    }
                    DatabaseExcelExportPreferenceDialogFragmentCompat.newInstance(preference.key)
                } else null
            }
            is DatabaseCsvExportPreference -> {
                if (context != null) {
                    if (!PreferencesHelper.isProVersion(requireContext())) {
                        return
                    }
                    DatabaseCsvExportPreferenceDialogFragmentCompat.newInstance(preference.key)
                } else null
            }
            else -> null
        }
        if (dialogFragment != null) {
            // The dialog fragment uses its target fragment to find the preference that the key
            // names.
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(
                parentFragmentManager, "android.support.v7.preference.PreferenceFragment.DIALOG"
            )
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Without an activity or a key, every action is skipped and the default handling runs.
        val lifecycleActivity = lifecycleActivity as Activity?

        if (lifecycleActivity == null || preference.key == null) {
            return super.onPreferenceTreeClick(preference)
        }

        // True means the key was fully handled here. False falls through to the saved-backup check
        // below.
        val keyHandled = when (preference.key) {
            "button_database_backup" -> {
                AlertDialog.Builder(lifecycleActivity)
                    .setTitle(R.string.prefs_database_backup_select_target_title)
                    .setSingleChoiceItems(R.array.prefs_database_backup_target, -1) { dialogInterface, which ->
                        if (which == 0) {
                            backupToOneDrive()
                        } else {
                            backupToOtherApp()
                        }
                        dialogInterface.dismiss()
                    }
                    .create()
                    .show()
                true
            }

            "button_database_restore" -> {
                // Accepts any MIME type, because the picked file's validity is judged afterwards
                // by its header and by DatabaseHelper.checkDatabase.
                contentObserver.launch("*/*");
                true
            }

            "button_database_shrink" -> {
                // The file size is read before and after VACUUM, and the toast shows the
                // difference in KiB. For example, 2,097,152 bytes shrinking to 1,572,864 bytes
                // gives 512.0.
                val startSize = lifecycleActivity.getDatabasePath("moneywallet.sqlite").length()
                mDatabase.openHelper.writableDatabase.execSQL("VACUUM;")
                val endSize = lifecycleActivity.getDatabasePath("moneywallet.sqlite").length()
                refreshShrink()

                Toast.makeText(
                    lifecycleActivity,
                    lifecycleActivity.getString(R.string.prefs_database_shrink_complete, (startSize - endSize) / 1024.0),
                    Toast.LENGTH_LONG
                ).show()
                true
            }

            "database_export_excel",
            "database_export_csv" -> {
                // For a pro user this branch only returns true, and the export dialog comes from
                // onDisplayPreferenceDialog. Other users get a purchase prompt instead.
                if (!PreferencesHelper.isProVersion(lifecycleActivity)) {
                    AlertDialog.Builder(lifecycleActivity)
                        .setTitle(if (preference.key == "database_export_csv") {
                            R.string.prefs_database_export_csv_title
                        } else {
                            R.string.prefs_database_export_excel_title
                        })
                        .setMessage(if (preference.key == "database_export_csv") {
                            R.string.prefs_database_export_csv_not_available
                        } else {
                            R.string.prefs_database_export_excel_not_available
                        })
                        .setPositiveButton(R.string.prefs_purchase) { _, _ ->
                            BillingHelper(lifecycleActivity).let {
                                it.setOnPurchaseListener { success ->
                                    if (success) {
                                        // After a successful purchase the preference is clicked
                                        // again, so the export flow restarts with the new purchase
                                        // state.
                                        preference.performClick()
                                    }
                                }

                                it.purchaseProVersion()
                            }
                        }
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show()
                }
                true
            }

            "run_database_check" -> {
                // Starts the maintenance worker on demand, without waiting for its schedule.
                DatabaseMaintenanceWorker.runManually(lifecycleActivity)
                true
            }
            else -> false
        }
        if (keyHandled) {
            return true
        } else if (preference.key.startsWith("saved_backup_")) {
            val fileName = preference.key.removePrefix("saved_backup_")
            val fragmentManager = requireActivity().supportFragmentManager
            val dialog = SavedBackupBottomSheetFragment.newInstance(fileName)
            // The sheet calls this handler after it changes files, so the list is rebuilt at that
            // point.
            dialog.filesUpdatedHandler = {
                refreshSavedBackups()
            }
            dialog.show(fragmentManager, dialog.tag)
        }

        return super.onPreferenceTreeClick(preference)
    }

    override fun onResume() {
        super.onResume()

        // refreshLastAutoBackup is a suspend function, so it runs in a coroutine. The other two
        // refreshes run synchronously.
        lifecycleScope.launchWhenCreated {
            refreshLastAutoBackup()
        }
        refreshShrink()
        refreshSavedBackups()
    }

    /**
     * Produces the encrypted bytes of the current database, or null if encryption throws. Before
     * the copy, it calls PreferencesHelper.check and passes the option DAO to backupValues, so
     * anything they write into the database is included in the copy. VACUUM compacts the file
     * first. The file is copied to a temp file in the cache directory, and that temp file is
     * deleted once encryption has run, whether or not it succeeded.
     */
    private fun prepareDatabaseBackup(): ByteArray? {
        PreferencesHelper.check(requireContext(), mDatabase)
        PreferencesHelper.backupValues(requireContext(), mDatabase.optionDao)

        mDatabase.openHelper.writableDatabase.execSQL("VACUUM;")

        val tempBackupFile =
            File.createTempFile("dbBackup", ".sqlite", requireContext().cacheDir)
        val currentDatabaseFile =
            requireContext().getDatabasePath("moneywallet.sqlite")
        currentDatabaseFile.copyTo(tempBackupFile, true)

        var backupBytes: ByteArray? = null
        try {
            val istream = FileInputStream(tempBackupFile)

            backupBytes = Encryption.encrypt(istream)
            istream.close()
        } catch (e: Exception) {
            CrashesHelper.logError(e, "DatabasePreferenceFragment.prepareDatabaseBackup")
        }

        tempBackupFile.delete()
        return backupBytes
    }

    /**
     * Does nothing unless initOneDrive reports a signed-in user. Otherwise it cancels pending
     * one-off backups and enqueues one with the current auth header, using an empty string when
     * the header is null.
     */
    private fun backupToOneDrive() = lifecycleScope.launch {
        val initResult = initOneDrive()
        if (initResult) {
            BackupWorker.cancelAllSingle(requireContext())
            BackupWorker.launchOnce(requireContext(), authenticator.authHeader ?: "")
        }
    }

    /**
     * A rendezvous channel hands exactly one boolean from the collector on the IO dispatcher back
     * to this suspended caller.
     */
    private suspend fun initOneDrive(): Boolean {
        val channel = Channel<Boolean>(Channel.RENDEZVOUS)
        val activity = requireActivity()
        authenticator.initialize(activity, true)

        // waits for the first settled auth state and reports whether the user is signed in
        val collectorJob = CoroutineScope(Dispatchers.IO + Job()).launch {
            authenticator
                .state
                .filter { it.isDeterministic() }
                .map { it == AuthState.SignedIn }
                .take(1)
                .catch {
                    // An error in the upstream flow is reported as not signed in, so the caller is
                    // not left waiting forever.
                    channel.send(false)
                }
                .collect { channel.send(it) }
        }

        val result = try {
            channel.receive()
        } finally {
            // Cancels the collector even if the caller is cancelled while waiting in receive.
            collectorJob.cancel()
        }
        return result
    }

    private fun backupToOtherApp() {
        // Sharing uses filesDir/backups, which is separate from the Copies folder listed by
        // refreshSavedBackups. Every file in it is deleted first, so only the newest shared backup
        // is kept.
        val backupFolder =  File(requireActivity().filesDir.path + "/backups")
        if (!backupFolder.exists()) {
            // If the folder cannot be created, the backup is abandoned silently.
            if (!backupFolder.mkdir()) {
                return
            }
        } else { // delete old backup
            backupFolder.listFiles()?.forEach { file ->
                if (!file.delete()) {
                    Log.e(javaClass.simpleName, "Not able to delete file ${file.name}")
                }
            }
        }

        // The name is the current local time, formatted year first and down to the second,
        // followed by ".sqlite".
        val fileName = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(
            Calendar.getInstance(Locale.getDefault()).time
        )  + ".sqlite"

        try {
            val backupBytes = prepareDatabaseBackup()
            // Null means preparation failed, and an empty array would produce an empty file. In
            // both cases the user sees a toast and nothing is shared.
            if (backupBytes == null || backupBytes.isEmpty()) {
                Toast
                    .makeText(
                        this.lifecycleActivity,
                        "Error while preparing database backup for other app",
                        Toast.LENGTH_LONG
                    )
                    .show()
                return
            }
            // The use block closes the stream even if the write throws.
            FileOutputStream(backupFolder.path + "/" + fileName).use { bos ->
                bos.write(backupBytes,0, backupBytes.size)
            }
        } catch (e: Exception) {
            CrashesHelper.logError(e, "DatabasePreferenceFragment.backupToOtherApp")
            return
        }

        val backupFile = File(backupFolder, fileName)
        // The authority has to match a provider the app declares, and the file must lie under a
        // path that provider exposes; otherwise getUriForFile throws.
        val fileUri = FileProvider.getUriForFile(
            requireActivity(),
            "ru.sylevex.moneywallet.provider",
            backupFile
        )
        val backupIntent = Intent().apply {
            this.action = Intent.ACTION_SEND
            this.type = "application/octet-stream"
            this.putExtra(Intent.EXTRA_STREAM, fileUri)
            this.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        val chooser = Intent.createChooser(backupIntent, resources.getText(R.string.prefs_database_backup_select_target_title))

        // Grant permissions for selected chooser
        val resInfoList = requireActivity().packageManager.queryIntentActivities(
            chooser,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            // Grants read and write access on the file's URI to each package that
            // queryIntentActivities returns for the chooser intent.
            requireActivity().grantUriPermission(
                packageName,
                fileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
        this.startActivity(chooser)
    }

    private fun restoreDatabaseFromUri(uri: Uri?) {
        // A null uri comes from a cancelled picker. A detached fragment cannot reach a content
        // resolver.
        if (uri == null || lifecycleActivity == null) {
            return
        }

        var success = true

        var istream: InputStream? = null
        var ostream: OutputStream? = null
        try {
            // close database if it is open
            mDatabase.close()

            istream = requireActivity().contentResolver.openInputStream(uri)

            if (istream != null) {
                ostream = FileOutputStream(requireActivity().getDatabasePath("temp.sqlite"))

                // check file header
                val b = ByteArray(15)
                // The first 15 bytes are compared with the standard SQLite header text. A short
                // read leaves the rest of the buffer as zero bytes, so a 10-byte file fails the
                // match and is sent to decryption.
                val bytesRead = istream.read(b, 0, 15)
                // The copy must start from byte zero, so the stream is rewound if it supports
                // that, or closed and reopened if not.
                if (istream.markSupported()) {
                    istream.reset()
                } else {
                    istream.close()
                    istream = requireActivity().contentResolver.openInputStream(uri)
                }

                // A null reopened stream or an empty read writes nothing, but success is not
                // cleared. The temp file still goes to checkDatabase.
                if (istream != null && bytesRead > 0) {
                    if (String(b) == "SQLite format 3") {
                        // file is not encrypted; the rewound stream still holds the header
                        val buffer = ByteArray(4096)
                        var readBytes = 0
                        do {
                            readBytes = istream.read(buffer)
                            if (readBytes != -1) {
                                // Only the count returned by read is written, so the last, partly
                                // filled buffer adds no stale bytes.
                                ostream.write(buffer, 0, readBytes)
                            }
                        } while (readBytes != -1)

                        ostream.flush()
                    } else {
                        // decrypt file
                        Encryption.decrypt(istream, ostream)
                    }
                }
            }
        } catch (e: Exception) {
            // A missing file is shown to the user in a toast. Every other failure is logged.
            success = false
            if (e is FileNotFoundException) {
                Toast
                    .makeText(requireContext(), "Cannot file file from uri: " + uri.toString(), Toast.LENGTH_LONG)
                    .show()
            } else {
                CrashesHelper.logError(e, "DatabasePreferenceFragment.restoreDatabaseFromIntent")
            }
        } finally {
            if (istream != null) {
                try {
                    istream.close()
                } catch (e: IOException) {
                    CrashesHelper.logError(e, "DatabasePreferenceFragment.restoreDatabaseFromIntent.is-close")
                }
            }
            if (ostream != null) {
                try {
                    ostream.close()
                } catch (e: IOException) {
                    // A failure while closing the output is treated as a failed restore, because
                    // the temp file may be incomplete. A failure while closing the input is only
                    // logged.
                    success = false
                    CrashesHelper.logError(e, "DatabasePreferenceFragment.restoreDatabaseFromIntent.os-close")
                }
            }
        }

        if (success) {
            // Only "temp.sqlite" is checked. The live database has not been touched yet.
            val error = DatabaseHelper.checkDatabase(
                requireActivity(),
                "temp.sqlite"
            )

            // handle error
            when (error) {
                DatabaseHelper.Error.NoError -> doDatabaseRestore()
                // An incompatible version lets the user force the restore anyway. Cancelling
                // deletes the temp file.
                DatabaseHelper.Error.IncompatibleVersion -> {
                    AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.prefs_database_section_restoring)
                        .setMessage(R.string.prefs_restore_restore_error_incompatible)
                        .setPositiveButton(R.string.prefs_restore_incompatible) { _, _ ->
                            doDatabaseRestore()
                        }
                        .setNegativeButton(R.string.dialog_cancel) { _, _ ->
                            SQLiteDatabase.deleteDatabase(
                                requireActivity().getDatabasePath("temp.sqlite")
                            )
                        }
                        .create()
                        .show()
                }
                else -> {
                    // Any error value not listed here is shown by its own string form, inside
                    // "<Unknown> (...)".
                    val errorText = when (error) {
                        DatabaseHelper.Error.RunMigration ->
                            getString(R.string.prefs_restore_restore_error_run_migration)
                        DatabaseHelper.Error.DatabaseCreate ->
                            getString(R.string.prefs_restore_restore_error_database_create)
                        DatabaseHelper.Error.DatabaseHelper ->
                            getString(R.string.prefs_restore_restore_error_database_helper)
                        DatabaseHelper.Error.DatabaseQuery ->
                            getString(R.string.prefs_restore_restore_error_database_query)
                        else -> "<Unknown> ($error)"
                    }

                    AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.prefs_database_section_restoring)
                        .setMessage(getString(R.string.prefs_restore_restore_error, errorText))
                        .setPositiveButton(R.string.dialog_ok, null)
                        .setOnDismissListener {
                            // The temp file is deleted when the error dialog closes, whichever way
                            // it is dismissed.
                            SQLiteDatabase.deleteDatabase(
                                requireActivity().getDatabasePath("temp.sqlite")
                            )
                        }
                        .create()
                        .show()
                }
            }
        }
    }

    /**
     * Replaces the live database with the checked temp file and restarts the app. Sync and
     * auto-sync are switched off first, and the database is closed before its files are deleted.
     */
    private fun doDatabaseRestore() {
        try {
            // Failures while cancelling the scheduled transactions work are ignored, so they never
            // stop the restore.
            WorkManager.getInstance(requireContext())
                .cancelUniqueWork("ScheduledTransactions")
                .result
        } catch (e: Exception) { }
        PreferencesHelper.setAutoSyncEnabled(requireContext(), false)
        PreferencesHelper.setSyncEnabled(requireContext(), false)

        mDatabase.close()

        // SQLiteDatabase.deleteDatabase also removes the journal, WAL and shared-memory files, so
        // none of them from the old database stay beside the renamed file.
        SQLiteDatabase.deleteDatabase(
            requireActivity().getDatabasePath("moneywallet.sqlite")
        )
        // Renaming puts the checked file in place under the live name.
        requireActivity().getDatabasePath("temp.sqlite")
            .renameTo(requireActivity().getDatabasePath("moneywallet.sqlite"))

        PreferencesHelper.readyToRestore(lifecycleActivity as Context)
        Toast
            .makeText(
                lifecycleActivity as Context,
                R.string.prefs_restore_restore_success,
                Toast.LENGTH_LONG
            )
            .show()
        // The app restarts so the database is reopened from the restored file.
        AppHelper.triggerRebirth(requireActivity(), MainActivity::class.java)

        // Removes whatever "temp.sqlite" files are still left after the rename.
        SQLiteDatabase.deleteDatabase(requireActivity().getDatabasePath("temp.sqlite"))
    }

    /**
     * Shows the current database size in KiB in the shrink summary. For example, 1,536,000 bytes
     * shows as 1500.0.
     */
    private fun refreshShrink() {
        val preference = findPreference<Preference>("button_database_shrink")
        if (preference != null && lifecycleActivity != null) {
            val dbFile = requireActivity().getDatabasePath("moneywallet.sqlite")

            preference.summary =
                getString(R.string.prefs_database_shrink_description, dbFile.length() / 1024.0)
        }
    }

    /**
     * Rebuilds the saved-backups category from filesDir/Copies. removeAll runs first, so repeated
     * refreshes do not add duplicates. The category is hidden when the folder is missing or empty.
     */
    private fun refreshSavedBackups() {
        val category = findPreference<PreferenceCategory>("saved_backups")
        category?.let { pc ->
            pc.removeAll()
            val directory = File(pc.context.filesDir.path + "/Copies")
            if (directory.exists() && directory.list()?.isNotEmpty() == true) {
                pc.isVisible = true
                pc.summary =
                    getString(R.string.prefs_database_saved_backups_description, directory.list()?.size)
                directory.list()?.forEach { filename ->
                    val preference = Preference(requireContext()).apply {
                        // The key prefix is what onPreferenceTreeClick uses to recognise these
                        // entries and recover the file name.
                        key = "saved_backup_$filename"
                        title = filename
                        isSingleLineTitle = true
                        // The size is shown in KiB as a float. For example, a 2,048-byte file
                        // shows as 2.0.
                        summary = getString(
                            R.string.prefs_database_saved_backups_file,
                            File("${directory.path}/$filename").length() / 1024.0f
                        )
                        isIconSpaceReserved = false
                    }
                    pc.addPreference(preference)
                }
            } else {
                pc.isVisible = false
            }
        }
    }

    /**
     * Sets the "auto_backup" summary to the time of the last backup, or clears it when the switch
     * is off or no time can be found.
     */
    private suspend fun refreshLastAutoBackup() {
        if (context == null) {
            return
        }

        val pref =
            findPreference<SwitchPreference>("auto_backup") ?:
                return // fail early
        if (!pref.isChecked) {
            pref.summary = null
        } else {
            try {
                val autobackup =
                    BackupWorker.getAllWorkInfos(requireContext()).maxByOrNull {
                        maxOf(
                            it.progress.getLong(
                                "last_executed_time",
                                0
                            ),
                            it.outputData.getLong(
                                "last_executed_time",
                                0
                            )
                        )
                    }

                if (autobackup != null) {
                    // Only the chosen work's output data is read here. A missing value gives -1,
                    // which triggers the stored fallback below.
                    var lastExecutedTime =
                        autobackup.outputData.getLong(
                            "last_executed_time",
                            -1
                        )

                    if (lastExecutedTime <= 0) {
                        val prevResult =
                                storage.getResults(
                                    requireContext(),
                                    BackupWorker::class.java.simpleName
                                )
                        // The stored time is used only when the second element is false and the
                        // third is true. For example, an output value of 0 with a stored triple of
                        // (5000, false, true) uses 5000.
                        if (!prevResult.second && prevResult.third) {
                            lastExecutedTime = prevResult.first
                        }
                    }

                    if (lastExecutedTime > 0) {
                        val c = Calendar.getInstance(Locale.getDefault()).apply {
                            timeInMillis = lastExecutedTime
                        }

                        // Formatted with the default date and time style for the current locale.
                        pref.summary =
                            SimpleDateFormat.getDateTimeInstance().format(c.time)
                    } else {
                        pref.summary = null
                    }
                } else {
                    pref.summary = null
                }
            } catch (e: ExecutionException) {
                pref.summary = null
            } catch (e: InterruptedException) {
                pref.summary = null
            }
        }
    }

    /**
     * A key that names no preference is ignored.
     */
    private fun disableAccountSensitive(preferenceKey: String) {
        findPreference<Preference>(preferenceKey)?.let { pref ->
            pref.isEnabled = false
            pref.setSummary(R.string.prefs_database_export_not_available_without_accounts)
        }
    }
}
