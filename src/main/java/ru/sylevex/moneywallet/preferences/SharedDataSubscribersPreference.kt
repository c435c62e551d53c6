/*
 * Dialog preference holding a persisted string, read as empty when nothing is stored, shown with
 * the shared-data dialog layout.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference
import ru.sylevex.moneywallet.R

class SharedDataSubscribersPreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {
    var value: String
        get() = getPersistedString("")
        set(newValue) {
            persistString(newValue)
        }

    override fun getDialogLayoutResource(): Int =
            R.layout.dialog_pref_shared_data
}
