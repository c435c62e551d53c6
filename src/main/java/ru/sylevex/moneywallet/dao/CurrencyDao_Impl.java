/*
 * Maps Currency rows, and the CurrencyRate rows belonging to one currency, between SQLite and
 * model objects for CurrencyDao. Writes use three entity adapters and one shared delete statement,
 * all built once in the constructor and bound on each call, and each write runs in its own
 * transaction on the shared RoomDatabase. Reads convert the UUID argument to text with
 * UUIDTypeConverter, query through DBUtil and turn rows into objects with the two private cursor
 * converters. The Flow methods hand a Callable to CoroutinesRoom.createFlow, which runs it again
 * inside a transaction whenever the Currency table is invalidated. The blocking methods first
 * assert they are not running inside a suspending transaction.
 */
package ru.sylevex.moneywallet.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import ru.sylevex.moneywallet.models.Currency;
import ru.sylevex.moneywallet.models.CurrencyRate;
import ru.sylevex.moneywallet.models.DateTypeConverter;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of CurrencyDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of CurrencyDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CurrencyDao_Impl extends CurrencyDao {
  // The database that owns every adapter, statement and transaction in this DAO.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Currency> __insertionAdapterOfCurrency;
  private final EntityDeletionOrUpdateAdapter<Currency> __deletionAdapterOfCurrency;
  private final EntityDeletionOrUpdateAdapter<Currency> __updateAdapterOfCurrency;
  // A compiled DELETE reused across calls to removeRates. Each call acquires it, binds the id and
  // releases it.
  private final SharedSQLiteStatement __preparedStmtOfRemoveRates;

  public CurrencyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrency = new EntityInsertionAdapter<Currency>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a duplicate CurrencyID fails the insert with a constraint error instead
        // of replacing the existing row.
        return "INSERT OR ABORT INTO `Currency` (`CurrencyID`,`Name`,`ISOCode`,`Suffix`,`IsPrefix`,`Digits`,`IsMain`,`UserId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Currency value) {
        // The key is stored as the text the converter produces. A null result binds SQL NULL.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getIsoCode() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getIsoCode()); }
        if (value.getSuffix() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getSuffix()); }
        // Booleans are stored as 1 or 0, and the cursor converter reads them back as true for any
        // nonzero value.
        stmt.bindLong(5, value.isPrefix() ? 1 : 0);
        stmt.bindLong(6, value.getDigits());
        stmt.bindLong(7, value.isMain() ? 1 : 0);
        if (value.getUserId() == null) { stmt.bindNull(8); } else { stmt.bindString(8, value.getUserId()); }
      }
    };
    this.__deletionAdapterOfCurrency = new EntityDeletionOrUpdateAdapter<Currency>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key only, so the other fields of the passed Currency play no part
        // in the delete.
        return "DELETE FROM `Currency` WHERE `CurrencyID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Currency value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    this.__updateAdapterOfCurrency = new EntityDeletionOrUpdateAdapter<Currency>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column, including CurrencyID. The key is bound at position 1 for SET and
        // at position 9 for WHERE, both from the same getId, so an update cannot move a row to a
        // different key.
        return "UPDATE OR ABORT `Currency` SET `CurrencyID` = ?,`Name` = ?,`ISOCode` = ?,`Suffix` = ?,`IsPrefix` = ?,`Digits` = ?,`IsMain` = ?,`UserId` = ? WHERE `CurrencyID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Currency value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getIsoCode() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getIsoCode()); }
        if (value.getSuffix() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getSuffix()); }
        stmt.bindLong(5, value.isPrefix() ? 1 : 0);
        stmt.bindLong(6, value.getDigits());
        stmt.bindLong(7, value.isMain() ? 1 : 0);
        if (value.getUserId() == null) { stmt.bindNull(8); } else { stmt.bindString(8, value.getUserId()); }
        // The ninth parameter is the WHERE key that selects the row to update.
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_1 == null) { stmt.bindNull(9); } else { stmt.bindString(9, _tmp_1); }
      }
    };
    this.__preparedStmtOfRemoveRates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every rate whose parent is the given currency and leaves the Currency row itself
        // in place.
        final String _query = "DELETE FROM CurrencyRate WHERE ParentCurrencyCurrencyID=?";
        return _query;
      }
    };
  }

  @Override
  protected void addCurrency(final Currency currency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
      // back.
      __insertionAdapterOfCurrency.insert(currency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final Currency currency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so removing a currency that is not stored
      // is a silent no-op.
      __deletionAdapterOfCurrency.handle(currency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Currency currency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCurrency.handle(currency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeRates(final UUID currencyId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding and released in the finally block, so the shared statement is
    // returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveRates.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and "ParentCurrencyCurrencyID=NULL" matches no row in SQL, so nothing
    // is deleted.
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(currencyId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveRates.release(_stmt);
    }
  }

  @Override
  public Currency get(final UUID id) {
    final String _sql = "SELECT * FROM Currency WHERE CurrencyID=?";
    // The 1 is the number of bind arguments. The query object is released in the finally block
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Currency _result;
      // Only the first row is read. When no currency has this id the method returns null.
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsCurrency(_cursor);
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
  public Flow<Currency> byId(final UUID id) {
    final String _sql = "SELECT * FROM Currency WHERE CurrencyID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    // The true flag runs each query inside a transaction. The table list means only changes to
    // Currency cause a new value to be emitted.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Currency"}, new Callable<Currency>() {
      @Override
      public Currency call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Currency _result;
            // A missing row emits null, so collectors see the currency vanish after a delete
            // instead of receiving no new value.
            if (_cursor.moveToFirst()) {
              _result = __entityCursorConverter_ruSylevexMoneywalletModelsCurrency(_cursor);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The bound statement is reused on every re-run of the query, so it is released only when
      // the Callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Currency> getAll() {
    // Ordered by Name. An empty table gives an empty list, never null.
    final String _sql = "SELECT * FROM Currency ORDER BY Name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The result list is presized to the cursor's row count.
      final List<Currency> _result = new ArrayList<Currency>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCurrency(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<Currency>> observeAll() {
    final String _sql = "SELECT * FROM Currency ORDER BY Name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Currency"}, new Callable<List<Currency>>() {
      @Override
      public List<Currency> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<Currency> _result = new ArrayList<Currency>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCurrency(_cursor));
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Currency getForAccount(final UUID accountId) {
    // The subquery finds the account's currency id. If no account matches, the comparison is with
    // NULL, no Currency row matches and the method returns null.
    final String _sql = "SELECT * FROM Currency WHERE CurrencyID=(SELECT CurrencyCurrencyID FROM Account WHERE Account.AccountID=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(accountId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Currency _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsCurrency(_cursor);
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
  public Flow<Currency> mainCurrency() {
    // LIMIT 1 with no ORDER BY: if several rows have IsMain=1, the one SQLite returns first is
    // emitted.
    final String _sql = "SELECT * FROM Currency WHERE IsMain=1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Currency"}, new Callable<Currency>() {
      @Override
      public Currency call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Currency _result;
            if (_cursor.moveToFirst()) {
              _result = __entityCursorConverter_ruSylevexMoneywalletModelsCurrency(_cursor);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Currency getMainCurrency() {
    // There is no LIMIT, but moveToFirst reads only the first row, so several main currencies
    // still give one result.
    final String _sql = "SELECT * FROM Currency WHERE IsMain=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Currency _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsCurrency(_cursor);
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
  public boolean hasItems() {
    // Only existence is tested. For an empty table moveToFirst is false and the result is false;
    // with one or more rows the literal 1 is read and the result is true.
    final String _sql = "select 1 from Currency limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final Integer _value = _cursor.isNull(0) ? null : _cursor.getInt(0);
        _result = _value != null && _value != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CurrencyRate> getRates(final UUID currencyId) {
    // Newest first, ordered by the Date text as DateTypeConverter stores it.
    final String _sql = "SELECT * FROM CurrencyRate WHERE ParentCurrencyCurrencyID=? ORDER BY Date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(currencyId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CurrencyRate> _result = new ArrayList<CurrencyRate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCurrencyRate(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No converter instances have to be supplied for this DAO, because the UUID and Date converters
  // are reached through their INSTANCE singletons.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Looks up column indexes by name on every call, and gets -1 for a column the query did not
  // select. An absent text column becomes null, an absent Digits becomes 0 and an absent flag
  // becomes false, so narrower SELECTs still produce a Currency.
  private Currency __entityCursorConverter_ruSylevexMoneywalletModelsCurrency(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "CurrencyID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndex(cursor, "ISOCode");
    final int _cursorIndexOfSuffix = CursorUtil.getColumnIndex(cursor, "Suffix");
    final int _cursorIndexOfIsPrefix = CursorUtil.getColumnIndex(cursor, "IsPrefix");
    final int _cursorIndexOfDigits = CursorUtil.getColumnIndex(cursor, "Digits");
    final int _cursorIndexOfIsMain = CursorUtil.getColumnIndex(cursor, "IsMain");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final Currency _entity = new Currency(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
        _cursorIndexOfIsoCode == -1 || cursor.isNull(_cursorIndexOfIsoCode) ? null : cursor.getString(_cursorIndexOfIsoCode),
        _cursorIndexOfSuffix == -1 || cursor.isNull(_cursorIndexOfSuffix) ? null : cursor.getString(_cursorIndexOfSuffix),
        _cursorIndexOfIsPrefix != -1 && cursor.getInt(_cursorIndexOfIsPrefix) != 0,
        _cursorIndexOfDigits == -1 ? 0 : cursor.getInt(_cursorIndexOfDigits),
        _cursorIndexOfIsMain != -1 && cursor.getInt(_cursorIndexOfIsMain) != 0);
    // UserId is not a constructor argument, so it is set afterwards, and only when the query
    // selected that column.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  // Works like the Currency converter. An absent or NULL Rate gives a null Double, and the id and
  // date texts pass through their converters.
  private CurrencyRate __entityCursorConverter_ruSylevexMoneywalletModelsCurrencyRate(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "RateID");
    final int _cursorIndexOfParentCurrencyId = CursorUtil.getColumnIndex(cursor, "ParentCurrencyCurrencyID");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndex(cursor, "Date");
    final int _cursorIndexOfRate = CursorUtil.getColumnIndex(cursor, "Rate");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final CurrencyRate _entity = new CurrencyRate(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfParentCurrencyId == -1 || cursor.isNull(_cursorIndexOfParentCurrencyId) ? null : cursor.getString(_cursorIndexOfParentCurrencyId)),
        DateTypeConverter.INSTANCE.toDate(_cursorIndexOfDate == -1 || cursor.isNull(_cursorIndexOfDate) ? null : cursor.getString(_cursorIndexOfDate)),
        _cursorIndexOfRate == -1 || cursor.isNull(_cursorIndexOfRate) ? null : cursor.getDouble(_cursorIndexOfRate));
    // When UserId is not in the projection, setUserId is not called and the value the constructor
    // set is kept.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }
}
