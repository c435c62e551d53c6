/*
 * Refreshes the last positive license check to the current epoch milliseconds.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

import java.util.Calendar
import java.util.Locale

internal fun MutablePreferences.setRefreshLicenseLastPositiveCheck() {
    // Writes the same key as setLicenseLastPositiveCheck; the latest write wins.
    this[longPreferencesKey(name = "LicenseLastPositiveCheck")] = Calendar.getInstance(
        Locale.getDefault()
    ).timeInMillis
}
