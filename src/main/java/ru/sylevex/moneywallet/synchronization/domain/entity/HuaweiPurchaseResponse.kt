/*
 * Serializable purchase response with an id, a user id and a store; the java.util.UUID id needs a
 * custom serializer to be encoded.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import com.mellavan.dotmim.sync.UUIDSerializer
import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
class HuaweiPurchaseResponse (
    @Serializable(with = UUIDSerializer::class)
    val id: UUID,
    val userId: String,
    val store: PurchaseStore,
)
