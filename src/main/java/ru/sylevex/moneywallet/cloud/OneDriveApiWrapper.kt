package ru.sylevex.moneywallet.cloud

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import ru.sylevex.moneywallet.cloud.models.Drive
import ru.sylevex.moneywallet.cloud.models.Error
import ru.sylevex.moneywallet.cloud.models.Item
import ru.sylevex.moneywallet.cloud.models.ItemsWrapper
import ru.sylevex.moneywallet.cloud.models.Quota
import ru.sylevex.moneywallet.cloud.models.UploadProgress
import ru.sylevex.moneywallet.cloud.models.UploadSession
import ru.sylevex.moneywallet.services.ServerUrls

/**
 * Microsoft Graph client for the signed-in user's OneDrive. Calls carry the auth header ("Bearer ...");
 * a 401 answer throws [UnauthorizedException], any other failed answer an IOException with the Graph error.
 */
class OneDriveApiWrapper(private var authorization: String? = null) {
    private val baseUrl = ServerUrls.get("moneywallet.onedrive.url", "https://graph.microsoft.com/v1.0/").toHttpUrl()

    fun setAuthHeader(authHeader: String?) {
        authorization = authHeader
    }

    /** The item at [path] from the drive root ("/MoneyWallet/Backup"), or null when there is none. */
    suspend fun getItemByPath(path: String): Item? =
        send(Request.Builder().url(byPath(path))) { if (it.code == 404) null else read<Item>(it) }

    suspend fun createRootFolder(name: String): Item = newFolder(api("me", "drive", "root", "children"), name)

    suspend fun createFolder(parentId: String, name: String): Item =
        newFolder(api("me", "drive", "items", parentId, "children"), name)

    /** All children of a folder, following the result pages. */
    suspend fun listChildren(id: String): List<Item> {
        val items = mutableListOf<Item>()
        var url: HttpUrl? = api("me", "drive", "items", id, "children")
        while (url != null) {
            val page = send(Request.Builder().url(url)) { read<ItemsWrapper>(it) }
            items += page.value
            url = page.nextLink?.toHttpUrl()
        }
        return items
    }

    suspend fun deleteItem(id: String): Boolean =
        send(Request.Builder().url(api("me", "drive", "items", id)).delete()) { it.isSuccessful }

    /** The bytes of a file, or null when it is gone. */
    suspend fun getContent(id: String): ByteArray? =
        send(Request.Builder().url(api("me", "drive", "items", id, "content"))) {
            if (it.code == 404) null else ok(it).body!!.bytes()
        }

    /** Writes [content] as the file [filename] in the folder [folderId], replacing one of that name. */
    suspend fun upload(folderId: String, filename: String, content: String): Item =
        send(Request.Builder().url(api("me", "drive", "items", "$folderId:", "$filename:", "content"))
            .put(content.toRequestBody("text/plain; charset=utf-8".toMediaType()))) { read<Item>(it) }

    suspend fun getQuota(): Quota = send(Request.Builder().url(api("me", "drive"))) { read<Drive>(it).quota }

    /** Starts a resumable upload of [fileName] into the folder at [folderPath], which is created when missing. */
    suspend fun createUploadSession(folderPath: String, fileName: String): UploadSession {
        val body = buildJsonObject {
            put("item", buildJsonObject { put("@microsoft.graph.conflictBehavior", "replace") })
        }
        return send(Request.Builder().url(byPath("$folderPath/$fileName", "createUploadSession"))
            .post(body.toString().toRequestBody(JSON))) { read<UploadSession>(it) }
    }

    /**
     * Sends [length] bytes of [bytes] from [offset] to the session; the answer names the ranges still expected,
     * none once the file is complete. The session URL is pre-authorised, so no auth header goes with it.
     */
    suspend fun uploadBytesToSession(uploadUrl: String, bytes: ByteArray, offset: Int, length: Int): UploadProgress =
        send(Request.Builder().url(uploadUrl)
            .header("Content-Range", "bytes $offset-${offset + length - 1}/${bytes.size}")
            .put(bytes.toRequestBody(null, offset, length)), authorized = false) {
            if (it.code == 202) read<UploadProgress>(it) else { ok(it); UploadProgress() }
        }

    /** Drops an unfinished upload; a failure here is only reported as false. */
    suspend fun cancelUploadSession(uploadUrl: String): Boolean = try {
        send(Request.Builder().url(uploadUrl).delete(), authorized = false) { it.isSuccessful }
    } catch (e: IOException) {
        false
    }

    private suspend fun newFolder(url: HttpUrl, name: String): Item {
        val body = buildJsonObject {
            put("name", name)
            put("folder", JsonObject(emptyMap()))
            put("@microsoft.graph.conflictBehavior", "fail")
        }
        return send(Request.Builder().url(url).post(body.toString().toRequestBody(JSON))) { read<Item>(it) }
    }

    private fun api(vararg segments: String): HttpUrl =
        baseUrl.newBuilder().apply { segments.forEach { addPathSegment(it) } }.build()

    /** "/a/b" becomes me/drive/root:/a/b: followed by [after]. */
    private fun byPath(path: String, vararg after: String): HttpUrl {
        val names = path.split("/").filter { it.isNotEmpty() }
        return api("me", "drive", "root:", *names.dropLast(1).toTypedArray(), names.last() + ":", *after)
    }

    private suspend fun <T> send(request: Request.Builder, authorized: Boolean = true, handle: (Response) -> T): T =
        withContext(Dispatchers.IO) {
            if (authorized && !authorization.isNullOrBlank()) request.header("Authorization", authorization!!)
            client.newCall(request.build()).execute().use { response ->
                if (response.code == 401) throw UnauthorizedException()
                handle(response)
            }
        }

    private fun ok(response: Response): Response {
        if (response.isSuccessful) return response
        val error = try {
            json.decodeFromJsonElement(Error.serializer(), (json.parseToJsonElement(response.body!!.string()) as JsonObject)["error"]!!)
        } catch (e: Exception) {
            Error(response.code.toString(), response.message)
        }
        throw IOException("OneDrive ${response.code} ${error.code}: ${error.message}")
    }

    private inline fun <reified T> read(response: Response): T = json.decodeFromString(ok(response).body!!.string())

    companion object {
        private val client = OkHttpClient()
        private val json = Json { ignoreUnknownKeys = true }
        private val JSON = "application/json".toMediaType()
    }
}
