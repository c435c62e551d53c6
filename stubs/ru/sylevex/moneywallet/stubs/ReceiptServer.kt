// Stand-in for the receipt server that services/ReceiptInfoService calls (not reachable here): login, ticket for a
// receipt QR and ticket info, from the accounts and receipts in receipts.json. Point the app at it with
// -Dmoneywallet.receipt.url=<baseUrl>.
package ru.sylevex.moneywallet.stubs

import com.sun.net.httpserver.HttpExchange
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToLong
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

class ReceiptServer : StubServer() {
    private val data = resource("receipts.json")
    private val sessions = ConcurrentHashMap<String, String>()
    private val tickets = ConcurrentHashMap<String, JsonObject>()

    override fun error(code: String, message: String): JsonElement = buildJsonObject {
        put("code", code)
        put("message", message)
    }

    override fun handle(exchange: HttpExchange) {
        val headers = exchange.requestHeaders
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        if (headers.getFirst("device-id").isNullOrBlank() || headers.getFirst("device-os").isNullOrBlank())
            return reply(exchange, 400, error("BadRequest", "device-id and device-os headers are required"))
        if (method == "POST" && path == "/v2/mobile/users/lkfl/auth")
            return login(exchange)
        if (path != "/v2/ticket" && !path.startsWith("/v2/tickets/"))
            return reply(exchange, 404, error("NotFound", "No such method: $method $path"))
        if (sessions[headers.getFirst("sessionId") ?: ""] == null)
            return reply(exchange, 401, error("Unauthorized", "Session is missing or expired"))
        when {
            method == "POST" && path == "/v2/ticket" -> ticket(exchange)
            method == "GET" && path.startsWith("/v2/tickets/") -> ticketInfo(exchange, path.removePrefix("/v2/tickets/"))
            else -> reply(exchange, 405, error("MethodNotAllowed", "$method $path"))
        }
    }

    private fun login(exchange: HttpExchange) {
        val body = jsonBody(exchange)
        val field = { name: String -> body[name]?.jsonPrimitive?.content ?: "" }
        if (field("client_secret") != data["clientSecret"]!!.jsonPrimitive.content)
            return reply(exchange, 400, error("BadRequest", "Invalid client_secret"))
        val account = data["accounts"]!!.jsonArray.map { it.jsonObject }.find {
            it["inn"]!!.jsonPrimitive.content == field("inn") && it["password"]!!.jsonPrimitive.content == field("password")
        } ?: return reply(exchange, 401, error("Unauthorized", "Invalid INN or password"))
        val sessionId = UUID.randomUUID().toString().replace("-", "")
        sessions[sessionId] = account["inn"]!!.jsonPrimitive.content
        reply(exchange, 200, buildJsonObject {
            put("sessionId", sessionId)
            put("refresh_token", UUID.randomUUID().toString().replace("-", ""))
        })
    }

    /** The receipt is found by the fiscal fields and sum of its QR (fn, i, fp, s); an unknown one gets no id. */
    private fun ticket(exchange: HttpExchange) {
        val qr = jsonBody(exchange)["qr"]?.jsonPrimitive?.content
            ?: return reply(exchange, 400, error("BadRequest", "qr is required"))
        val fields = qr.split("&").mapNotNull { pair ->
            pair.split("=").takeIf { it.size == 2 }?.let { it[0].lowercase() to it[1] }
        }.toMap()
        val sum = fields["s"]?.toDoubleOrNull()?.let { (it * 100).roundToLong() }
        val receipt = data["receipts"]!!.jsonArray.map { it.jsonObject }.find { r ->
            listOf("fn", "i", "fp").all { r[it]!!.jsonPrimitive.content == fields[it] } &&
                r["totalSum"]!!.jsonPrimitive.long == sum
        }
        reply(exchange, 200, buildJsonObject {
            put("kind", "kkt")
            if (receipt != null) {
                val id = UUID.randomUUID().toString().replace("-", "")
                tickets[id] = receipt
                put("id", id)
                put("status", 2)
            } else {
                put("status", 0)
            }
        })
    }

    private fun ticketInfo(exchange: HttpExchange, id: String) {
        val receipt = tickets[id] ?: return reply(exchange, 404, error("NotFound", "Ticket $id not found"))
        reply(exchange, 200, buildJsonObject {
            put("status", 2)
            put("id", id)
            put("kind", "kkt")
            put("ticket", buildJsonObject {
                put("document", buildJsonObject { put("receipt", receipt) })
            })
        })
    }
}
