/*
 * Maps the Receiver table to Receiver objects and back for the DAO methods. Writes go through
 * three adapters built once in the constructor. Each adapter binds a Receiver's fields to a
 * reusable SQL statement inside its own transaction. Reads of one kind run at once on the calling
 * thread: all, findExact, get and getReceivers. The others return a LiveData or Flow that reruns
 * its query whenever Room reports the Receiver table changed. Every row read, from fixed or
 * caller-built SQL, becomes an object through one of two private cursor converters, which look up
 * columns by name.
 */
package ru.sylevex.moneywallet.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import ru.sylevex.moneywallet.models.Receiver;
import ru.sylevex.moneywallet.models.ReceiverWithLocation;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of ReceiverDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of ReceiverDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReceiverDao_Impl extends ReceiverDao {
  // Every adapter, query and observer in this class is bound to this database, and every write
  // transaction begins and ends on it.
  private final RoomDatabase __db;

  // Used by addReceiver; on each insert the adapter acquires its compiled statement, binds the
  // entity and releases the statement again.
  private final EntityInsertionAdapter<Receiver> __insertionAdapterOfReceiver;
  // Both the delete and the update adapter key on ReceiverID alone, so a Receiver's id is the only
  // thing deciding which row they touch.
  private final EntityDeletionOrUpdateAdapter<Receiver> __deletionAdapterOfReceiver;
  private final EntityDeletionOrUpdateAdapter<Receiver> __updateAdapterOfReceiver;

  public ReceiverDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReceiver = new EntityInsertionAdapter<Receiver>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: inserting a ReceiverID that already exists fails with a constraint error.
        // addReceiver lets that error propagate, so its transaction rolls back.
        return "INSERT OR ABORT INTO `Receiver` (`ReceiverID`,`Name`,`Description`,`UserId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Receiver value) {
        // The UUID is stored as the string UUIDTypeConverter produces; a null result binds SQL
        // NULL instead of calling bindString with null.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getDescription() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getDescription()); }
        if (value.getUserId() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getUserId()); }
      }
    };
    this.__deletionAdapterOfReceiver = new EntityDeletionOrUpdateAdapter<Receiver>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Receiver` WHERE `ReceiverID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Receiver value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    this.__updateAdapterOfReceiver = new EntityDeletionOrUpdateAdapter<Receiver>(__db) {
      @Override
      public String createQuery() {
        // The id is written back into ReceiverID and also used as the WHERE key, so an update can
        // never move a row to a new key. A Receiver whose id matches no row updates nothing.
        return "UPDATE OR ABORT `Receiver` SET `ReceiverID` = ?,`Name` = ?,`Description` = ?,`UserId` = ? WHERE `ReceiverID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Receiver value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getDescription() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getDescription()); }
        if (value.getUserId() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getUserId()); }
        // Parameter 5 is the WHERE key, converted a second time from the same getId value as
        // parameter 1.
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_1 == null) { stmt.bindNull(5); } else { stmt.bindString(5, _tmp_1); }
      }
    };
  }

  @Override
  protected void addReceiver(final Receiver receiver) {
    // Throws if a suspending Room transaction is open and this thread is not running it, instead
    // of blocking against it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReceiver.insert(receiver);
      // Reached only if insert did not throw; if this call is skipped, endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Receiver receiver) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, and that count is dropped here, so deleting an
      // unknown id is a silent no-op.
      __deletionAdapterOfReceiver.handle(receiver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Receiver receiver) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As in delete, the affected-row count is ignored, so an update of a missing row goes
      // unnoticed.
      __updateAdapterOfReceiver.handle(receiver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<Receiver>> getAllFlow() {
    final String _sql = "SELECT * FROM Receiver";
    // The statement is acquired once and shared by every rerun of the callable below, so it cannot
    // be released after a single query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow reruns call() each time the Receiver table is invalidated; false means the query is
    // not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Receiver"}, new Callable<List<Receiver>>() {
      @Override
      public List<Receiver> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Receiver> _result = new ArrayList<Receiver>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsReceiver(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing in finalize ties the pooled statement's lifetime to garbage collection of the
      // callable, because the Flow may rerun the query at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Receiver> all() {
    final String _sql = "SELECT * FROM Receiver";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking read on the caller's thread; the statement is used once and released in finally.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sizing from getCount avoids regrowth; an empty table yields an empty list, never null.
      final List<Receiver> _result = new ArrayList<Receiver>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsReceiver(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Receiver>> getAll() {
    final String _sql = "SELECT * FROM Receiver";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same acquire-once, release-in-finalize pattern as getAllFlow, delivered as LiveData that
    // requeries when Receiver is invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Receiver"}, false, new Callable<List<Receiver>>() {
      @Override
      public List<Receiver> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Receiver> _result = new ArrayList<Receiver>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsReceiver(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Receiver>> getAll(final String query) {
    // The caller's string is the whole LIKE pattern, and no wildcards are added. "Shop%" matches
    // names starting with Shop, while "Shop" matches only that name, ignoring ASCII case under
    // SQLite's default LIKE.
    final String _sql = "SELECT * FROM Receiver WHERE Receiver.Name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null query binds NULL, and Name LIKE NULL is never true, so the list stays empty.
    if (query == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, query); }
    return __db.getInvalidationTracker().createLiveData(new String[] {"Receiver"}, false, new Callable<List<Receiver>>() {
      @Override
      public List<Receiver> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Receiver> _result = new ArrayList<Receiver>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsReceiver(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Receiver findExact(final String name) {
    // NOCASE makes "market" match "Market", but it folds only ASCII letters. When several names
    // differ only in case, LIMIT 1 keeps one of them, and with no ORDER BY nothing says which.
    final String _sql = "SELECT * FROM Receiver WHERE Name=? COLLATE NOCASE LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Receiver _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsReceiver(_cursor);
      } else {
        // No matching name returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<Receiver>> getAllFlow(final String query) {
    // Same pattern rules as getAll(String), including the NULL case, delivered as a Flow.
    final String _sql = "SELECT * FROM Receiver WHERE Receiver.Name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (query == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, query); }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Receiver"}, new Callable<List<Receiver>>() {
      @Override
      public List<Receiver> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Receiver> _result = new ArrayList<Receiver>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsReceiver(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Boolean> hasItems() {
    // EXISTS always yields one row holding 0 or 1, so in practice the LiveData emits true or
    // false; the null branches below cover only a NULL value or a missing row.
    final String _sql = "SELECT EXISTS(SELECT * FROM Receiver)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Receiver"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _value = _cursor.isNull(0) ? null : _cursor.getInt(0);
            _result = _value == null ? null : _value != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Receiver get(final UUID id) {
    // ReceiverID is the WHERE key, so at most the first matching row is read, and an absent id
    // returns null.
    final String _sql = "SELECT * FROM Receiver WHERE ReceiverID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Receiver _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsReceiver(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReceiverWithLocation> getReceivers(final SupportSQLiteQuery query) {
    // The caller's query runs exactly as given and is not released here; unlike the fixed queries,
    // it is not watched for table changes.
    final SupportSQLiteQuery _internalQuery = query;
    __db.assertNotSuspendingTransaction();
    // Each row should carry columns named ReceiverID, Name, Description, Latitude and Longitude;
    // the converter fills any missing column with null or 0.
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final List<ReceiverWithLocation> _result = new ArrayList<ReceiverWithLocation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsReceiverWithLocation(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Reports no converters for the database to supply; UUIDs here are converted through
  // UUIDTypeConverter.INSTANCE directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private Receiver __entityCursorConverter_ruSylevexMoneywalletModelsReceiver(Cursor cursor) {
    // Indices are looked up by name for every row, so the column order of the SELECT does not
    // matter; -1 marks a column the cursor lacks.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "ReceiverID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "Description");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    // A missing or NULL column becomes a null argument, and toUUID is then called with null.
    final Receiver _entity = new Receiver(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
        _cursorIndexOfDescription == -1 || cursor.isNull(_cursorIndexOfDescription) ? null : cursor.getString(_cursorIndexOfDescription));
    // UserId is not a constructor argument, so it is set afterwards. With no UserId column the
    // setter is skipped and the entity keeps whatever the constructor left there.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  private ReceiverWithLocation __entityCursorConverter_ruSylevexMoneywalletModelsReceiverWithLocation(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "ReceiverID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "Description");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndex(cursor, "Latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndex(cursor, "Longitude");
    // Latitude and Longitude fall back to 0 only when the column is absent; unlike the string
    // columns, they get no isNull check.
    final ReceiverWithLocation _entity = new ReceiverWithLocation(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
        _cursorIndexOfDescription == -1 || cursor.isNull(_cursorIndexOfDescription) ? null : cursor.getString(_cursorIndexOfDescription),
        _cursorIndexOfLatitude == -1 ? 0 : cursor.getDouble(_cursorIndexOfLatitude),
        _cursorIndexOfLongitude == -1 ? 0 : cursor.getDouble(_cursorIndexOfLongitude));
    return _entity;
  }
}
