/*
 * Result of reading a receipt. Success carries the parsed fields, amount and date. Error carries a
 * string resource id and an optional parameter, and getError turns them into text through the
 * resource's format arguments.
 */
package ru.sylevex.moneywallet.helpers

import android.content.Context
import androidx.annotation.StringRes
import java.util.Date

sealed class ReceiptInfo (
        val qr: String = "",
        var fn: String = "",
        var fd: String = "",
        var fpd: String = "",
        var type: Int = 0,
        var date: Date = Date(),
        var amount: Double = 0.0) {

    class Success(
            qr: String = "",
            fn: String = "",
            fd: String = "",
            fpd: String = "",
            type: Int = 0,
            date: Date = Date(),
            amount: Double = 0.0
    ): ReceiptInfo(qr, fn, fd, fpd, type, date, amount)

    class Error(
            private @StringRes val errorId: Int,
            private val errorParameter: String? = null
    ): ReceiptInfo() {
        fun getError(context: Context): String {
            // errorParameter is passed as the single format argument, so the resource string must
            // match it.
            return context.getString(errorId, errorParameter)
        }
    }
}
