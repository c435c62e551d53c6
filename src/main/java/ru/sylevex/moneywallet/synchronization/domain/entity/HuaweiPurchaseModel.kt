/*
 * Serializable record pairing Huawei purchase data with its signature and a free flag.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import kotlinx.serialization.Serializable

@Serializable
class HuaweiPurchaseModel(
    val purchaseData: String,
    val dataSignature: String,
    val isFree: Boolean,
)
