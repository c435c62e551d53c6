package ru.sylevex.moneywallet.preferences

import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

import ru.sylevex.moneywallet.R

class ConfirmationsPreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_confirmations, rootKey)
    }
}
