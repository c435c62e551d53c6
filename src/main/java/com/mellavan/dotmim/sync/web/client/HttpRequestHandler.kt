/*
 * Sends the three client steps of a sync over HTTP with Retrofit. Each public method adds the
 * Authorization header and the dotmim-sync-* headers built by headers, then posts the request to
 * the service URI itself. Requests and responses go through the shared json instance, except the
 * batch part, which comes back as raw bytes.
 */
package com.mellavan.dotmim.sync.web.client

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.serialization.Converter
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * Posts every step to the one service URI as JSON; the dotmim-sync-* headers say which step it is,
 * for which session and scope, and which converter the server is to use.
 */
class HttpRequestHandler(serviceUri: String) {

    /**
     * Every method posts to ".", which resolves to the base URL, so the server tells the steps
     * apart only by the dotmim-sync-step header.
     */
    private interface Api {
        @POST(".")
        suspend fun ensureSchema(
            @Header("Authorization") authHeader: String,
            @HeaderMap headers: Map<String, String>,
            @Body request: HttpMessageEnsureScopesRequest
        ): HttpMessageEnsureSchemaResponse

        @POST(".")
        suspend fun sendChanges(
            @Header("Authorization") authHeader: String,
            @HeaderMap headers: Map<String, String>,
            @Body request: HttpMessageSendChangesRequest
        ): HttpMessageSummaryResponse

        /**
         * Left as ResponseBody so the part is not decoded here; moreChanges reads it into bytes
         * and closes it with use.
         */
        @POST(".")
        suspend fun moreChanges(
            @Header("Authorization") authHeader: String,
            @HeaderMap headers: Map<String, String>,
            @Body request: HttpMessageGetMoreChangesRequest
        ): ResponseBody
    }

    /**
     * Retrofit rejects a base URL without a trailing slash, so one is added; with it, "." resolves
     * to the service URI itself rather than its parent.
     */
    private val api = Retrofit.Builder()
        .baseUrl(if (serviceUri.endsWith("/")) serviceUri else "$serviceUri/")
        .client(OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(Api::class.java)

    suspend fun ensureSchema(authHeader: String, request: HttpMessageEnsureScopesRequest, converter: Converter) =
        api.ensureSchema(authHeader, headers(STEP_ENSURE_SCHEMA, request.syncContext, converter), request)

    suspend fun sendChanges(authHeader: String, request: HttpMessageSendChangesRequest, converter: Converter) =
        api.sendChanges(authHeader, headers(STEP_SEND_CHANGES, request.syncContext, converter), request)

    /**
     * The part's content as the server sent it.
     */
    suspend fun moreChanges(authHeader: String, request: HttpMessageGetMoreChangesRequest, converter: Converter): ByteArray =
        api.moreChanges(authHeader, headers(STEP_GET_MORE_CHANGES, request.syncContext, converter), request).use { it.bytes() }

    private fun headers(step: Int, context: SyncContext, converter: Converter) = mapOf(
        "dotmim-sync-session-id" to context.sessionId.toString(),
        "dotmim-sync-scope-name" to context.scopeName,
        "dotmim-sync-step" to step.toString(),
        "dotmim-sync-converter" to converter.key
    )

    companion object {
        // ignoreUnknownKeys lets responses carry fields these classes lack; encodeDefaults still
        // sends fields left at their defaults, such as batchIndex 0 and isLastBatch true.
        val json = Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
        }

        private const val STEP_ENSURE_SCHEMA = 2
        private const val STEP_SEND_CHANGES = 3
        private const val STEP_GET_MORE_CHANGES = 7
    }
}
