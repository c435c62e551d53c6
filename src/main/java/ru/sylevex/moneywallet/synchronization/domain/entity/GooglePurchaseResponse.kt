/*
 * Serializable purchase entry that links a UUID id to a user id string and a PurchaseStore.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import com.mellavan.dotmim.sync.UUIDSerializer
import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
class GooglePurchaseResponse(
    @Serializable(with = UUIDSerializer::class) val id: UUID,
    val userId: String,
    val store: PurchaseStore,
)
