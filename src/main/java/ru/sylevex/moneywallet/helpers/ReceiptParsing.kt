/*
 * Turns the text of a scanned receipt QR code into a ReceiptInfo. parseReceipt splits the text
 * into key=value pairs and fills a Success object field by field. It returns that object only if
 * an fn value was seen; otherwise it returns an Error carrying a message resource and the
 * offending text. The JVM name lets Java callers reach the function as ScannerHelperKt.
 */
@file:JvmName("ScannerHelperKt")

package ru.sylevex.moneywallet.helpers

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.StringTokenizer
import ru.sylevex.moneywallet.R

/**
 * Reads '&'-separated key=value pairs, with keys matched case-insensitively. It returns Error when
 * there is no '&', when the date, amount or type (n) cannot be parsed, or when fn is blank. Unknown
 * keys are ignored.
 */
fun parseReceipt(receipt: String): ReceiptInfo {
    if(!receipt.contains("&"))
        return ReceiptInfo.Error(R.string.qrcode_error_wrong_data)

    val tokenizer = StringTokenizer(receipt, "&")

    // Date defaults to the current time, so a receipt without a t key still gets one; qr keeps the
    // whole raw string.
    val receiptInfo = ReceiptInfo.Success(
            qr = receipt,
            date = Calendar.getInstance(Locale.getDefault()).time)

    val locale = Locale.getDefault()
    while(tokenizer.hasMoreTokens()) {
        val innerTokenizer = StringTokenizer(tokenizer.nextToken(), "=")
        if(innerTokenizer.hasMoreTokens()) {
            val key: String? = innerTokenizer.nextToken()
            val value: String
            // A pair with no '=' or nothing after it, such as 'fn=', is skipped rather than
            // treated as an error.
            if(innerTokenizer.hasMoreElements())
                value = innerTokenizer.nextToken()
            else
                continue
            if (key != null) {
                when {
                    key.lowercase(locale) == "t" -> {
                        // Only the first 13 characters are parsed, so a value with seconds such as
                        // yyyyMMdd'T'HHmmss keeps the date, hours and minutes; parsing with a
                        // ParsePosition returns null instead of throwing.
                        val date = (if(value.length > 13) value.substring(0, 13) else value).let {
                            SimpleDateFormat("yyyyMMdd'T'HHmm", Locale.getDefault()).parse(it, ParsePosition(0))
                        } ?: return ReceiptInfo.Error(R.string.qrcode_error_no_date, receipt)
                        receiptInfo.date = date
                    }
                    key.lowercase(locale) == "s" -> try {
                        receiptInfo.amount = value.toDouble()
                    } catch (ignored: NumberFormatException) {
                        return ReceiptInfo.Error(R.string.qrcode_error_wrong_amount, value)
                    }
                    key.lowercase(locale) == "fn" -> receiptInfo.fn = value
                    key.lowercase(locale) == "i" -> receiptInfo.fd = value
                    key.lowercase(locale) == "fp" -> receiptInfo.fpd = value
                    key.lowercase(locale) == "n" -> receiptInfo.type = value.toIntOrNull()
                            ?: return ReceiptInfo.Error(R.string.qrcode_error_wrong_data, value)
                }
            }
        }
    }

    if(receiptInfo.fn.isBlank())
        return ReceiptInfo.Error(R.string.qrcode_error_no_fn, receipt)

    return receiptInfo
}
