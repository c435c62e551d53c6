/*
 * A dialog preference that opens the login layout; its summary becomes a fixed smiley once either
 * credential key is stored, and getValue/setValue read and write this preference's own persisted
 * string.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Context
import android.util.AttributeSet

import androidx.preference.DialogPreference

import ru.sylevex.moneywallet.R

class FnsLoginPreference(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs) {

    override fun getDialogLayoutResource(): Int {
        return R.layout.dialog_pref_fns_login
    }

    /**
     * Either key alone replaces the default description, even if the other is missing.
     */
    override fun getSummary(): CharSequence {
        return if(sharedPreferences.contains("fns_lk_login") || sharedPreferences.contains("fns_lk_password"))
            ":)"
        else
            context.getString(R.string.prefs_trn_scan_receipt_fns_login_description)
    }

    fun getValue(): String = getPersistedString("")
    fun setValue(value: String) { persistString(value) }
}
