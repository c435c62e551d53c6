/*
 * Drives the synchronization settings screen, keeping which preferences are visible and enabled in
 * step with sign-in state, license data and background sync work. Three injected services supply
 * that state: several coroutine collectors started in onCreate and a work LiveData observer
 * started in onViewCreated write the shared fields licenseData and hasLicense, then redraw through
 * updateLicenseStatus, signedInState or signedOutState. User actions arrive through
 * onPreferenceTreeClick, keyed by preference keys from the synchronization preference XML. One
 * indefinite Snackbar, held in progress, shows long-running operations and is dismissed when the
 * view goes away.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Intent
import android.net.Uri
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.work.WorkInfo
import com.google.android.material.snackbar.Snackbar
import com.mellavan.dotmim.sync.SyncResult
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutionException
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.SubscriptionHelper
import ru.sylevex.moneywallet.synchronization.SynchronizationWorker
import ru.sylevex.moneywallet.synchronization.domain.entity.DataResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.LicenseStatusResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.Validity
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseCheckState
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseService
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class SynchronizationPreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Filled by appComponent.inject in onCreate; these are lateinit, so they must not be read
     * before that call has run.
     */
    @Inject
    @Named("Sync")
    lateinit var msalWrapper: MSALWrapper
    @Inject
    lateinit var purchaseService: PurchaseService
    @Inject
    lateinit var licenseService: LicenseService

    /**
     * The one progress Snackbar reused by showProgress; null means none is currently shown.
     */
    private var progress: Snackbar? = null

    /**
     * Latest license response from any source (stored copy, status flow or data flow); null before
     * the first arrives and again after sign-out.
     */
    internal var licenseData: LicenseStatusResponse? = null
    private var subscriptionHelper: SubscriptionHelper? = null
    /**
     * Set to true alongside licenseData by every collector and cleared only on sign-out; while
     * false, updateLicenseStatus shows the no-data title whatever licenseData holds.
     */
    internal var hasLicense = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Below Android N a non-cancelable dialog leaves the screen via back press on dismiss, and
        // returning here skips injection and all collectors.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.prefs_sync_min_sdk_title)
                .setMessage(getString(R.string.prefs_sync_min_sdk_message,Build.VERSION.RELEASE))
                .setPositiveButton(R.string.dialog_ok,null)
                .setOnDismissListener { requireActivity().onBackPressed() }
                .setCancelable(false)
                .show()
            
            return
        }

        // The cast requires the host activity's application to be App; inject fills the three
        // lateinit fields above.
        val app = (lifecycleActivity?.application as App)
        app.appComponent.inject(this)

        // Runs before any license is known, so it can only reveal items from stored sync and
        // auto-sync flags.
        setInitialState()

        // With the extra action "ResetLicense" the stored license is cleared synchronously, so the
        // savedLicense lookup below runs only after the reset has finished.
        val action = (lifecycleActivity?.intent?.extras?.getString("action"))
        if (action == "ResetLicense")
            runBlocking { licenseService.resetSavedLicense(requireContext()) }
        
        // Plain initialization with a context; the sign-in click passes the activity and true
        // instead.
        msalWrapper.initialize(requireContext())
        // At this point hasLicense is still false, so the status shows the no-data title until a
        // collector supplies a license.
        updateLicenseStatus()
        
        // Every state other than SignedIn, including intermediate ones, gets the signed-out
        // layout.
        lifecycleScope.launch {
            msalWrapper.state.collect { state ->
                if (state == AuthState.SignedIn)
                    signedInState()
                else
                    signedOutState()
            }
        }
        // Done redraws the license status because licenseData may have changed; NothingToDo only
        // ends the progress; other states are ignored.
        lifecycleScope.launch {
            licenseService.status.collect { state ->
                when (state) {
                    LicenseCheckState.Done -> {
                        hideProgress()
                        updateLicenseStatus()
                    }
                    LicenseCheckState.NothingToDo -> hideProgress()
                    else -> Unit
                }
            }
        }
        // Unlike the data flow below, responses here also offer the free-month dialog, which
        // checks its own conditions first.
        lifecycleScope.launch {
            licenseService.licenseStatus.collect { response ->
                licenseData = response
                hasLicense = true
                updateLicenseStatus()
                freeMonthDialog()
            }
        }
        lifecycleScope.launch {
            // Entries with null data are dropped, so a result without data never overwrites a
            // license already held.
            licenseService.licenseDataStatus.filter{ d -> d.data != null }.collect { d ->
                licenseData = d.data
                hasLicense = true
                updateLicenseStatus()
            }
        }
        // A stored license is shown at once; only when none is stored is a refresh requested, and
        // its result comes back through the collectors above.
        lifecycleScope.launch {
            val response = licenseService.savedLicense(requireContext())
            if (response != null) {
                licenseData = response
                hasLicense = true
                updateLicenseStatus()
            } else {
                licenseService.refreshLicenceStatus(requireContext())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle so updates stop with the view; each emission is the full list
        // of sync work entries.
        SynchronizationWorker.getWorkInfosLiveData(requireContext()).observe(viewLifecycleOwner) { workInfo ->
            updateSyncButtonStatus(workInfo)
            updateLastSyncStatus(workInfo)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_synchronization, rootKey)
    }

    /**
     * Handled keys either return true to consume the click or fall through to the superclass call
     * at the end.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "sign_in" -> {
                // The outcome reaches this screen only through the state collector started in
                // onCreate.
                msalWrapper.initialize(requireActivity(),true)
                return true
            }
            "sign_out" -> {
                // The stored-license reset runs asynchronously, while signOut and the field resets
                // below happen immediately.
                lifecycleScope.launch {
                    licenseService.resetSavedLicense(requireContext())
                }

                msalWrapper.signOut()

                // With both fields cleared, later updateLicenseStatus calls take the no-license
                // branch.
                hasLicense = false
                licenseData = null
                return true
            }
            "sync_enabled" -> {
                // By the time a click reaches the fragment the switch has already toggled, so
                // isChecked is the new value; a non-switch preference counts as off.
                val switch = preference as? SwitchPreference
                val enabled = switch?.isChecked ?: false

                // Turning sync on with a valid license while shared data is enabled asks the user
                // to disable shared data, keep it, or go reconfigure it.
                if (enabled && licenseData?.isValid == true && PreferencesHelper.getSharedDataEnabled(requireContext())) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.prefs_sync_shared_data_warning_title)
                        .setMessage(R.string.prefs_sync_shared_data_warning_message)
                        .setPositiveButton(R.string.prefs_sync_shared_data_warning_disable) { _,_ ->
                            PreferencesHelper.setSharedDataEnabled(requireContext(), false)
                        }
                        .setNegativeButton(R.string.prefs_sync_shared_data_warning_leave, null)
                        .setNeutralButton(R.string.prefs_sync_shared_data_warning_reconfigure) { _,_ ->
                            val intent = requireActivity().intent
                            // Both extras are written into the host activity's own intent before
                            // going back; this fragment itself never reads them.
                            intent.putExtra("navigateTo", "shared_data_preferences")
                            intent.putExtra("fromSync", true)
                            requireActivity().onBackPressed()
                        }
                        .setCancelable(false)
                        .show()
                }

                // Switching sync off also turns auto sync off, both in stored preferences and on
                // the visible switch.
                if (!enabled) {
                    PreferencesHelper.setAutoSyncEnabled(requireContext(), false)
                    findPreference<SwitchPreference>("auto_sync")?.isChecked = false
                    // setInitialState locks the period and Wi-Fi options while auto sync is on;
                    // unless signed in with a valid license they are unlocked again here.
                    if (licenseData?.isValid!= true || msalWrapper.currentState != AuthState.SignedIn) {
                        findPreference<Preference>("auto_sync_period")?.isEnabled = true
                        findPreference<Preference>("auto_sync_wifi_only")?.isEnabled = true
                    }
                    // When signed out, the switch is hidden once it is turned off, since the
                    // signed-out layout never shows it.
                    if (msalWrapper.currentState != AuthState.SignedIn)
                        findPreference<Preference>("sync_enabled")?.isVisible = false
                }

                // Section, button and status follow the new value; for example unchecking hides
                // all three while the switch itself stays visible when signed in.
                findPreference<Preference>("auto_sync_section")?.isVisible = enabled
                findPreference<Preference>("sync_button")?.isVisible = enabled
                findPreference<Preference>("sync_status")?.isVisible = enabled
            }
            "auto_sync" -> {
                // Unlocks the period and Wi-Fi options whichever way auto sync was toggled, unless
                // signed in with a valid license.
                if (!(licenseData?.isValid == true && msalWrapper.currentState == AuthState.SignedIn )) {
                    findPreference<Preference>("auto_sync_period")?.isEnabled = true
                    findPreference<Preference>("auto_sync_wifi_only")?.isEnabled = true
                }
            }
            "sync_button" -> {
                // A running work entry blocks a second launch; if the lookup throws
                // ExecutionException the check is skipped and the sync launches anyway.
                try {
                    val works = SynchronizationWorker.getWorkInfos(requireContext())
                    if (works.any { it.state == WorkInfo.State.RUNNING}) {
                        Snackbar.make(requireView(), "Already running sync",Snackbar.LENGTH_LONG).show()
                        return true
                    }
                } catch (ignored: ExecutionException) {}
                // A missing user id or header is passed as an empty string, and this manual launch
                // always passes wifiOnly = false.
                SynchronizationWorker.launchOnce(requireContext(),msalWrapper.userId ?: "",msalWrapper.authHeader ?: "", wifiOnly = false)
            }
            "purchase_subscription" -> {
                // Any earlier helper is closed before it is replaced, so at most one billing
                // helper is held at a time.
                subscriptionHelper?.close()
                subscriptionHelper = SubscriptionHelper(
                    purchaseService,licenseService,msalWrapper,lifecycleScope).apply {
                    // Progress callbacks route into the shared Snackbar, so billing messages
                    // replace any other progress text.
                    showProgressHandler = { message -> showProgress(message) }
                    hideProgressHandler = { hideProgress() }
                    successHandler = {
                        val preference = findPreference<Preference>("license_status")
                        preference?.setSummary(R.string.prefs_sync_license_error)
                    }
                }
                subscriptionHelper?.launchBilling(requireActivity(), requireView())

                return true
            }
            "license_status" -> {
                // The decision rests on the visible summary text; a null summary counts as empty
                // and so leads to a refresh.
                val result = (preference.summary ?: "").contains("401")
                
                // Unauthorized: sign out instead of refreshing
                if (result)
                    lifecycleScope.launch {
                        // signOut returns a flow of booleans, and the layout switches only on a
                        // true emission.
                        msalWrapper.signOut()
                            .filter { it }
                            .collect { signedOutState() }
                    }
                else
                    lifecycleScope.launch {
                        // The refreshed result arrives through the license collectors started in
                        // onCreate.
                        licenseService.refreshLicenceStatus(requireContext())
                    }
            }
            "support_request" -> {
                // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps; the body's
                // template values print as "null" when licenseData or userId is missing.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@sync-help.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, "#MoneyWallet %s sync license support request".format("2.0-1458-gc1dafa1d1"))
                val text =
                    "DO NOT DELETE FOLLOWING DATA!!!" +
                    "\n\nLicense validity is ${licenseData?.validity} (id is ${licenseData?.id})" +
                    "\nUserId=${msalWrapper.userId}" +
                    "\nApp 2.0-1458-gc1dafa1d1" +
                    "\nAndroid ${Build.VERSION.RELEASE} SDK${Build.VERSION.SDK_INT}" +
                    "\n${Build.MANUFACTURER}, ${Build.MODEL} ${if (PreferencesHelper.isProVersion(requireContext())) "Pro" else "(NoPro)"}" +
                    "\n\nDescribe your problem..."
                intent.putExtra(Intent.EXTRA_TEXT, text)

                startActivity(Intent.createChooser(intent, "Send email..."))
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    /**
     * The Snackbar belongs to the old view, so it is dismissed here; the billing helper is closed
     * and dropped, and a new one is built on the next purchase click.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hideProgress()

        subscriptionHelper?.close()
        subscriptionHelper = null
    }

    /**
     * Signed-in layout: sign-out and support shown, purchase offered only without a valid license,
     * and the sync switch enabled only with one.
     */
    internal fun signedInState() {
        findPreference<Preference>("support_request")?.isVisible = true

        findPreference<Preference>("sign_in")?.apply {
            isEnabled = true
            isVisible = false
        }
        findPreference<Preference>("sign_out")?.apply {
            isEnabled = true
            isVisible = true
        }
        findPreference<Preference>("purchase_subscription")?.apply {
            isEnabled = true
            isVisible = (msalWrapper.currentState == AuthState.SignedIn) && (licenseData?.isValid != true)
        }

        findPreference<Preference>("sync_enabled")?.apply {
            isEnabled = hasLicense && licenseData?.isValid == true
            isVisible = true
        }
        findPreference<Preference>("sync_manually")?.isVisible = true
        findPreference<Preference>("auto_sync")?.isEnabled = true

        // Section, button and status follow the stored sync flag, not the current switch position.
        val syncEnabled = PreferencesHelper.getSyncEnabled(context)
        findPreference<Preference>("auto_sync_section")?.isVisible = syncEnabled
        findPreference<Preference>("auto_sync_period")?.isEnabled = true
        findPreference<Preference>("auto_sync_wifi_only")?.isEnabled = true

        findPreference<Preference>("sync_button")?.isVisible = syncEnabled
        findPreference<Preference>("sync_status")?.isVisible = syncEnabled
    }

    /**
     * Signed-out layout: everything sync-related is hidden or disabled, leaving only sign-in.
     */
    internal fun signedOutState() {
        findPreference<Preference>("support_request")?.isVisible = false

        findPreference<Preference>("sign_in")?.apply {
            isEnabled = true
            isVisible = true
        }
        findPreference<Preference>("sign_out")?.apply {
            isEnabled = true
            isVisible = false
        }
        findPreference<Preference>("purchase_subscription")?.apply {
            isVisible = false
        }

        findPreference<Preference>("sync_enabled")?.apply {
            isEnabled = false
            isVisible = false
        }
        findPreference<Preference>("sync_manually")?.isVisible = false
        findPreference<Preference>("auto_sync")?.isEnabled = false

        findPreference<Preference>("auto_sync_section")?.isVisible = false

        findPreference<Preference>("sync_button")?.isVisible = false
        findPreference<Preference>("sync_status")?.isVisible = false
    }

    /**
     * The first call builds the Snackbar and inserts a ProgressBar at index 0 of the text view's
     * parent, placing the spinner before the text; later calls only swap the text.
     */
    internal fun showProgress(text: String) {
        if (view == null) {
            // No view to attach the Snackbar to
            hideProgress() // Ensure any existing progress is hidden
            return
        }

        if (progress == null) {
            progress = Snackbar.make(requireView(), text, Snackbar.LENGTH_INDEFINITE)
            val progressBar = ProgressBar(context)
            val snackbarTextView = progress?.view?.findViewById<View>(R.id.snackbar_text)

            (snackbarTextView?.parent as? ViewGroup)?.addView(progressBar, 0)

        }
        else
            progress?.setText(text)

        progress?.show()
    }
    /**
     * With nothing shown this does nothing; clearing progress makes the next showProgress build a
     * new Snackbar.
     */
    internal fun hideProgress() {
        progress?.dismiss()
        progress = null
    }

    /**
     * Three branches: no license gives the no-data title and offers purchase when signed in;
     * license data gives store, validity and expiry; otherwise, if signed in, the no-data title is
     * shown again.
     */
    internal fun updateLicenseStatus() {
        val status = findPreference<Preference>("license_status")
        findPreference<Preference>("sync_enabled")?.isEnabled =
            hasLicense && licenseData?.isValid == true

        if (!hasLicense) {
            status?.setTitle(R.string.prefs_sync_license_no_data)
            status?.summary = null
            findPreference<Preference>("purchase_subscription")?.apply {
                isVisible = (msalWrapper.currentState == AuthState.SignedIn)
            }
        }
        else if (licenseData != null) {
            // The summary is set before the title so both reflect the same licenseData.
            status?.summary = getString(R.string.prefs_sync_license_purchased_from, licenseData?.purchaseStore)
            
            findPreference<Preference>("purchase_subscription")?.apply {
                isEnabled = true
                isVisible = (msalWrapper.currentState == AuthState.SignedIn) && (licenseData?.isValid != true)
            }
            
            if (licenseData!!.isValid) {
                val license = if (licenseData!!.isFree) R.string.prefs_sync_license_free_license
                else R.string.prefs_sync_license_purchased_license
                // The expiry is formatted as a long date in the default locale and inserted into
                // the free or purchased title.
                val date = DateFormat.getDateInstance(DateFormat.LONG).format(licenseData!!.expiresOn)
                status?.title = getString(license, date)
            } else {
                // Order matters: NotChecked is reported before expiry, and expiry before
                // inactivity, so an expired, inactive license reads as expired.
                val explain = when {
                    licenseData!!.validity == Validity.NotChecked -> R.string.prefs_sync_license_not_approved
                    Calendar.getInstance(Locale.getDefault()).timeInMillis > licenseData!!.expiresOn.time -> R.string.prefs_sync_license_expired
                    !licenseData!!.isActive -> R.string.prefs_sync_license_not_active
                    else -> R.string.prefs_sync_license_invalid
                }
                status?.setTitle(getString(explain))
            }
        }
        else if (msalWrapper.currentState == AuthState.SignedIn) {
            // Reached only with hasLicense true and licenseData null; the summary is left as it
            // was.
            status?.setTitle(R.string.prefs_sync_license_no_data)
            
            findPreference<Preference>("purchase_subscription")?.apply {
                isVisible = (msalWrapper.currentState == AuthState.SignedIn)
                isEnabled = true
            }
        }
    }

    /**
     * Forwards results so the billing helper can finish flows it started; with no helper nothing
     * else happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        subscriptionHelper?.apply {
            onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Requires an attached view, since requireView throws without one.
     */
    internal fun error(text: String) {
        Snackbar.make(this.requireView(), text,Snackbar.LENGTH_LONG).show()
    }

    /**
     * Offered only when Pro is purchased, a license exists that is not valid and has never had a
     * free period, and the user is signed in.
     */
    internal fun freeMonthDialog() {
        val localContext = requireContext()
        if (PreferencesHelper.proVersionStatus(localContext) == PreferencesHelper.PurchaseStatus.Purchased
            && licenseData != null
            && !(licenseData!!.isValid)
            && !(licenseData!!.hadFree)
            && msalWrapper.currentState == AuthState.SignedIn) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.prefs_sync_free_title)
                .setMessage(R.string.prefs_sync_free_message)
                .setNegativeButton(R.string.dialog_cancel,null)
                .setPositiveButton(R.string.prefs_sync_free_agree) { _,_ ->
                    lifecycleScope.launch {
                        // The new license arrives through the collectors started in onCreate.
                        licenseService.requestFreeLicense(requireContext())
                    }
                }.
                setCancelable(false)
                .show()
        }
    }

    /**
     * The newest entry is the one with the largest last_executed_time in either progress or output
     * data; an empty list returns without touching the button.
     */
    private fun updateSyncButtonStatus(workInfo: List<WorkInfo>) {
        val isRunning = workInfo.any { it.state == WorkInfo.State.RUNNING }
        val lastWork =
            workInfo.maxByOrNull { maxOf(it.progress.getLong("last_executed_time",0),it.outputData.getLong("last_executed_time",0)) } ?: return
        val progressValue = lastWork.progress.getInt("progress_value", -1)
        val progressMessage = lastWork.progress.getString("progress_message")

        findPreference<Preference>("sync_button")?.apply {
            // Example: running with message "Uploading" and value 40 gives "Uploading…40%"; value
            // -1 and no message gives the plain progress string.
            summary = if (lastWork.state.isFinished || !isRunning)
                    getString(R.string.prefs_sync_button_description)
                else if (!progressMessage.isNullOrEmpty() && progressValue >= 0)
                    "$progressMessage…$progressValue%"
                else if (progressValue >= 0)
                    "${getString(R.string.prefs_sync_button_progress)}$progressValue%"
                else if (progressMessage.isNullOrEmpty())
                    getString(R.string.prefs_sync_button_progress)
                else progressMessage
        }

        // start and stop are called only when the running state differs from the animation, so
        // repeated emissions don't restart it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val progress = findPreference<Preference>("sync_button")?.icon
            
            val animation = progress as? AnimatedVectorDrawable
            if (animation != null) {
                if (isRunning && !animation.isRunning)
                    animation.start()
                else if (!isRunning && animation.isRunning)
                    animation.stop()
            }
        }
        // Disabled while any work runs, matching the "Already running" check in the click handler.
        findPreference<Preference>("sync_button")?.isEnabled = !isRunning
    }

    /**
     * Only output data is read, so entries that never wrote last_executed_time rank at 0; an empty
     * list hides the last-sync line.
     */
    private fun updateLastSyncStatus(workInfo: List<WorkInfo>) {
        val lastWork =
            workInfo.maxByOrNull { maxOf(it.outputData.getLong("last_executed_time",0)) } ?: run {
                findPreference<Preference>("last_sync_status")?.isVisible = false
                return
            }
        var endTime = lastWork.outputData.getLong("end_time",0)
        // end_time falls back to last_executed_time, and if both are 0 the line is hidden rather
        // than showing the epoch.
        if (endTime == 0L) endTime = lastWork.outputData.getLong("last_executed_time",0)
        if (endTime == 0L) {
            findPreference<Preference>("last_sync_status")?.isVisible = false
            return
        }
        val endDate = Calendar.getInstance(Locale.getDefault()).also { it.timeInMillis = endTime }
        val syncResultString = lastWork.outputData.getString("sync_result")
        val changes =
        if (!syncResultString.isNullOrBlank()) {
            // Changes applied on client and server are summed, a missing side counting as 0; for
            // example 3 on the client and 2 on the server give 5.
            val syncResult = Json.decodeFromString<SyncResult>(syncResultString)
            (syncResult.changesAppliedOnClient?.totalAppliedChanges ?: 0) + (syncResult.changesAppliedOnServer?.totalAppliedChanges ?: 0)
        }
        else 0
        
        findPreference<Preference>("last_sync_status")?.apply {
            isVisible = true
            // The summary is the relative time, then either the change count or, when there were
            // no changes and is_success is false, an error line; a success with no changes shows
            // only the time.
            summary = buildString(500) {
                // Relative to now at minute resolution, with abbreviated units.
                append(
                    DateUtils.getRelativeTimeSpanString(
                        endDate.time.time,
                        Calendar.getInstance(Locale.getDefault()).time.time,
                        DateUtils.MINUTE_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_ALL)
                )
                appendLine()
                if (changes > 0) {
                    append(getString(R.string.prefs_sync_summary_changes, changes))
                    appendLine()
                }
                else if (!lastWork.outputData.getBoolean("is_success",false)) {
                    append(getString(R.string.prefs_sync_summary_error))
                    appendLine()
                }
            }
        }
    }

    /**
     * Each return stops at the first stored flag that is off; with auto sync on, the period and
     * Wi-Fi options start locked until a click or the signed-in layout unlocks them.
     */
    private fun setInitialState() {
        if (!PreferencesHelper.getSyncEnabled(requireContext())) return
        findPreference<Preference>("sync_enabled")?.isVisible = true
        if (!PreferencesHelper.getAutoSyncEnabled(requireContext())) return
        findPreference<PreferenceCategory>("auto_sync_section")?.isVisible = true
        findPreference<Preference>("auto_sync")?.isEnabled = true
        findPreference<Preference>("auto_sync_period")?.isEnabled = false
        findPreference<Preference>("auto_sync_wifi_only")?.isEnabled = false
    }
}
