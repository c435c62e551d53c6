/*
 * Builds the settings dialog that exports wallet transactions to a CSV file and offers that file
 * to other apps through a share chooser. onCreate injects the database and sets the default
 * choices: all accounts, the first account as the single-account choice, and a range from the
 * earliest to the latest transaction date. onBindDialogView connects the controls to the fields
 * allAccounts, account, startDate and endDate, which the pickers then change. On a positive close,
 * onDialogClosed empties the exports folder and runs the exporter on an IO coroutine tied to a Job
 * that a Snackbar can cancel. If the job is still active afterwards, it grants URI access and
 * opens the chooser; on failure it logs the error and shows an alert.
 */
package ru.sylevex.moneywallet.preferences

import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dataExport.CsvDataExporter
import ru.sylevex.moneywallet.databinding.DialogPrefExportCsvBinding
import ru.sylevex.moneywallet.dialogs.AccountSelectionDialogFragment
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.resetTime
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/**
 * Provides UI for exporting database to csv file
 */
class DatabaseCsvExportPreferenceDialogFragmentCompat : PreferenceDialogFragmentCompat() {
    /**
     * Filled in onCreate through the application's component, so it must not be read before
     * onCreate runs.
     */
    @Inject
    lateinit var database: MoneyWalletDatabase

    /**
     * Non-null only between onBindDialogView and onDestroyView; reading binding outside that
     * window throws from the !! in its getter.
     */
    private var _binding: DialogPrefExportCsvBinding? = null
    private val binding: DialogPrefExportCsvBinding
        get() = _binding!!

    /**
     * True exports every account; false exports only the account field.
     */
    private var allAccounts = false
    /**
     * Both dates pass through resetTime before they are stored; endDate is the last day the user
     * picked, and a day is added to it only when the export runs.
     */
    private lateinit var startDate: Date
    private lateinit var endDate: Date
    private var account: Account? = null

    companion object {
        /**
         * Stores the preference key under ARG_KEY, where PreferenceDialogFragmentCompat looks it
         * up to find its preference.
         */
        fun newInstance(
            key: String
        ): DatabaseCsvExportPreferenceDialogFragmentCompat {
            val fragment = DatabaseCsvExportPreferenceDialogFragmentCompat()
            val args = Bundle(1)
            args.putString(
                ARG_KEY,
                key
            )
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)

        allAccounts = true
        account = database.accountDao.all()[0]

        val calendar = Calendar.getInstance(Locale.getDefault())
        // With no transactions the calendar keeps the current time, so both dates fall on today.
        if (!database.transactionDao.noTransactions()) {
            calendar.time = database.transactionDao.getMinDate()!!
        }
        resetTime(calendar)
        startDate = calendar.time

        if (!database.transactionDao.noTransactions()) {
            calendar.time = database.transactionDao.getMaxDate()!!
        }
        resetTime(calendar)
        endDate = calendar.time
    }

