package ru.sylevex.moneywallet.services.currency

import java.util.Date
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.sylevex.moneywallet.services.Cache
import ru.sylevex.moneywallet.services.ServerUrls

/**
 * The rate of a currency against [mainCode] from the rate server: get(code) asks convert?q=<code>_<mainCode>, whose
 * answer is how many units of [mainCode] one unit of code buys. Any failure gives null, so the next layer is asked.
 */
class ExchangeRateService(private val apiKey: String, private val mainCode: String) : Cache<String, CurrencyRateInfo> {
    private val baseUrl = ratesBaseUrl()

    override suspend fun get(key: String): CurrencyRateInfo? {
        val pair = "${key}_$mainCode"
        return exchangeGet(baseUrl, "convert", apiKey, mapOf("q" to pair)) { answer ->
            answer[pair]?.let { CurrencyRateInfo(mainCode, key, it.jsonPrimitive.double) }
        }
    }

    override suspend fun set(key: String, value: CurrencyRateInfo, expirationDate: Date?) {}
}

internal fun ratesBaseUrl() = ServerUrls.get("moneywallet.rates.url", "https://currency-rates.example/")

internal val exchangeJson = Json { ignoreUnknownKeys = true }

private val exchangeClient = OkHttpClient()

/** GET [path] with the API key and [parse] the JSON object answered; null when the request or parsing fails. */
internal suspend fun <T> exchangeGet(
    baseUrl: String, path: String, apiKey: String, query: Map<String, String>, parse: (JsonObject) -> T?
): T? =
    withContext(Dispatchers.IO) {
        try {
            val url = baseUrl.toHttpUrl().newBuilder().addPathSegments(path).apply {
                query.forEach { (name, value) -> addQueryParameter(name, value) }
                addQueryParameter("apiKey", apiKey)
            }.build()
            exchangeClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) parse(exchangeJson.parseToJsonElement(response.body!!.string()).jsonObject) else null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
