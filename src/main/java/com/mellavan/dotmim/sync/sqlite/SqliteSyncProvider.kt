package com.mellavan.dotmim.sync.sqlite

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64
import com.mellavan.dotmim.sync.enumerations.SyncProvision
import com.mellavan.dotmim.sync.scopes.ClientScopeInfo
import com.mellavan.dotmim.sync.set.SyncColumn
import com.mellavan.dotmim.sync.set.SyncRow
import com.mellavan.dotmim.sync.set.SyncTable
import java.util.EnumSet
import java.util.UUID
import ru.sylevex.moneywallet.dao.migrations.tableColumns

/**
 * The local side of a sync on SQLite: the scope_info table and, for each synced table T, a
 * [T_tracking] table that triggers fill on every insert, update and delete of T. A tracking row
 * with a null update_scope_id is a local change not yet sent.
 */
class SqliteSyncProvider(private val helper: SQLiteOpenHelper) {
    private val database: SQLiteDatabase get() = helper.writableDatabase

    fun hasTable(tableName: String): Boolean =
        database.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", arrayOf(tableName))
            .use { it.moveToNext() }

    fun createScopeTable() = database.execSQL(
        "CREATE TABLE IF NOT EXISTS [$SCOPE_TABLE] (sync_scope_id TEXT NOT NULL PRIMARY KEY, " +
                "sync_scope_name TEXT NOT NULL, scope_last_server_sync_timestamp INTEGER, " +
                "scope_last_sync_timestamp INTEGER, scope_last_sync INTEGER)"
    )

    fun dropScopeTable() = database.execSQL("DROP TABLE IF EXISTS [$SCOPE_TABLE]")

    /**
     * The first scope_info row; a new scope is stored when there is none.
     */
    fun loadClientScope(scopeName: String): ClientScopeInfo {
        database.rawQuery(
            "SELECT sync_scope_id, sync_scope_name, scope_last_server_sync_timestamp, scope_last_sync_timestamp, scope_last_sync FROM [$SCOPE_TABLE]",
            null
        ).use {
            if (it.moveToNext())
                return ClientScopeInfo(UUID.fromString(it.getString(0)), it.getString(1), it.long(2), it.long(3), it.long(4))
        }
        val scope = ClientScopeInfo(UUID.randomUUID(), scopeName)
        database.insertOrThrow(SCOPE_TABLE, null, ContentValues().apply {
            put("sync_scope_id", scope.id.toString())
            put("sync_scope_name", scope.name)
        })
        return scope
    }

    fun saveClientScope(scope: ClientScopeInfo) {
        database.update(SCOPE_TABLE, ContentValues().apply {
            put("scope_last_server_sync_timestamp", scope.lastServerSyncTimestamp)
            put("scope_last_sync_timestamp", scope.lastSyncTimestamp)
            put("scope_last_sync", scope.lastSync)
        }, "sync_scope_id = ?", arrayOf(scope.id.toString()))
    }

    /**
     * The clock the triggers write into the tracking tables.
     */
    fun localTimestamp(): Long = database.rawQuery("SELECT $TIMESTAMP", null).use {
        it.moveToNext()
        it.getLong(0)
    }

    /**
     * The table's columns and primary key as the database has them; null when there is no such table.
     */
    fun loadTable(tableName: String): SyncTable? {
        val columns = database.tableColumns(tableName)
        if (columns.isEmpty()) return null
        return SyncTable(
            tableName,
            columns = columns.mapIndexedTo(ArrayList()) { i, column -> SyncColumn(column.name, i) },
            primaryKeys = columns.filter { it.isPk }.mapTo(ArrayList()) { it.name }
        )
    }

