/*
 * Reads and writes single named values in a JSON text. Values are stored as strings and converted
 * on read according to the type of the default.
 */
package ru.sylevex.moneywallet.helpers

import java.math.BigDecimal
import org.json.JSONObject

/** An account's AdditionalInfo: named values (credit limit, overdraft, interest rate) as a JSON object. */
object AccountHelper {
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(additionalInfo: String?, name: String, defaultValue: T): T {
        val values = parse(additionalInfo)
        if (!values.has(name)) return defaultValue
        val text = values.getString(name)
        // The default picks the conversion. With default 0.0 and stored "12.5", the result is the
        // Double 12.5. A null default, or a type not listed, returns the raw text, and text that
        // does not parse throws.
        return when (defaultValue) {
            is BigDecimal -> BigDecimal(text)
            is Double -> text.toDouble()
            is Int -> text.toInt()
            is Long -> text.toLong()
            is Boolean -> text.toBoolean()
            else -> text
        } as T
    }

    /**
     * Returns the whole JSON with the value replaced. A null or blank input starts from an empty
     * object.
     */
    fun <T> setValue(additionalInfo: String?, name: String, value: T): String =
        parse(additionalInfo).put(name, value.toString()).toString()

    private fun parse(additionalInfo: String?) =
        if (additionalInfo.isNullOrBlank()) JSONObject() else JSONObject(additionalInfo)
}
