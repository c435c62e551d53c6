/*
 * Lists the stores a license can come from, encoded through PurchaseStoreSerializer.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import kotlinx.serialization.Serializable

@Serializable(with = PurchaseStoreSerializer::class)
enum class PurchaseStore {
    Microsoft, Google, Huawei, Developer, Gift
}