    fun <R> inTransaction(block: () -> R): R {
        database.beginTransaction()
        try {
            val result = block()
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    fun provision(table: SyncTable) {
        val name = table.tableName
        val keys = table.primaryKeys.joinToString { "[$it]" }
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS [${name}_tracking] (${table.primaryKeys.joinToString { "[$it] NOT NULL" }}, " +
                    "update_scope_id TEXT, timestamp INTEGER, sync_row_is_tombstone INTEGER NOT NULL DEFAULT 0, PRIMARY KEY ($keys))"
        )
        for ((event, row, tombstone) in TRIGGERS)
            database.execSQL(
                "CREATE TRIGGER IF NOT EXISTS [${name}_${event.lowercase()}_trigger] AFTER $event ON [$name] BEGIN " +
                        "INSERT OR REPLACE INTO [${name}_tracking] ($keys, update_scope_id, timestamp, sync_row_is_tombstone) " +
                        "VALUES (${table.primaryKeys.joinToString { "$row.[$it]" }}, NULL, $TIMESTAMP, $tombstone); END"
            )
    }

    fun deprovision(tableName: String, provision: EnumSet<SyncProvision>) {
        if (SyncProvision.Triggers in provision)
            TRIGGERS.forEach { database.execSQL("DROP TRIGGER IF EXISTS [${tableName}_${it.first.lowercase()}_trigger]") }
        if (SyncProvision.TrackingTable in provision)
            database.execSQL("DROP TABLE IF EXISTS [${tableName}_tracking]")
    }

    /**
     * Tracks the rows that have no tracking row yet, such as rows written before provisioning.
     */
    fun updateUntrackedRows(table: SyncTable) {
        val name = table.tableName
        val keys = table.primaryKeys.joinToString { "[$it]" }
        database.execSQL(
            "INSERT INTO [${name}_tracking] ($keys, update_scope_id, timestamp, sync_row_is_tombstone) " +
                    "SELECT $keys, NULL, $TIMESTAMP, 0 FROM [$name] WHERE NOT EXISTS (SELECT 1 FROM [${name}_tracking] tr " +
                    "WHERE ${table.primaryKeys.joinToString(" AND ") { "tr.[$it] = [$name].[$it]" }})"
        )
    }

    /**
     * Removes the tombstones recorded up to the timestamp (all when null); returns how many.
     */
    fun deleteMetadatas(tableName: String, timestampLimit: Long?): Int =
        if (!hasTable("${tableName}_tracking")) 0
        else database.delete(
            "[${tableName}_tracking]", "sync_row_is_tombstone = 1 AND timestamp <= ?",
            arrayOf((timestampLimit ?: Long.MAX_VALUE).toString())
        )

    /**
     * Local changes of the table tracked after the timestamp (all when null), as rows of target,
     * the server's version of the table.
     */
    fun selectChanges(table: SyncTable, target: SyncTable, since: Long?): List<SyncRow> {
        val name = table.tableName
        val args = arrayOf((since ?: -1L).toString())
        val rows = ArrayList<SyncRow>()
        database.rawQuery(
            "SELECT t.* FROM [$name] t JOIN [${name}_tracking] tr ON " +
                    table.primaryKeys.joinToString(" AND ") { "tr.[$it] = t.[$it]" } +
                    " WHERE tr.update_scope_id IS NULL AND tr.sync_row_is_tombstone = 0 AND tr.timestamp > ?", args
        ).use { while (it.moveToNext()) rows.add(it.toRow(target, false)) }
        database.rawQuery(
            "SELECT ${table.primaryKeys.joinToString { "[$it]" }} FROM [${name}_tracking] " +
                    "WHERE update_scope_id IS NULL AND sync_row_is_tombstone = 1 AND timestamp > ?", args
        ).use { while (it.moveToNext()) rows.add(it.toRow(target, true)) }
        return rows
    }

    /**
     * Writes the rows into the table: a delete, or an update that becomes an insert when no row has
     * the key. Rows that fail go to onFailed; returns how many were applied.
     */
    fun applyRows(tableName: String, rows: List<SyncRow>, onFailed: (SyncRow, Exception) -> Unit): Int {
        val columns = database.tableColumns(tableName)
        val keys = columns.filter { it.isPk }
        require(keys.isNotEmpty()) { "$tableName has no primary key" }
        val where = keys.joinToString(" AND ") { "[${it.name}] = ?" }
        var applied = 0
        for (row in rows) try {
            val keyArgs = keys.map { row[it.name]?.toString() }.toTypedArray()
            if (row.isDeleted)
                database.delete("[$tableName]", where, keyArgs)
            else {
                val values = ContentValues()
                columns.filter { row.table.columnIndex(it.name) >= 0 }
                    .forEach { values.putValue(it.name, row[it.name], it.type) }
                if (database.update("[$tableName]", values, where, keyArgs) == 0)
                    database.insertOrThrow("[$tableName]", null, values)
            }
            applied++
        } catch (e: SQLException) {
            onFailed(row, e)
        }
        return applied
    }

    /**
     * Marks the table's rows changed since the timestamp as written by the other side, so they are
     * not sent back.
     */
    fun markApplied(tableName: String, since: Long, scopeId: String) = database.execSQL(
        "UPDATE [${tableName}_tracking] SET update_scope_id = ? WHERE update_scope_id IS NULL AND timestamp >= ?",
        arrayOf<Any>(scopeId, since)
    )

    private fun Cursor.long(index: Int): Long? = if (isNull(index)) null else getLong(index)

    private fun Cursor.toRow(table: SyncTable, isDeleted: Boolean) = SyncRow(
        table,
        Array(table.columns.size) { i ->
            val index = getColumnIndex(table.columns[i].columnName)
            if (index < 0) null
            else when (getType(index)) {
                Cursor.FIELD_TYPE_NULL -> null
                Cursor.FIELD_TYPE_INTEGER -> getLong(index)
                Cursor.FIELD_TYPE_FLOAT -> getDouble(index)
                Cursor.FIELD_TYPE_BLOB -> getBlob(index)
                else -> getString(index)
            }
        },
        isDeleted
    )

    private fun ContentValues.putValue(column: String, value: Any?, type: String) = when {
        value == null -> putNull(column)
        value is String && type.equals("BLOB", true) -> put(column, Base64.decode(value, Base64.DEFAULT))
        value is ByteArray -> put(column, value)
        value is Long -> put(column, value)
        value is Double -> put(column, value)
        value is Boolean -> put(column, value)
        else -> put(column, value.toString())
    }

    companion object {
        const val SCOPE_TABLE = "scope_info"

        private const val TIMESTAMP = "CAST(replace(strftime('%Y%m%d%H%M%f', 'now'), '.', '') AS INTEGER)"

        private val TRIGGERS = listOf(Triple("INSERT", "new", 0), Triple("UPDATE", "new", 0), Triple("DELETE", "old", 1))
    }
}
