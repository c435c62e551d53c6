/*
 * Drives the client database through SqliteSyncProvider. It reads or creates the scope, loads the
 * setup's tables as a schema, provisions them, selects local changes since the last sync, applies
 * downloaded rows and saves the scope. Most steps set the context's stage and raise their args
 * through report, which runs any interceptor registered for that args type and then the Progress
 * callback. Deprovisioning and failed rows go only to interceptors. SyncAgent calls the steps in
 * this order with one shared context.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.Progress
import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.SyncOptions
import com.mellavan.dotmim.sync.args.ApplyChangesFailedArgs
import com.mellavan.dotmim.sync.args.DatabaseChangesAppliedArgs
import com.mellavan.dotmim.sync.args.DatabaseChangesSelectedArgs
import com.mellavan.dotmim.sync.args.DatabaseChangesSelectingArgs
import com.mellavan.dotmim.sync.args.DeprovisionedArgs
import com.mellavan.dotmim.sync.args.DeprovisioningArgs
import com.mellavan.dotmim.sync.args.ProgressArgs
import com.mellavan.dotmim.sync.args.SchemaLoadedArgs
import com.mellavan.dotmim.sync.args.SchemaLoadingArgs
import com.mellavan.dotmim.sync.args.ScopeTableCreatedArgs
import com.mellavan.dotmim.sync.args.ScopeTableCreatingArgs
import com.mellavan.dotmim.sync.args.TableChangesAppliedArgs
import com.mellavan.dotmim.sync.args.TableChangesApplyingArgs
import com.mellavan.dotmim.sync.args.TableChangesBatchAppliedArgs
import com.mellavan.dotmim.sync.args.TableChangesBatchApplyingArgs
import com.mellavan.dotmim.sync.args.TableChangesSelectedArgs
import com.mellavan.dotmim.sync.args.TableChangesSelectingArgs
import com.mellavan.dotmim.sync.enumerations.SyncProvision
import com.mellavan.dotmim.sync.enumerations.SyncStage
import com.mellavan.dotmim.sync.messages.DatabaseChangesApplied
import com.mellavan.dotmim.sync.messages.DatabaseChangesSelected
import com.mellavan.dotmim.sync.messages.TableChangesApplied
import com.mellavan.dotmim.sync.messages.TableChangesSelected
import com.mellavan.dotmim.sync.messages.TableMetadatasCleaned
import com.mellavan.dotmim.sync.scopes.ClientScopeInfo
import com.mellavan.dotmim.sync.set.SyncRow
import com.mellavan.dotmim.sync.set.SyncSet
import com.mellavan.dotmim.sync.setup.SyncSetup
import com.mellavan.dotmim.sync.sqlite.SqliteSyncProvider
import java.util.EnumSet

/**
 * The client side of a sync: the local database's scope, schema, changes and tracking metadata.
 */
