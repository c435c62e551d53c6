/*
 * Shows the analytics settings screen by inflating the preferences_analytics XML resource,
 * starting at whatever root key the preference framework supplies.
 */
package ru.sylevex.moneywallet.preferences

import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

import ru.sylevex.moneywallet.R

class AnalyticsPreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_analytics, rootKey)
    }
}
