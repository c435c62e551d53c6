/*
 * Serializable request body carrying an optional scope UUID, encoded through UUIDSerializer; null
 * when unset.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import com.mellavan.dotmim.sync.UUIDSerializer
import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
internal class UserDataRequest(
    @Serializable(with = UUIDSerializer::class) var scopeId: UUID? = null
)
