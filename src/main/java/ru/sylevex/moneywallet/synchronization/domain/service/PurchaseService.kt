/*
 * Server calls that each take an auth header string, the same kind MSALWrapper exposes, and return
 * their result wrapped in DataResponse. Two methods submit a store purchase model for Google or
 * Huawei. licenseStatus fetches a LicenseStatusResponse, the type that LicenseService also
 * streams.
 */
package ru.sylevex.moneywallet.synchronization.domain.service

import ru.sylevex.moneywallet.synchronization.domain.entity.DataResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseModel
import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.HuaweiPurchaseModel
import ru.sylevex.moneywallet.synchronization.domain.entity.HuaweiPurchaseResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.LicenseStatusResponse

interface PurchaseService {
    suspend fun googlePurchase(authHeader: String, model: GooglePurchaseModel): DataResponse<GooglePurchaseResponse>
    suspend fun huaweiPurchase(authHeader: String, model: HuaweiPurchaseModel): DataResponse<HuaweiPurchaseResponse>
    suspend fun licenseStatus(authHeader: String): DataResponse<LicenseStatusResponse>
}
