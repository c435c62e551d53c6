// Stand-in for the licence server, which can't be had: a local HTTP server on the loopback address
// and a free port, answering the calls PurchaseServiceImpl makes, and always refusing. Every licence
// query answers that there is no licence (404, DataResponse with statusCode "NotFound"), every
// purchase registration is refused (403). Point the moneywallet.license.url system property at url.
package ru.sylevex.moneywallet.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class LicenseServerStandIn : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/api/license/status") { it.refuse(404, "NotFound", "No valid licence") }
        server.createContext("/api/purchase/") { it.refuse(403, "Forbidden", "Purchase refused") }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun HttpExchange.refuse(code: Int, statusCode: String, error: String) {
        requestBody.use { it.readBytes() }
        val body = """{"succeed":false,"statusCode":"$statusCode","error":"$error","data":null}""".toByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(code, body.size.toLong())
        responseBody.use { it.write(body) }
    }
}
