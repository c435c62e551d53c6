/*
 * Switches the locale of a context's resources to the language stored in the app_language
 * preference, or to the device's language.
 */
package ru.sylevex.moneywallet.helpers

import android.content.Context
import android.content.res.Resources
import androidx.preference.PreferenceManager
import java.util.Locale

object AppLanguageHelper {
    /** Applies the app_language setting ("System" or blank: the device's language) to the context's resources. */
    fun changeLanguage(context: Context) {
        val language = PreferenceManager.getDefaultSharedPreferences(context).getString("app_language", "System")
        val locale = if (language.isNullOrBlank() || language == "System") Resources.getSystem().configuration.locale
        else Locale(language)
        val resources = context.resources
        val config = resources.configuration
        // The update runs only when the locale differs, so calling again with an unchanged setting
        // does nothing.
        if (config.locale != locale) {
            config.setLocale(locale)
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }
}
