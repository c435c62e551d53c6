/*
 * Dialog-backed preference that keeps the auto-filling field selection as one persisted string,
 * which the dialog fragment reads through getValue and writes through setValue.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Context
import android.util.AttributeSet

import androidx.preference.DialogPreference

import ru.sylevex.moneywallet.R

class AutoFillingFieldsPreference(
    context: Context, attrs: AttributeSet,
) : DialogPreference(context, attrs) {

    override fun getDialogLayoutResource() = R.layout.dialog_pref_auto_filling_fields

    /**
     * Yields null when no value has been persisted yet.
     */
    fun getValue(): String? =
        getPersistedString(null)

    fun setValue(value: String?) {
        persistString(value)
    }
}
