/*
 * Records the current time in epoch milliseconds as the last positive license check.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

import java.util.Calendar
import java.util.Locale

internal fun MutablePreferences.setLicenseLastPositiveCheck() {
    // The key is shared with setRefreshLicenseLastPositiveCheck, so either call overwrites the
    // other.
    this[longPreferencesKey(name = "LicenseLastPositiveCheck")] = Calendar.getInstance(
        Locale.getDefault()
    ).timeInMillis
}
