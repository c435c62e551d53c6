package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.batch.BatchInfo
import com.mellavan.dotmim.sync.messages.DatabaseChangesApplied
import com.mellavan.dotmim.sync.messages.DatabaseChangesSelected
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What the server did with the client's changes, and the batch of its own changes to download.
 */
@Serializable
class HttpMessageSummaryResponse(
    @SerialName("sc")
    var syncContext: SyncContext,
    @SerialName("rct")
    var remoteClientTimestamp: Long = 0,
    @SerialName("bi")
    var batchInfo: BatchInfo? = null,
    @SerialName("scs")
    var serverChangesSelected: DatabaseChangesSelected? = null,
    @SerialName("cca")
    var clientChangesApplied: DatabaseChangesApplied? = null
)
