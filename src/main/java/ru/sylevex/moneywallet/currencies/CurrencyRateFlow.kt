/*
 * Gets the repository's rate-info flow for a currency code quoted against the main currency's ISO
 * code; a null main throws NullPointerException through the !! operator.
 */
package ru.sylevex.moneywallet.currencies

import kotlinx.coroutines.flow.Flow

import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo

private suspend fun CurrencyListFragment.currencyRateFlow(
    code: String,
    main: Currency?
): Flow<CurrencyRateInfo?> = currencyInfoRepository.getCurrencyRate(code, main!!.isoCode)
