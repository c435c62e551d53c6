/*
 * Looks up a stored purchase for the product id "pro_version_hms" and, only if one exists, sends
 * its two parts to the purchase service with the MSAL wrapper's auth header.
 */
package ru.sylevex.moneywallet.preferences

import android.content.Context
import ru.sylevex.moneywallet.synchronization.domain.entity.HuaweiPurchaseModel
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseService
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService

suspend fun purchaseProVersion(context: Context, licenseService: LicenseService, purchaseService: PurchaseService, msalWrapper: MSALWrapper)
{
    // A null result means nothing to report, so no request is sent.
    val purchaseData = licenseService.getHuaweiPurchase(context, "pro_version_hms")
    if (purchaseData != null)
    {
        val token = msalWrapper.authHeader ?: ""
        // The pair's first and second values become the model's first two arguments in that order.
        val response = purchaseService.huaweiPurchase(token, HuaweiPurchaseModel(purchaseData.first, purchaseData.second, true))
    }
}
