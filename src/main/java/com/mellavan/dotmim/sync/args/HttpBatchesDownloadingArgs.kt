/*
 * Describes an HTTP batch download that is about to start, with the server's batch info and the
 * host as its source.
 */
package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.batch.BatchInfo

/// <summary>
/// Called when downloading batches from server through HTTP
/// </summary>
class HttpBatchesDownloadingArgs(context: SyncContext, val startTime: Long, val serverBatchInfo: BatchInfo, val host: String) : ProgressArgs(context) {
    /**
     * Evaluated once at construction; a null batchPartsInfo is reported as one batch, giving
     * "Batches Count:1".
     */
    override val message: String = "Downloading Batches. Scope Name:${context.scopeName}. Batches Count:${serverBatchInfo.batchPartsInfo?.size ?: 1}. Rows Count:${serverBatchInfo.rowsCount}"

    override val eventId: Int = 20200

    override val source: String = host
}
