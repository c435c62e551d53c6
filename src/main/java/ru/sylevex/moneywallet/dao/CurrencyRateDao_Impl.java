/*
 * Stores and reads CurrencyRate rows for CurrencyRateDao. Inserts, single and batch deletes and
 * updates go through adapters built once in the constructor, and one shared statement deletes all
 * rates of a currency. Queries look up a rate by its id, list or price one currency's rates, or
 * list all rates. Ids pass through UUIDTypeConverter and dates through DateTypeConverter in both
 * directions, and one private cursor converter, which tolerates missing columns, turns rows back
 * into objects. Each write runs in its own transaction. The blocking reads assert they are not
 * inside a suspending transaction, while all and latestRates return Flows that run again when
 * CurrencyRate changes.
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

import ru.sylevex.moneywallet.models.CurrencyRate;
import ru.sylevex.moneywallet.models.DateTypeConverter;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of CurrencyRateDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of CurrencyRateDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CurrencyRateDao_Impl extends CurrencyRateDao {
  // The database that owns the adapters, the shared statement and every transaction in this DAO.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CurrencyRate> __insertionAdapterOfCurrencyRate;
  private final EntityDeletionOrUpdateAdapter<CurrencyRate> __deletionAdapterOfCurrencyRate;
  private final EntityDeletionOrUpdateAdapter<CurrencyRate> __updateAdapterOfCurrencyRate;
  private final SharedSQLiteStatement __preparedStmtOfRemoveRates;

  public CurrencyRateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrencyRate = new EntityInsertionAdapter<CurrencyRate>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a duplicate RateID raises a constraint error, so addRate's transaction is
        // not marked successful and rolls back.
        return "INSERT OR ABORT INTO `CurrencyRate` (`RateID`,`ParentCurrencyCurrencyID`,`Date`,`Rate`,`UserId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrencyRate value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getParentCurrencyId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        // The Date is stored as the converter's text. If the converter returns null, SQL NULL is
        // bound.
        final String _tmp_2 = DateTypeConverter.INSTANCE.toString(value.getDate());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        // Rate is a boxed Double: null binds NULL, and any other value binds as a REAL.
        if (value.getRate() == null) { stmt.bindNull(4); } else { stmt.bindDouble(4, value.getRate()); }
        if (value.getUserId() == null) { stmt.bindNull(5); } else { stmt.bindString(5, value.getUserId()); }
      }
    };
    this.__deletionAdapterOfCurrencyRate = new EntityDeletionOrUpdateAdapter<CurrencyRate>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CurrencyRate` WHERE `RateID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrencyRate value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    this.__updateAdapterOfCurrencyRate = new EntityDeletionOrUpdateAdapter<CurrencyRate>(__db) {
      @Override
      public String createQuery() {
        // RateID is bound twice, at position 1 for SET and at position 6 for WHERE, both from
        // getId, so the updated row keeps its key.
        return "UPDATE OR ABORT `CurrencyRate` SET `RateID` = ?,`ParentCurrencyCurrencyID` = ?,`Date` = ?,`Rate` = ?,`UserId` = ? WHERE `RateID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrencyRate value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getParentCurrencyId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        final String _tmp_2 = DateTypeConverter.INSTANCE.toString(value.getDate());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        if (value.getRate() == null) { stmt.bindNull(4); } else { stmt.bindDouble(4, value.getRate()); }
        if (value.getUserId() == null) { stmt.bindNull(5); } else { stmt.bindString(5, value.getUserId()); }
        final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_3 == null) { stmt.bindNull(6); } else { stmt.bindString(6, _tmp_3); }
      }
    };
    this.__preparedStmtOfRemoveRates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every rate of one currency in a single statement.
        final String _query = "DELETE FROM CurrencyRate WHERE ParentCurrencyCurrencyID = ?";
        return _query;
      }
    };
  }

  @Override
  protected void addRate(final CurrencyRate rate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCurrencyRate.insert(rate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<CurrencyRate> rates) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each rate by RateID inside one transaction. If any deletion throws, they all roll
      // back; an empty list commits without changing anything.
      __deletionAdapterOfCurrencyRate.handleMultiple(rates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final CurrencyRate rate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by RateID only. The count of rows deleted is discarded.
      __deletionAdapterOfCurrencyRate.handle(rate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CurrencyRate rate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCurrencyRate.handle(rate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeRates(final UUID currencyId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveRates.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(currencyId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement in the finally block, so a failed delete does not keep it
      // checked out.
      __preparedStmtOfRemoveRates.release(_stmt);
    }
  }

  @Override
  public CurrencyRate get(final UUID currencyId) {
    // The argument is matched against RateID, the rate's own key, so this returns a single rate or
    // null.
    final String _sql = "SELECT * FROM CurrencyRate WHERE RateID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(currencyId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final CurrencyRate _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsCurrencyRate(_cursor);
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
  public List<CurrencyRate> getForCurrency(final UUID currencyId) {
    // Lists one currency's rates, newest first by the stored Date text. An unknown or null id
    // gives an empty list.
    final String _sql = "SELECT * FROM CurrencyRate WHERE ParentCurrencyCurrencyID = ? ORDER BY Date DESC";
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

  @Override
  public double getRateForCurrency(final UUID currencyId) {
    // The CTE has max(Date) with no GROUP BY, so it produces one row, and SQLite fills the bare
    // Rate column from the row that holds the maximum Date. For rates of 1.5 and, on a later date,
    // 1.7, a is (…, 1.7, …). The join keeps that row only when a Currency with the same id exists;
    // the same id is bound to both parameters.
    final String _sql = "with a as ( SELECT RateID, Rate, max(Date)  FROM CurrencyRate WHERE ParentCurrencyCurrencyID=? ) select Rate from a LEFT JOIN Currency WHERE Currency.CurrencyID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(currencyId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    _argIndex = 2;
    final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(currencyId);
    if (_tmp_1 == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp_1); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final double _result;
      if (_cursor.moveToFirst()) {
        // Reads column 0, which is Rate. When the currency does not exist no row comes back and
        // the result is 0.
        _result = _cursor.getDouble(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CurrencyRate> getAll() {
    final String _sql = "SELECT * FROM CurrencyRate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  @Override
  public CurrencyRate getLatestCurrencyRate(final UUID currencyId) {
    // The WHERE clause leaves one group, and SQLite takes RateID, Rate and Date from the row
    // holding max(Date). UserId is not selected, so the converter does not set it, and the extra
    // max(Date) column is never looked up by name.
    final String _sql = "SELECT RateID, Rate, Date, ParentCurrencyCurrencyID, max(Date) FROM CurrencyRate WHERE ParentCurrencyCurrencyID=? GROUP BY ParentCurrencyCurrencyID ORDER BY Date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(currencyId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final CurrencyRate _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsCurrencyRate(_cursor);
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
  public Flow<List<CurrencyRate>> all() {
    final String _sql = "SELECT * FROM CurrencyRate ORDER BY Date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // False means each re-run is a plain query with no surrounding transaction, unlike
    // latestRates.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"CurrencyRate"}, new Callable<List<CurrencyRate>>() {
      @Override
      public List<CurrencyRate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<CurrencyRate> _result = new ArrayList<CurrencyRate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCurrencyRate(_cursor));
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
  public Flow<List<CurrencyRate>> latestRates() {
    // Produces one row per currency. Aliasing MAX(Date) to Date lets the converter find a Date
    // column, and RateID and Rate come from the newest row of each group. UserId is not selected.
    final String _sql = "SELECT CurrencyRate.RateID, CurrencyRate.Rate, CurrencyRate.ParentCurrencyCurrencyID, MAX(CurrencyRate.Date) AS Date FROM CurrencyRate  GROUP BY ParentCurrencyCurrencyID";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"CurrencyRate"}, new Callable<List<CurrencyRate>>() {
      @Override
      public List<CurrencyRate> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<CurrencyRate> _result = new ArrayList<CurrencyRate>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCurrencyRate(_cursor));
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

  // No converter instances are needed, because both converters are used through their INSTANCE
  // singletons.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // An index of -1 marks a column the query did not select. An absent id, parent, date or rate
  // becomes null before conversion, so the narrower projections of latestRates and
  // getLatestCurrencyRate still build objects.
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
    // setUserId runs only when UserId is in the projection, so the latest-rate queries keep the
    // constructor's value.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }
}
