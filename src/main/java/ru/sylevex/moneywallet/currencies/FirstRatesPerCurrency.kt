/*
 * Pairs each currency with a rate, giving one CurrencyWithRate per currency in the same order as
 * the input list.
 */
package ru.sylevex.moneywallet.currencies

import ru.sylevex.moneywallet.dao.pojo.CurrencyWithRate
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.CurrencyRate

private fun firstRatesPerCurrency(
    currencies: List<Currency>,
    rates: List<CurrencyRate>
): List<CurrencyWithRate> = currencies.map { currency ->
    CurrencyWithRate().also { aux ->
        aux.currency = currency
        // find returns the first rate, in list order, whose parent id equals the currency id, or
        // null when no rate matches.
        aux.rate = rates.find { it.parentCurrencyId == currency.id }
    }
}
