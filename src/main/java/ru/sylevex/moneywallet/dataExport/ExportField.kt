/*
 * Lists the exportable columns and keeps the user's choice of their order and visibility in
 * default shared preferences under "export_fields_order", packed by MapHelper. getFieldsOrder
 * returns a map whose iteration order is the column order, and setFieldsOrder stores one back.
 */
package ru.sylevex.moneywallet.dataExport

import android.content.Context
import androidx.preference.PreferenceManager
import ru.sylevex.moneywallet.helpers.MapHelper

enum class ExportField {
    Account,
    Date,
    Number,
    Category,
    Receiver,
    Project,
    Amount,
    Confirmation,
    Notes,
    Tags,
    Location;

    companion object {
        /**
         * With a stored value, fields come in stored order, followed by any unlisted fields as
         * disabled. With a missing or blank value, every field is enabled in declaration order.
         * The map keeps insertion order, which the exporter uses as column order.
         */
        fun getFieldsOrder(context: Context): Map<ExportField, Boolean> {
            val fieldsOrder = mutableMapOf<ExportField, Boolean>()
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val fields = prefs.getString("export_fields_order", "")
            if(!fields.isNullOrBlank()) {
                val map = MapHelper.unpack(fields)
                for (entry: String in map.keys) {
                    // valueOf throws for a stored name that matches no constant; any value other
                    // than "true" (in any case) counts as false.
                    fieldsOrder[valueOf(entry)] = map[entry].toBoolean()
                }
                for(field: ExportField in values()) {
                    if(!fieldsOrder.containsKey(field))
                        fieldsOrder[field] = false
                }
            }
            else {
                for(field: ExportField in values()) {
                    fieldsOrder[field] = true
                }
            }
            return fieldsOrder
        }

        fun setFieldsOrder(context: Context, order: Map<ExportField, Boolean>) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            prefs.edit().putString("export_fields_order", MapHelper.pack(order)).apply()
        }
    }
}
