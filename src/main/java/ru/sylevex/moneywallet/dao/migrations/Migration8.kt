/*
 * Moves the schema from version 7 to 8 by rewriting stored date columns in six tables through
 * SQLite's datetime(), which turns each readable date into the form YYYY-MM-DD HH:MM:SS.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration8 {
	@JvmStatic
	val MIGRATION: AppMigrationBase = object : AppMigrationBase(7, 8) {
		protected override fun doMigrate(database: SupportSQLiteDatabase): Unit = with(database) {
			// Only this statement skips NULLs; in the others, datetime() of a NULL or unreadable
			// value stores NULL.
			execSQL("UPDATE `Budget` SET BalanceLastUpdate=datetime(BalanceLastUpdate) WHERE BalanceLastUpdate IS NOT NULL")
			execSQL("UPDATE `CurrencyRate` SET Date=datetime(Date)")
			execSQL("UPDATE `HistoryScheduledTransaction` SET Date=datetime(Date), NextPayDate=datetime(NextPayDate), ProcessingDate=datetime(ProcessingDate)")
			execSQL("UPDATE `ScheduledTransaction` SET Date=datetime(Date), NextPayDate=datetime(NextPayDate)")
			execSQL("UPDATE `Transaction` SET Date=datetime(Date)")
			execSQL("UPDATE `Version` SET Date=datetime(Date)")
		}

		override fun doUpdateVersion(database: SupportSQLiteDatabase) {
			updateDb(database, 2, 25, 8)
		}
	}
}
