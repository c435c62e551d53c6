package ru.sylevex.moneywallet.services.currency

import java.util.Date
import kotlinx.serialization.json.jsonObject
import ru.sylevex.moneywallet.services.Cache

/** The list of currencies the rate server knows, whatever the key; a failed request gives null. */
class ExchangeCurrencyListService(private val apiKey: String) : Cache<String, List<CurrencyInfo>> {
    private val baseUrl = ratesBaseUrl()

    override suspend fun get(key: String): List<CurrencyInfo>? =
        exchangeGet(baseUrl, "currencies", apiKey, emptyMap()) { answer ->
            answer["results"]?.jsonObject?.values?.map { exchangeJson.decodeFromJsonElement(CurrencyInfo.serializer(), it) }
        }

    override suspend fun set(key: String, value: List<CurrencyInfo>, expirationDate: Date?) {}
}
