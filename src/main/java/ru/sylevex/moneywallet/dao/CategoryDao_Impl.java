/*
 * Maps rows of the Category table to and from Category objects through Room. The constructor
 * builds three statement adapters, one each for insert, delete and update, and each binds a
 * Category's fields into positional parameters. Each read method binds its arguments into a pooled
 * RoomSQLiteQuery, runs it with DBUtil.query, and turns rows into objects through the shared
 * cursor converter at the end of the class. UUIDs are stored as strings through UUIDTypeConverter
 * in both directions, and a null from the converter is bound as SQL NULL. Synchronous methods
 * release their statement in a finally block; the LiveData and Flow methods keep theirs for
 * repeated runs and release it only when their callable is finalized.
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

import ru.sylevex.moneywallet.models.Category;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of CategoryDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of CategoryDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl extends CategoryDao {
  // Database that every adapter, query and invalidation subscription in this class runs against.
  private final RoomDatabase __db;

  // Each adapter is built once per DAO, and the write methods below reuse it for every call.
  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;
  // Binds only the key, so a Category needs just a correct id to be deleted.
  private final EntityDeletionOrUpdateAdapter<Category> __deletionAdapterOfCategory;
  private final EntityDeletionOrUpdateAdapter<Category> __updateAdapterOfCategory;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR ABORT, a constraint violation aborts the statement and the insert throws, so
    // addCategory's transaction ends without being marked successful.
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Category` (`CategoryID`,`Name`,`IsIncome`,`Description`,`FullName`,`ParentCategoryCategoryID`,`UserId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // Positions 1 to 7 follow the column list in createQuery one for one; changing the order
        // in either place sends values to the wrong columns.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        // The boolean is stored as 1 or 0, which is what allIncome and allExpense filter on.
        stmt.bindLong(3, value.isIncome() ? 1 : 0);
        if (value.getDescription() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getDescription()); }
        if (value.getFullName() == null) { stmt.bindNull(5); } else { stmt.bindString(5, value.getFullName()); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getParentId());
        if (_tmp_1 == null) { stmt.bindNull(6); } else { stmt.bindString(6, _tmp_1); }
        if (value.getUserId() == null) { stmt.bindNull(7); } else { stmt.bindString(7, value.getUserId()); }
      }
    };
    // Other fields of the passed Category are ignored; a row is removed only if its CategoryID
    // equals the bound id.
    this.__deletionAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Category` WHERE `CategoryID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    // Rewrites every column, CategoryID included, of the row whose key matches parameter 8.
    this.__updateAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Category` SET `CategoryID` = ?,`Name` = ?,`IsIncome` = ?,`Description` = ?,`FullName` = ?,`ParentCategoryCategoryID` = ?,`UserId` = ? WHERE `CategoryID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        stmt.bindLong(3, value.isIncome() ? 1 : 0);
        if (value.getDescription() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getDescription()); }
        if (value.getFullName() == null) { stmt.bindNull(5); } else { stmt.bindString(5, value.getFullName()); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getParentId());
        if (_tmp_1 == null) { stmt.bindNull(6); } else { stmt.bindString(6, _tmp_1); }
        if (value.getUserId() == null) { stmt.bindNull(7); } else { stmt.bindString(7, value.getUserId()); }
        // Position 8, the WHERE key, comes from the same getId as position 1, so an update can
        // never move a row to a new id; an id with no row updates nothing.
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_2 == null) { stmt.bindNull(8); } else { stmt.bindString(8, _tmp_2); }
      }
    };
  }

  @Override
  protected void addCategory(final Category category) {
    // Room throws here if the calling thread is inside a suspending transaction, so this blocking
    // write can't run there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the write back.
      __insertionAdapterOfCategory.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting a category that has no row
      // finishes silently.
      __deletionAdapterOfCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, a category with no matching row is updated silently and no error is
      // raised.
      __updateAdapterOfCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Category get(final UUID id) {
    final String _sql = "SELECT * FROM Category WHERE CategoryID=?";
    // The pooled query is sized for one argument and must go back to the pool, which the finally
    // block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly rather than copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Category _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor);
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
  public int getLevel(final UUID categoryId) {
    final String _sql = "WITH RECURSIVE SUBCATEGORIES(id, level) AS (\n    SELECT CategoryID, 1 FROM Category WHERE ParentCategoryCategoryID=?\n    UNION\n    SELECT CategoryID, level+1 FROM Category JOIN SUBCATEGORIES ON ParentCategoryCategoryID=SUBCATEGORIES.id\n)\n\nselect MAX(level) from SUBCATEGORIES;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(categoryId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // For a category with no children, MAX has no rows to take and the single result row holds
      // NULL, so the value comes from getInt on a NULL column.
      if (_cursor.moveToFirst()) {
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
  public LiveData<List<Category>> getAll() {
    final String _sql = "SELECT * FROM `Category` ORDER BY Name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Category"}, false, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        // The same statement is bound once and run on every invalidation, so it is not released
        // here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presizes the list to the cursor's row count so that adding rows does not regrow it.
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor));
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
  public List<Category> getSubcategories(final UUID categoryId) {
    final String _sql = "WITH RECURSIVE SUBCATEGORIES(id, level) AS (\n    SELECT CategoryID, 1 FROM Category WHERE ParentCategoryCategoryID=?\n    UNION\n    SELECT CategoryID, level+1 FROM Category JOIN SUBCATEGORIES ON ParentCategoryCategoryID=SUBCATEGORIES.id\n)\n\nSELECT Category.* FROM SUBCATEGORIES left join Category on category.CategoryID = id WHERE level = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(categoryId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Category>> getAll(final String query) {
    final String _sql = "SELECT * FROM `Category` WHERE `Category`.Name LIKE ? ORDER BY Name LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null query binds NULL, and LIKE NULL matches nothing, so the list stays empty.
    if (query == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, query); }
    return __db.getInvalidationTracker().createLiveData(new String[] {"Category"}, false, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor));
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
  public Flow<List<Category>> getAllFlow() {
    final String _sql = "SELECT * from `Category` ORDER BY Name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Category"}, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor));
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
  public List<Category> allIncome() {
    final String _sql = "SELECT * FROM `Category` WHERE `Category`.IsIncome = 1 ORDER BY Name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Category> allExpense() {
    final String _sql = "SELECT * FROM `Category` WHERE `Category`.IsIncome = 0 ORDER BY Name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Category> all() {
    final String _sql = "SELECT * FROM `Category` ORDER BY Name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean hasItems() {
    final String _sql = "SELECT 1 FROM Category LIMIT 1";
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
  public Category findExact(final String name) {
    final String _sql = "SELECT * FROM Category WHERE lower(Name) = lower(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, the equality is then never true, and the method returns null.
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Category _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor);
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
  public Category findExact(final String name, final UUID parentId) {
    final String _sql = "SELECT * FROM Category where lower(Name) = lower(?) and ParentCategoryCategoryID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    _argIndex = 2;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(parentId);
    // A null parentId binds NULL, and "= NULL" is never true in SQL, so this overload never
    // matches categories whose parent column is NULL.
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Category _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor);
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
  public Category find(final String name) {
    final String _sql = "SELECT * FROM Category where instr(lower(Name), lower(?)) > 0 ORDER BY lower(Name) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Category _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor);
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
  public Category find(final String name, final UUID parentId) {
    final String _sql = "SELECT * FROM Category where instr(lower(Name), lower(?)) > 0 and ParentCategoryCategoryID = ? ORDER BY Name LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    _argIndex = 2;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(parentId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Category _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor);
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
  public List<Category> query(final SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    __db.assertNotSuspendingTransaction();
    // The caller owns the query object, so it is not released here, unlike the pooled statements
    // above.
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsCategory(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns an empty list; the UUID conversion above goes straight through
  // UUIDTypeConverter.INSTANCE rather than through a registered converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Looks up each column by name for every row, and gets -1 when the cursor lacks that column.
  // Absent or NULL text and id columns become null, and an absent IsIncome becomes false. This
  // lets partial projections from query() map without failing.
  private Category __entityCursorConverter_ruSylevexMoneywalletModelsCategory(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "CategoryID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfIsIncome = CursorUtil.getColumnIndex(cursor, "IsIncome");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "Description");
    final int _cursorIndexOfFullName = CursorUtil.getColumnIndex(cursor, "FullName");
    final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(cursor, "ParentCategoryCategoryID");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    // The constructor covers six columns; UserId is set afterwards through its setter.
    final Category _entity = new Category(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
        _cursorIndexOfIsIncome != -1 && cursor.getInt(_cursorIndexOfIsIncome) != 0,
        _cursorIndexOfDescription == -1 || cursor.isNull(_cursorIndexOfDescription) ? null : cursor.getString(_cursorIndexOfDescription),
        _cursorIndexOfFullName == -1 || cursor.isNull(_cursorIndexOfFullName) ? null : cursor.getString(_cursorIndexOfFullName),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfParentId == -1 || cursor.isNull(_cursorIndexOfParentId) ? null : cursor.getString(_cursorIndexOfParentId)));
    // When the cursor has no UserId column, the setter is skipped and userId keeps whatever the
    // Category constructor gave it.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }
}