    override fun onBindDialogView(view: View?) {
        super.onBindDialogView(view)
        _binding = DialogPrefExportCsvBinding.bind(view!!)

        // The listener is registered before isChecked is assigned, so if the assignment changes
        // the checked state, allAccountsChanged runs and sets the account row's visibility.
        binding.allAccounts.setOnCheckedChangeListener { _, isChecked -> allAccountsChanged(isChecked) }
        binding.allAccounts.isChecked = allAccounts

        // account is non-null here because onCreate has already set it.
        binding.accountInclude.account.text = account!!.name
        binding.accountInclude.account.setOnClickListener { accountClick() }

        binding.fieldsOrder.setOnClickListener { fieldsOrderClick() }
        binding.dateFormat.setOnClickListener { dateFormatClick() }

        // Both date fields share dateClick, which tells them apart by view id.
        binding.startDate.setOnClickListener { dateClick(it) }
        binding.endDate.setOnClickListener { dateClick(it) }

        binding.startDate.setOnTouchListener { v, event -> dateTimeTouch(v as TextView, event) }
        binding.endDate.setOnTouchListener { v, event -> dateTimeTouch(v as TextView, event) }

        refreshDates()
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult && lifecycleActivity != null) {
            val app = requireActivity().application as App
            val hostActivity = requireActivity()
            // The export goes under the app's private files directory, so other apps can reach it
            // only through the FileProvider URI granted below.
            val exportFolder = File(app.filesDir.path + "/exports")
            if (!exportFolder.exists()) {
                if (!exportFolder.mkdir()) {
                    return
                }
            } else {
                // Earlier exports are deleted so the folder keeps only the new file; a failed
                // delete is logged and the export goes on.
                exportFolder.listFiles()?.forEach {
                    if (!it.delete()) {
                        Log.e(this.javaClass.simpleName, "Not able to delete file ${it.name}")
                    }
                }
            }

            // Each of the characters \ / : * ? " < > | in an account name becomes an underscore,
            // so "Cash/Card" gives "Cash_Card.csv"; the all-accounts name uses dashes in the time
            // part instead of colons.
            val filename = (if (allAccounts) "MoneyWallet ${SimpleDateFormat("dd-MM-yyyy HH-mm-ss", Locale.getDefault()).format(
                    Calendar.getInstance(Locale.getDefault()).time
            )}" else account!!.name.replace(Regex("[\\\\/:*?\"<>|]"), "_")) + ".csv"

            // One Job is shared by the Snackbar's cancel action, the exporter and the isActive
            // check that decides whether to share.
            val job = Job()

            val activityView = requireActivity().findViewById<View>(android.R.id.content).rootView
            val message = if (allAccounts) getString(R.string.prefs_database_export_csv_progress_all) else getString(R.string.prefs_database_export_csv_progress_single_account, account!!.name)
            val snack = Snackbar.make(activityView, message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.dialog_cancel) { job.cancel() }
            (snack.view.findViewById<TextView>(R.id.snackbar_text)?.parent as? ViewGroup)?.addView(ProgressBar(context), 0)
            snack.show()

            // This scope is not tied to the fragment, so the export keeps running after the dialog
            // closes; app and hostActivity were captured for that reason.
            CoroutineScope(Dispatchers.IO + job).launch {
                try {
                    FileOutputStream(exportFolder.path + '/' + filename).use { output ->
                        val exporter = CsvDataExporter(app, database)
                        // The end bound is moved one day past endDate so the last chosen day is
                        // covered: picking the 10th passes the 11th to the exporter.
                        val endDatePlusDay = Calendar.getInstance(Locale.getDefault())
                        endDatePlusDay.time = endDate
                        endDatePlusDay.add(Calendar.DATE, 1)
                        if (allAccounts) {
                            exporter.exportAllAccounts(startDate, endDatePlusDay.time, output, job)
                        } else {
                            exporter.exportSingleAccount(startDate, endDatePlusDay.time, account!!.id, output, job)
                        }
                    }
                } catch (ex: Exception) {
                    val dateFormat = DateFormat.getDateFormat(app)
                    CrashesHelper.logError(
                            ex,
                            mutableMapOf<String, String>(
                                    "Source" to "CsvExport",
                                    "AllAccounts" to allAccounts.toString(),
                                    "startDate" to dateFormat.format(startDate),
                                    "endDate" to dateFormat.format(endDate),
                                    "Filename" to filename,
                                    "ExportDateFormat" to PreferencesHelper.getExportDateFormat(app),
                                    "ExportDecimalSeparator" to PreferencesHelper.getExportDecimalSeparator(app),
                                    "ExportGroupSeparator" to PreferencesHelper.getExportGroupSeparator(app)
                            )
                    )

                    withContext(Dispatchers.Main) {
                    // The export may finish after the activity is gone, so the alert is shown only
                    // while hostActivity is still usable.
                    if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                    AlertDialog.Builder(hostActivity)
                            .setTitle(R.string.prefs_database_export_csv_title)
                            .setMessage(app.getString(R.string.prefs_database_export_csv_error, ex.message))
                            .setPositiveButton(R.string.dialog_contact_support){ dialog, _ ->
                                val intent = Intent(Intent.ACTION_SENDTO).apply {
                                    // ACTION_SENDTO with a mailto: URI limits the choice to email
                                    // apps.
                                    data = Uri.parse("mailto:")
                                    putExtra(Intent.EXTRA_EMAIL, arrayOf("your@email.com"))
                                    putExtra(Intent.EXTRA_SUBJECT, String.format("#MoneyWallet %s support request", "2.0-1458-gc1dafa1d1"))
                                    putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(), "App %s\nAndroid %s SDK%d\n%s, %s\nError while CSV export (%s)", "2.0-1458-gc1dafa1d1", Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MANUFACTURER, Build.MODEL, ex.message))
                                }
                                hostActivity.startActivity(Intent.createChooser(intent, "Send email..."))
                            }
                            .setNegativeButton(R.string.dialog_ignore, null)
                            .create()
                            .show()
                    }
                    }

                    // Cancelling marks the job, so the finally block deletes the partial file and
                    // the share step below is skipped.
                    job.cancel()
                } finally {
                    // Runs after success, failure and cancellation alike, so the Snackbar never
                    // stays on screen.
                    snack.dismiss()
                    if (job.isCancelled) {
                        File(exportFolder, filename).delete()
                    }
                }

                // Job() never completes by itself, so isActive is false only after cancellation,
                // either by the user or by the error path.
                if (job.isActive) {
                    val file = File(exportFolder,filename)
                    // The authority string has to match the FileProvider declared for the app, or
                    // getUriForFile fails.
                    val uri = FileProvider.getUriForFile(app, "ru.sylevex.moneywallet.provider", file)

                    val i = Intent(Intent.ACTION_SEND)
                            .setType("text/csv")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(Intent.EXTRA_STREAM, uri)

                    val chooser = Intent
                            .createChooser(
                                    i,
                                    app.getString(R.string.prefs_database_export_csv_select_target_title)
                            )
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    // Read and write access to the URI is granted to each package that resolves
                    // the chooser intent.
                    val resInfoList: List<ResolveInfo> = app.packageManager.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY)

                    for (resolveInfo in resInfoList) {
                        val packageName: String = resolveInfo.activityInfo.packageName
                        app.grantUriPermission(
                                packageName,
                                uri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }

                    // FLAG_ACTIVITY_NEW_TASK is set on both intents because they are started from
                    // the application context, not an activity.
                    app.startActivity(chooser)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment does not keep the destroyed view.
        _binding = null
    }

    private fun allAccountsChanged(value: Boolean) {
        allAccounts = value
        // The single-account row is shown only when all accounts is unchecked.
        binding.accountInclude.root.visibility = if (allAccounts) View.GONE else View.VISIBLE
    }

    private fun accountClick() {
        // The account field and its label change only when the selection emits an account.
        AccountSelectionDialogFragment
                .select(parentFragmentManager, account)
                .doOnSuccess{ selectedAccount: Account ->
                    account = selectedAccount
                    binding.accountInclude.account.text = selectedAccount.name
                }.subscribe()
    }

    private fun fieldsOrderClick() {
        if (lifecycleActivity == null) return

        CsvFieldsOrderDialogFragment().show(requireActivity().supportFragmentManager, "CsvExportFieldsOrder")
    }

    private fun dateFormatClick() {
        if (lifecycleActivity == null) return

        CsvDataFormatDialogFragment().show(requireActivity().supportFragmentManager, "CsvDateFormat")
    }

    private fun dateClick(v: View) {
        val calendar = Calendar.getInstance(Locale.getDefault())
        // The picker opens on the date stored for whichever field was tapped.
        calendar.time = if (v.id == R.id.start_date) startDate else endDate

        context?.let {
            DatePickerDialog(
                    requireContext(),
                    { _, year, monthOfYear, dayOfMonth ->
                        val newDate = Calendar.getInstance(Locale.getDefault())
                        // Starts from the stored date so only year, month and day change; the
                        // picker's zero-based month matches Calendar.MONTH.
                        newDate.time = if (v.id == R.id.start_date) startDate else endDate
                        newDate[Calendar.YEAR] = year
                        newDate[Calendar.MONTH] = monthOfYear
                        newDate[Calendar.DAY_OF_MONTH] = dayOfMonth
                        if (v.id == R.id.start_date) {
                            startDate = newDate.time
                        } else {
                            endDate = newDate.time
                        }
                        refreshDates()
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
    }

    /**
     * Consumes only ACTION_UP. A tap within the left drawable's width runs callOnClick and returns
     * true, so with a 48 px icon x=30 opens the picker, while x=100 returns performClick's result.
     * With no left drawable only x<=0 counts. Other actions return false, so default handling
     * continues.
     */
    private fun dateTimeTouch(v: TextView, event: MotionEvent): Boolean {
        var result = false
        if (v.compoundDrawables.isNotEmpty()) {
            if (event.action == MotionEvent.ACTION_UP) {
                result = if (event.x <= (if (v.compoundDrawables[0] == null) 0 else v.compoundDrawables[0].bounds.width())) {
                    v.callOnClick()
                    true
                } else {
                    v.performClick()
                }
            }
        }
        return result
    }

    private fun refreshDates() {
        // The date format follows the device's locale setting.
        val format = DateFormat.getDateFormat(lifecycleActivity)
        binding.startDate.text = format.format(startDate)
        binding.endDate.text = format.format(endDate)
    }
}
