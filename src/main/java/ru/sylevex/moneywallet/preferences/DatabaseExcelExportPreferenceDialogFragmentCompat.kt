/*
 * Shows a preference dialog that exports transactions to an .xls file and then offers the file
 * through a share chooser. onCreate injects the database and sets the defaults: all accounts, the
 * first account as the single-account choice, and a date range from the earliest to the latest
 * transaction day. onBindDialogView connects the checkbox, account picker, date pickers and
 * fields-order dialog, which all update the same fields. onDialogClosed reads those fields when OK
 * is pressed and writes the file on an IO coroutine. A cancellable snackbar shows progress, a
 * failure opens an error dialog, and a success opens the share chooser.
 */
package ru.sylevex.moneywallet.preferences

import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.preference.PreferenceDialogFragmentCompat
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dataExport.ExcelDataExporter
import ru.sylevex.moneywallet.databinding.DialogPrefExportExcelBinding
import ru.sylevex.moneywallet.dialogs.AccountSelectionDialogFragment
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.resetTime
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class DatabaseExcelExportPreferenceDialogFragmentCompat: PreferenceDialogFragmentCompat() {
    private var _binding: DialogPrefExportExcelBinding? = null
    /**
     * Only valid between onBindDialogView and onDestroyView, because the getter throws while
     * _binding is null.
     */
    private val binding get() = _binding!!

    companion object {
        /**
         * The key is stored under ARG_KEY, where PreferenceDialogFragmentCompat looks for the
         * preference this dialog belongs to.
         */
        fun newInstance(key: String?): DatabaseExcelExportPreferenceDialogFragmentCompat {
            val fragment = DatabaseExcelExportPreferenceDialogFragmentCompat()
            val b = Bundle(1)
            b.putString(ARG_KEY, key)
            fragment.arguments = b
            return fragment
        }
    }

    @Inject
    lateinit var database: MoneyWalletDatabase

    private var allAccounts = false
    private var account: Account? = null
    /**
     * startDate and endDate are set in onCreate, which must run before onBindDialogView reads
     * them.
     */
    private lateinit var startDate: Date
    private lateinit var endDate: Date

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)

        (lifecycleActivity?.application as App).appComponent.inject(this)

        // Always starts in all-accounts mode, whatever was chosen the last time the dialog was
        // open.
        allAccounts = true
        // Picks the first account as the default for single-account export, so the selection is
        // ready once "all accounts" is unchecked. It stays null if there are no accounts.
        account = database.accountDao.all().firstOrNull()

        val c = Calendar.getInstance(Locale.getDefault())
        // With no transactions, the calendar keeps the current moment, so both dates become today
        // at the time resetTime leaves.
        if(!database.transactionDao.noTransactions())
            c.time = database.transactionDao.getMinDate()!!
        resetTime(c)
        startDate = c.time
        // Asks the database again because the calendar was already changed for the start date. The
        // end date is the latest transaction's day, not the current day.
        if(!database.transactionDao.noTransactions())
            c.time = database.transactionDao.getMaxDate()!!
        resetTime(c)
        endDate = c.time
    }

    override fun onBindDialogView(view: View?) {
        super.onBindDialogView(view)

        _binding = DialogPrefExportExcelBinding.bind(view!!)

        // All accounts selection
        binding.allAccounts.setOnCheckedChangeListener { _, isChecked -> allAccountsChanged(isChecked) }
        // The listener is set before isChecked, so setting it also runs allAccountsChanged and
        // hides the account row on first show.
        binding.allAccounts.isChecked = allAccounts

        // Account selection
        binding.accountInclude.account.text = account?.name
        binding.accountInclude.account.setOnClickListener { accountClick() }

        // Dates inclusion
        val dfmt = DateFormat.getDateFormat(lifecycleActivity)
        binding.startDate.text = dfmt.format(startDate)
        binding.endDate.text = dfmt.format(endDate)

        // Fields order choice
        binding.fieldsOrder.setOnClickListener { fieldsOrderClick() }

        binding.startDate.setOnClickListener { v -> dateClick(v) }
        binding.endDate.setOnClickListener { v -> dateClick(v) }

        binding.startDate.setOnTouchListener { v, e -> dateTimeTouch(v as TextView, e) }
        binding.endDate.setOnTouchListener { v, e -> dateTimeTouch(v as TextView, e) }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if(positiveResult && lifecycleActivity != null) {
            val app = requireActivity().application as App

            // Every export uses the same exports folder, and old files are deleted first, so only
            // the newest export stays on disk.
            val file = File(app.filesDir.path + "/exports")
            if(!file.exists()) {
                // If the folder can't be created, the dialog closes without exporting and shows no
                // message.
                if (!file.mkdir())
                    return
            } else {
                file.listFiles()?.forEach {
                    if(!it.delete())
                        Log.e(javaClass.simpleName, "Not able to delete file " + it.name)
                }
            }
            // Characters that file names can't contain become underscores, so "Cash/Card" gives
            // "Cash_Card.xls". For all accounts the name is "MoneyWallet " plus the current time
            // as dd-MM-yyyy HH-mm-ss.
            val filename = (if(!allAccounts) account!!.name.replace(Regex("[\\\\/:*?\"<>|]"), "_") else "MoneyWallet " +
                    SimpleDateFormat("dd-MM-yyyy HH-mm-ss", Locale.getDefault())
                        .format(Calendar.getInstance(Locale.getDefault()).time)) + ".xls"
            // This one job is the coroutine's parent, the snackbar's cancel target and an argument
            // to the exporter, so cancelling it in any of these places reaches all of them.
            val job: CompletableJob = Job()
            // The host activity is captured now because the coroutine can outlive this fragment.
            val root = requireActivity().findViewById<View>(android.R.id.content).rootView
            val hostActivity = requireActivity()
            val progressSnackbar = Snackbar.make(root, if(allAccounts)
                getString(R.string.prefs_database_export_excel_progress_all)
                else getString(
                    R.string.prefs_database_export_excel_progress_single_account, account!!.name) ,
                Snackbar.LENGTH_INDEFINITE).setAction(R.string.dialog_cancel) {
                // Cancelling marks the job cancelled, so the finally block deletes the partial
                // file and the share step is skipped.
                job.cancel()
            }
            (progressSnackbar.view.findViewById<View>(R.id.snackbar_text)?.parent as? ViewGroup)
                ?.addView(ProgressBar(context), 0)
            progressSnackbar.show()
            // Writing the file runs on the IO dispatcher so the UI thread is not blocked.
            val scope = CoroutineScope(Dispatchers.IO + job)
            scope.launch {
                try {
                    // use closes the stream whether the export returns or throws.
                    FileOutputStream(file.path + "/" + filename).use {
                        val exporter = ExcelDataExporter(app, database)
                        val endDateS = Calendar.getInstance(Locale.getDefault())
                        endDateS.time = endDate
                        // Adds one day to the end date, for example from 5 March 00:00 to 6 March
                        // 00:00, so the bound passed to the exporter lies after the whole chosen
                        // end day.
                        endDateS.add(Calendar.DATE, 1)
                        if(allAccounts)
                            exporter.exportAllAccounts(startDate, endDateS.time, it, job)
                        else
                            exporter.exportSingleAccount(startDate, endDateS.time, account!!.id, it, job)
                    }
                } catch(err: Exception) {
                    // Records the export settings with the exception so the crash report shows
                    // what was being exported.
                    CrashesHelper.logError(err, mutableMapOf(
                        Pair("Source", "ExcelExport"),
                        Pair("AllAccounts", allAccounts.toString()),
                        Pair("startDate", DateFormat.getDateFormat(app).format(startDate)),
                        Pair("endDate", DateFormat.getDateFormat(app).format(endDate)),
                        Pair("Filename", filename)
                    ), null)

                    // The dialog must be built on the main thread, while this catch block runs on
                    // IO.
                    withContext(Dispatchers.Main) {
                    // The activity may have finished during the export, and building a dialog on
                    // it would fail.
                    if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                    AlertDialog.Builder(hostActivity).setTitle(R.string.prefs_database_export_excel_title)
                        .setMessage(hostActivity.getString(R.string.prefs_database_export_excel_error, err.message)).
                                setPositiveButton(R.string.dialog_contact_support) { _, _->
                                val intent = Intent(Intent.ACTION_SENDTO)
                                intent.data = Uri.parse("mailto:")
                                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("your@email.com"))
                                intent.putExtra(Intent.EXTRA_SUBJECT,
                                        "#MoneyWallet %s support request".format("2.0-1458-gc1dafa1d1"))
                                intent.putExtra(Intent.EXTRA_TEXT,
                                    "App %s\nAndroid %s SDK%d\n%s, %s\nError while Excel export (%s)".format(
                                    Locale.getDefault(),
                                    "2.0-1458-gc1dafa1d1",
                                    Build.VERSION.RELEASE,
                                    Build.VERSION.SDK_INT,
                                    Build.MANUFACTURER,
                                    Build.MODEL,
                                    err.message))

                                // The chooser lets the user pick an email app for the prefilled
                                // support message.
                                hostActivity.startActivity(Intent.createChooser(intent, "Send email..."))
                            }.
                            setNegativeButton(R.string.dialog_ignore, null)
                            .create().show()
                    }
                    }
                    // After an error the job is cancelled, so the finally block removes the broken
                    // file and no share is offered.
                    job.cancel()
                } finally {
                    // Runs in finally so the progress snackbar is dismissed after success, error
                    // or user cancellation alike.
                    progressSnackbar.dismiss()
                    if(job.isCancelled)
                        File(file, filename).delete()
                }

                // isActive is false after either kind of cancellation, so only a finished export
                // reaches the share step.
                if(job.isActive) {
                    // The authority string has to match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    val fileUri = FileProvider.getUriForFile(app, "ru.sylevex.moneywallet.provider",
                        File(file, filename))
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "application/vnd.ms-excel"

                        putExtra(Intent.EXTRA_STREAM, fileUri)
                    }
                    val chooser =
                        Intent.createChooser(shareIntent, app.getString(R.string.prefs_database_export_excel_select_target_title))
                    // Needed because the chooser is started from the application context, which
                    // has no task of its own.
                    chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Each app that can handle the chooser gets read and write access to the file
                    // URI, so the chosen target can open it.
                    val resInfoList = app.packageManager
                            .queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY)
                    for (resolveInfo in resInfoList) {
                        val packageName = resolveInfo.activityInfo.packageName
                        app.grantUriPermission(packageName, fileUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    }
                    app.startActivity(chooser)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    private fun allAccountsChanged(b: Boolean) {
        allAccounts = b

        // The single-account picker is shown only while all accounts is unchecked.
        binding.accountInclude.root.visibility = if(b) View.GONE else View.VISIBLE
    }

    private fun accountClick() {
        // The selected account replaces the current one only when the selection succeeds. The
        // label is updated in the same step.
        AccountSelectionDialogFragment.select(parentFragmentManager, account).
                doOnSuccess {
                    account = it
                    binding.accountInclude.account.text = it.name
                }.subscribe()
    }

    private fun fieldsOrderClick() {
        val dialog = CsvFieldsOrderDialogFragment()
        dialog.show(requireActivity().supportFragmentManager, "ExcelExportFieldsOrder")
    }

    private fun dateClick(v: View) {
        val oldDate = Calendar.getInstance(Locale.getDefault())
        // The picker opens on the date already stored for whichever field was tapped.
        oldDate.time = if(v.id == R.id.start_date) startDate else endDate
        DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            val c = Calendar.getInstance(Locale.getDefault())
            // Starts from the stored date so that only year, month and day change and the time of
            // day stays as it was.
            c.time = if(v.id == R.id.start_date) startDate else endDate

            // Get new date
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month)
            c.set(Calendar.DATE, dayOfMonth)

            // Apply new date
            if(v.id == R.id.start_date)
                startDate = c.time
            else
                endDate = c.time

            // Both labels are refreshed, although only one date changed.
            binding.startDate.text = DateFormat.getDateFormat(lifecycleActivity).format(startDate)
            binding.endDate.text = DateFormat.getDateFormat(lifecycleActivity).format(endDate)
        }, oldDate.get(Calendar.YEAR), oldDate.get(Calendar.MONTH),
                oldDate.get(Calendar.DATE)).show()
    }

    /**
     * On touch release, clicks the field, whether the touch was on its leading drawable or not
     */
    private fun dateTimeTouch(v: TextView,  e: MotionEvent): Boolean {
        var res = false
        // Handles only the finger lift. Every other action returns false so the TextView keeps its
        // normal touch handling.
        if (v.compoundDrawables.isNotEmpty() && e.action == MotionEvent.ACTION_UP) {
            // compoundDrawables[0] is the left drawable. A touch at x within its width counts as a
            // tap on the icon, and a missing drawable gives a width of 0.
            if (e.x <= (v.compoundDrawables[0]?.bounds?.width() ?: 0)) {
                // callOnClick runs the click listener without the click sound or accessibility
                // event that performClick adds.
                v.callOnClick()
                res = true
            } else
                res = v.performClick()
        }
        return res
    }
}
