package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration9 {
	@JvmStatic
	val MIGRATION: AppMigrationBase = object : AppMigrationBase(8, 9) {
		protected override fun doMigrate(database: SupportSQLiteDatabase): Unit = with(database) {
			// The table needs recreating if any column has the malformed type "INTEGER ull"
			val needReCreate: Boolean = query("pragma table_info('ScheduledTransaction')").use { cursor ->
				val idx = cursor.getColumnIndex("type")
				var needReCreate = false
				while (cursor.moveToNext()) {
					// Once the flag is set it stays true, though the loop still reads every
					// remaining row.
					if (needReCreate || cursor.getString(idx) == "INTEGER ull")
						needReCreate = true
				}
				return@use needReCreate
			}

			if (needReCreate) {
				// seq stays 0 when sqlite_sequence has no row for the table.
				var seq = 0
				query("select seq from sqlite_sequence where name='ScheduledTransaction'").use { cursor ->
					if (cursor.moveToNext())
						seq = cursor.getInt(0)
				}

				// The list is read once, so the drops and the later re-creation work from the same
				// snapshot.
				val sqlInfo: List<SqlInfo> = sqlInfo
				for (rec in sqlInfo) {
					// rec.type becomes the object kind in the DROP statement, and IF EXISTS keeps
					// an already missing object from failing the migration.
					execSQL("DROP ${rec.type} IF EXISTS `${rec.name}`")
				}

				recreateTable(
					"ScheduledTransaction",
					"CREATE TABLE `ScheduledTransaction`" +
							"(`ScheduleID` INTEGER PRIMARY KEY ASC autoincrement NOT NULL ," +
							"`ReceiverReceiverID` INTEGER NULL ," +
							"`Date` TEXT NOT NULL ," +
							"`AccountAccountID` INTEGER NOT NULL ," +
							"`Amount` REAL NOT NULL ," +
							"`CategoryCategoryID` INTEGER NULL ," +
							"`ProjectProjectID` INTEGER NULL ," +
							"`IsConfirmed` INTEGER NOT NULL ," +
							"`Number` TEXT ," +
							"`Memo` TEXT ," +
							"`Contact` TEXT ," +
							"`OtherTransactionScheduleID` INTEGER NULL ," +
							"`Type` INTEGER NOT NULL ," +
							"`RepeatPeriod` INTEGER NULL ," +
							"`RepeatCount` INTEGER NULL ," +
							"`NextPayDate` TEXT NOT NULL ," +
							"`PayedCount` INTEGER NOT NULL, " +
							"`WorkingDaysOnly` INTEGER NOT NULL , " +
							"`ExecuteAutomatically` INTEGER NOT NULL DEFAULT(0), " +
							"`GenerateNumber` INTEGER NOT NULL DEFAULT(0), " +
							"`SyncId` TEXT NOT NULL DEFAULT '00000000-0000-0000-0000-000000000000')"
				)

				// Restores the saved counter so new ScheduleID values continue past it, e.g. a
				// saved 42 makes the next one 43.
				execSQL("update sqlite_sequence set seq=$seq where name='ScheduledTransaction'")

				// Each saved definition runs only after the new table exists.
				for (rec in sqlInfo) {
					execSQL(rec.sql)
				}
			}
		}

		override fun doUpdateVersion(database: SupportSQLiteDatabase) {
			updateDb(database, 2, 26, 9)
		}
	}
}
