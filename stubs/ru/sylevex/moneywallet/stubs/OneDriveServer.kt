// Stand-in for OneDrive through Microsoft Graph (not reachable here), as cloud.OneDriveApiWrapper calls it: one drive
// kept in memory with folders, files, listings, paths, deletes, content, resumable upload sessions and the quota.
// Graph calls need "Authorization: Bearer <token>"; upload session URLs are pre-authorised, as in Graph.
// Point the app at it with -Dmoneywallet.onedrive.url=<baseUrl>.
package ru.sylevex.moneywallet.stubs

import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class OneDriveServer(
    val token: String = "test-token",
    /** Drive size in bytes; writes beyond it are refused with 507. */
    var capacity: Long = 5L * 1024 * 1024 * 1024,
    private val pageSize: Int = 200,
) : StubServer() {
    private class Node(val id: String, var name: String, var parent: Node?, val isFolder: Boolean) {
        var content = ByteArray(0)
        val created: String = Instant.now().toString()
        var modified = created
        val children = mutableListOf<Node>()
        val path: String get() = parent?.let { "${it.path}/$name" } ?: ""
        val size: Long get() = if (isFolder) children.sumOf { it.size } else content.size.toLong()
    }

    private class Session(val folder: Node, val names: List<String>, val data: ByteArrayOutputStream = ByteArrayOutputStream())

    private val driveId = UUID.randomUUID().toString().replace("-", "").take(16)
    private val root = Node(UUID.randomUUID().toString(), "root", null, true)
    private val items = hashMapOf(root.id to root)
    private val sessions = HashMap<String, Session>()

    /** The bytes of the file at [path] ("/MoneyWallet/Backup/x.sqlite"), or null when there is none. */
    @Synchronized
    fun content(path: String): ByteArray? = find(root, names(path))?.takeIf { !it.isFolder }?.content

    override fun error(code: String, message: String): JsonElement = buildJsonObject {
        put("error", buildJsonObject {
            put("code", code)
            put("message", message)
        })
    }

    @Synchronized
    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/upload/")) return uploadPart(exchange, path.removePrefix("/upload/"))
        if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $token")
            return reply(exchange, 401, error("InvalidAuthenticationToken", "Access token is empty or invalid."))
        if (path == "/me/drive" && exchange.requestMethod == "GET") return reply(exchange, 200, drive())
        val match = Regex("/me/drive/(?:root|items/([^/:]+))(?::([^:]*):)?(?:/(\\w+))?").matchEntire(path)
            ?: return reply(exchange, 400, error("invalidRequest", "Invalid request: $path"))
        val (id, relative, action) = match.destructured
        val base = if (id.isEmpty()) root else items[id]
        val names = names(relative)
        val node = base?.let { find(it, names) }
        when ("${exchange.requestMethod} $action") {
            "GET " -> node?.let { reply(exchange, 200, item(it)) } ?: notFound(exchange)
            "DELETE " -> if (node == null || node == root) notFound(exchange) else {
                // The item and its subtree are dropped outright, while Graph moves deleted items
                // to the recycle bin.
                remove(node)
                reply(exchange, 204, null)
            }
            "GET children" -> node?.takeIf { it.isFolder }?.let { list(exchange, it) } ?: notFound(exchange)
            "POST children" -> node?.takeIf { it.isFolder }?.let { createFolder(exchange, it) } ?: notFound(exchange)
            "GET content" -> node?.takeIf { !it.isFolder }?.let {
                // The bytes come back directly with 200, unlike Graph, which answers 302 with a
                // redirect to a pre-authenticated download URL.
                reply(exchange, 200, it.content, "application/octet-stream")
            } ?: notFound(exchange)
            "PUT content" -> if (base == null || names.isEmpty()) notFound(exchange) else
                store(exchange, base, names, body(exchange))
            "POST createUploadSession" -> if (base == null || names.isEmpty()) notFound(exchange) else {
                val behavior = jsonBody(exchange)["item"]?.jsonObject?.get("@microsoft.graph.conflictBehavior")
                // Only "fail" is checked, so "rename" overwrites the existing file here, whereas
                // Graph stores the upload under a new name.
                if (node != null && behavior?.jsonPrimitive?.content == "fail")
                    return reply(exchange, 409, error("nameAlreadyExists", "The specified item name already exists."))
                // Sessions here never expire, though each reply reports one day ahead; Graph drops
                // a session once its expirationDateTime has passed.
                val sessionId = UUID.randomUUID().toString()
                sessions[sessionId] = Session(base, names)
                reply(exchange, 200, buildJsonObject {
                    put("uploadUrl", "${baseUrl}upload/$sessionId")
                    put("expirationDateTime", expiration())
                })
            }
            else -> reply(exchange, 405, error("invalidRequest", "${exchange.requestMethod} $path is not supported"))
        }
    }

    /** One Content-Range part of a session: 202 with the range still expected, then the item once complete. */
    private fun uploadPart(exchange: HttpExchange, sessionId: String) {
        val session = sessions[sessionId] ?: return notFound(exchange)
        if (exchange.requestMethod == "DELETE") {
            sessions.remove(sessionId)
            return reply(exchange, 204, null)
        }
        val range = Regex("bytes (\\d+)-(\\d+)/(\\d+)").matchEntire(exchange.requestHeaders.getFirst("Content-Range") ?: "")
            ?.groupValues?.drop(1)?.map { it.toLong() }
            ?: return reply(exchange, 400, error("invalidRequest", "Content-Range is required"))
        val (start, end, total) = range
        val bytes = body(exchange)
        if (start != session.data.size().toLong() || end - start + 1 != bytes.size.toLong() || end >= total)
            return reply(exchange, 416, error("invalidRange", "Expected bytes from ${session.data.size()}"))
        session.data.write(bytes)
        if (end + 1 < total) return reply(exchange, 202, buildJsonObject {
            put("expirationDateTime", expiration())
            put("nextExpectedRanges", buildJsonArray { add(JsonPrimitive("${end + 1}-")) })
        })
        sessions.remove(sessionId)
        store(exchange, session.folder, session.names, session.data.toByteArray())
    }

    /** Writes a file, making the folders on its way; 201 for a new file, 200 for a replaced one. */
    private fun store(exchange: HttpExchange, base: Node, names: List<String>, bytes: ByteArray) {
        val old = find(base, names)
        if (old?.isFolder == true) return reply(exchange, 409, error("nameAlreadyExists", "A folder has that name."))
        if (root.size - (old?.content?.size ?: 0) + bytes.size > capacity)
            return reply(exchange, 507, error("quotaLimitReached", "Insufficient Storage"))
        var folder = base
        for (name in names.dropLast(1)) folder = find(folder, listOf(name)) ?: add(folder, name, true)
        val file = old ?: add(folder, names.last(), false)
        file.content = bytes
        file.modified = Instant.now().toString()
        reply(exchange, if (old == null) 201 else 200, item(file))
    }

    private fun createFolder(exchange: HttpExchange, parent: Node) {
        val body = jsonBody(exchange)
        val name = body["name"]?.jsonPrimitive?.content
        if (name.isNullOrBlank() || body["folder"] == null)
            return reply(exchange, 400, error("invalidRequest", "A folder name and facet are required"))
        val existing = find(parent, listOf(name))
        if (existing != null) {
            // Only "replace" is honoured here; any other conflict behaviour, "rename" included,
            // gets 409, while Graph's "rename" creates the folder under a new free name.
            if (body["@microsoft.graph.conflictBehavior"]?.jsonPrimitive?.content != "replace")
                return reply(exchange, 409, error("nameAlreadyExists", "The specified item name already exists."))
            remove(existing)
        }
        reply(exchange, 201, item(add(parent, name, true)))
    }

    private fun list(exchange: HttpExchange, folder: Node) {
        // $top is ignored and each page holds at most pageSize items, unlike Graph, which honours
        // $top on children listings.
        val skip = Regex("\\\$skiptoken=(\\d+)").find(exchange.requestURI.rawQuery ?: "")?.groupValues?.get(1)?.toInt() ?: 0
        val page = folder.children.drop(skip).take(pageSize)
        reply(exchange, 200, buildJsonObject {
            put("@odata.context", "${baseUrl}\$metadata#Collection(driveItem)")
            put("value", buildJsonArray { page.forEach { add(item(it)) } })
            if (skip + pageSize < folder.children.size)
                put("@odata.nextLink", "${baseUrl}me/drive/items/${folder.id}/children?\$skiptoken=${skip + pageSize}")
        })
    }

    private fun add(parent: Node, name: String, isFolder: Boolean) =
        Node(UUID.randomUUID().toString(), name, parent, isFolder).also {
            parent.children += it
            items[it.id] = it
        }

    private fun remove(node: Node) {
        node.parent?.children?.remove(node)
        node.children.toList().forEach { remove(it) }
        items.remove(node.id)
    }

    private fun find(base: Node, names: List<String>): Node? = names.fold(base as Node?) { node, name ->
        node?.children?.find { it.name.equals(name, ignoreCase = true) }
    }

    private fun names(path: String) = path.split("/").filter { it.isNotEmpty() }

    private fun notFound(exchange: HttpExchange) = reply(exchange, 404, error("itemNotFound", "The resource could not be found."))

    private fun expiration() = Instant.now().plus(1, ChronoUnit.DAYS).toString()

    private fun user() = buildJsonObject {
        put("user", buildJsonObject {
            put("id", driveId)
            put("displayName", "Test User")
        })
    }

    private fun drive() = buildJsonObject {
        val used = root.size
        put("id", driveId)
        put("driveType", "personal")
        put("owner", user())
        put("quota", buildJsonObject {
            // Always 0 here because deletes keep nothing, unlike OneDrive, where items in the
            // recycle bin count as deleted.
            put("deleted", 0)
            put("remaining", capacity - used)
            put("state", "normal")
            put("total", capacity)
            put("used", used)
        })
    }

    private fun item(node: Node): JsonObject = buildJsonObject {
        put("id", node.id)
        put("name", node.name)
        put("createdDateTime", node.created)
        put("lastModifiedDateTime", node.modified)
        put("eTag", "\"{${node.id}},${node.modified}\"")
        put("cTag", "\"c:{${node.id}},${node.modified}\"")
        put("size", node.size)
        put("webUrl", "${baseUrl}drive/root:${node.path}")
        put("createdBy", user())
        put("lastModifiedBy", user())
        node.parent?.let { parent ->
            put("parentReference", buildJsonObject {
                put("driveId", driveId)
                put("id", parent.id)
                put("path", "/drive/root:${parent.path}")
            })
        }
        // Every file reports application/octet-stream, where Graph reports a type that matches the
        // file.
        if (node.isFolder) put("folder", buildJsonObject { put("childCount", node.children.size) })
        else put("file", buildJsonObject { put("mimeType", "application/octet-stream") })
    }
}
