/*
 * Builds the security settings screen, where a PIN lock and a biometric unlock switch are kept in
 * the screen's shared preferences, with the PIN stored through Encryption. Setup hides, disables
 * or shows the biometric switch depending on what the device reports for strong biometrics. Clicks
 * on the change-PIN and biometric entries are handled in onPreferenceTreeClick, while turning the
 * password protection switch on or off is handled in the preference-change listener. PIN dialogs
 * return Rx results that write the preferences only on success, and the biometric prompt is kept
 * in a field so it can be cancelled when the view goes away.
 */
package ru.sylevex.moneywallet.preferences

import android.content.SharedPreferences
import android.os.Bundle
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import ru.sylevex.moneywallet.Encryption
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dialogs.PINDialogFragment
import ru.sylevex.moneywallet.helpers.getLifecycleActivity

class SecurityPreferenceFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Holds the prompt between the click that starts it and its callback, which clears it;
     * onDestroyView cancels any prompt still pending.
     */
    private var biometricPrompt: BiometricPrompt? = null
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_security, rootKey)
        // The listener stays registered until onDestroy, so onSharedPreferenceChanged also fires
        // for writes made by this fragment itself.
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)

        val biometricManager = BiometricManager.from(requireContext())

        val biometrics = findPreference<SwitchPreference>("security_biometrics")
        if (biometrics != null) {
            // Only strong biometrics count, so a device with only weak sensors falls into one of
            // the error branches below.
            val canAuthenticate = biometricManager.canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_STRONG
            )
            when (canAuthenticate) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    biometrics.isVisible = true
                    biometrics.setSummary(R.string.prefs_security_biometrics_description)
                }
                // Without usable hardware the switch is hidden and forced off, so a stored true
                // value cannot leave biometrics enabled.
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    biometrics.isVisible = false
                    biometrics.isChecked = false
                }
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    biometrics.isVisible = true
                    // Clearing the dependency keeps a change in another preference from enabling
                    // the switch again while no biometrics are enrolled.
                    biometrics.dependency = null
                    biometrics.isEnabled = false
                    biometrics.isChecked = false
                    biometrics.setSummary(R.string.prefs_security_biometrics_no_associations)
                }
                else -> {
                    // Any other status code, such as a required security update or an unsupported
                    // device, hides and unchecks the switch.
                    biometrics.isVisible = false
                    biometrics.isChecked = false
                }
            }
        }
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        // With no host activity there is nothing to show dialogs on, so the click gets the default
        // handling.
        getLifecycleActivity() ?: return super.onPreferenceTreeClick(preference)
        if (preference?.key == "change_password") {
            val sharedPreferences = preferenceManager.sharedPreferences
            // A missing PIN reads as an empty string before decryption.
            val oldPIN = Encryption.decrypt(
                sharedPreferences.getString("password_pin_value", ""))

            // Errors become an empty string that the filter drops, so a cancelled or failed change
            // leaves the stored PIN as it was; only a non-blank new PIN is encrypted and saved.
            PINDialogFragment.changePin(oldPIN, requireActivity().supportFragmentManager)
                .onErrorReturnItem("")
                .filter { !it.isNullOrBlank() }
                .doOnSuccess { pin: String ->
                    sharedPreferences.edit()
                        .putString("password_pin_value", Encryption.encrypt(pin))
                        .apply()
                }
                .subscribe()
            return true
        }
        if (preference?.key == "security_biometrics") {
            val sharedPreferences = preferenceManager.sharedPreferences
            // The switch has already toggled and stored its new value when this runs, so true
            // means the user just turned it on. Turning it off needs no prompt and the stored
            // false stands.
            if (sharedPreferences.getBoolean("security_biometrics", false)) {
                //Disable biometrics to force user to confirm it
                sharedPreferences.edit().putBoolean("security_biometrics", false).apply()

                //Request biometric
                val executor = ContextCompat.getMainExecutor(requireContext())
                // Callbacks run on the main executor, so they can touch the preference views
                // directly.
                biometricPrompt = BiometricPrompt(this, executor,
                    object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationError(
                            errorCode: Int, errString: CharSequence
                        ) {
                            super.onAuthenticationError(errorCode, errString)
                            biometricPrompt = null
                            // Any error, including the user pressing cancel, leaves the switch
                            // off, matching the false written before the prompt.
                            findPreference<SwitchPreference>("security_biometrics")
                                ?.isChecked = false
                            sharedPreferences.edit()
                                .putBoolean("security_biometrics", false)
                                .apply()

                        }

                        // Only a successful strong authentication stores true.
                        override fun onAuthenticationSucceeded(
                            result: BiometricPrompt.AuthenticationResult
                        ) {
                            super.onAuthenticationSucceeded(result)
                            biometricPrompt = null
                            findPreference<SwitchPreference>("security_biometrics")
                                ?.isChecked = true
                            sharedPreferences.edit()
                                .putBoolean("security_biometrics", true)
                                .apply()
                        }
                    })
                // A negative button text is required here because device credentials are not
                // allowed as a fallback.
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.prefs_security_biometrics_prompt_title))
                    .setSubtitle(getString(R.string.prefs_security_biometrics_prompt_subtitle))
                    .setNegativeButtonText(getString(R.string.dialog_cancel))
                    .build()

                // The field was assigned just above on the main thread, so it is non-null at this
                // point.
                biometricPrompt!!.authenticate(promptInfo)
            }
            return true
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Writes that arrive after the fragment is detached, or that carry no key, are ignored.
        if (getLifecycleActivity() == null || sharedPreferences == null || key == null) return
        if (key == "password_protection") {
            // Turning protection on resets biometrics, so the user must confirm it again with the
            // prompt.
            if (sharedPreferences.getBoolean("password_protection", false)) {
                //Reset biometrics switch
                findPreference<SwitchPreference>("security_biometrics")
                    ?.isChecked = false
                sharedPreferences.edit().putBoolean("security_biometrics", false).apply()

                //Ask for pin only if it is not yet set
                if (!sharedPreferences.contains("password_pin_value")) {
                    // When the dialog fails, onErrorPinSet turns protection off again.
                    PINDialogFragment.newPin(true, requireActivity().supportFragmentManager)
                        .doOnError { onErrorPinSet() }
                        .onErrorReturnItem("")
                        .filter { !it.isNullOrBlank() }
                        .doOnSuccess { pin: String ->
                            sharedPreferences.edit()
                                .putString("password_pin_value", Encryption.encrypt(pin))
                                .apply()
                        }
                        .subscribe()
                }
            } else {
                //If pin is set ask it, otherwise turn off protection
                if (sharedPreferences.contains("password_pin_value")) {
                    val oldPin = Encryption.decrypt(
                        sharedPreferences.getString("password_pin_value", ""))
                    // Protection is only turned off after the old PIN is confirmed.
                    PINDialogFragment.askPin(oldPin, true,
                        sharedPreferences.getBoolean("security_biometrics", false),
                        requireActivity().supportFragmentManager
                    )
                        .doOnSuccess { pinResult: Boolean ->
                            if (pinResult) {
                                // A correct PIN removes the stored PIN and turns biometrics off in
                                // a single write.
                                sharedPreferences.edit()
                                    .remove("password_pin_value")
                                    .putBoolean("security_biometrics", false)
                                    .apply()
                                findPreference<SwitchPreference>("security_biometrics")
                                    ?.isChecked = false
                            } else {
                                // A wrong PIN switches protection back on. That write fires this
                                // listener again with true, which resets biometrics, and because
                                // the PIN is still stored no new dialog appears.
                                findPreference<SwitchPreference>("password_protection")
                                    ?.isChecked = true
                            }
                        }.subscribe()
                }
            }
        }
    }

    /**
     * Unchecking stores false, which runs the off branch of the listener again; since no PIN was
     * saved, nothing is asked.
     */
    private fun onErrorPinSet() {
        findPreference<SwitchPreference>("password_protection")?.isChecked = false
    }

    override fun onDestroyView() {
        // Cancelling keeps a pending prompt from calling back into a view that is gone.
        biometricPrompt?.cancelAuthentication()
        biometricPrompt = null

        super.onDestroyView()
    }

    override fun onDestroy() {
        // This pairs with the registration in onCreatePreferences, so the listener stops receiving
        // changes once the fragment is destroyed.
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }
}
