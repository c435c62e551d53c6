/*
 * Settings screen for sharing data through a cloud service: it signs in, registers this device
 * under its chosen name and shows the outcome on the switch, buttons and summaries. Every
 * CloudService call runs on the IO dispatcher inside lifecycleScope, and results return to the
 * main thread before any preference is touched. The change listener is attached in onResume and
 * removed in onPause, so edits made while paused start no registration. Sign-in clicks, preference
 * changes and resumes all end in updateUI, which derives enablement and summaries from the stored
 * values plus the result of init.
 */
package ru.sylevex.moneywallet.preferences

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.cloud.CloudService
import ru.sylevex.moneywallet.cloud.checkQuotaAndShowDialog
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class SharedDataPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Filled by appComponent.inject in onCreate, which runs before any click, resume or listener
     * callback that uses it.
     */
    @Inject
    lateinit var mWrapper: CloudService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast expects the hosting application to be App; a missing activity or any other
        // application class makes it throw.
        val appComponent = (lifecycleActivity?.application as App).appComponent
        appComponent.inject(this)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_shared_data, rootKey)

        findPreference<Preference>("shared_data_subscribers")?.summary = preferenceManager.sharedPreferences.getString("shared_data_subscribers", "")
        // The listener is not attached yet at this point, so unchecking the switch for non-pro
        // users stores false without starting an unregister.
        if (!PreferencesHelper.isProVersion(requireContext())) findPreference<SwitchPreference>("shared_data_enabled")?.isChecked = false
    }

    override fun onDisplayPreferenceDialog(preference: Preference?) {
        if (preference is SharedDataSubscribersPreference) {
            // The target fragment lets the custom subscribers dialog hand its result back to this
            // fragment; any other preference type falls through to the default dialog.
            val f = SharedDataSubscribersPreferenceDialogFragmentCompat.newInstance(preference.getKey())
            f.setTargetFragment(this, 0)
            f.show(parentFragmentManager, "android.support.v7.preference.PreferenceFragment.DIALOG")
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onResume() {
        super.onResume()
        // The warning shows on every resume when sync is enabled, unless the activity was opened
        // with the fromSync extra set to true; the dialog cannot be dismissed except through one
        // of its three buttons.
        if (!(lifecycleActivity?.intent?.extras?.getBoolean("fromSync") == true) && PreferencesHelper.getSyncEnabled(context)) {
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.prefs_shared_data_sync_warning_title)
                    .setMessage(R.string.prefs_shared_data_sync_warning_message)
                    .setPositiveButton(R.string.prefs_shared_data_sync_warning_reconfigure) { _, _ ->
                        lifecycleActivity?.intent?.putExtra("navigateTo", "sync_preferences")
                        lifecycleActivity?.onBackPressed()
                    }
                    .setNegativeButton(R.string.prefs_shared_data_sync_warning_go_back) { _, _ ->
                        PreferencesHelper.setSharedDataEnabled(context, false)
                        lifecycleActivity?.onBackPressed()
                    }
                    .setNeutralButton(R.string.prefs_shared_data_sync_warning_leave, null)
                    .setCancelable(false)
                    .show()
        }
        // The listener is attached on each resume and detached in onPause, so it is never
        // registered twice.
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        updateAvailability()
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "button_cloud_provider" -> {
                // init's result decides how updateUI lays out the screen; the quota check runs
                // only after that refresh has been posted to the main thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    val res = mWrapper.init()
                    withContext(Dispatchers.Main) { updateUI(res) }
                    mWrapper.getQuota().checkQuotaAndShowDialog(requireContext())
                }
                return true
            }
            "button_cloud_provider_sign_out" -> {
                AlertDialog.Builder(requireContext())
                        .setTitle(R.string.prefs_shared_data_cloud_provider_sign_out)
                        .setMessage(R.string.prefs_shared_data_cloud_provider_sign_out_ask)
                        .setNegativeButton(R.string.dialog_no, null)
                        .setPositiveButton(R.string.prefs_shared_data_cloud_provider_sign_out) { _, _ ->
                            findPreference<Preference>(preference.key)?.isEnabled = false
                            // The sign-out button was disabled just above so it cannot be pressed
                            // twice; updateUI(false) enables it again and hides it.
                            lifecycleScope.launch(Dispatchers.IO) {
                                mWrapper.signOut()
                                withContext(Dispatchers.Main) { updateUI(false) }
                            }
                        }
                        .setCancelable(true)
                        .show()
                return true
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Nothing below runs while the device name is blank, not even updateAvailability; with a
        // name of "  " a change to any key is ignored.
        val default = "shared_data_device_name" to ""
        val myName = sharedPreferences.getString(default.first, default.second)
        if (myName.isNullOrBlank()) return

        when (key) {
            "shared_data_enabled" -> {
                // The switch stays disabled while the network work runs and is enabled again in
                // the main-thread block, whichever way the call ends.
                findPreference<Preference>(key)?.isEnabled = false
                if (sharedPreferences.getBoolean(key, false)) {
                    lifecycleActivity?.let { Toast.makeText(it, "Registering device \"" + myName + "\"...", Toast.LENGTH_SHORT).show() }
                    lifecycleScope.launch(Dispatchers.IO) {
                        val res1 = mWrapper.init()
                        // register is attempted only after a successful init, so a failed init
                        // counts as a failed registration.
                        val res2 = if (res1) mWrapper.register(myName) else false
                        withContext(Dispatchers.Main) {
                            findPreference<Preference>(key)?.isEnabled = true
                            lifecycleActivity?.let { Toast.makeText(it, if (res2) "Registered with device name \"" + myName + "\"!" else "Error while registering device \"" + myName + "\"", Toast.LENGTH_SHORT).show() }
                            if (!res2) {
                                (findPreference<Preference>(key) as? SwitchPreference)?.isChecked = false
                                sharedPreferences.edit().putBoolean(key, false).apply()
                            } else {
                                // The quota is checked only after a successful registration.
                                mWrapper.getQuota().checkQuotaAndShowDialog(requireContext())
                            }
                        }
                    }
                } else {
                    lifecycleActivity?.let { Toast.makeText(it, "Unregistering device " + myName + "...", Toast.LENGTH_SHORT).show() }
                    lifecycleScope.launch(Dispatchers.IO) {
                        val res = mWrapper.unregister(myName)
                        withContext(Dispatchers.Main) {
                            findPreference<Preference>(key)?.isEnabled = true
                            lifecycleActivity?.let { Toast.makeText(it, if (res) "Unregistered with device name \"" + myName + "\"!" else "Error while unregistering device \"" + myName + "\"", Toast.LENGTH_SHORT).show() }
                        }
                    }
                }
            }
            "shared_data_subscribers" -> {
                findPreference<Preference>(key)?.summary = sharedPreferences.getString(key, "")
            }
            "shared_data_device_name" -> {
                // A renamed device is registered again under the new name only while sharing is
                // switched on; on failure sharing is turned off.
                if (sharedPreferences.getBoolean("shared_data_enabled", false)) {
                    findPreference<Preference>("shared_data_enabled")?.isEnabled = false
                    lifecycleScope.launch(Dispatchers.IO) {
                        val res1 = mWrapper.init()
                        val res2 = if (res1) mWrapper.register(myName) else false
                        withContext(Dispatchers.Main) {
                            findPreference<Preference>("shared_data_enabled")?.isEnabled = true
                            lifecycleActivity?.let { Toast.makeText(it, if (res2) "Registered with device name \"" + myName + "\"!" else "Error while registering device \"" + myName + "\"", Toast.LENGTH_SHORT).show() }
                            if (!res2) {
                                sharedPreferences.edit().putBoolean("shared_data_enabled", false).apply()
                                findPreference<SwitchPreference>("shared_data_enabled")?.isChecked = false
                            }
                        }
                    }
                }
            }
        }
        // Every change that gets past the blank-name check ends here, so init runs again and
        // updateUI refreshes the screen.
        updateAvailability()
    }

    /**
     * Starts the service, registers again when needed, then redraws the screen with the result of
     * init.
     */
    private fun updateAvailability() {
        lifecycleScope.launch(Dispatchers.IO) {
            val res1 = mWrapper.init()
            // Register this device again if sharing is enabled but the service doesn't know it
            if (res1 && !mWrapper.isRegistered() && PreferencesHelper.getSharedDataEnabled(requireContext())) {
                // A missing device name becomes an empty string rather than null.
                mWrapper.register(PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("shared_data_device_name", "") ?: "")
            }
            withContext(Dispatchers.Main) { updateUI(res1) }
        }
    }

    /**
     * enabled is the outcome of init, or false right after sign-out; it drives the visibility of
     * both cloud buttons and the enablement of the sync category.
     */
    internal fun updateUI(enabled: Boolean) {
        val p = preferenceScreen.sharedPreferences
        val enabledPref = findPreference<SwitchPreference>("shared_data_enabled")

        findPreference<Preference>("button_cloud_provider_sign_out")?.let {
            // Undoes the disabling done when sign-out was pressed; the button is shown only while
            // signed in.
            it.isEnabled = true
            it.isVisible = enabled
        }
        findPreference<Preference>("button_cloud_provider")?.let {
            // Without the switch on screen, the provider button and everything below it are left
            // unchanged.
            if (enabledPref == null) return@let

            it.isEnabled = !enabled
            findPreference<Preference>("sync_category")?.isEnabled = enabled
            // Example: signed in, name "Phone", subscribers empty gives false, so sharing cannot
            // be switched on until subscribers exist.
            enabledPref.isEnabled = enabled && !p.getString("shared_data_device_name", "").isNullOrBlank() && !p.getString("shared_data_subscribers", "").isNullOrBlank()
            if (!enabled) {
                it.setTitle(R.string.prefs_shared_data_cloud_provider)
                // When not signed in, a stored true is reset to false; while the listener is
                // attached and the name is set, this change runs the unregister branch.
                if (p.getBoolean("shared_data_enabled", false)) p.edit().putBoolean("shared_data_enabled", false).apply()
                it.setSummary(R.string.prefs_shared_data_messages_not_signed_in)
            } else {
                it.title = getString(R.string.prefs_shared_data_cloud_provider) + " (OneDrive)"
                // Summary order when signed in: no subscribers first, then a hint that sharing is
                // off, otherwise an empty summary.
                if (p.getString("shared_data_subscribers", "").isNullOrBlank()) {
                    it.setSummary(R.string.prefs_shared_data_messages_no_subscribers)
                } else {
                    if (!enabledPref.isChecked)
                        it.setSummary(R.string.prefs_shared_data_messages_sync_disabled)
                    else it.summary = ""
                }
            }
        }
    }
}
