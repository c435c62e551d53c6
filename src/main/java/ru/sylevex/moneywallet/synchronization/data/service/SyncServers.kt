package ru.sylevex.moneywallet.synchronization.data.service

import android.annotation.SuppressLint
import android.content.Context
import androidx.preference.PreferenceManager
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import ru.sylevex.moneywallet.R

/**
 * Where the sync and licence servers are: the default SharedPreferences settings sync_server_url
 * and license_server_url, each defaulting to R.string.sync_server_default_url. They are read at
 * every call, so a run can point the clients elsewhere.
 */
internal object SyncServers {
    const val SYNC_SERVER_URL = "sync_server_url"
    const val LICENSE_SERVER_URL = "license_server_url"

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
    private fun read(key: String): String {
        val context = application()
        val url = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
            ?.takeIf { it.isNotBlank() } ?: context.getString(R.string.sync_server_default_url)
        return if (url.endsWith("/")) url else "$url/"
    }

    // Dagger builds the clients with no arguments (SynchronizationModule), so the application
    // context is taken from the running process.
    @SuppressLint("PrivateApi")
    private fun application(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
