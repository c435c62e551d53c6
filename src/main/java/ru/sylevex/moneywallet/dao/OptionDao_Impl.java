/*
 * Stores Option rows, each an id, a name, a value and a user id, in the Room database and reads
 * them back. The UUID id is turned to and from text through UUIDTypeConverter. Three statement
 * adapters are built once in the constructor and hold the insert, delete and update SQL;
 * addOption, remove and update each run one of them inside its own transaction on the shared
 * RoomDatabase. find and getAll run a SELECT directly and map each cursor row through one private
 * converter, so a column name appears both in the adapters' SQL and in that converter and must
 * change in both places. Every read and write here runs synchronously on the calling thread.
 */
package ru.sylevex.moneywallet.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.sylevex.moneywallet.models.Option;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of OptionDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of OptionDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OptionDao_Impl extends OptionDao {
  private final RoomDatabase __db;

  // All three adapters bind the id through the same UUIDTypeConverter call, so delete and update
  // look for rows by the same text form that insert wrote.
  private final EntityInsertionAdapter<Option> __insertionAdapterOfOption;
  private final EntityDeletionOrUpdateAdapter<Option> __deletionAdapterOfOption;
  private final EntityDeletionOrUpdateAdapter<Option> __updateAdapterOfOption;

  public OptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOption = new EntityInsertionAdapter<Option>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR ABORT, a duplicate OptionID fails the statement with an exception instead
        // of replacing the row, and addOption then leaves its transaction unmarked so it rolls
        // back.
        return "INSERT OR ABORT INTO `Option` (`OptionID`,`Name`,`Value`,`UserId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Option value) {
        // A null id or field is bound as SQL NULL and any other value as text, in the order of the
        // INSERT column list.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getValue() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getValue()); }
        if (value.getUserId() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getUserId()); }
      }
    };
    this.__deletionAdapterOfOption = new EntityDeletionOrUpdateAdapter<Option>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row goes; the passed Option's name, value and user id play no
        // part, and an id with no row deletes nothing.
        return "DELETE FROM `Option` WHERE `OptionID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Option value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    this.__updateAdapterOfOption = new EntityDeletionOrUpdateAdapter<Option>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Option` SET `OptionID` = ?,`Name` = ?,`Value` = ?,`UserId` = ? WHERE `OptionID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Option value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getValue() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getValue()); }
        if (value.getUserId() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getUserId()); }
        // Slot 5 is the WHERE key and repeats the id bound in slot 1, so update rewrites the row
        // that already has this Option's id and never moves a row to a new id.
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_1 == null) { stmt.bindNull(5); } else { stmt.bindString(5, _tmp_1); }
      }
    };
  }

  @Override
  protected void addOption(final Option option) {
    __db.assertNotSuspendingTransaction();
    // The write runs in its own transaction. If it throws, setTransactionSuccessful is skipped and
    // endTransaction in the finally block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOption.insert(option);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final Option option) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOption.handle(option);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Option option) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfOption.handle(option);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Option find(final String name) {
    // When several rows share a name, only the first row the cursor returns is used. No match
    // gives null.
    final String _sql = "SELECT * FROM `Option` WHERE Name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Option _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsOption(_cursor);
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
  public List<Option> getAll() {
    final String _sql = "SELECT * FROM `Option`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list to the number of rows; an empty table gives an empty list, not
      // null.
      final List<Option> _result = new ArrayList<Option>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsOption(_cursor));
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

  // CursorUtil.getColumnIndex gives -1 for a column the cursor lacks, and that field is then read
  // as null (the id passes null to toUUID), so a narrower projection still builds an Option.
  private Option __entityCursorConverter_ruSylevexMoneywalletModelsOption(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "OptionID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfValue = CursorUtil.getColumnIndex(cursor, "Value");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final Option _entity = new Option(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
        _cursorIndexOfValue == -1 || cursor.isNull(_cursorIndexOfValue) ? null : cursor.getString(_cursorIndexOfValue));
    // UserId is not a constructor argument, so it is set afterwards and only when the cursor has
    // that column; otherwise it keeps whatever value the Option constructor gave it.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }
}
