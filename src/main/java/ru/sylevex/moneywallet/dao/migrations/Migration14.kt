/*
 * Upgrades the schema from version 13 to 14 by dropping the `SyncId` column from every table that
 * has one, except `IdReference`. For each such table, the stored CREATE statement is edited to
 * remove the column definition. The table is then renamed to `_tmp`, recreated from the edited
 * SQL, refilled from `_tmp`, and `_tmp` is dropped. Triggers and indices are removed before the
 * loop and restored after it.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration14 {
    @JvmStatic
    val MIGRATION = object : AppMigrationBase(13, 14) {
        override fun doMigrate(database: SupportSQLiteDatabase) {
            removeTriggersAndIndices(database)

            database.tablesInfo
                .filter { it.tableName != "IdReference" }
                .forEach { info ->
                    val tableColumns = database.tableColumns(info.tableName)

                    if (tableColumns.any { it.name == "SyncId" }) {
                        val sql = info.sql
                        // Cut the SyncId column definition out of the CREATE statement
                        var start = sql.indexOf("SyncId")
                        // The scan moves back from the first "SyncId" to the comma before it. In
                        // `(`Id` TEXT, `SyncId` TEXT, `Name` TEXT)`, `start` lands on the comma
                        // after `Id` TEXT.
                        while (start > 0 && sql[start] != ',') {
                            start--
                        }
                        var end = sql.indexOf("SyncId")
                        // The scan moves forward until the previous character is a comma, and
                        // `end--` then points at that comma. `removeRange` cuts ", `SyncId` TEXT",
                        // which leaves ", `Name` TEXT)".
                        while (end < sql.length && sql[end - 1] != ',') {
                            end++
                        }
                        end--
                        val sqlRemoved = sql.removeRange(start, end)

                        database.execSQL("DROP TABLE IF EXISTS `${info.tableName}_tmp`")
                        database.execSQL("ALTER TABLE `${info.tableName}` RENAME TO `${info.tableName}_tmp`")
                        database.execSQL(sqlRemoved)

                        // `SyncId` is left out because the recreated table no longer has that
                        // column; the remaining names are copied unchanged by position.
                        val columns = tableColumns
                            .filter { it.name != "SyncId" }
                            .joinToString(",") { it.name }
                        database.execSQL("INSERT INTO `${info.tableName}` ($columns) SELECT $columns FROM `${info.tableName}_tmp`")
                        database.execSQL("DROP TABLE IF EXISTS `${info.tableName}_tmp`")
                    }
                }
            restoreTriggersAndIndices(database)
        }
    }
}
