/*
 * Shows a bottom sheet of actions for one saved database copy, named by the FILENAME argument and
 * kept in filesDir/Copies. The backup and upload buttons both call upload. It asks the user for a
 * target, stages the copy as the only file in filesDir/backups, and encrypts it there when backing
 * up. It then hands the staged file to a OneDrive worker or to a system share chooser, and deletes
 * the source copy. The delete button asks for confirmation, removes the copy and calls
 * filesUpdatedHandler. onCreate must run first, because it injects authenticator and sets folder.
 */
package ru.sylevex.moneywallet.preferences

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import ru.sylevex.moneywallet.Encryption
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.SavedBackupMenuBinding
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.services.BackupWorker
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper

class SavedBackupBottomSheetFragment : BottomSheetDialogFragment() {
    @Inject
    @Named("OneDrive")
    lateinit var authenticator: MSALWrapper

    /**
     * Invoked only after a confirmed delete, so the host can reload its list of copies.
     */
    var filesUpdatedHandler: (() -> Unit)? = null

    /**
     * Read from the arguments set by newInstance, so the name survives fragment recreation.
     */
    private val filename: String
        get() = arguments?.getString(ARG_FILENAME) ?: ""

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var folder: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application must be App; injection fills authenticator before any button can use it.
        requireActivity().application.run {
            (this as App).appComponent.inject(this@SavedBackupBottomSheetFragment)
        }
        folder = File(requireContext().filesDir.path + "/Copies")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val savedBackupMenuBinding = SavedBackupMenuBinding.inflate(inflater, container, false)
        savedBackupMenuBinding.filename.text = filename

        savedBackupMenuBinding.backup.setOnClickListener {
            lifecycleScope.launch {
                // The sheet is dismissed once upload returns, which happens as soon as the target
                // dialog is shown, not after the user picks a target.
                delay(200)
                upload(true)
                dismissAllowingStateLoss()
            }
        }

        savedBackupMenuBinding.upload.setOnClickListener {
            lifecycleScope.launch {
                delay(200)
                upload()
                dismissAllowingStateLoss()
            }
        }

