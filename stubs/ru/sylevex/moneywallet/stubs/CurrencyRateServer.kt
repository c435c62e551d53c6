// Stand-in for the currency-rate server that services.currency.ExchangeRateService and ExchangeCurrencyListService
// call (not reachable here): the currency list and each asked pair, computed from the rates against one base
// currency in rates.json. Point the app at it with -Dmoneywallet.rates.url=<baseUrl>.
package ru.sylevex.moneywallet.stubs

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class CurrencyRateServer : StubServer() {
    private val data = resource("rates.json")
    private val currencies = data["currencies"]!!.jsonArray.map { it.jsonObject }
        .associateBy { it["id"]!!.jsonPrimitive.content }

    /** Units of each currency for one unit of [base]. */
    private val rates = currencies.mapValues { it.value["rate"]!!.jsonPrimitive.double }

    /** The API keys the server accepts; a test may take some away. */
    val apiKeys: MutableSet<String> =
        ConcurrentHashMap.newKeySet<String>().apply { addAll(data["apiKeys"]!!.jsonArray.map { it.jsonPrimitive.content }) }

    override fun error(code: String, message: String): JsonElement = buildJsonObject {
        put("status", code)
        put("error", message)
    }

    override fun handle(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            val (name, value) = it.split("=", limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        if (exchange.requestMethod != "GET")
            return reply(exchange, 405, error("405", "Only GET is served"))
        if (query["apiKey"] !in apiKeys)
            return reply(exchange, 401, error("401", "Invalid or missing apiKey"))
        when (exchange.requestURI.path) {
            "/currencies" -> reply(exchange, 200, buildJsonObject {
                put("results", buildJsonObject {
                    currencies.forEach { (code, currency) -> put(code, JsonObject(currency - "rate")) }
                })
            })
            "/convert" -> {
                val pairs = (query["q"] ?: "").split(",").filter { it.isNotBlank() }
                if (pairs.isEmpty()) return reply(exchange, 400, error("400", "q is required"))
                val result = buildJsonObject {
                    for (pair in pairs) {
                        val codes = pair.split("_")
                        val unknown = codes.find { it !in rates }
                        if (codes.size != 2 || unknown != null)
                            return reply(exchange, 400, error("400", "Unknown currency pair $pair"))
                        put(pair, rate(codes[0], codes[1]))
                    }
                }
                reply(exchange, 200, result)
            }
            else -> reply(exchange, 404, error("404", "Not found"))
        }
    }

    /** How many units of [to] one unit of [from] buys. */
    fun rate(from: String, to: String): Double = rates.getValue(to) / rates.getValue(from)
}
