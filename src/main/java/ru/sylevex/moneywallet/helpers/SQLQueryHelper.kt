/*
 * Builds SQLite query text that picks a CurrencyRate value for one currency from the row whose
 * Date is nearest the given date. The query shifts by the device's raw time zone offset in
 * seconds, for example 10800000 ms at UTC+3 gives +10800.
 */
package ru.sylevex.moneywallet.helpers

import java.util.TimeZone
import java.util.UUID
import kotlin.jvm.JvmStatic

object SQLQueryHelper {
    @JvmStatic
    fun getCurrencyRateStatementForCurrency(currencyId: String = "?", date: String = "'now'"): String
            = getCurrencyRateStatementForCurrencyInternal(currencyId, date)

    @JvmStatic
    fun getCurrencyRateStatementForCurrency(currencyId: String = "?"): String = try {
        UUID.fromString(currencyId)
        getCurrencyRateStatementForCurrencyInternal("'$currencyId'", "'now'")
    } catch (e: Exception) {
        getCurrencyRateStatementForCurrencyInternal(currencyId, "'now'")
    }

    @JvmStatic
    fun getCurrencyRateStatement(): String =
        getCurrencyRateStatementForCurrencyInternal("Account.CurrencyCurrencyID", "'now'", "Rate")

    private fun getCurrencyRateStatementForCurrencyInternal(
            currencyId: String = "?", date: String = "'now'", field: String = "Rate"): String =
            "SELECT $field FROM " +
            "(SELECT *, min(abs(strftime('%s', $date)-strftime('%s', Date)+(${(TimeZone.getDefault().rawOffset/1000)})))" +
            " as diff FROM CurrencyRate WHERE ParentCurrencyCurrencyID=$currencyId)"
}
