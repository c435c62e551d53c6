/*
 * Talks to a remote receipt service in three calls that must run in order: login yields a session
 * id, getTicket sends a QR string with that session and yields a ticket id, and getReceipt uses
 * both to fetch the receipt. Every call catches any Throwable and returns a NetworkResult, so
 * callers branch on Success or Error instead of handling exceptions. Responses are decoded into
 * the nested serializable classes below, from RootObject down to Receipt and its items. getReceipt
 * then rescales the raw amounts in place before handing the receipt back.
 */
package ru.sylevex.moneywallet.services

import android.util.Log
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

class ReceiptInfoService {
    private val mApi: FNSApi
    /**
     * With these settings, unknown JSON keys are skipped, and a null sent for a non-null field
     * with a default (such as status or totalSum) falls back to that default instead of failing.
     * Defaults are also written out when request bodies are encoded.
     */
    private val json: Json = Json {
        coerceInputValues = true
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    companion object {
        private const val BASE_URL = "https://irkkt-mobile.nalog.ru:8888/"
        val TAG: String = ReceiptInfoService::class.java.simpleName
    }

    init {
        val client = OkHttpClient.Builder()
                .addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        return chain.proceed(chain.request())
                    }
                })
                .build()

        // The base URL comes from ServerUrls.get, which is given the key and BASE_URL. Retrofit
        // joins it with the absolute endpoint paths in FNSApi.
        val retrofit = Retrofit.Builder()
                .baseUrl(ServerUrls.get("moneywallet.receipt.url", BASE_URL))
                .client(client)
                .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
                .build()
        mApi = retrofit.create(FNSApi::class.java)
    }

    /**
     * Returns the session id that both getTicket and getReceipt need in their sessionId header.
     */
    suspend fun login(inn: String, password: String): NetworkResult<String> {
        return try {
            Log.d(TAG, "Logging into service")
            val data = LoginData(inn, password, "CLIENT_SECRET_PLACEHOLDER")
            val info = mApi.login(data)
            Log.d(TAG, "Logged into service: ${info.sessionId?.substring(0, 5)} ...")
            // A response without sessionId still counts as Success, carrying an empty string.
            NetworkResult.Success(info.sessionId ?: "")
        } catch (ex: Throwable) {
            NetworkResult.Error(ex)
        }
    }

    /**
     * Exchanges the scanned QR text for a ticket id, which getReceipt later uses as its path
     * segment.
     */
    suspend fun getTicket(sessionId: String, qr: String): NetworkResult<String> {
        return try {
            Log.d(TAG, "Getting ticket qr=$qr")
            val info = QRInfo(qr)
            val receiptInfo = mApi.getTicket(sessionId, info)
            Log.d(TAG, "Got ticket: id=${receiptInfo.id?.substring(0, 5)} kind=${receiptInfo.kind} status=${receiptInfo.status}")
            // A status of 3 is turned into an Error even when an id came back. Every other status
            // is a Success.
            if (receiptInfo.status == 3) {
                NetworkResult.Error(Throwable("No receipt information yet"))
            } else {
                NetworkResult.Success(receiptInfo.id ?: "")
            }
        } catch (ex: Throwable) {
            NetworkResult.Error(ex)
        }
    }

    suspend fun getReceipt(sessionId: String, ticket: String): NetworkResult<Receipt> {
        return try {
            Log.d(TAG, "Getting receipt")
            val root = mApi.getReceipt(sessionId, ticket)
            Log.d(TAG, "Got root: status=${root.status}")
            val receipt = root.ticket?.document?.receipt
            if (receipt != null) {
                Log.d(TAG, "Got receipt: totalSum=${receipt.totalSum} items=${receipt.items.size}")
                // Amounts are divided by 100; operation type 1 also negates them
                val multiplyTotalSum = if (receipt.operationType == 1) -1 else 1
                // For example, a raw totalSum of 12345 becomes -123.45 when operationType is 1 and
                // 123.45 otherwise. The receipt object is changed in place, so the same instance
                // must not be rescaled a second time.
                receipt.totalSum = (receipt.totalSum / (multiplyTotalSum * 100.0))
                receipt.cashTotalSum = (receipt.cashTotalSum / (multiplyTotalSum * 100.0))
                receipt.ecashTotalSum = (receipt.ecashTotalSum / (multiplyTotalSum * 100.0))
                // Item price and sum use the same divisor. Quantity is left as received.
                receipt.items.forEach {
                    it.price /= (multiplyTotalSum * 100.0)
                    it.sum /= (multiplyTotalSum * 100.0)
                }
                NetworkResult.Success(receipt)
            } else {
                // Without a receipt, status 3 gives a message saying details are not ready yet,
                // and any other status gives a generic one.
                if (root.status == 3) {
                    NetworkResult.Error(Throwable("No receipt details yet"))
                } else {
                    NetworkResult.Error(Throwable("No receipt value"))
                }
            }
        } catch (ex: Throwable) {
            NetworkResult.Error(ex)
        }
    }

    /**
     * Success always carries data. Error always has null data and keeps the Throwable, so callers
     * check the subtype before reading data.
     */
    sealed class NetworkResult<T>(val data: T?) {
        class Success<T>(data: T) : NetworkResult<T>(data)
        class Error<T>(val error: Throwable) : NetworkResult<T>(null)

        override fun toString(): String {
            val builder = StringBuilder(300)
            val isSuccess = this is Success
            builder.append("IsSuccess=$isSuccess;")
            if (isSuccess) {
                if (data != null)
                    builder.append("Result type is ${data.javaClass.name};")
                else
                    builder.append("Data is NULL;")
            }
            else {
                // For an Error, the loop walks the cause chain and numbers each level from 0. A
                // wrapped exception therefore prints as level=0 for the outer one and level=1 for
                // its cause.
                var idx = 0
                var ex = (this as? Error)?.error;
                while (ex != null) {
                    builder.append("level=$idx ")
                    builder.append("type=${ex.javaClass.name} ")
                    builder.append("message=${ex.message};")
                    ex = ex.cause
                    idx++
                }
            }
            return builder.toString()
        }
    }

    @Serializable
    class LoginData(val inn: String, val password: String, val client_secret: String)

    @Serializable
    class SessionInfo {
        var sessionId: String? = null
        var refresh_token: String? = null
    }

    @Serializable
    class QRInfo(var qr: String)

    @Serializable
    class ReceiptInfo {
        var kind: String? = null
        var id: String? = null
        var status: Int = 0
    }

    @Serializable
    class Receipt {
        var dateTime: Long = 0
        var user: String? = null
        var totalSum: Double = 0.0
        var cashTotalSum: Double = 0.0
        var ecashTotalSum: Double = 0.0
        /**
         * Only read during rescaling. It stays 0 when the JSON omits it, which means amounts keep
         * their sign.
         */
        val operationType: Int = 0
        var items: Array<ReceiptItem> = arrayOf()
    }

    @Serializable
    class ReceiptItem {
        var name: String? = null
        var sum: Double = 0.0
        var quantity: Double = 0.0
        var price: Double = 0.0
    }

    @Serializable
    class Document {
        var receipt: Receipt? = null
    }

    @Serializable
    class Ticket {
        var document: Document? = null
    }

    @Serializable
    class RootObject {
        val status: Int? = null
        var ticket: Ticket? = null
    }

    /**
     * Each endpoint sends the same two fixed device headers. Both ticket calls also send the
     * session id from login as a header.
     */
    interface FNSApi {
        @POST("/v2/mobile/users/lkfl/auth")
        @Headers("device-id: Android", "device-os: Android")
        suspend fun login(@Body data: LoginData): SessionInfo

        @POST("/v2/ticket")
        @Headers("device-id: Android", "device-os: Android")
        suspend fun getTicket(@Header("sessionId") sessionId: String, @Body qr: QRInfo): ReceiptInfo

        @GET("/v2/tickets/{ticket}")
        @Headers("device-id: Android", "device-os: Android")
        suspend fun getReceipt(@Header("sessionId") sessionId: String, @Path("ticket") ticket: String): RootObject
    }
}
