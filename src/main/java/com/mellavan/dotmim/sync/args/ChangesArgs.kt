/*
 * Progress args for selecting and applying changes; each pairs the session context with the
 * numbers of one step and builds its message when read. LocalOrchestrator raises them in this
 * order: selecting and selected for each table and for the database, then applying, batch
 * applying, batch applied and applied for each table, then changes applied for the database.
 * Failed rows go only to the interceptor.
 */
package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.SyncContext
import com.mellavan.dotmim.sync.messages.DatabaseChangesApplied
import com.mellavan.dotmim.sync.messages.DatabaseChangesSelected
import com.mellavan.dotmim.sync.messages.TableChangesApplied
import com.mellavan.dotmim.sync.messages.TableChangesSelected
import com.mellavan.dotmim.sync.set.SyncRow
import com.mellavan.dotmim.sync.set.SyncTable

class DatabaseChangesSelectingArgs(context: SyncContext) : ProgressArgs(context) {
    override val message: String get() = "Getting Changes."
}

class DatabaseChangesSelectedArgs(context: SyncContext, val changesSelected: DatabaseChangesSelected) : ProgressArgs(context) {
    /**
     * The total is summed over the tables each time the message is read, so tables added to
     * changesSelected later are included.
     */
    override val message: String get() = "Changes Selected. Total: ${changesSelected.totalChangesSelected}."
}

class TableChangesSelectingArgs(context: SyncContext, val table: SyncTable) : ProgressArgs(context) {
    override val message: String get() = "Getting Changes [${table.tableName}]."
}

class TableChangesSelectedArgs(context: SyncContext, val tableChangesSelected: TableChangesSelected) : ProgressArgs(context) {
    override val message: String
        get() = "[${tableChangesSelected.tableName}] [Total] Upserts:${tableChangesSelected.upserts}. Deletes:${tableChangesSelected.deletes}."
}

class TableChangesApplyingArgs(context: SyncContext, val table: SyncTable) : ProgressArgs(context) {
    override val message: String get() = "Applying Changes To ${table.tableName}."
}

class TableChangesBatchApplyingArgs(context: SyncContext, val table: SyncTable, val rowsCount: Int) : ProgressArgs(context) {
    override val message: String get() = "Applying Batch To ${table.tableName}. Rows: $rowsCount."
}

class TableChangesBatchAppliedArgs(context: SyncContext, val tableChangesApplied: TableChangesApplied) : ProgressArgs(context) {
    /**
     * Carries the count of one batch only, while TableChangesAppliedArgs carries the table's
     * running totals.
     */
    override val message: String get() = "[${tableChangesApplied.tableName}] Batch Applied: ${tableChangesApplied.applied}."
}

class TableChangesAppliedArgs(context: SyncContext, val tableChangesApplied: TableChangesApplied) : ProgressArgs(context) {
    override val message: String
        get() = "[${tableChangesApplied.tableName}] Applied: ${tableChangesApplied.applied}. Failed: ${tableChangesApplied.failed}."
}

class ApplyChangesFailedArgs(context: SyncContext, val row: SyncRow, val exception: Exception) : ProgressArgs(context) {
    /**
     * Gets the table name through the row itself, so the row must still reference its table.
     */
    override val message: String get() = "[${row.table.tableName}] Row Failed: ${exception.message}."
}

class DatabaseChangesAppliedArgs(context: SyncContext, val changesApplied: DatabaseChangesApplied) : ProgressArgs(context) {
    /**
     * Sums the applied counts across every table entry.
     */
    override val message: String get() = "Changes Applied. Total: ${changesApplied.totalAppliedChanges}."
}
