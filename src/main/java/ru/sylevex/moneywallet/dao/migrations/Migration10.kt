/*
 * Defines the Room migration from schema version 9 to 10, which adds a UserId text column to
 * ScheduledTransaction.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration10 {

	@JvmStatic
	val MIGRATION: AppMigrationBase = object : AppMigrationBase(9, 10) {
		override fun doMigrate(database: SupportSQLiteDatabase) {
			// The column check stops the ALTER from failing with a duplicate-column error when
			// UserId already exists.
			if (database.hasNotColumn("ScheduledTransaction", "UserId")) {
				database.execSQL("ALTER TABLE `ScheduledTransaction` ADD COLUMN `UserId` TEXT")
			}
		}

		override fun doUpdateVersion(database: SupportSQLiteDatabase) {
			database.updateDb(2, 27, 10)
		}
	}
}
