/*
 * Talks to the licence server through Retrofit. A private interface describes two purchase POSTs
 * and a licence-status GET, each sending the caller's Authorization header. Each public method
 * builds a client, makes its call and converts the Response with toDataResponse.
 */
package ru.sylevex.moneywallet.synchronization.data.service

import kotlinx.serialization.decodeFromString
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import ru.sylevex.moneywallet.synchronization.domain.entity.DataResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseModel
import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.HuaweiPurchaseModel
import ru.sylevex.moneywallet.synchronization.domain.entity.HuaweiPurchaseResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.LicenseStatusResponse
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService

/**
 * The licence server's calls, on the moneywallet.license.url setting. A refused call still yields a
 * DataResponse: the one the server sent with it, or else one holding the HTTP status code.
 */
class PurchaseServiceImpl : PurchaseService {
    private interface Api {
        @POST("api/purchase/google")
        suspend fun googlePurchase(
            @Header("Authorization") authHeader: String,
            @Body model: GooglePurchaseModel
        ): Response<DataResponse<GooglePurchaseResponse>>

        @POST("api/purchase/huawei")
        suspend fun huaweiPurchase(
            @Header("Authorization") authHeader: String,
            @Body model: HuaweiPurchaseModel
        ): Response<DataResponse<HuaweiPurchaseResponse>>

        @GET("api/license/status")
        suspend fun licenseStatus(@Header("Authorization") authHeader: String): Response<DataResponse<LicenseStatusResponse>>
    }

    /**
     * Built anew on every call, so each request reads the licence URL setting as it is at that
     * moment.
     */
    private fun api() = SyncServers.retrofit(SyncServers.licenseServerUrl()).create(Api::class.java)

    override suspend fun googlePurchase(authHeader: String, model: GooglePurchaseModel) =
        api().googlePurchase(authHeader, model).toDataResponse()

    override suspend fun huaweiPurchase(authHeader: String, model: HuaweiPurchaseModel) =
        api().huaweiPurchase(authHeader, model).toDataResponse()

    override suspend fun licenseStatus(authHeader: String) = api().licenseStatus(authHeader).toDataResponse()

    /**
     * The reified T lets decodeFromString find the serializer for DataResponse<T> at run time,
     * which an erased generic could not do.
     */
    private inline fun <reified T> Response<DataResponse<T>>.toDataResponse(): DataResponse<T> {
        // A successful response with a parsed body is returned unchanged.
        body()?.let { return it }
        val error = errorBody()?.use { it.string() }
        // A 403 whose error body is not DataResponse JSON gives DataResponse(false, "403", that
        // body text, null). With no error body, the HTTP status message is used instead, and
        // runCatching turns a decoding failure into this fallback.
        return error?.let { runCatching { SyncServers.json.decodeFromString<DataResponse<T>>(it) }.getOrNull() }
            ?: DataResponse(isSuccessful, code().toString(), error ?: message(), null)
    }
}
