/*
 * Dialog preference that shows the clear-database layout and persists a single string under its
 * key, read back as null when nothing is stored.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Context
import android.util.AttributeSet

import androidx.preference.DialogPreference

import ru.sylevex.moneywallet.R

class DatabaseResetPreference(
    context: Context, attrs: AttributeSet,
) : DialogPreference(context, attrs) {

    override fun getDialogLayoutResource() = R.layout.dialog_pref_clear_database

    fun getValue(): String? =
        getPersistedString(null)

    fun setValue(value: String?) {
        persistString(value)
    }

}
