/*
 * Shows the general application settings screen by inflating the preferences_application XML
 * resource, starting at the root key the framework supplies.
 */
package ru.sylevex.moneywallet.preferences

import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

import ru.sylevex.moneywallet.R

class ApplicationPreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_application, rootKey)
    }
}
