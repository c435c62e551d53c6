/*
 * Builds, checks and hands out the single-table changelog SQLite database. createOpenHelper wraps
 * a RoomOpenHelper delegate at schema version 1. The delegate creates versionChanges and Room's
 * bookkeeping table, compares the existing table with the expected columns when the database is
 * opened, and passes lifecycle events on to registered callbacks. The helper itself comes from the
 * configuration's factory. The invalidation tracker watches only versionChanges, so observers of
 * DAO queries are woken by writes to that table alone. clearAllTables empties it, and
 * getChangelogDao lazily builds one VersionChangeDao_Impl that every caller then shares.
 */
package ru.sylevex.moneywallet.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of ChangelogDatabase, written in the form Room 2.4 generates (no annotation
 * processor runs in this build). The versionChanges table follows the @Entity of
 * models.VersionChange: the date is stored as DateTypeConverter text and the change type as its
 * VersionChangeTypeEnumTypeConverter number.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChangelogDatabase_Impl extends ChangelogDatabase {
  // Volatile so that the unsynchronized first read in getChangelogDao sees an instance that
  // another thread has fully constructed.
  private volatile VersionChangeDao _versionChangeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version. The two hash strings at the end are what
    // RoomOpenHelper checks against the hash stored in room_master_table, so the table definition,
    // onValidateSchema and these strings must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // versionMajor, versionMinor, versionBuild and versionRelease are NOT NULL, while
        // language, date, versionChangeType and text accept NULL. onValidateSchema must describe
        // the same types and nullability column by column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `versionChanges` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `language` TEXT, `versionMajor` INTEGER NOT NULL, `versionMinor` INTEGER NOT NULL, `versionBuild` INTEGER NOT NULL, `versionRelease` INTEGER NOT NULL, `date` TEXT, `versionChangeType` INTEGER, `text` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row in room_master_table, so running
        // creation again overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0f96ec349a9d45ea39ed8389942bbf50')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration. Only after the table is gone is each registered
        // callback told through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `versionChanges`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned and the invalidation tracker is bound to this connection before
        // user onOpen callbacks run, so those callbacks can already query through the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Rebuilds the expected shape of versionChanges, sized for its nine columns. Each Column
        // carries a name, type affinity, NOT NULL flag and primary-key position; the position is 1
        // only for id.
        final HashMap<String, TableInfo.Column> _columnsVersionChanges = new HashMap<String, TableInfo.Column>(9);
        _columnsVersionChanges.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionChanges.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionChanges.put("versionMajor", new TableInfo.Column("versionMajor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionChanges.put("versionMinor", new TableInfo.Column("versionMinor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionChanges.put("versionBuild", new TableInfo.Column("versionBuild", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionChanges.put("versionRelease", new TableInfo.Column("versionRelease", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionChanges.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionChanges.put("versionChangeType", new TableInfo.Column("versionChangeType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionChanges.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersionChanges = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersionChanges = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersionChanges = new TableInfo("versionChanges", _columnsVersionChanges, _foreignKeysVersionChanges, _indicesVersionChanges);
        final TableInfo _existingVersionChanges = TableInfo.read(_db, "versionChanges");
        // A difference in any column's type, nullability or key position, or in foreign keys or
        // indices, fails validation. The message prints both the expected and the found
        // description so the mismatch can be read from the error.
        if (!_infoVersionChanges.equals(_existingVersionChanges)) {
          return new RoomOpenHelper.ValidationResult(false, "versionChanges(ru.sylevex.moneywallet.models.VersionChange).\n"
                  + " Expected:\n" + _infoVersionChanges + "\n"
                  + " Found:\n" + _existingVersionChanges);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0f96ec349a9d45ea39ed8389942bbf50", "0f96ec349a9d45ea39ed8389942bbf50");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the database has no FTS shadow tables and no views;
    // versionChanges is the only tracked table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "versionChanges");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete, the checkpoint and VACUUM all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `versionChanges`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint runs after the transaction has ended. VACUUM runs only when this
      // connection has no open transaction, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers, for the DAO class, the converter classes its implementation declares, so Room can
    // check that instances of them were supplied.
    _typeConvertersMap.put(VersionChangeDao.class, VersionChangeDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public VersionChangeDao getChangelogDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists. The second null
    // test inside the lock stops two threads from each creating an instance.
    if (_versionChangeDao != null) {
      return _versionChangeDao;
    } else {
      synchronized(this) {
        if(_versionChangeDao == null) {
          _versionChangeDao = new VersionChangeDao_Impl(this);
        }
        return _versionChangeDao;
      }
    }
  }
}
