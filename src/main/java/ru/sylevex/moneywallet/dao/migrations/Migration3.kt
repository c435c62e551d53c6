/*
 * Moves the schema from 2 to 3 by adding tags: a Tags table, a TagTransaction table of TagId and
 * TransactionId pairs, two delete triggers and two indexes. Deleting a Transaction first deletes
 * its Split, TransactionImage, TransactionLocation and TagTransaction rows, and deleting a tag
 * deletes its links. The IF EXISTS and IF NOT EXISTS guards keep existing objects from failing the
 * run.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration3 {
    @JvmStatic
    val MIGRATION: AppMigrationBase = object : AppMigrationBase(2, 3) {
        override fun doMigrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Tags` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Name` TEXT NOT NULL)")
            database.execSQL("CREATE TABLE IF NOT EXISTS `TagTransaction` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TagId` INTEGER NOT NULL, `TransactionId` INTEGER NOT NULL)")
            // CREATE TRIGGER IF NOT EXISTS would leave an older delete_transaction body in place,
            // so it is dropped first to make the new body, which also clears TagTransaction, take
            // effect.
            database.execSQL("DROP TRIGGER IF EXISTS `delete_transaction`")
            database.execSQL(
                "CREATE TRIGGER IF NOT EXISTS delete_transaction BEFORE DELETE ON `Transaction` " +
                        "FOR EACH ROW BEGIN" +
                        "   DELETE FROM Split WHERE ParentTransactionTransactionID=Old.TransactionID; " +
                        " DELETE FROM TransactionImage WHERE ParentTransactionTransactionID=Old.TransactionID; " +
                        " DELETE FROM TransactionLocation WHERE ParentTransactionTransactionID=Old.TransactionID; " +
                        " DELETE FROM TagTransaction WHERE TransactionId=Old.TransactionID;" +
                        "END;"
            )
            database.execSQL(
                "CREATE TRIGGER IF NOT EXISTS delete_tag BEFORE DELETE ON Tags " +
                        "FOR EACH ROW BEGIN   " +
                        "DELETE FROM TagTransaction WHERE TagId=Old.Id;" +
                        "END;"
            )
            database.execSQL("CREATE INDEX IF NOT EXISTS `TagTransactionTagIndex` ON `TagTransaction` (TagId)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `TagTransactionTransactionIndex` ON `TagTransaction` (TransactionId)")
        }
    }
}
