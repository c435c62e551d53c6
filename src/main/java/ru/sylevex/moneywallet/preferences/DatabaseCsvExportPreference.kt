/*
 * A settings entry that opens a dialog showing the CSV export layout and adds nothing else to
 * DialogPreference.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Context
import android.util.AttributeSet

import androidx.preference.DialogPreference

import ru.sylevex.moneywallet.R

class DatabaseCsvExportPreference(
    context: Context, attrs: AttributeSet,
) : DialogPreference(context, attrs) {

    override fun getDialogLayoutResource() = R.layout.dialog_pref_export_csv
}
