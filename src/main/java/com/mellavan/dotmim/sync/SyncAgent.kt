/*
 * Runs one client sync session against the web server through the local and remote orchestrators,
 * in a fixed order: scope, both schemas, provisioning, upload, download, apply, then saving the
 * scope. A single SyncContext is shared by every call and carries the session id, stage and
 * percentage. The SyncResult collects the totals as each step returns.
 */
package com.mellavan.dotmim.sync

import com.mellavan.dotmim.sync.args.ProgressArgs
import com.mellavan.dotmim.sync.enumerations.SyncStage
import com.mellavan.dotmim.sync.orchestrators.LocalOrchestrator
import com.mellavan.dotmim.sync.setup.SyncSetup
import com.mellavan.dotmim.sync.sqlite.SqliteSyncProvider
import com.mellavan.dotmim.sync.web.client.WebClientOrchestrator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Syncs the local database with the server, for the tables of the setup.
 */
class SyncAgent(
    localProvider: SqliteSyncProvider,
    val remoteOrchestrator: WebClientOrchestrator,
    val options: SyncOptions,
    val setup: SyncSetup
) {
    val localOrchestrator = LocalOrchestrator(localProvider, options, setup)

    /**
     * One session: the server's schema, provisioning of the local tables, local changes sent, the
     * server's changes downloaded and applied, then the scope stored.
     */
    suspend fun synchronize(p: Progress<ProgressArgs>): SyncResult = withContext(Dispatchers.IO) {
        val scope = localOrchestrator.getClientScope(p)
        val ctx = SyncContext(scopeName = scope.name, clientScopeId = scope.id, syncStage = SyncStage.BeginSession)
        val result = SyncResult(ctx.sessionId, utcNow())
        val schema = localOrchestrator.getSchema(p, ctx)
        val serverSchema = remoteOrchestrator.getSchema(ctx, p)
        // Removes server tables that have no local table of the same name, ignoring case, so later
        // steps only see tables both sides have. getChanges relies on this to find each local
        // table.
        serverSchema.tables.retainAll { table -> schema.tables.any { it.tableName.equals(table.tableName, true) } }
        ctx.progressPercentage = 0.1
        localOrchestrator.provision(ctx, schema)
        // Taken before local changes are selected. It is later stored as the scope's
        // lastSyncTimestamp, which completeSync also uses as the limit for metadata cleanup.
        val timestamp = localOrchestrator.provider.localTimestamp()
        val rows = localOrchestrator.getChanges(ctx, schema, serverSchema, scope, p)
        ctx.progressPercentage = 0.3
        val summary = remoteOrchestrator.applyThenGetChanges(ctx, scope, rows, p)
        val batches = remoteOrchestrator.readBatches(ctx, summary, serverSchema)
        ctx.progressPercentage = 0.5
        result.changesAppliedOnClient = localOrchestrator.applyChanges(ctx, serverSchema, batches, p)
        result.changesAppliedOnServer = summary.clientChangesApplied
        result.totalChangesUploaded = rows.size
        // Uses the server's own count when it sent one, otherwise the number of rows in the
        // downloaded batches.
        result.totalChangesDownloaded = summary.serverChangesSelected?.totalChangesSelected ?: batches.sumOf { it.size }
        result.totalResolvedConflicts = summary.clientChangesApplied?.totalResolvedConflicts ?: 0
        // The scope values are set only after the downloaded changes have been applied, and
        // completeSync then saves them.
        scope.lastServerSyncTimestamp = summary.remoteClientTimestamp
        scope.lastSyncTimestamp = timestamp
        scope.lastSync = utcNow()
        localOrchestrator.completeSync(ctx, scope, p)
        ctx.syncStage = SyncStage.EndSession
        ctx.progressPercentage = 1.0
        result.completeTime = scope.lastSync ?: utcNow()
        result
    }
}
