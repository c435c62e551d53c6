package ru.sylevex.moneywallet.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of IdReferenceDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of IdReferenceDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IdReferenceDao_Impl implements IdReferenceDao {
  private final RoomDatabase __db;

  public IdReferenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public UUID get(final String tableName, final int id) {
    // The old integer id of a row in tableName maps to the row's new id, kept as SyncId.
    final String _sql = "SELECT SyncId FROM IdReference WHERE TableName = ? AND Id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tableName == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, tableName); }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final UUID _result;
      if (_cursor.moveToFirst()) {
        _result = UUIDTypeConverter.INSTANCE.toUUID(_cursor.isNull(0) ? null : _cursor.getString(0));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
