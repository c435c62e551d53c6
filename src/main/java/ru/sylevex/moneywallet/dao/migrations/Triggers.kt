/*
 * Installs SQLite BEFORE DELETE triggers that remove or re-point dependent rows when a parent row
 * is deleted, and separately drops every index listed in sqlite_master. Both functions only run
 * SQL on the database they are given. A delete made inside one trigger can fire another, so
 * deleting an account also reaches its transactions' splits, images, locations and tag links
 * through delete_transaction.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Triggers {
    /**
     * Runs nine CREATE TRIGGER statements in sequence; IF NOT EXISTS leaves an existing trigger of
     * the same name unchanged, so an edited body here does not reach a database that already has
     * that trigger.
     */
    @JvmStatic
    fun createTriggers(db: SupportSQLiteDatabase) {
        // Transaction is backticked because it is an SQL keyword; running BEFORE DELETE lets
        // Old.TransactionID select the child rows while the parent still exists.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_transaction BEFORE DELETE ON `Transaction` FOR EACH ROW BEGIN   DELETE FROM Split WHERE ParentTransactionTransactionID=Old.TransactionID;  DELETE FROM TransactionImage WHERE ParentTransactionTransactionID=Old.TransactionID;  DELETE FROM TransactionLocation WHERE ParentTransactionTransactionID=Old.TransactionID;  DELETE FROM TagTransaction WHERE TransactionId=Old.TransactionID;END;")
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_scheduledtransaction BEFORE DELETE ON ScheduledTransaction FOR EACH ROW BEGIN   DELETE FROM ScheduledSplit WHERE ParentTransactionScheduleID=Old.ScheduleID;END;")
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_budget BEFORE DELETE ON Budget FOR EACH ROW BEGIN   DELETE FROM BudgetCategory WHERE ParentBudgetBudgetID=Old.BudgetID;  DELETE FROM BudgetAccount WHERE ParentBudgetBudgetID=Old.BudgetID;  DELETE FROM BudgetProject WHERE ParentBudgetBudgetID=Old.BudgetID;  DELETE FROM BudgetReceiver WHERE ParentBudgetBudgetID=Old.BudgetID;END;")
        // Order matters: rows whose OtherTransaction column points at this account's transactions
        // go first, while the subquery can still find those source rows. Deleting the account's
        // own rows first would leave those linked rows behind. Scheduled and history scheduled
        // transactions repeat the same two steps.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_account BEFORE DELETE ON Account FOR EACH ROW BEGIN   DELETE FROM AccountGroupPair WHERE AccountAccountID=Old.AccountID;  DELETE FROM BudgetAccount WHERE AccountAccountID=Old.AccountID;  DELETE FROM `Transaction` WHERE OtherTransactionTransactionID IN (SELECT TransactionID FROM `Transaction` as source WHERE source.AccountAccountID=Old.AccountID);  DELETE FROM `Transaction` WHERE AccountAccountID=Old.AccountID;  DELETE FROM ScheduledTransaction WHERE OtherTransactionScheduleID IN (SELECT ScheduleID FROM ScheduledTransaction as source WHERE source.AccountAccountID=Old.AccountID);  DELETE FROM ScheduledTransaction WHERE AccountAccountID=Old.AccountID;  DELETE FROM HistoryScheduledTransaction WHERE OtherTransactionHistoryScheduleID IN (SELECT HistoryScheduleID FROM HistoryScheduledTransaction as source WHERE source.AccountAccountID=Old.AccountID);  DELETE FROM HistoryScheduledTransaction WHERE AccountAccountID=Old.AccountID;END;")
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_accountsgroup BEFORE DELETE ON AccountsGroup FOR EACH ROW BEGIN   DELETE FROM AccountGroupPair WHERE ParentGroupAccountsGroupID=Old.AccountsGroupID;END;")
        // Deleting a category moves its users up one level. Example: Food(1) → Groceries(2) →
        // Fruit(3); deleting 2 sets Fruit's parent to 1 and re-points transactions, splits and
        // scheduled or history rows from 2 to 1, while BudgetCategory links are deleted. If the
        // deleted category's parent is NULL, these references become NULL.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_category BEFORE DELETE ON Category FOR EACH ROW BEGIN   UPDATE Category SET ParentCategoryCategoryID=Old.ParentCategoryCategoryID WHERE ParentCategoryCategoryID=Old.CategoryID;  DELETE FROM BudgetCategory WHERE CategoryCategoryID=Old.CategoryID;  UPDATE `Transaction` SET CategoryCategoryID=Old.ParentCategoryCategoryID WHERE CategoryCategoryID=Old.CategoryID;  UPDATE Split SET CategoryCategoryID=Old.ParentCategoryCategoryID WHERE CategoryCategoryID=Old.CategoryID;  UPDATE ScheduledTransaction SET CategoryCategoryID=Old.ParentCategoryCategoryID WHERE CategoryCategoryID=Old.CategoryID;  UPDATE ScheduledSplit SET CategoryCategoryID=Old.ParentCategoryCategoryID WHERE CategoryCategoryID=Old.CategoryID;  UPDATE HistoryScheduledTransaction SET CategoryCategoryID=Old.ParentCategoryCategoryID WHERE CategoryCategoryID=Old.CategoryID;  UPDATE HistoryScheduledSplit SET CategoryCategoryID=Old.ParentCategoryCategoryID WHERE CategoryCategoryID=Old.CategoryID;END;")
        // Same re-parenting as delete_category, applied to projects and the rows that reference
        // them.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_project BEFORE DELETE ON Project FOR EACH ROW BEGIN   UPDATE Project SET ParentProjectProjectID=Old.ParentProjectProjectID WHERE ParentProjectProjectID=Old.ProjectID;  DELETE FROM BudgetProject WHERE ProjectProjectID=Old.ProjectID;  UPDATE `Transaction` SET ProjectProjectID=Old.ParentProjectProjectID WHERE ProjectProjectID=Old.ProjectID;  UPDATE Split SET ProjectProjectID=Old.ParentProjectProjectID WHERE ProjectProjectID=Old.ProjectID;  UPDATE ScheduledTransaction SET ProjectProjectID=Old.ParentProjectProjectID WHERE ProjectProjectID=Old.ProjectID;  UPDATE ScheduledSplit SET ProjectProjectID=Old.ParentProjectProjectID WHERE ProjectProjectID=Old.ProjectID;  UPDATE HistoryScheduledTransaction SET ProjectProjectID=Old.ParentProjectProjectID WHERE ProjectProjectID=Old.ProjectID;  UPDATE HistoryScheduledSplit SET ProjectProjectID=Old.ParentProjectProjectID WHERE ProjectProjectID=Old.ProjectID;END;")
        // Receivers have no parent here, so references are cleared to NULL rather than re-pointed,
        // and budget links to the receiver are removed.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_receiver BEFORE DELETE ON Receiver FOR EACH ROW BEGIN   UPDATE `Transaction` SET ReceiverReceiverID=NULL WHERE ReceiverReceiverID=Old.ReceiverID;  UPDATE ScheduledTransaction SET ReceiverReceiverID=NULL WHERE ReceiverReceiverID=Old.ReceiverID;  UPDATE HistoryScheduledTransaction SET ReceiverReceiverID=NULL WHERE ReceiverReceiverID=Old.ReceiverID;  DELETE FROM BudgetReceiver WHERE ReceiverReceiverID=Old.ReceiverID;END;")
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_tag BEFORE DELETE ON Tags FOR EACH ROW BEGIN   DELETE FROM TagTransaction WHERE TagId=Old.Id;END;")
    }

    // Drops every index listed in sqlite_master.
    fun deleteAllTriggers(db: SupportSQLiteDatabase) {
        // Names are copied into an array before any DROP runs, so the cursor over sqlite_master is
        // read to the end before the schema it lists changes.
        db.query("SELECT name FROM sqlite_master WHERE type == 'index'", null).use { cursor ->
            val count: Int = cursor?.getCount() ?: 0
            if (count > 0) {
                val indexNames: Array<String?> = arrayOfNulls<String>(count)
                var i: Int = 0
                while (cursor!!.moveToNext()) {
                    indexNames[i] = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                    i++
                }
                i = 0
                while (i < count) {
                    // Each name is wrapped in backticks so it is quoted as an identifier.
                    db.execSQL("DROP INDEX `" + indexNames[i] + "`")
                    i++
                }
            }
        }
    }
}
