package ru.sylevex.moneywallet.models

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.sylevex.moneywallet.helpers.CrashesHelper

/**
 * Converts Date objects to Strings and back.
 */
object DateTypeConverter {
    //make a thread-safe conversion with ThreadLocal
    private val df = TL()

    /**
     * sets and gets an instance of SimpleDateFormat
     */
    private class TL : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat? {
            // Uses the default locale, so both formatting and parsing depend on device settings.
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        }
    }

    /**
     * Converts Strings into Date objects
     * @param value date as a String
     * @return Date object
     */
    @JvmStatic
    fun toDate(value: String?): Date {
        val simpleDate = df.get()!!
        return try {
            // A null value yields the current time rather than failing.
            if (value == null) Date() else simpleDate.parse(value)!!
        } catch (ex: Exception) {
            // Each UTF-8 byte becomes at least two hex digits, e.g. "2" becomes "32".
            val hex = value?.encodeToByteArray()?.joinToString("") {
                var text = Integer.toString(it.toInt(), 16)
                if (text.length < 2) text = "0$text"
                text
            }?.uppercase(Locale.getDefault()) ?: ""
            val params = mutableMapOf<String, String>()
            params["Source"] = "DateTypeConverter.toDate"
            params["value"] = value ?: ""
            params["value.length"] = "${value?.length}"
            params["value(hex)"] = hex
            params["simpleDate.toLocalizedPattern"] = simpleDate.toLocalizedPattern()
            params["simpleDate.toPattern"] = simpleDate.toPattern()
            params["Locale"] = Locale.getDefault().toString()
            params["displayName"] = Locale.getDefault().displayName
            CrashesHelper.logError(ex, params)
            // Any parse failure is logged and replaced by the current time, so callers never get
            // an exception.
            Date()
        }
    }

    /**
     * Converts Date objects into Strings
     * @param value Date
     * @return date as a String
     */
    @JvmStatic
    fun toString(value: Date?): String {
        // A null date gives an empty string, which toDate then turns into the current time.
        return if (value == null) "" else df.get()!!.format(value)
    }
}
