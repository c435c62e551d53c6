package ru.sylevex.moneywallet.synchronization.data.service

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import ru.sylevex.moneywallet.services.ServerUrls

/**
 * Where the sync and licence servers are: the JVM system properties moneywallet.sync.url and
 * moneywallet.license.url, each defaulting to a placeholder host. They are read at every call,
 * so a run can point the clients elsewhere.
 */
internal object SyncServers {
    const val SYNC_SERVER_URL = "moneywallet.sync.url"
    const val LICENSE_SERVER_URL = "moneywallet.license.url"
    private const val DEFAULT_URL = "https://sync.example/"

    val json = Json { ignoreUnknownKeys = true }

    private val client = OkHttpClient()

    fun syncServerUrl(): String = read(SYNC_SERVER_URL)

    fun licenseServerUrl(): String = read(LICENSE_SERVER_URL)

    fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    /**
     * Always ends with a slash, as Retrofit wants of a base URL.
     */
    private fun read(property: String): String {
        val url = ServerUrls.get(property, DEFAULT_URL)
        return if (url.endsWith("/")) url else "$url/"
    }
}
