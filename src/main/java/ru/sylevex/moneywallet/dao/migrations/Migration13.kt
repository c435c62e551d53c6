/*
 * Upgrades the schema from version 12 to 13. It drops two Date indices and then checks the
 * declared column types of `ScheduledTransaction`. If any column is declared `INTEGER ull`, it
 * drops the objects in `sqlInfo`, rebuilds the table from a fixed definition and replays the saved
 * SQL. Indices and triggers are created afterwards on both paths.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration13 {
    @JvmStatic
    val MIGRATION = object : AppMigrationBase(12, 13) {
        override fun doMigrate(database: SupportSQLiteDatabase) {
            database.execSQL("DROP INDEX IF EXISTS `index_ScheduledTransaction_Date`")
            database.execSQL("DROP INDEX IF EXISTS `index_Transaction_Date`")
            val typeIsInt = database.query("pragma table_info('ScheduledTransaction')").use { cursor ->
                val type = cursor.getColumnIndex("type")
                var result = false
                while (cursor.moveToNext()) {
                    // The comparison is exact, so only the literal declared type `INTEGER ull`
                    // triggers the rebuild.
                    if (result || cursor.getString(type) == "INTEGER ull") {
                        result = true
                    }
                }
                result
            }
            if (typeIsInt) {
                val sqlInfo = database.sqlInfo
                for (info in sqlInfo) {
                    database.execSQL("DROP ${info.type} IF EXISTS `${info.name}`")
                }

                // In the target definition, `Type` is declared `INTEGER NOT NULL` and the primary
                // key is `ScheduleID`.
                database.recreateTable(
                    "ScheduledTransaction",
                    "CREATE TABLE `ScheduledTransaction` (`ScheduleID` TEXT NOT NULL, `ReceiverReceiverID` TEXT, `Date` TEXT NOT NULL, `AccountAccountID` TEXT NOT NULL, `Amount` REAL NOT NULL, `CategoryCategoryID` TEXT, `ProjectProjectID` TEXT, `IsConfirmed` INTEGER NOT NULL, `Number` TEXT, `Memo` TEXT, `Contact` TEXT, `OtherTransactionScheduleID` TEXT, `Type` INTEGER NOT NULL, `RepeatPeriod` INTEGER, `RepeatCount` INTEGER, `NextPayDate` TEXT NOT NULL, `PayedCount` INTEGER NOT NULL, `WorkingDaysOnly` INTEGER NOT NULL, `ExecuteAutomatically` INTEGER NOT NULL DEFAULT 0, `GenerateNumber` INTEGER NOT NULL DEFAULT 0, `UserId` TEXT, PRIMARY KEY(`ScheduleID`))"
                )

                for (info in sqlInfo) {
                    database.execSQL(info.sql)
                }
            }
            // This step runs whether or not the table was rebuilt, so both paths end with the same
            // indices and triggers.
            Indices.createIndices(database)
            Triggers.createTriggers(database)
        }

        override fun doUpdateVersion(database: SupportSQLiteDatabase) {
            updateDb(
                database,
                majorVersion = 3,
                minorVersion = 1,
                appVersion = 13
            )
        }
    }
}
