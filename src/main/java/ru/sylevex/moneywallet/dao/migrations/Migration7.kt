/*
 * Moves the schema from version 6 to 7 by adding a nullable TEXT column UserId to each listed
 * table that does not have it yet.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration7 {
	@JvmStatic
	val MIGRATION: AppMigrationBase = object : AppMigrationBase(6, 7) {
		protected override fun doMigrate(database: SupportSQLiteDatabase): Unit = with(database) {
			val tables: List<String> = listOf(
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
				"TransactionLocation"
			)

			// Tables that still lack the UserId column
			val tables_with_user_id: MutableList<String> = ArrayList()
			// All tables are checked before any ALTER runs, so a table that already has UserId is
			// skipped and a repeated run does not fail on a duplicate column.
			for (table: String? in tables) {
				if (this.hasNotColumn(table!!, "UserId"))
					tables_with_user_id.add(table)
			}

			for (table: String? in tables_with_user_id) {
				// Backticks are needed because names such as Transaction are SQL keywords;
				// existing rows get NULL in the new column.
				execSQL("ALTER TABLE `$table` ADD COLUMN `UserId` TEXT")
			}
		}

		override fun doUpdateVersion(database: SupportSQLiteDatabase) {
			updateDb(database, 2, 24, 7)
		}
	}
}
