/*
 * Moves the schema from 3 to 4 by adding Version.AndroidVersion, then records 2, 21, 4 through
 * updateDb.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration4 {
    @JvmStatic
    val MIGRATION: AppMigrationBase = object : AppMigrationBase(3, 4) {
        override fun doMigrate(database: SupportSQLiteDatabase) {
            var found = false
            database.query("pragma table_info('Version')").use { cursor ->
                while (cursor.moveToNext()) {
                    if (!found && cursor.getString(1) == "AndroidVersion") {
                        found = true
                    }
                }
            }
            if (!found) database.execSQL("ALTER TABLE Version ADD COLUMN `AndroidVersion` INTEGER NOT NULL DEFAULT(0)")
        }

        override fun doUpdateVersion(database: SupportSQLiteDatabase) {
            updateDb(database, 2, 21, 4)
        }
    }
}
