/*
 * Holds a license status record for kotlinx.serialization, tying a user and expiry date to the
 * purchase store, a validity value and flags for active, valid and free use.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import com.mellavan.dotmim.sync.DateSerializer
import com.mellavan.dotmim.sync.UUIDSerializer
import java.util.Date
import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
class LicenseStatusResponse(
    @Serializable(UUIDSerializer::class) val id: UUID,
    val userId: String,
    @Serializable(DateSerializer::class) val expiresOn: Date,
    val isActive: Boolean,
    val purchaseStore: PurchaseStore,
    val isValid: Boolean,
    val isFree: Boolean,
    val hadFree: Boolean,
    val validity: Validity)
