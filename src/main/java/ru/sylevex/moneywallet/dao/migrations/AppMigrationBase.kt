/*
 * Base for Room migrations: migrate runs the subclass's doMigrate and then doUpdateVersion, which
 * does nothing unless overridden.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class AppMigrationBase(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {

	/**
	 * Filled by removeTriggersAndIndices and replayed by restoreTriggersAndIndices, so the remove
	 * call must come first within the same migration.
	 */
	private lateinit var masterInfo: List<SqlInfo>
	final override fun migrate(database: SupportSQLiteDatabase) {
		doMigrate(database)
		this.doUpdateVersion(database)
	}

	open fun doUpdateVersion(database: SupportSQLiteDatabase) {

	}

	protected fun removeTriggersAndIndices(database: SupportSQLiteDatabase) {
		masterInfo = getSqlInfo(database)
		masterInfo.forEach {
			database.execSQL("DROP ${it.type} IF EXISTS `${it.name}`")
		}
	}

	protected fun restoreTriggersAndIndices(database: SupportSQLiteDatabase) {
		masterInfo.forEach {
			database.execSQL(it.sql)
		}
	}

	protected abstract fun doMigrate(database: SupportSQLiteDatabase)
}
