package ru.sylevex.moneywallet.currencies

import java.util.Date

import ru.sylevex.moneywallet.dao.pojo.CurrencyWithRate
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.CurrencyRate

/**
 * Keeps input order, one entry per currency. The rate stays null when none matches, because maxBy
 * throws on empty lists.
 */
private fun latestRatesPerCurrency(
    currencies: List<Currency>,
    rates: List<CurrencyRate>
): List<CurrencyWithRate> = currencies.map { currency ->
    CurrencyWithRate().also { aux ->
        aux.currency = currency
        // Newest rate of the currency; a rate without a date counts as current
        aux.rate = rates.filter { it.parentCurrencyId == currency.id }
            .ifEmpty { null }?.maxBy { it.date ?: Date() }
    }
}
