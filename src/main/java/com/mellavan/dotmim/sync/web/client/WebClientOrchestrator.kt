/*
 * Talks to the sync server in stages that share state through BatchInfo. getSchema fetches and
 * links the server schema. applyThenGetChanges uploads local rows and downloads the server's batch
 * parts into a per-session folder under the temp directory. readBatches turns those files back
 * into rows and removes the folder, so it needs the summary whose directoryFullPath
 * applyThenGetChanges set, and a schema whose table names match the containers. Interceptors and
 * progress reports fire before each request and around the download.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.Progress
import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.args.DeserializingSetArgs
import com.mellavan.dotmim.sync.args.HttpBatchesDownloadedArgs
import com.mellavan.dotmim.sync.args.HttpBatchesDownloadingArgs
import com.mellavan.dotmim.sync.args.HttpGettingSchemaRequestArgs
import com.mellavan.dotmim.sync.args.HttpGettingSchemaResponseArgs
import com.mellavan.dotmim.sync.args.HttpSendingClientChangesRequestArgs
import com.mellavan.dotmim.sync.args.ProgressArgs
import com.mellavan.dotmim.sync.batch.BatchPartInfo
import com.mellavan.dotmim.sync.interceptors.InterceptorWrapper
import com.mellavan.dotmim.sync.orchestrators.BaseOrchestrator
import com.mellavan.dotmim.sync.scopes.ClientScopeInfo
import com.mellavan.dotmim.sync.serialization.Converter
import com.mellavan.dotmim.sync.set.ContainerSet
import com.mellavan.dotmim.sync.set.ContainerTable
import com.mellavan.dotmim.sync.set.SyncRow
import com.mellavan.dotmim.sync.set.SyncSet
import com.mellavan.dotmim.sync.utcNow
import java.io.File
import ru.sylevex.moneywallet.synchronization.data.service.SyncServers

/**
 * The server side of a sync, reached over HTTP. serviceHost is the sync service URI, by default
 * the sync server setting (see SyncServers) plus "api/sync".
 */
class WebClientOrchestrator(
    val authHeader: String,
    val converter: Converter,
    val serviceHost: String = SyncServers.syncServerUrl() + "api/sync"
) : BaseOrchestrator() {

    /**
     * Built once from serviceHost, so every request of this orchestrator goes to the same URI.
     */
    val service = HttpRequestHandler(serviceHost)

    /**
     * The server's schema for the scope.
     */
    suspend fun getSchema(ctx: SyncContext, p: Progress<ProgressArgs>): SyncSet {
        intercept(HttpGettingSchemaRequestArgs(ctx, serviceHost), SchemaRequestInterceptorFactory)
        val response = service.ensureSchema(authHeader, HttpMessageEnsureScopesRequest(ctx), converter)
        // Links tables and relations back to the set; without it SyncTable.relations is empty and
        // SyncRelation.parentTable is null.
        val schema = response.schema.ensureSchema()
        report(HttpGettingSchemaResponseArgs(ctx, schema, serviceHost), p, SchemaResponseInterceptorFactory)
        return schema
    }

    /**
     * Sends the client's changes (through the converter), then downloads the server's batch parts
     * to a folder of this session; readBatches reads them.
     */
    suspend fun applyThenGetChanges(
        ctx: SyncContext, scope: ClientScopeInfo, rows: List<SyncRow>, p: Progress<ProgressArgs>
    ): HttpMessageSummaryResponse {
        val changes = ContainerSet()
        // SyncTable does not override equals, so rows are grouped by table object: two SyncTable
        // instances with the same name produce two containers.
        rows.groupBy { it.table }.forEach { (table, tableRows) ->
            tableRows.forEach { converter.beforeSerialize(it) }
            changes.tables.add(ContainerTable(table.tableName, table.schemaName, tableRows.mapTo(ArrayList()) { it.toJson() }))
        }
        val request = HttpMessageSendChangesRequest(ctx, scope, changes)
        intercept(HttpSendingClientChangesRequestArgs(request, serviceHost), ApplyThenGetChangesRequestInterceptorFactory)
        val summary = service.sendChanges(authHeader, request, converter)
        // With no batch info or no parts, nothing is downloaded and the summary is returned as is;
        // readBatches then yields an empty list.
        val batchInfo = summary.batchInfo ?: return summary
        val parts = batchInfo.batchPartsInfo ?: return summary
        // Gives each session its own folder, for example tmpdir/sync/<sessionId>; readBatches
        // reads and deletes this path.
        batchInfo.directoryFullPath = File(BATCH_DIRECTORY, ctx.sessionId.toString()).path
        val startTime = utcNow()
        report(HttpBatchesDownloadingArgs(ctx, startTime, batchInfo, serviceHost), p, ApplyThenBatchesDownloadingInterceptorFactory)
        val handler = ApplyThenGetChangesBatchHandler(ctx, batchInfo, summary, this, ctx.progressPercentage, p)
        // Parts reach the handler in index order, the same order readBatches uses.
        parts.sortedWith(BatchPartIndexComparator<BatchPartInfo>()).forEach { handler(it) }
        report(
            HttpBatchesDownloadedArgs(summary, ctx, startTime, utcNow(), serviceHost),
            p, ApplyThenBatchesDownloadedInterceptorFactory
        )
        return summary
    }

    /**
     * The downloaded parts in order, as rows of schema's tables passed through the converter; the
     * folder is removed afterwards.
     */
    fun readBatches(ctx: SyncContext, summary: HttpMessageSummaryResponse, schema: SyncSet): List<List<SyncRow>> {
        val batchInfo = summary.batchInfo ?: return emptyList()
        val parts = batchInfo.batchPartsInfo ?: return emptyList()
        val directory = File(batchInfo.directoryFullPath)
        try {
            return parts.sortedWith(BatchPartIndexComparator<BatchPartInfo>()).map { part ->
                intercept(DeserializingSetArgs(ctx, part.fileName)) { InterceptorWrapper() }
                // Decoded with the handler's json, so extra keys in a part file do not make it
                // fail.
                val set = HttpRequestHandler.json.decodeFromString(ContainerSet.serializer(), File(directory, part.fileName).readText())
                set.tables.flatMap { container ->
                    val table = schema.tables.firstOrNull { it.tableName.equals(container.tableName, true) }
                    if (table == null) emptyList()
                    else container.rows.orEmpty().map { SyncRow.fromJson(table, it).also(converter::afterDeserialized) }
                }
            }
        } finally {
            // Runs even when decoding throws, so the parts are read at most once; a second call
            // fails on the missing file.
            directory.deleteRecursively()
        }
    }

    /**
     * Writes a downloaded part to its file.
     */
    @Suppress("UNUSED_PARAMETER")
    fun serialize(content: ByteArray, fileName: String, directoryFullPath: String, orchestrator: BaseOrchestrator) {
        // mkdirs creates the session folder for the first part and does nothing later; writeBytes
        // replaces a file of the same name.
        val directory = File(directoryFullPath)
        directory.mkdirs()
        File(directory, fileName).writeBytes(content)
    }

    companion object {
        private val BATCH_DIRECTORY = File(System.getProperty("java.io.tmpdir"), "sync")
    }
}
