/*
 * Rebuilds the schema when moving from version 1 to 2 by handing every listed table, with its full
 * target CREATE statement, to recreateTable. Before any table is touched, the AUTOINCREMENT
 * counters are read through getSequences and the objects returned by getSqlInfo are dropped by
 * type and name. After all tables are rebuilt, the counters go back into sqlite_sequence and each
 * saved object is recreated by running its stored SQL. The order matters: both snapshots are taken
 * before anything is dropped, and the saved SQL is replayed only once the new tables exist.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration2 {
    @JvmStatic
    val MIGRATION = object : AppMigrationBase(1, 2) {
        override fun doMigrate(database: SupportSQLiteDatabase) {
            // Read first, while the old tables and their sqlite_sequence rows are still in place;
            // the loop near the end relies on each entry's name and seq.
            val sequenceList = getSequences(database)
            // The same list drives the drop loop below and the replay loop at the end, so it has
            // to be captured before the first DROP runs.
            val objects = getSqlInfo(database)
            for (dbObject in objects) {
                // Names are wrapped in backticks, and IF EXISTS lets the statement pass when the
                // named object is already gone.
                database.execSQL("DROP " + dbObject.type + " IF EXISTS `" + dbObject.name + "`")
            }
            // Every table rebuilt here is declared AUTOINCREMENT, which is why its counter lives
            // in sqlite_sequence and is restored below. The backticks in the DDL let keyword names
            // such as Transaction serve as identifiers.
            recreateTable(
                database,
                "BudgetProject",
                "CREATE TABLE `BudgetProject` (`BudgetProjectID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ParentBudgetBudgetID` INTEGER NOT NULL, `ProjectProjectID` INTEGER NULL )"
            )
            recreateTable(
                database,
                "BudgetReceiver",
                "CREATE TABLE `BudgetReceiver`(`BudgetReceiverID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`ParentBudgetBudgetID` INTEGER NOT NULL ,`ReceiverReceiverID` INTEGER NULL )"
            )
            recreateTable(
                database,
                "Budget",
                "CREATE TABLE `Budget`(`BudgetID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`Name` TEXT NOT NULL ,`Type` INTEGER NOT NULL ,`AmountLimit` REAL NOT NULL ,`Balance` REAL NULL ,`BalanceLastUpdate` TEXT ,`StartDate` INTEGER NULL ,`EndDate` INTEGER NULL )"
            )
            recreateTable(
                database,
                "Account",
                "CREATE TABLE `Account`(`AccountID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`Name` TEXT NOT NULL ,`Type` INTEGER NOT NULL ,`CurrencyCurrencyID` INTEGER NOT NULL ,`Description` TEXT ,`IsOpen` INTEGER NOT NULL ,`Image` BLOB NULL ,`AdditionalInfo` TEXT ,`Balance` REAL NULL ,`ConsiderBalance` INTEGER NOT NULL )"
            )
            recreateTable(
                database,
                "AccountsGroup",
                "CREATE TABLE `AccountsGroup`(`AccountsGroupID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`Name` TEXT NOT NULL )"
            )
            recreateTable(
                database,
                "Category",
                "CREATE TABLE `Category`(`ParentCategoryCategoryID` INTEGER NULL ,`CategoryID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`Name` TEXT NOT NULL ,`FullName` TEXT ,`IsIncome` INTEGER NOT NULL ,`Description` TEXT )"
            )
            recreateTable(
                database,
                "Currency",
                "CREATE TABLE `Currency`(`CurrencyID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`Name` TEXT NOT NULL ,`ISOCode` TEXT NOT NULL ,`Suffix` TEXT ,`IsPrefix` INTEGER NOT NULL ,`Digits` INTEGER NOT NULL ,`IsMain` INTEGER NOT NULL )"
            )
            recreateTable(
                database,
                "CurrencyRate",
                "CREATE TABLE `CurrencyRate`(`RateID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`ParentCurrencyCurrencyID` INTEGER ,`Date` TEXT ,`Rate` REAL )"
            )
            recreateTable(
                database,
                "HistoryScheduledSplit",
                "CREATE TABLE `HistoryScheduledSplit`(`HistorySplitID` INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL ,`ParentTransactionHistoryScheduleID` INTEGER NOT NULL ,`CategoryCategoryID` INTEGER NULL ,`ProjectProjectID` INTEGER NULL ,`Memo` TEXT ,`Amount` REAL NOT NULL )"
            )

            // IsConfirmed becomes NOT NULL in the recreated table
            database.execSQL("UPDATE HistoryScheduledTransaction SET IsConfirmed=0 WHERE IsConfirmed IS NULL")
            // GenerateNumber is NOT NULL with DEFAULT(0), so a row written without that column
            // gets 0 instead of failing the constraint.
            recreateTable(
                database,
                "HistoryScheduledTransaction",
                "CREATE TABLE `HistoryScheduledTransaction`(`HistoryScheduleID` INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL ,`EditMode` INTEGER NOT NULL ,`ParentScheduledTransactionID` INTEGER NOT NULL ,`ReceiverReceiverID` INTEGER NULL ,`Date` TEXT NOT NULL ,`AccountAccountID` INTEGER NOT NULL ,`Amount` REAL NOT NULL ,`CategoryCategoryID` INTEGER NULL ,`ProjectProjectID` INTEGER NULL ,`IsConfirmed` INTEGER NOT NULL ,`Number` TEXT  ,`Memo` TEXT  ,`Contact` TEXT  ,`OtherTransactionHistoryScheduleID` INTEGER NULL ,`Type` INTEGER NOT NULL ,`RepeatPeriod` INTEGER NULL ,`RepeatCount` INTEGER NULL ,`NextPayDate` TEXT NOT NULL ,`PayedCount` INTEGER NOT NULL, `WorkingDaysOnly` INTEGER NOT NULL ,`ExecuteAutomatically` INTEGER NOT NULL , `ProcessingDate` TEXT, `GenerateNumber` INTEGER NOT NULL DEFAULT(0))"
            )

            recreateTable(
                database,
                "Option",
                "CREATE TABLE `Option`(`OptionID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`Name` TEXT NOT NULL ,`Value` TEXT )"
            )
            recreateTable(
                database,
                "Project",
                "CREATE TABLE `Project`(`ParentProjectProjectID` INTEGER NULL ,`ProjectID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`Name` TEXT NOT NULL ,`FullName` TEXT  ,`Description` TEXT  )"
            )
            recreateTable(
                database,
                "Receiver",
                "CREATE TABLE `Receiver`(`ReceiverID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`Name` TEXT NOT NULL ,`Description` TEXT  )"
            )
            recreateTable(
                database,
                "ScheduledSplit",
                "CREATE TABLE `ScheduledSplit`(`ParentTransactionScheduleID` INTEGER NOT NULL ,`CategoryCategoryID` INTEGER NULL ,`ProjectProjectID` INTEGER NULL ,`SplitID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`Memo` TEXT  ,`Amount` REAL NOT NULL )"
            )
            recreateTable(
                database,
                "ScheduledTransaction",
                "CREATE TABLE `ScheduledTransaction`(`ScheduleID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`ReceiverReceiverID` INTEGER NULL ,`Date` TEXT NOT NULL ,`AccountAccountID` INTEGER NOT NULL ,`Amount` REAL NOT NULL ,`CategoryCategoryID` INTEGER NULL ,`ProjectProjectID` INTEGER NULL ,`IsConfirmed` INTEGER NOT NULL ,`Number` TEXT  ,`Memo` TEXT  ,`Contact` TEXT  ,`OtherTransactionScheduleID` INTEGER NULL ,`Type` INTEGER NOT NULL ,`RepeatPeriod` INTEGER NULL ,`RepeatCount` INTEGER ull ,`NextPayDate` TEXT NOT NULL ,`PayedCount` INTEGER NOT NULL, `WorkingDaysOnly` INTEGER NOT NULL , `ExecuteAutomatically` INTEGER NOT NULL DEFAULT(0), `GenerateNumber` INTEGER NOT NULL DEFAULT(0))"
            )
            recreateTable(
                database,
                "Split",
                "CREATE TABLE `Split`(`SplitID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`ParentTransactionTransactionID` INTEGER NOT NULL ,`CategoryCategoryID` INTEGER NULL ,`ProjectProjectID` INTEGER NULL ,`Memo` TEXT  ,`Amount` REAL NOT NULL )"
            )
            recreateTable(
                database,
                "Transaction",
                "CREATE TABLE `Transaction`(`TransactionID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`ReceiverReceiverID` INTEGER NULL ,`Date` TEXT NOT NULL ,`AccountAccountID` INTEGER NOT NULL ,`Amount` REAL NOT NULL ,`CategoryCategoryID` INTEGER NULL ,`ProjectProjectID` INTEGER NULL ,`IsConfirmed` INTEGER NOT NULL ,`Number` TEXT  ,`Memo` TEXT  ,`Contact` TEXT  ,`OtherTransactionTransactionID` INTEGER NULL )"
            )
            recreateTable(
                database,
                "TransactionLocation",
                "CREATE TABLE `TransactionLocation`(`TransactionLocationID` INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL ,`ParentTransactionTransactionID` INTEGER NOT NULL ,`Latitude` REAL NOT NULL ,`Longitude` REAL NOT NULL ,`Altitude` REAL NULL ,`Accuracy` REAL NOT NULL ,`AltitudeAccuracy` REAL NULL , `Source` INTEGER DEFAULT(0))"
            )
            recreateTable(
                database,
                "TransactionImage",
                "CREATE TABLE `TransactionImage`(`TransactionImageID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`ParentTransactionTransactionID` INTEGER NOT NULL ,`Image` BLOB NULL , `Note` TEXT )"
            )
            recreateTable(
                database,
                "Version",
                "CREATE TABLE `Version`(`VersionID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ,`Date` TEXT NOT NULL ,`VersionMajor` INTEGER NOT NULL ,`VersionMinor` INTEGER NOT NULL )"
            )

            // Runs after every recreateTable call, so the values saved at the start are the ones
            // left in sqlite_sequence. For example, if rows up to ID 40 remain but 57 had already
            // been handed out, seq is set back to 57 and the next insert gets 58, not 41.
            for (sequence in sequenceList) {

                // SQLite adds a sqlite_sequence row only after the first insert into an
                // AUTOINCREMENT table, so a table that is still empty after rebuilding has none.
                // The cursor tells the two cases apart.
                database.query("SELECT * FROM sqlite_sequence WHERE name=?", arrayOf<Any>(sequence.name)).use { cursor ->
                    if (cursor.moveToNext()) {
                        database.execSQL(
                            "UPDATE sqlite_sequence SET seq=? WHERE name=?",
                            arrayOf<Any>(sequence.seq, sequence.name)
                        )
                    } else {
                        // Both branches end with a single row that holds the saved counter for
                        // this name.
                        database.execSQL(
                            "INSERT INTO sqlite_sequence (name, seq) VALUES (?, ?)",
                            arrayOf<Any>(sequence.name, sequence.seq)
                        )
                    }
                }

            }

            // Replayed last, from the SQL captured before the drops, so each object is created
            // against the rebuilt tables. A statement that no longer fits the new columns would
            // fail here.
            for (dbObject in objects) {
                database.execSQL(dbObject.sql)
            }
        }
    }
}
