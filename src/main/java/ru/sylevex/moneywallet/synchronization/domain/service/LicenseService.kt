/*
 * Describes license handling as suspend calls that each take a Android Context, alongside
 * observable state. currentStatus gives a LicenseCheckState snapshot, while status, licenseStatus
 * and licenseDataStatus publish the stage, the possibly null license and its DataResponse wrapper
 * as SharedFlows. Methods initialise, read, reset or refresh the saved license, request a free
 * one, and look up Google or Huawei purchases by product id.
 */
package ru.sylevex.moneywallet.synchronization.domain.service

import android.content.Context
import kotlinx.coroutines.flow.SharedFlow
import ru.sylevex.moneywallet.synchronization.domain.entity.DataResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.GooglePurchaseModel
import ru.sylevex.moneywallet.synchronization.domain.entity.LicenseStatusResponse

interface LicenseService {
    val currentStatus: LicenseCheckState
    val status: SharedFlow<LicenseCheckState>
    val licenseStatus: SharedFlow<LicenseStatusResponse?>
    val licenseDataStatus: SharedFlow<DataResponse<LicenseStatusResponse>>

    suspend fun init(context: Context)
    suspend fun savedLicense(context: Context): LicenseStatusResponse?
    suspend fun resetSavedLicense(context: Context)
    suspend fun refreshLicenceStatus(context: Context)
    suspend fun getGooglePurchase(context: Context, productId: String): GooglePurchaseModel?
    suspend fun getHuaweiPurchase(context: Context, productId: String): Pair<String, String>?
    suspend fun requestFreeLicense(context: Context)
}
