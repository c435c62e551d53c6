/*
 * Collects the tables from the fixed list for which hasNotColumn reports no SyncId, so tables that
 * already have the column are skipped. Each collected table gets the column and then a random
 * value per row.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 *
 * 2.22, 5 :
 * - add column `SyncId` to all necessary tables
 *
 */
object Migration5  {
    @JvmStatic
    val MIGRATION = object : AppMigrationBase(4, 5) {
        override fun doMigrate(database: SupportSQLiteDatabase) {
            val tables = listOf(
                "Account",
                "AccountGroupPair",
                "AccountsGroup",
                "Budget",
                "BudgetAccount",
                "BudgetCategory",
                "BudgetProject",
                "BudgetReceiver",
                "Category",
                "Currency",
                "CurrencyRate",
                "HistoryScheduledSplit",
                "HistoryScheduledTransaction",
                "Option",
                "Project",
                "Receiver",
                "ScheduledSplit",
                "ScheduledTransaction",
                "Split",
                "Tags",
                "TagTransaction",
                "Transaction",
                "TransactionImage",
                "TransactionLocation",
            )
            val tablesToChange = mutableListOf<String>()

            tables.forEach { t -> if (hasNotColumn(database, t, "SyncId")) tablesToChange.add(t) }
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, and
            // the UPDATE overwrites that default at once. The UPDATE splits 32 hex digits from
            // randomblob(16) into groups of 8-4-4-4-12, forcing '4' to start the third group and
            // one of 8, 9, a or b to start the fourth. Because the inner select names the outer
            // ROWID, it is evaluated again for each row.
            tablesToChange.forEach { t ->
                database.execSQL("ALTER TABLE `$t` ADD COLUMN `SyncId` TEXT NOT NULL DEFAULT '00000000-0000-0000-0000-000000000000'")

                //update column `SyncId` by generated guid
                database.execSQL("UPDATE `${t}` SET SyncId=(select substr(u,1,8)||'-'||substr(u,9,4)||'-4'||substr(u,13,3)" +
                        "|| '-'||v||substr(u,17,3)||'-'||substr(u,21,12) from (select upper(hex(randomblob(16))) as u, substr('89ab',abs" +
                        "(random()) % 4 + 1, 1) as v, ROWID))")
            }

        }

        override fun doUpdateVersion(database: SupportSQLiteDatabase) {
            updateDb(database, 2, 22, 5)
        }
    }
}
