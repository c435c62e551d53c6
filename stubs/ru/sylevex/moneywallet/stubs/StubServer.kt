// Stand-in base for the servers the app talks to that can't be reached here: a local HTTP server
// (JDK HttpServer on 127.0.0.1, random port) that a run or test points the app at through a system property.
package ru.sylevex.moneywallet.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

abstract class StubServer {
    private var server: HttpServer? = null
    private val requests = AtomicInteger()

    /** How many requests this server has answered, refused ones included. */
    val requestCount: Int get() = requests.get()

    /** The root URL of the running server, ending with "/". */
    val baseUrl: String
        get() = "http://127.0.0.1:${checkNotNull(server) { "not started" }.address.port}/"

    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                requests.incrementAndGet()
                try {
                    handle(exchange)
                } catch (e: Exception) {
                    reply(exchange, 500, error("Internal", e.toString()))
                } finally {
                    exchange.close()
                }
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    protected abstract fun handle(exchange: HttpExchange)

    protected abstract fun error(code: String, message: String): JsonElement

    protected fun body(exchange: HttpExchange): ByteArray = exchange.requestBody.readBytes()

    protected fun jsonBody(exchange: HttpExchange): JsonObject =
        body(exchange).decodeToString().let { if (it.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(it) as JsonObject }

    protected fun reply(exchange: HttpExchange, status: Int, json: JsonElement?) =
        reply(exchange, status, json?.toString()?.toByteArray(), "application/json")

    protected fun reply(exchange: HttpExchange, status: Int, bytes: ByteArray?, type: String) {
        if (bytes == null || bytes.isEmpty()) {
            exchange.sendResponseHeaders(status, -1)
            return
        }
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        /** Reads a data file that sits beside the stub classes on the class path. */
        fun resource(name: String): JsonObject = Json.parseToJsonElement(
            StubServer::class.java.getResource(name)!!.readText()
        ) as JsonObject
    }
}
