package com.mellavan.dotmim.sync.scopes

import com.mellavan.dotmim.sync.UUIDSerializer
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The local scope, a row of scope_info. Timestamps are local tracking timestamps, lastSync is a
 * utcNow() value and stays null until a sync has completed.
 */
@Serializable
class ClientScopeInfo(
    @SerialName("id") @Serializable(with = UUIDSerializer::class)
    val id: UUID,
    @SerialName("n")
    val name: String,
    @SerialName("lsst")
    var lastServerSyncTimestamp: Long? = null,
    @SerialName("lst")
    var lastSyncTimestamp: Long? = null,
    @SerialName("ls")
    var lastSync: Long? = null
) {
    val isNewScope: Boolean get() = lastSync == null
}
