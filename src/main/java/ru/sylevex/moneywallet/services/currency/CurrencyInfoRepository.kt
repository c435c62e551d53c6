package ru.sylevex.moneywallet.services.currency

import kotlinx.coroutines.flow.Flow

/**
 * Repository for fetching currency data
 */
interface CurrencyInfoRepository {
    /**
     * Get list of all available currencies
     * @return flow with the [List] of [CurrencyInfo]
     */
    fun getCurrencyList(): Flow<List<CurrencyInfo>>

    /**
     * Get the exchange rate of [code] against [mainCode]
     * @return flow with the [CurrencyRateInfo]
     */
    fun getCurrencyRate(code: String, mainCode: String): Flow<CurrencyRateInfo?>
}
