/*
 * Checks and prepares a database file before the app uses it through Room, and returns an Error
 * that names the step that failed. It opens the file with a plain SQLiteOpenHelper and checks
 * whether Room's master table exists. It takes a start version from the legacy Version table, or
 * failing that from Room. If the version is not above 14 and Room has never managed the file, it
 * replays the filtered Room migrations. It then closes the raw handle and test-opens the file
 * through MoneyWalletDatabase with a query on Account. The raw connection must be closed before
 * the Room instance opens the same file.
 */
package ru.sylevex.moneywallet.helpers

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ru.sylevex.moneywallet.dao.ALL_MIGRATIONS
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase

object DatabaseHelper {
  /**
   * Builds a random UUID string from 16 random bytes laid out as 8-4-4-4-12 hex digits. The third
   * group starts with 4 and the fourth with one of 8, 9, A or B.
   */
  const val newGuidSql = "select substr(u,1,8)||'-'||substr(u,9,4)||'-4'||" +
    "substr(u,13,3)|| '-'||v||substr(u,17,3)||'-'||substr(u,21,12)" +
    " from (select upper(hex(randomblob(16))) as u," +
    " substr('89AB',abs(random()) % 4 + 1, 1) as v)"
  enum class Error {
    NoError, IncompatibleVersion, RunMigration, DatabaseCreate, DatabaseHelper, DatabaseQuery;
    fun hasNoError() = this == NoError
  }
  /**
   * onCreate and onUpgrade are empty, so opening the file through this helper never creates or
   * changes tables.
   */
  class DbHelper(
    context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int
  ) : SQLiteOpenHelper(context, name, factory, version), AutoCloseable {

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
  }

  @JvmStatic
  fun checkDatabase(context: Context, databaseName: String): Error {
    var result = Error.NoError
    val helper = DbHelper(context, databaseName, null, 14)
    val db = helper.writableDatabase
    var isNewlyCreated = true
    // "Newly created" means Room's room_master_table is absent, so Room has not yet managed this
    // file.
    db.rawQuery("select * from sqlite_master where name='room_master_table'", null).use {
      isNewlyCreated = !it.moveToNext()
    }
    var hasVersionTable = false
    db.rawQuery("pragma table_info('Version')", null).use {
      while (it.moveToNext()) {
        if (!hasVersionTable && it.getString(1) != "AndroidVersion") continue
        hasVersionTable = true
      }
    }
    var openStartVersion = 0
    if (hasVersionTable) db.rawQuery(
      "SELECT AndroidVersion FROM Version ORDER BY VersionID DESC LIMIT 1", null
    ).use {
      if (it.moveToNext()) openStartVersion = it.getInt(0)
    }
    // With no legacy version, the user_version of the Room-opened database is used. A failure is
    // logged and leaves the version at 0.
    if (openStartVersion == 0) {
      try {
        MoneyWalletDatabase.createInstance(context, databaseName).let {
          try {
            openStartVersion = it.openHelper.readableDatabase.version
          } finally {
            it.close()
          }
        }
      } catch (ex: Exception) {
        CrashesHelper.logError(ex, "DatabaseHelper.checkDatabase.getting_version")
      }
    }
    // A version above 14 skips both the migrations and the test open.
    if (openStartVersion > 14) result = Error.IncompatibleVersion
    if (result.hasNoError() && isNewlyCreated) {
      // Resets user_version before the migrations are replayed on the wrapped connection.
      db.execSQL("pragma user_version=0")
      val database = SupportSQLiteDatabaseWrapper(db)
      // Keeps migrations that start at or after the known version, or all of them when it is 0.
      // With version 5, migrations starting at 1 through 4 are dropped.
      val migrationsList = ALL_MIGRATIONS.filterNot {
        openStartVersion != 0 && it.startVersion < openStartVersion
      }
      migrationsList.forEach {
        if (!(openStartVersion != 0 && it.startVersion < openStartVersion)) {
          // After the first failed migration, no later migration runs.
          if (result == Error.NoError) {
            if (!runMigration(it, database)) result = Error.RunMigration
          }
        }
      }
    }
    db.close()
    helper.close()
    if (result.hasNoError()) {
      try {
        // result is set to the next stage before each step, so an exception leaves the name of
        // that stage. A failure in writableDatabase returns DatabaseHelper. NoError is set only
        // after the Account query succeeds.
        result = Error.DatabaseCreate
        val newDatabase = MoneyWalletDatabase.createInstance(context, databaseName)
        try {
          result = Error.DatabaseHelper
          val openHelper = newDatabase.openHelper
          val moneyWalletDatabase = openHelper.writableDatabase
          result = Error.DatabaseQuery
          moneyWalletDatabase.query("SELECT * FROM Account").use { it.moveToNext() }
        } finally {
          newDatabase.close()
        }
        result = Error.NoError
      } catch (ex: Exception) {
        CrashesHelper.logError(ex, "DatabaseHelper.checkDatabase")
      }
    }
    return result
  }

  /**
   * Runs one migration in its own transaction and returns whether it completed. On failure the
   * exception is logged with a "start-end" property such as "3-4", and endTransaction rolls the
   * changes back because the transaction was not marked successful.
   */
  private fun runMigration(migration: Migration, database: SupportSQLiteDatabase): Boolean {
    var result = false
    database.beginTransaction()
    try {
      migration.migrate(database)
      database.setTransactionSuccessful()
      result = true
    } catch (ex: Exception) {
      val properties = hashMapOf(
        "migration" to "${migration.startVersion}-${migration.endVersion}"
      )
      CrashesHelper.logError(ex, "runMigration", properties)
    } finally {
      database.endTransaction()
    }
    return result
  }
}
