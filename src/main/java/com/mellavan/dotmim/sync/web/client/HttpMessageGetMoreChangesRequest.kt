package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.SyncContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks for one part of the server's batch, by index.
 */
@Serializable
class HttpMessageGetMoreChangesRequest(
    @SerialName("sc")
    var syncContext: SyncContext,
    @SerialName("bi")
    var batchIndexRequested: Int
)