        savedBackupMenuBinding.delete.setOnClickListener {
            lifecycleScope.launch {
                delay(200)
                // The confirmation dialog uses the fragment's context and stays up after the sheet
                // is dismissed on the next line; its callback still uses this instance's folder
                // and arguments.
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.prefs_database_saved_backups_file_delete_title)
                    .setMessage(
                        getString(
                            R.string.prefs_database_saved_backups_file_delete_message,
                            filename
                        )
                    )
                    .setPositiveButton(R.string.prefs_database_saved_backups_file_delete_yes) { _, _ ->
                        deleteFile()
                        filesUpdatedHandler?.invoke()
                    }
                    .setNegativeButton(R.string.dialog_no, null)
                    .show()
                dismissAllowingStateLoss()
            }
        }
        return savedBackupMenuBinding.root
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)

    /**
     * Index 0 of R.array.prefs_database_backup_target sends to OneDrive, and any other index opens
     * the share chooser. The backup button passes encrypt as true.
     */
    fun upload(encrypt: Boolean = false) {
        val activity = requireActivity()
        AlertDialog.Builder(requireContext()).run {
            setTitle(R.string.prefs_database_backup_select_target_title)
            setSingleChoiceItems(
                R.array.prefs_database_backup_target,
                -1
            ) { dialog, selected ->
                val path = "${activity.filesDir.path}/backups"
                val backupsFolder = File(path)
                if (!backupsFolder.exists()) {
                    // If the staging folder cannot be created, the source copy is deleted, nothing
                    // is sent, and the choice dialog stays open.
                    if (!backupsFolder.mkdir()) {
                        deleteFile()
                        return@setSingleChoiceItems
                    }
                } else {
                    // Clearing old staged files leaves only this backup in the folder. A failed
                    // delete is only logged, and the copy still goes ahead.
                    backupsFolder.listFiles()?.let { backups ->
                        for (backup in backups) {
                            if (!backup.delete()) {
                                Log.e(
                                    this@SavedBackupBottomSheetFragment.javaClass.simpleName,
                                    "Not able to delete file ${backup.name}"
                                )
                            }
                        }
                    }
                }
                val destination = File(backupsFolder, filename)
                // copyTo without overwrite throws if a file with this name is still present, for
                // example when a delete above failed, and also throws if the source copy is
                // missing.
                File(folder, filename).copyTo(destination)

                if (encrypt) {
                    try {
                        // The whole staged file is read and encrypted, then overwritten with the
                        // result, so only the staged file is encrypted.
                        val encrypted = destination.inputStream().use {
                            Encryption.encrypt(it)
                        }
                        // A null or empty result counts as failure: the source copy is deleted and
                        // nothing is sent.
                        if (encrypted == null || encrypted.isEmpty()) {
                            Toast.makeText(
                                activity,
                                "Error while preparing database backup for other app",
                                Toast.LENGTH_LONG
                            ).show()
                            deleteFile()
                            return@setSingleChoiceItems
                        }
                        destination.outputStream().use {
                            it.write(encrypted)
                        }
                    } catch (ex: Exception) {
                        CrashesHelper.logError(
                            ex,
                            "SavedBackupBottomSheetFragment.backupToOtherApp"
                        )
                        deleteFile()
                        return@setSingleChoiceItems
                    }
                }

                if (selected == 0) {
                    backupToOneDrive(activity, destination.path)
                } else {
                    backupToOtherApp(activity, destination)
                }
                // Only the source copy in Copies is removed; the staged file stays for the worker
                // or receiving app until the next upload clears it.
                deleteFile()
                dialog.dismiss()
            }
            create()
        }.also {
            it.show()
        }
    }

    private fun backupToOneDrive(activity: Activity, filename: String) {
        // This scope is not tied to the fragment's lifecycle, so the sign-in wait and worker
        // launch continue after the sheet is gone.
        CoroutineScope(Dispatchers.Main + Job()).launch {
            if (initOneDrive(activity)) {
                BackupWorker.launchOnce(activity, filename, authenticator.authHeader ?: "")
            }
        }
    }

    private fun backupToOtherApp(activity: Activity, file: File) {
        // getUriForFile throws IllegalArgumentException if the file is not under a path configured
        // for this authority.
        val contentUri = FileProvider.getUriForFile(
            activity,
            "ru.sylevex.moneywallet.provider", file
        )

        val chooserIntent = Intent().run {
            action = Intent.ACTION_SEND
            type = "application/octet-stream"
            putExtra(Intent.EXTRA_STREAM, contentUri)
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            Intent.createChooser(
                this,
                activity.getString(R.string.prefs_database_backup_select_target_title)
            )
        }

        // Each activity that resolves the chooser intent is granted read and write access to the
        // URI explicitly, in addition to the read flag set on the inner intent.
        val resInfoList: List<ResolveInfo> = activity.packageManager.queryIntentActivities(
            chooserIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            activity.grantUriPermission(
                packageName,
                contentUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
        activity.startActivity(chooserIntent)
    }

    /**
     * Removes the source copy in Copies, not the staged file, and ignores whether the delete
     * succeeded.
     */
    fun deleteFile() {
        File(folder, filename).delete()
    }

    // Waits for the first settled auth state and reports whether the user is signed in
    private suspend fun initOneDrive(activity: Activity): Boolean {
        // The channel is rendezvous, so the send in the collector suspends until the receive below
        // takes the value.
        val channel = Channel<Boolean>()
        authenticator.initialize(activity, true)
        // The collection runs on IO in its own scope. take(1) stops it after the first
        // deterministic state, and catch turns a flow error into false.
        CoroutineScope(Dispatchers.IO + Job()).launch {
            authenticator.state
                .filter { it.isDeterministic() }
                .map { it == AuthState.SignedIn }
                .take(1)
                .catch {
                    channel.send(false)
                }
                .collect {
                    channel.send(it)
                }
        }
        return channel.receive()
    }

    companion object {
        private const val ARG_FILENAME = "FILENAME"

        /**
         * The name goes into the arguments Bundle rather than a field, so it is restored when the
         * fragment is recreated.
         */
        fun newInstance(filename: String): SavedBackupBottomSheetFragment =
            SavedBackupBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILENAME, filename)
                }
            }
    }
}
