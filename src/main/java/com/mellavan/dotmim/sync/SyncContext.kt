package com.mellavan.dotmim.sync

import com.mellavan.dotmim.sync.enumerations.SyncStage
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The state of one sync session; it travels with every web message under "sc".
 */
@Serializable
class SyncContext(
    @SerialName("id") @Serializable(with = UUIDSerializer::class)
    var sessionId: UUID = UUID.randomUUID(),
    @SerialName("sn")
    var scopeName: String = "DefaultScope",
    @SerialName("csid") @Serializable(with = UUIDSerializer::class)
    var clientScopeId: UUID? = null,
    @SerialName("stage")
    var syncStage: SyncStage = SyncStage.None,
    @SerialName("pp")
    var progressPercentage: Double = 0.0
)
