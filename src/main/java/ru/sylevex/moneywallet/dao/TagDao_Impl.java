/*
 * Stores tags in the Tags table and links them to transactions through TagTransaction rows, mostly
 * finding a tag by its Name rather than its Id. Entity writes go through adapters built once in
 * the constructor. Name-based deletes and the link insert by name are SharedSQLiteStatements; each
 * call acquires one, binds it, runs it in a transaction and releases it. Reads block on the
 * caller's thread, except observeAll and queryAll. Those two return Flows that rerun when Room
 * marks the Tags table changed, and they do not watch TagTransaction. Rows become Tag objects
 * through one private cursor converter.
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

import ru.sylevex.moneywallet.models.Tag;
import ru.sylevex.moneywallet.models.TagTransaction;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of TagDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of TagDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TagDao_Impl extends TagDao {
  // Every adapter and statement below is shared with this database, and each write opens its
  // transaction on it.
  private final RoomDatabase __db;

  // Inserts a complete TagTransaction entity, unlike addTagInternal, which resolves the tag by
  // name inside SQL.
  private final EntityInsertionAdapter<TagTransaction> __insertionAdapterOfTagTransaction;
  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;
  private final EntityDeletionOrUpdateAdapter<Tag> __updateAdapterOfTag;
  // SharedSQLiteStatement keeps one compiled statement for reuse; each method acquires it, rebinds
  // every parameter and releases it in finally.
  private final SharedSQLiteStatement __preparedStmtOfRemoveTag;
  // The _1 statement backs the two-argument removeTag overload.
  private final SharedSQLiteStatement __preparedStmtOfRemoveTag_1;
  private final SharedSQLiteStatement __preparedStmtOfAddTagInternal;

  public TagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a duplicate Id makes insert throw, so addTag's transaction rolls back.
        return "INSERT OR ABORT INTO `Tags` (`Id`,`Name`,`UserId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getUserId() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getUserId()); }
      }
    };
    this.__insertionAdapterOfTagTransaction = new EntityInsertionAdapter<TagTransaction>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the parameter order (Id 1, TagId 2, TransactionId 3, UserId 4),
        // and bind below follows it.
        return "INSERT OR ABORT INTO `TagTransaction` (`Id`,`TagId`,`TransactionId`,`UserId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagTransaction value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getTagId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getTransactionId());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        if (value.getUserId() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getUserId()); }
      }
    };
    this.__updateAdapterOfTag = new EntityDeletionOrUpdateAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // Id is bound both as the new value and as the WHERE key, so an update keeps the row's
        // key; an unknown Id changes nothing.
        return "UPDATE OR ABORT `Tags` SET `Id` = ?,`Name` = ?,`UserId` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getUserId() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getUserId()); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_1 == null) { stmt.bindNull(4); } else { stmt.bindString(4, _tmp_1); }
      }
    };
    this.__preparedStmtOfRemoveTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes Tags rows by name only; this statement does not touch TagTransaction rows that
        // referred to them.
        final String _query = "DELETE FROM Tags where Name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveTag_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The scalar subquery maps the name to an Id. If no tag has that name, it yields NULL,
        // TagId = NULL is never true and nothing is deleted. If several tags share the name,
        // SQLite uses the first row the subquery returns.
        final String _query = "DELETE FROM TagTransaction where TransactionId = ? and TagId = (select Id from Tags where Name = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfAddTagInternal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // COALESCE takes the Id of the tag named by parameter 3 and falls back to parameter 4 when
        // no such tag exists; UserId is not among the inserted columns.
        final String _query = "\n        INSERT INTO TagTransaction (Id, TransactionId, TagId)\n        VALUES (\n            ?,\n            ?,\n            COALESCE(\n                (SELECT Id FROM Tags WHERE Name = ?),\n                ?\n            )\n        )\n    ";
        return _query;
      }
    };
  }

  @Override
  protected void addTag(final Tag tag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTag.insert(tag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addTagTransaction(final TagTransaction tagTransaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTagTransaction.insert(tagTransaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Tag tag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTag.handle(tag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeTag(final String tag) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it ends; while one call holds the shared
    // statement, acquire hands other callers a fresh one instead.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveTag.acquire();
    int _argIndex = 1;
    if (tag == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, tag); }
    __db.beginTransaction();
    try {
      // The deleted-row count is discarded, so an unknown name is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveTag.release(_stmt);
    }
  }

  @Override
  public void removeTag(final UUID transactionId, final String tag) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveTag_1.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    // Parameter 1 is the TransactionId, and parameter 2 is the tag name the subquery resolves.
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    _argIndex = 2;
    if (tag == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, tag); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveTag_1.release(_stmt);
    }
  }

  @Override
  protected void addTagInternal(final UUID id, final UUID transactionId, final String tag) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddTagInternal.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    _argIndex = 2;
    final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    if (_tmp_1 == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp_1); }
    _argIndex = 3;
    // Parameters 3 and 4 both receive the tag string: 3 is the name looked up in Tags and 4 is the
    // COALESCE fallback. Example: for "food" with a Tags row whose Id is X, TagId becomes X; with
    // no such row, TagId becomes the text "food".
    if (tag == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, tag); }
    _argIndex = 4;
    if (tag == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, tag); }
    __db.beginTransaction();
    try {
      // executeInsert returns the new rowid, which is dropped; a constraint failure throws and the
      // transaction rolls back.
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddTagInternal.release(_stmt);
    }
  }

  @Override
  public boolean isTagNotUsing(final String tag) {
    // count(*) = 0 yields 1 when no link uses the tag. A name matching no tag makes the subquery
    // NULL, so no link matches and the result is true.
    final String _sql = "select count(*) = 0 from TagTransaction where TagId = (select Id from Tags where Name = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, tag); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final Integer _value = _cursor.isNull(0) ? null : _cursor.getInt(0);
        // The comparison yields 0 or 1; a NULL value or a missing row falls to false.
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
  public int tagUsage(final UUID tagId) {
    // Counts links by Id directly; an unknown or null id gives 0.
    final String _sql = "select count(*) From TagTransaction where TagId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(tagId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // count(*) always returns exactly one row, so the else branch is defensive.
        _result = _cursor.getInt(0);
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
  public Tag get(final UUID tagId) {
    // Returns null when no tag has that Id.
    final String _sql = "select * from Tags where Id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(tagId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Tag _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsTag(_cursor);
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
  public List<String> getAllTags() {
    // There is no ORDER BY, so names come back in whatever order SQLite yields; a NULL name is
    // kept as a null entry.
    final String _sql = "SELECT Name from Tags";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<Tag>> observeAll() {
    // Ordered by Name. The Flow reruns on any Tags change, but changes to links in TagTransaction
    // do not trigger it.
    final String _sql = "SELECT * from Tags order by Name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Tags"}, new Callable<List<Tag>>() {
      @Override
      public List<Tag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsTag(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is garbage-collected, since the Flow may rerun the query
        // until then.
        _statement.release();
      }
    });
  }

  @Override
  public List<Tag> all() {
    // Same query as observeAll, run once on the caller's thread and released in finally.
    final String _sql = "SELECT * from Tags order by Name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsTag(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean hasItems() {
    // The comparison yields 0 or 1; it is converted to a boolean below, with false when there is
    // no row.
    final String _sql = "SELECT count(*) > 0 from Tags";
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
  public boolean hasTag(final String tag) {
    // A plain = comparison, so matching follows the Name column's collation; no NOCASE is
    // requested here, unlike ReceiverDao_Impl.findExact.
    final String _sql = "SELECT count(*) > 0 from Tags WHERE Name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tag binds NULL, Name = NULL is never true, and the result is false.
    if (tag == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, tag); }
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
  public Flow<List<Tag>> queryAll(final String query) {
    // The argument is wrapped in % on both sides for a substring match, and Name is lowercased
    // first, so "ood" matches "Food". The argument itself is not lowercased, and any % or _ in it
    // act as wildcards.
    final String _sql = "SELECT * FROM Tags WHERE lower(Name) LIKE '%'||?||'%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null query makes the concatenated pattern NULL, so no tag matches and the Flow emits an
    // empty list.
    if (query == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, query); }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Tags"}, new Callable<List<Tag>>() {
      @Override
      public List<Tag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsTag(_cursor));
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
  public List<String> getTags(final UUID transactionId) {
    // The inner join drops links whose TagId has no matching Tags row, so only names of existing
    // tags come back, in no guaranteed order.
    final String _sql = "select Tags.Name from TagTransaction inner join Tags on Tags.Id = TagTransaction.TagId where TagTransaction.TransactionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // As in ReceiverDao_Impl, UUIDs are converted through UUIDTypeConverter.INSTANCE, so no
  // converter has to be supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private Tag __entityCursorConverter_ruSylevexMoneywalletModelsTag(Cursor cursor) {
    // Columns are found by name for every row, so any SELECT naming them works; -1 means the
    // cursor lacks that column.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "Id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final Tag _entity = new Tag(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName));
    // UserId is set after construction and only when the column exists; otherwise the Tag keeps
    // whatever its constructor left there.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }
}
