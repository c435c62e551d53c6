/*
 * Builds the settings screen from XML resources, adds purchase preferences unless the pro version
 * is recorded as purchased, and sends purchase and shared-data clicks to a billing helper. Setup
 * happens in onCreatePreferences. Clicks and onActivityResult drive the one billingHelper, which
 * its own purchase listener clears when the flow ends. Each resume sets the title, may open a
 * subscreen named by the intent's navigateTo extra, and observes synchronization work to rewrite
 * the sync preference summary.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.work.WorkInfo
import com.google.android.material.snackbar.Snackbar
import com.mellavan.dotmim.sync.SyncResult
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.helpers.BillingHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.synchronization.SynchronizationWorker
import ru.sylevex.moneywallet.helpers.getLifecycleActivity

class SettingsFragment : PreferenceFragmentCompat() {
    private val simpleDateFormat: DateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
    /**
     * Billing flow in progress, or null when none runs; createBillingClient replaces it and its
     * purchase listener resets it to null.
     */
    private var billingHelper: BillingHelper? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        (requireActivity().application as App).appComponent.inject(this)

        setPreferencesFromResource(R.xml.app_preferences, rootKey)

        // Shortcut settings are hidden below API level 25 (N_MR1).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            preferenceScreen.findPreference<Preference>("shortcuts_preferences")?.isVisible = false
        }

        val status = PreferencesHelper.proVersionStatus(requireContext())
        // The purchase category is appended only when not purchased; an Unknown status also starts
        // a check of existing purchases (purchase = false) instead of a purchase flow.
        if (status != PreferencesHelper.PurchaseStatus.Purchased) {
            // create unlimited version preferences category
            addPreferencesFromResource(R.xml.app_purchase)
            if (status == PreferencesHelper.PurchaseStatus.Unknown) {
                createBillingClient(false)
            }
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Clicks are matched by title text, not key, so these branches depend on the displayed
        // strings. Returning true consumes the click; the other paths fall through to the default
        // handling.
        if (preference.title == getString(R.string.prefs_purchase)) {
            if (!PreferencesHelper.isProVersion(requireContext())) {
                createBillingClient(true)
                return true
            } else {
                // The snackbar case does not return, so the click still reaches
                // super.onPreferenceTreeClick.
                Snackbar.make(requireView(), "Already bought this", Snackbar.LENGTH_LONG).show()
            }
        } else if (preference.title == getString(R.string.prefs_shared_data)) {
            if (!PreferencesHelper.isProVersion(requireContext())) {
                AlertDialog.Builder(requireContext())
                        .setMessage(R.string.prefs_purchase_unlock_shared_data)
                        .setTitle(R.string.prefs_purchase_unlock_title)
                        .setPositiveButton(R.string.dialog_purchase) { _, _ ->
                            createBillingClient(true)
                        }
                        .setNegativeButton(R.string.dialog_no, null)
                        .show()
                return true
            }
        }

        return super.onPreferenceTreeClick(preference)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only while a billing flow exists; without a helper they are
        // ignored.
        billingHelper?.onActivityResult(requestCode, data)
    }

    override fun onResume() {
        super.onResume()

        // Set activity title
        getLifecycleActivity()?.setTitle(R.string.prefs_activity_title)

        // Navigate to subscreen if necessary
        getLifecycleActivity()?.intent?.extras?.let { extras ->
            if (extras.containsKey("navigateTo")) {
                val screenKey = extras.getString("navigateTo", "")
                // The extra is removed before navigating so a later resume does not reopen the
                // subscreen; the click is delayed 200 ms in a coroutine bound to the fragment's
                // lifecycle.
                getLifecycleActivity()?.intent?.removeExtra("navigateTo")

                lifecycleScope.launch {
                    delay(200)
                    findPreference<Preference>(screenKey)?.performClick()
                }
            }
        }

        // Subscribe to changes of synchronization state
        SynchronizationWorker.getWorkInfosLiveData(requireContext())
            .observe(viewLifecycleOwner) { workInfos ->
                updateSyncPreferenceInfo(workInfos)
            }
    }

    private fun createBillingClient(purchase: Boolean) {
        // The purchase preference stays disabled until the listener reports an outcome, which
        // blocks a second flow from that preference.
        findPreference<Preference>("purchase_pro_version")?.isEnabled = false

        billingHelper = BillingHelper(requireActivity()).apply {
            setOnPurchaseListener { success ->
                this@SettingsFragment.context?.let { PreferencesHelper.fulfillProVersion(it, success) }
                findPreference<Preference>("purchase_pro_version")?.isVisible = !success
                findPreference<Preference>("purchase_pro_version")?.isEnabled = true

                billingHelper = null
            }

            if (purchase) {
                purchaseProVersion()
            } else {
                checkPurchase()
            }
        }
    }

    /**
     * Picks the run with the largest last_executed_time, where a missing value counts as 0; an
     * empty list updates nothing.
     */
    private fun updateSyncPreferenceInfo(workInfos: List<WorkInfo>) {
        workInfos.maxByOrNull { wInfo -> wInfo.outputData.getLong("last_executed_time", 0) }
            ?.let { workInfo ->
                val finishedAt = workInfo.outputData.getLong("end_time", 0)
                    .takeIf { it != 0L }
                    ?: workInfo.outputData.getLong("last_executed_time", 0)
                        .takeIf { it != 0L }
                // The finish time is end_time, or last_executed_time when end_time is 0. Example:
                // end_time 0 and last_executed_time 1700 give 1700. If both are 0 the summary is
                // left unchanged.
                finishedAt?.let { time ->
                    val finishedAtTime = Calendar.getInstance(Locale.getDefault())
                    finishedAtTime.timeInMillis = time

                    val syncTotalChangesJson =
                        workInfo.outputData.getString("sync_result")
                    // Client and server applied changes are added, each null counted as 0; missing
                    // or blank JSON gives 0. Example: 3 on the client and 2 on the server give 5.
                    val changes = syncTotalChangesJson
                        ?.takeIf { it.isNotBlank() }
                        ?.let { wInfoResult ->
                            val syncResult = Json.decodeFromString<SyncResult>(wInfoResult)
                            (syncResult.changesAppliedOnClient?.totalAppliedChanges ?: 0) +
                                    (syncResult.changesAppliedOnServer?.totalAppliedChanges ?: 0)
                        } ?: 0

                    // The summary opens with the finish time relative to now, abbreviated, at a
                    // minimum resolution of one minute (60 000 ms).
                    findPreference<Preference>("sync_preferences")
                        ?.let { lastExecPreference ->
                            val summaryString =
                                StringBuilder(
                                    500
                                ).append(
                                    getString(
                                        R.string.prefs_sync_summary_time,
                                        DateUtils.getRelativeTimeSpanString(
                                            finishedAtTime.time.time,
                                            Calendar.getInstance(Locale.getDefault()).time.time,
                                            60_000,
                                            DateUtils.FORMAT_ABBREV_RELATIVE
                                        )
                                    )
                                )
                                    .appendLine()

                            // A positive change count is shown. Otherwise the error line appears
                            // only when is_success is false or absent, so a successful run with no
                            // changes shows the time alone.
                            if (changes > 0) {
                                summaryString
                                    .append(
                                        getString(R.string.prefs_sync_summary_changes, changes)
                                    )
                                    .appendLine()
                            } else if (!workInfo.outputData.getBoolean("is_success", false)) {
                                summaryString.append(getString(R.string.prefs_sync_summary_error))
                                summaryString.appendLine()
                            }

                            lastExecPreference.summary = summaryString.toString()
                        }
                }
            }
    }
}
