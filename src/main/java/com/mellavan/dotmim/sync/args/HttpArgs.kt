/*
 * Progress args for the web client's requests and responses; each one reports the host as its
 * source.
 */
package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.batch.BatchInfo
import com.mellavan.dotmim.sync.set.SyncSet
import com.mellavan.dotmim.sync.web.client.HttpMessageSendChangesRequest

class HttpGettingSchemaRequestArgs(context: SyncContext, val host: String) : ProgressArgs(context) {
    override val message: String get() = "Getting Schema Request."
    override val source: String get() = host
}

class HttpGettingSchemaResponseArgs(context: SyncContext, val schema: SyncSet, val host: String) : ProgressArgs(context) {
    override val message: String get() = "Getting Schema Response. Tables: ${schema.tables.size}."
    override val source: String get() = host
}

class HttpGettingScopeRequestArgs(context: SyncContext, val host: String) : ProgressArgs(context) {
    override val message: String get() = "Getting Server Scope. Scope Name: ${context.scopeName}."
    override val source: String get() = host
}

/**
 * Takes its context from the request instead of a separate parameter, so the report follows the
 * request's session.
 */
class HttpSendingClientChangesRequestArgs(val request: HttpMessageSendChangesRequest, val host: String) :
    ProgressArgs(request.syncContext) {
    /**
     * The row count comes from the changes container at the moment the message is read.
     */
    override val message: String get() = "Sending Changes. Rows: ${request.changes.rowsCount()}."
    override val source: String get() = host
}

class HttpGettingServerChangesRequestArgs(val batchIndex: Int, val batchCount: Int, context: SyncContext, val host: String) :
    ProgressArgs(context) {
    /**
     * batchIndex counts from zero but is shown counting from one: index 0 of 3 batches reads
     * (1/3).
     */
    override val message: String get() = "Getting Batch Changes. (${batchIndex + 1}/$batchCount)."
    override val source: String get() = host
}

class HttpGettingServerChangesResponseArgs(
    val serverBatchInfo: BatchInfo,
    val batchIndex: Int,
    val rowsCount: Int,
    context: SyncContext,
    val host: String
) : ProgressArgs(context) {
    /**
     * When there is no parts list, the batch is shown as a single part, so index 0 reads (1/1).
     */
    override val message: String get() = "Downloaded Batch Changes. (${batchIndex + 1}/${serverBatchInfo.batchPartsInfo?.size ?: 1}). Rows: $rowsCount."
    override val source: String get() = host
}
