package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.scopes.ClientScopeInfo
import com.mellavan.dotmim.sync.set.ContainerSet
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The client's changes; the server applies them and answers with a HttpMessageSummaryResponse.
 */
@Serializable
class HttpMessageSendChangesRequest(
    @SerialName("sc")
    var syncContext: SyncContext,
    @SerialName("scope")
    var scope: ClientScopeInfo,
    @SerialName("changes")
    var changes: ContainerSet,
    @SerialName("bi")
    var batchIndex: Int = 0,
    @SerialName("bc")
    var batchCount: Int = 1,
    @SerialName("islb")
    var isLastBatch: Boolean = true
)
