/*
 * Tests parseReceipt on the key=value query string of a fiscal receipt QR code, for both a
 * well-formed code and malformed codes. It checks each field of a ReceiptInfo.Success and that bad
 * input yields ReceiptInfo.Error rather than an exception.
 */
package ru.sylevex.moneywallet.helpers

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ReceiptParsingTest {

    @Test
    fun readsTheFiscalFieldsOfAReceiptQr() {
        val qr = "t=20240115T103045&s=1234.56&fn=9289000100123456&i=12345&fp=1234567890&n=1"
        val receipt = parseReceipt(qr) as ReceiptInfo.Success

        val date = Calendar.getInstance().apply { time = receipt.date }
        // The QR carries 45 seconds, but the expected date has 0 seconds, so only hours and
        // minutes are kept.
        assertEquals(listOf(2024, Calendar.JANUARY, 15, 10, 30, 0),
            listOf(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH],
                date[Calendar.HOUR_OF_DAY], date[Calendar.MINUTE], date[Calendar.SECOND]))
        // 1234.56 is compared exactly, so the amount must be parsed without any scaling.
        assertEquals(1234.56, receipt.amount, 0.0)
        assertEquals("9289000100123456", receipt.fn)
        assertEquals("12345", receipt.fd)
        assertEquals("1234567890", receipt.fpd)
        assertEquals(1, receipt.type)
        assertEquals(qr, receipt.qr)
    }

    @Test
    fun refusesMalformedReceipts() {
        assertTrue(parseReceipt("just some text") is ReceiptInfo.Error)
        // Each case has one fault: a comma as the decimal point, an unparseable time, and a
        // missing fn. The time without seconds, as in the last case, is itself allowed.
        assertTrue(parseReceipt("t=20240115T1030&s=12,5&fn=1") is ReceiptInfo.Error)
        assertTrue(parseReceipt("t=garbage&s=12.5&fn=1") is ReceiptInfo.Error)
        assertTrue(parseReceipt("t=20240115T1030&s=12.5") is ReceiptInfo.Error)
    }
}
