/*
 * Records the current time in epoch milliseconds under the LicenseLastCheck preference key.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

import java.util.Calendar
import java.util.Locale

internal fun MutablePreferences.setLicenseLastCheck() {
    // The stored value is epoch-based, so the locale does not change it.
    this[longPreferencesKey(name = "LicenseLastCheck")] = Calendar.getInstance(
        Locale.getDefault()
    ).timeInMillis
}
