/*
 * Reads every row of the versionChanges table into a list of VersionChange objects. getAll takes a
 * pooled query from Room and runs it on the held RoomDatabase. It then passes each cursor row to
 * the private converter, which looks up column indexes by name and fills the VersionChange
 * constructor. The cursor and statement are released in a finally block, so both are returned even
 * when a row fails to convert.
 */
package ru.sylevex.moneywallet.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.sylevex.moneywallet.models.DateTypeConverter;
import ru.sylevex.moneywallet.models.VersionChange;
import ru.sylevex.moneywallet.models.VersionChangeTypeEnumTypeConverter;

/**
 * Room's implementation of VersionChangeDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of VersionChangeDao's annotation, columns as in the schema of
 * ChangelogDatabase_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VersionChangeDao_Impl implements VersionChangeDao {
  private final RoomDatabase __db;

  public VersionChangeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<VersionChange> getAll() {
    final String _sql = "SELECT * FROM versionChanges";
    // The SQL has no placeholders, so the statement is acquired with zero bind arguments; release
    // in the finally block gives it back to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if this thread is inside a suspending transaction, where a blocking query
    // like this one must not run.
    __db.assertNotSuspendingTransaction();
    // Passing false keeps the cursor as returned rather than copying it, and null means the query
    // cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presizing with the row count avoids regrowing the list while rows are appended.
      final List<VersionChange> _result = new ArrayList<VersionChange>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsVersionChange(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no converter classes for Room to supply to this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private VersionChange __entityCursorConverter_ruSylevexMoneywalletModelsVersionChange(Cursor cursor) {
    // getColumnIndex gives -1 for a column the cursor lacks, so a missing column does not throw. A
    // missing int column reads as 0 and a missing text column as null, as the constructor call
    // below shows.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndex(cursor, "language");
    final int _cursorIndexOfVersionMajor = CursorUtil.getColumnIndex(cursor, "versionMajor");
    final int _cursorIndexOfVersionMinor = CursorUtil.getColumnIndex(cursor, "versionMinor");
    final int _cursorIndexOfVersionBuild = CursorUtil.getColumnIndex(cursor, "versionBuild");
    final int _cursorIndexOfVersionRelease = CursorUtil.getColumnIndex(cursor, "versionRelease");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndex(cursor, "date");
    final int _cursorIndexOfVersionChangeType = CursorUtil.getColumnIndex(cursor, "versionChangeType");
    final int _cursorIndexOfText = CursorUtil.getColumnIndex(cursor, "text");
    // Int columns are read without a null check. Text columns, date and versionChangeType become
    // null on a missing column or SQL NULL. The date string still goes through
    // DateTypeConverter.toDate even when null, while toEnum only runs on a present, non-null int.
    final VersionChange _entity = new VersionChange(
        _cursorIndexOfId == -1 ? 0 : cursor.getInt(_cursorIndexOfId),
        _cursorIndexOfLanguage == -1 || cursor.isNull(_cursorIndexOfLanguage) ? null : cursor.getString(_cursorIndexOfLanguage),
        _cursorIndexOfVersionMajor == -1 ? 0 : cursor.getInt(_cursorIndexOfVersionMajor),
        _cursorIndexOfVersionMinor == -1 ? 0 : cursor.getInt(_cursorIndexOfVersionMinor),
        _cursorIndexOfVersionBuild == -1 ? 0 : cursor.getInt(_cursorIndexOfVersionBuild),
        _cursorIndexOfVersionRelease == -1 ? 0 : cursor.getInt(_cursorIndexOfVersionRelease),
        DateTypeConverter.INSTANCE.toDate(_cursorIndexOfDate == -1 || cursor.isNull(_cursorIndexOfDate) ? null : cursor.getString(_cursorIndexOfDate)),
        _cursorIndexOfVersionChangeType == -1 || cursor.isNull(_cursorIndexOfVersionChangeType) ? null : VersionChangeTypeEnumTypeConverter.INSTANCE.toEnum(cursor.getInt(_cursorIndexOfVersionChangeType)),
        _cursorIndexOfText == -1 || cursor.isNull(_cursorIndexOfText) ? null : cursor.getString(_cursorIndexOfText));
    return _entity;
  }
}
