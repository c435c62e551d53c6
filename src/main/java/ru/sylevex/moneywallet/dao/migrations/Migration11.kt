/*
 * Upgrades the schema from version 10 to 11 by rebuilding each listed table so that the `SyncId`
 * column becomes its primary key. The list of schema objects in `sqlInfo` is read once and dropped
 * before any table is touched. `action` then rebuilds each table, and afterwards the same saved
 * SQL is replayed and indices are created again. `action` relies on every listed table having a
 * `SyncId` column.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration11 {
    @JvmStatic
    val MIGRATION = object : AppMigrationBase(10, 11) {
        override fun doMigrate(database: SupportSQLiteDatabase) {
            // The list is captured before the drops so that the loop at the end can replay the
            // exact same definitions against the rebuilt tables.
            val sqlInfo = database.sqlInfo
            for (info in sqlInfo) {
                database.execSQL("DROP ${info.type} IF EXISTS `${info.name}`")
            }

            action(database, "Account")
            action(database, "AccountGroupPair")
            action(database, "AccountsGroup")
            action(database, "Budget")
            action(database, "BudgetAccount")
            action(database, "BudgetCategory")
            action(database, "BudgetProject")
            action(database, "BudgetReceiver")
            action(database, "Category")
            action(database, "Currency")
            action(database, "CurrencyRate")
            action(database, "HistoryScheduledSplit")
            action(database, "HistoryScheduledTransaction")
            action(database, "Option")
            action(database, "Project")
            action(database, "Receiver")
            action(database, "ScheduledSplit")
            action(database, "ScheduledTransaction")
            action(database, "Split")
            action(database, "Tags")
            action(database, "TagTransaction")
            action(database, "Transaction")
            action(database, "TransactionImage")
            action(database, "TransactionLocation")

            for (info in sqlInfo) {
                database.execSQL(info.sql)
            }

            Indices.createIndices(database)
        }

        override fun doUpdateVersion(database: SupportSQLiteDatabase) {
            updateDb(
                database,
                majorVersion = 2,
                minorVersion = 28,
                appVersion = 11
            )
        }
    }

    fun action(database: SupportSQLiteDatabase, tableName: String) {
        val pk = database.tableColumns(tableName).firstOrNull { it.isPk }?.name

        // Inline key clauses are removed in three spellings; any other spelling would survive and
        // clash with the table-level key added below.
        val replace = database.getCreateSql(tableName)
            .replace(" PRIMARY KEY ASC autoincrement", "")
            .replace(" PRIMARY KEY ASC AUTOINCREMENT", "")
            .replace(" PRIMARY KEY AUTOINCREMENT", "")
        // The last ")" closes the column list, so `(`Id` INTEGER, `SyncId` TEXT)` becomes `(`Id`
        // INTEGER, `SyncId` TEXT, PRIMARY KEY("SyncId"))`.
        val l = replace.lastIndexOf(")")
        val substring = replace.substring(0, l)
        val create = "$substring, PRIMARY KEY(\"SyncId\"))"
        // The columns are read from the old table before the rename, so the copy moves exactly the
        // columns it had.
        val columns = database.tableColumns(tableName).joinToString(",") { "`${it.name}`" }

        database.execSQL("DROP TABLE IF EXISTS `${tableName}_tmp`")
        // Renaming frees the original name for the new CREATE statement while keeping the rows for
        // the copy.
        database.execSQL("ALTER TABLE `$tableName` RENAME TO `${tableName}_tmp`")
        // Upper-casing first makes values that differ only in case count as duplicates in the next
        // statement.
        database.execSQL("UPDATE `${tableName}_tmp` SET SyncId=upper(SyncId)")
        // Rows with duplicated SyncId get a fresh random UUID v4
        database.execSQL("UPDATE `${tableName}_tmp` SET SyncId=(select substr(u,1,8)||'-'||substr(u,9,4)||'-4'||substr(u,13,3)|| '-'||v||substr(u,17,3)||'-'||substr(u,21,12) from (select upper(hex(randomblob(16))) as u, substr('89ab',abs(random()) % 4 + 1, 1) as v, ROWID)) WHERE SyncId IN (SELECT SyncId FROM `${tableName}_tmp` GROUP BY SyncId HAVING COUNT(*)>1)")
        // The new table is created only after duplicates have been given new ids, because the copy
        // below inserts into a table keyed on `SyncId`.
        database.execSQL(create)
        database.execSQL("INSERT INTO `$tableName` ($columns) SELECT $columns FROM `${tableName}_tmp`")
        database.execSQL("DROP TABLE IF EXISTS `${tableName}_tmp`")
        database.execSQL("CREATE INDEX IF NOT EXISTS `${tableName}IdIndex` ON `$tableName` (`$pk`)")
    }
}
