package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 *
 * 2.23, 6 :
 * - Change ScheduledTransaction.RepeatCount to nullable integer
 *
 */
object Migration6 {
    @JvmStatic
    val MIGRATION = object : AppMigrationBase(5, 6) {
        override fun doMigrate(database: SupportSQLiteDatabase) {

            var found = false
            database.query("pragma table_info('ScheduledTransaction')").use { cursor ->
                val index = cursor.getColumnIndex("type")

                while (cursor.moveToNext()) {
                    if (!found && cursor.getString(index) == "INTEGER ull") {
                        found = true
                    }
                }
            }

            if (found) { // column ScheduledTransaction.RepeatCount has type INTEGER ull

                // Stays 0 when sqlite_sequence has no row for the table, which is the case when
                // nothing was ever inserted into it.
                var sequence = 0
                database.query("select seq from sqlite_sequence where name='ScheduledTransaction'").use { cursor ->
                    if (cursor.moveToNext()) {
                        sequence = cursor.getInt(0)
                    }
                }

                val objects = getSqlInfo(database)
                objects.forEach {
                    database.execSQL("DROP " + it.type + " IF EXISTS `" + it.name + "`")
                }


                recreateTable(
                    database,
                    "ScheduledTransaction",
                    "CREATE TABLE `ScheduledTransaction`(`ScheduleID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`ReceiverReceiverID` INTEGER NULL ,`Date` TEXT NOT NULL ,`AccountAccountID` INTEGER NOT NULL ,`Amount` REAL NOT NULL ,`CategoryCategoryID` INTEGER NULL ,`ProjectProjectID` INTEGER NULL ,`IsConfirmed` INTEGER NOT NULL ,`Number` TEXT ,`Memo` TEXT ,`Contact` TEXT ,`OtherTransactionScheduleID` INTEGER NULL ,`Type` INTEGER NOT NULL ,`RepeatPeriod` INTEGER NULL ,`RepeatCount` INTEGER NULL ,`NextPayDate` TEXT NOT NULL ,`PayedCount` INTEGER NOT NULL, `WorkingDaysOnly` INTEGER NOT NULL , `ExecuteAutomatically` INTEGER NOT NULL DEFAULT(0), `GenerateNumber` INTEGER NOT NULL DEFAULT(0), `SyncId` TEXT NOT NULL DEFAULT '00000000-0000-0000-0000-000000000000')"
                )


                // This is only an UPDATE, unlike Migration2's update-or-insert, so it changes
                // nothing when no row exists. For example, a saved seq of 12 makes the next
                // ScheduleID 13.
                database.execSQL("update sqlite_sequence set seq=$sequence where name='ScheduledTransaction'")

                objects.forEach {
                    database.execSQL(it.sql)
                }
            }
        }

        override fun doUpdateVersion(database: SupportSQLiteDatabase) {
            updateDb(database, 2, 23, 6)
        }
    }
}
