/*
 * Describes a finished HTTP snapshot download, building its message from the server summary and
 * from a duration computed from the two timestamps.
 */
package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.SyncResult
import com.mellavan.dotmim.sync.web.client.HttpMessageSummaryResponse

/// <summary>
/// Called when snapshot batches have been downloaded through HTTP
/// </summary>
class HttpBatchesDownloadedArgs(
    val httpSummary: HttpMessageSummaryResponse,
    context: SyncContext,
    val startTime: Long,
    val completeTime: Long,
    val host: String
) : ProgressArgs(context) {
    override val eventId: Int = 20250

    /**
     * Reports the caller-supplied host as the event source.
     */
    override val source: String = host

    /**
     * Computed once at construction, so every message read reuses it.
     */
    val duration: String = SyncResult.getVConfDuration(startTime, completeTime)

    override val message: String
        get() {
            // The getter rebuilds the text on each read: missing batch info counts as 1 batch, and
            // a missing change summary as 0 rows.
            return "Snapshot Downloaded. Batches Count: ${httpSummary.batchInfo?.batchPartsInfo?.size ?: 1}. Total Rows: ${httpSummary.serverChangesSelected?.totalChangesSelected ?: 0}. Duration: $duration"
        }

}
