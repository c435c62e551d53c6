/*
 * Reads the app_theme preference and sets AppCompat's process-wide night mode from it.
 */
package ru.sylevex.moneywallet.helpers

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import ru.sylevex.moneywallet.models.Theme

object AppThemeHelper {
    /** Applies the light, dark or system night mode chosen in the app_theme setting. */
    fun changeTheme(activity: Activity) {
        val value = PreferenceManager.getDefaultSharedPreferences(activity)
            .getString("app_theme", Theme.System.name) ?: Theme.System.name
        val mode = when (Theme.fromString(value)) {
            Theme.Light -> AppCompatDelegate.MODE_NIGHT_NO
            Theme.Dark -> AppCompatDelegate.MODE_NIGHT_YES
            Theme.System -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        // The mode is set only when it changes, because setting it can recreate running
        // activities.
        if (AppCompatDelegate.getDefaultNightMode() != mode) AppCompatDelegate.setDefaultNightMode(mode)
    }
}