class LocalOrchestrator(
    val provider: SqliteSyncProvider,
    val options: SyncOptions,
    val setup: SyncSetup
) : BaseOrchestrator() {

    /**
     * The scope of this database, created with scope_info on first use; isNewScope until a sync
     * has completed.
     */
    fun getClientScope(p: Progress<ProgressArgs>): ClientScopeInfo {
        // This fresh context only supplies the default scope name, "DefaultScope", and a context
        // for the creation args; it is not the session's context.
        val ctx = SyncContext()
        // The scope table is created only when it is missing, with the creating and created
        // reports around it; later calls go straight to loading.
        if (!provider.hasTable(SqliteSyncProvider.SCOPE_TABLE)) {
            report(ScopeTableCreatingArgs(ctx, SqliteSyncProvider.SCOPE_TABLE), p, ScopeTableCreatingWrapperFactory)
            provider.createScopeTable()
            report(ScopeTableCreatedArgs(ctx, SqliteSyncProvider.SCOPE_TABLE), p, ScopeTableCreatedWrapperFactory)
        }
        return provider.loadClientScope(ctx.scopeName)
    }

    /**
     * The setup's tables as this database has them.
     */
    fun getSchema(p: Progress<ProgressArgs>, ctx: SyncContext = SyncContext()): SyncSet {
        ctx.syncStage = SyncStage.SchemaReading
        report(SchemaLoadingArgs(ctx), p, SchemaLoadingWrapperFactory)
        val schema = loadSchema()
        report(SchemaLoadedArgs(ctx, schema), p, SchemaLoadedWrapperFactory)
        return schema
    }

    /**
     * Tracks the rows written before the tables were provisioned, so the next sync sends them.
     */
    @Suppress("UNUSED_PARAMETER")
    fun updateUntrackedRows(schema: SyncSet, p: Progress<ProgressArgs>) = provider.inTransaction {
        // All tables are updated inside a single provider transaction.
        schema.tables.forEach { provider.updateUntrackedRows(it) }
    }

    /**
     * Removes tracked deletions up to the timestamp, or all of them when it is null.
     */
    @Suppress("UNUSED_PARAMETER")
    fun deleteMetadatas(p: Progress<ProgressArgs>, timestampLimit: Long? = null): List<TableMetadatasCleaned> =
        setup.tables.map {
            // The recorded limit is 0 when none is given, while the provider still receives null.
            TableMetadatasCleaned(it.tableName, "", timestampLimit ?: 0, provider.deleteMetadatas(it.tableName, timestampLimit))
        }

    fun deprovision(provision: EnumSet<SyncProvision>) {
        val ctx = SyncContext(syncStage = SyncStage.Deprovisioning)
        intercept(DeprovisioningArgs(ctx, provision), DeprovisioningWrapperFactory)
        // The schema is loaded before anything is removed, so the deprovisioned args describe the
        // tables as they were beforehand.
        val schema = loadSchema()
        schema.tables.forEach { provider.deprovision(it.tableName, provision) }
        // The scope table is dropped only when ClientScope is in the set, and only after every
        // table has been handled.
        if (SyncProvision.ClientScope in provision) provider.dropScopeTable()
        intercept(DeprovisionedArgs(ctx, provision, schema), DeprovisionedWrapperFactory)
    }

    internal fun provision(ctx: SyncContext, schema: SyncSet) {
        ctx.syncStage = SyncStage.Provisioning
        // All tables are provisioned in one transaction; provisioning raises no progress.
        provider.inTransaction { schema.tables.forEach { provider.provision(it) } }
    }

    /**
     * The local changes since the scope's last sync, as rows of the server's tables.
     */
    internal fun getChanges(
        ctx: SyncContext, schema: SyncSet, serverSchema: SyncSet, scope: ClientScopeInfo, p: Progress<ProgressArgs>
    ): List<SyncRow> {
        ctx.syncStage = SyncStage.ChangesSelecting
        report(DatabaseChangesSelectingArgs(ctx), p, DatabaseChangesSelectingWrapperFactory)
        val selected = DatabaseChangesSelected()
        val rows = ArrayList<SyncRow>()
        for (table in serverSchema.tables) {
            // first throws if the local schema lacks the table, so serverSchema must hold only
            // tables the local schema has, which SyncAgent's retainAll ensures.
            val localTable = schema.tables.first { it.tableName.equals(table.tableName, true) }
            report(TableChangesSelectingArgs(ctx, table), p, TableChangesSelectingWrapperFactory)
            val tableRows = provider.selectChanges(localTable, table, scope.lastSyncTimestamp)
            rows.addAll(tableRows)
            // The counts split the table's rows by isDeleted into deleted and non-deleted rows.
            val changes = TableChangesSelected(
                table.tableName, table.schemaName, tableRows.count { it.isDeleted }, tableRows.count { !it.isDeleted }
            )
            selected.tableChangesSelected.add(changes)
            report(TableChangesSelectedArgs(ctx, changes), p, TableChangesSelectedWrapperFactory)
        }
        report(DatabaseChangesSelectedArgs(ctx, selected), p, DatabaseChangesSelectedWrapperFactory)
        return rows
    }

    /**
     * Applies the downloaded batches table by table, in the schema's order, in one transaction.
     */
    internal fun applyChanges(
        ctx: SyncContext, serverSchema: SyncSet, batches: List<List<SyncRow>>, p: Progress<ProgressArgs>
    ): DatabaseChangesApplied {
        ctx.syncStage = SyncStage.ChangesApplying
        val result = DatabaseChangesApplied()
        // The percentage on entry, 0.5 from SyncAgent, is the base that the per-table steps climb
        // from.
        val start = ctx.progressPercentage
        provider.inTransaction {
            // Taken inside the transaction before any row is written; it is passed to markApplied,
            // with the session id, for each table.
            val since = provider.localTimestamp()
            serverSchema.tables.forEachIndexed { index, table ->
                val tableBatches = batches.map { rows -> rows.filter { it.table === table } }.filter { it.isNotEmpty() }
                // A table with no downloaded rows raises nothing, is not marked and gets no entry
                // in the result.
                if (tableBatches.isEmpty()) return@forEachIndexed
                report(TableChangesApplyingArgs(ctx, table), p, TableChangesApplyingWrapperFactory)
                val applied = TableChangesApplied(table.tableName, table.schemaName)
                for (rows in tableBatches) {
                    report(TableChangesBatchApplyingArgs(ctx, table, rows.size), p, TableChangesBatchApplyingWrapperFactory)
                    // The callback runs for each row the provider reports as failed: it counts the
                    // row and raises only the interceptor. The returned count is added to applied.
                    val count = provider.applyRows(table.tableName, rows) { row, e ->
                        applied.failed++
                        intercept(ApplyChangesFailedArgs(ctx, row, e), ApplyChangesFailedWrapperFactory)
                    }
                    applied.applied += count
                    report(
                        TableChangesBatchAppliedArgs(ctx, TableChangesApplied(table.tableName, table.schemaName, count)),
                        p, TableChangesBatchAppliedWrapperFactory
                    )
                }
                provider.markApplied(table.tableName, since, ctx.sessionId.toString())
                result.tableChangesApplied.add(applied)
                // For example, from 0.5 with 4 tables, the first table gives 0.5 + 0.5 × 1/4 =
                // 0.625 and the last gives 1.0. Skipped tables don't move the percentage but still
                // count in the index.
                ctx.progressPercentage = start + (1 - start) * (index + 1) / serverSchema.tables.size
                report(TableChangesAppliedArgs(ctx, applied), p, TableChangesAppliedWrapperFactory)
            }
        }
        // Raised only after the transaction block has returned.
        report(DatabaseChangesAppliedArgs(ctx, result), p, DatabaseChangesAppliedWrapperFactory)
        return result
    }

    /**
     * Stores the scope of a completed sync, then drops the deletions it sent if the options say so.
     */
    internal fun completeSync(ctx: SyncContext, scope: ClientScopeInfo, p: Progress<ProgressArgs>) {
        // The scope is saved before cleaning, so if deleteMetadatas throws, the completed sync is
        // already stored.
        provider.saveClientScope(scope)
        if (options.cleanMetadatas) {
            ctx.syncStage = SyncStage.MetadataCleaning
            // Passes as the limit the timestamp SyncAgent took before selecting changes.
            deleteMetadatas(p, scope.lastSyncTimestamp)
        }
    }

    /**
     * Setup tables the database doesn't have are skipped, because loadTable returns null for them
     * and mapNotNullTo drops them.
     */
    private fun loadSchema() = SyncSet(setup.tables.mapNotNullTo(ArrayList()) { provider.loadTable(it.tableName) }).ensureSchema()
}
