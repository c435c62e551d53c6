/*
 * Reads and writes Project rows on the shared RoomDatabase; each row holds an id, a name, a full
 * name, a description, a parent project id and a user id, and both UUID columns pass through
 * UUIDTypeConverter as text. Writes go through three adapters built in the constructor, and each
 * call is wrapped in its own transaction. Reads come in three forms: blocking lookups returning a
 * list, one project or a scalar; LiveData and Flow queries that Room reruns whenever the Project
 * table changes; and a recursive query measuring how deep a project sits below its ancestors.
 * Every row read becomes a Project through one private cursor converter, whose column names must
 * match the adapters' SQL.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import ru.sylevex.moneywallet.models.Project;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of ProjectDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of ProjectDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProjectDao_Impl extends ProjectDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Project> __insertionAdapterOfProject;
  private final EntityDeletionOrUpdateAdapter<Project> __deletionAdapterOfProject;
  private final EntityDeletionOrUpdateAdapter<Project> __updateAdapterOfProject;

  public ProjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the six columns in the order of the INSERT column list; a null string field or id
    // becomes SQL NULL.
    this.__insertionAdapterOfProject = new EntityInsertionAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Project` (`ProjectID`,`Name`,`FullName`,`Description`,`ParentProjectProjectID`,`UserId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getFullName() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getFullName()); }
        if (value.getDescription() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getDescription()); }
        // A project without a parent is stored with NULL here, and the root-only queries below
        // find such projects with IS NULL.
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getParentId());
        if (_tmp_1 == null) { stmt.bindNull(5); } else { stmt.bindString(5, _tmp_1); }
        if (value.getUserId() == null) { stmt.bindNull(6); } else { stmt.bindString(6, value.getUserId()); }
      }
    };
    this.__deletionAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Project` WHERE `ProjectID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    this.__updateAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Project` SET `ProjectID` = ?,`Name` = ?,`FullName` = ?,`Description` = ?,`ParentProjectProjectID` = ?,`UserId` = ? WHERE `ProjectID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getFullName() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getFullName()); }
        if (value.getDescription() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getDescription()); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getParentId());
        if (_tmp_1 == null) { stmt.bindNull(5); } else { stmt.bindString(5, _tmp_1); }
        if (value.getUserId() == null) { stmt.bindNull(6); } else { stmt.bindString(6, value.getUserId()); }
        // Slot 7 is the WHERE key and repeats the id bound in slot 1, so an update overwrites the
        // row with the Project's own id and never changes which id a row has; if no row has that
        // id, nothing is written.
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_2 == null) { stmt.bindNull(7); } else { stmt.bindString(7, _tmp_2); }
      }
    };
  }

  // As with every write here, a failed INSERT OR ABORT, for instance when the id is already
  // present, throws before setTransactionSuccessful, so endTransaction rolls it back.
  @Override
  protected void addProject(final Project project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProject.insert(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Project project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Project project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<Project>> getAll() {
    final String _sql = "SELECT * FROM Project";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlow watches the Project table and calls this Callable again after each change to it,
    // emitting a fresh list each time; the false argument means the query does not run inside a
    // transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Project"}, new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        // Each run closes its cursor but not the statement, because the same bound statement
        // serves every rerun.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement goes back to Room's pool only when this Callable is garbage collected, after
      // nothing holds the stream any longer.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Project>> getAllLive() {
    final String _sql = "SELECT * FROM Project";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData reruns the Callable whenever the Project table is invalidated while the
    // LiveData has active observers, and delivers each new list to them.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Project"}, false, new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor));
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
  public List<Project> all() {
    final String _sql = "SELECT * FROM Project";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Project>> getAll(final String query) {
    // The argument is used as a LIKE pattern exactly as given, so a substring search needs its own
    // % signs. For example, "%car%" matches "My car", while "car" matches only names equal to it
    // apart from ASCII letter case, which SQLite's LIKE ignores by default.
    final String _sql = "SELECT * FROM Project WHERE Name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null query binds NULL, and LIKE NULL is never true, so the list is then empty.
    if (query == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, query); }
    return __db.getInvalidationTracker().createLiveData(new String[] {"Project"}, false, new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor));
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
  public Flow<List<Project>> getAllFlow(final String query) {
    // Same pattern rule as the LiveData overload above; only the delivery differs, since the
    // results arrive as a Flow.
    final String _sql = "SELECT * FROM Project WHERE Name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (query == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, query); }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Project"}, new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor));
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
  public Project find(final String name) {
    // Searches root projects only. COLLATE nocase makes "Food" match "food", and SQLite's NOCASE
    // folds only ASCII letters. LIMIT 1 with no ORDER BY means that when several rows match, the
    // query does not fix which one comes back.
    final String _sql = "SELECT * FROM Project WHERE Name=? COLLATE nocase AND ParentProjectProjectID IS NULL LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Project _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor);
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
  public Project find(final String name, final UUID parentId) {
    // Matches a root project or a direct child of parentId with that name. Example: a root "Car"
    // and a child "car" under P both match find("car", P), and the query does not fix which of
    // them is returned. A null parentId binds NULL, and = NULL is never true, so then only roots
    // are found.
    final String _sql = "SELECT * FROM Project WHERE Name=? COLLATE nocase AND (ParentProjectProjectID IS NULL OR ParentProjectProjectID=?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    _argIndex = 2;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(parentId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Project _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor);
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
  public Project findExact(final String name) {
    // COLLATE binary compares byte for byte, so "Food" does not find "food"; otherwise this is the
    // same root-only search as find(name).
    final String _sql = "SELECT * FROM Project WHERE Name=? COLLATE binary AND ParentProjectProjectID IS NULL LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Project _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor);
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
  public Project findExact(final String name, final UUID parentId) {
    // The case-sensitive counterpart of find(name, parentId), with the same root-or-child rule and
    // the same result for a null parent.
    final String _sql = "SELECT * FROM Project WHERE Name=? COLLATE binary AND (ParentProjectProjectID IS NULL OR ParentProjectProjectID=?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    _argIndex = 2;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(parentId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Project _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor);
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
  public List<Project> getSubProjects(final UUID projectId) {
    // Returns direct children only; reaching grandchildren takes another call per child. A null
    // projectId binds NULL, which no row equals, so the list is then empty.
    final String _sql = "SELECT * FROM Project WHERE ParentProjectProjectID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(projectId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getLevel(final UUID projectId) {
    // The recursive CTE starts at the given project and follows the parent id upward, adding one
    // row per ancestor until a row has no parent; count(*) - 1 is the number of steps to the root.
    // Example: for root R, child C and grandchild G, starting at G yields G, C and R, so 3 - 1 =
    // 2. A root gives 0, and an id not in the table gives 0 - 1 = -1.
    final String _sql = "SELECT \n  (WITH RECURSIVE\n  remaining(n,k) AS (\n    SELECT ProjectID, ParentProjectProjectID FROM Project\n     WHERE ProjectID = ?\n     UNION ALL\n      SELECT ProjectID, ParentProjectProjectID FROM Project\n       INNER JOIN remaining WHERE k = ProjectID)\n   SELECT count(*) - 1 FROM remaining)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(projectId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // The outer SELECT has no FROM and yields exactly one row, so this fallback of 0 is
        // reached only when the cursor is empty.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Project findFullname(final String fullname) {
    // FullName is compared with LIKE, so % and _ in the argument act as wildcards; without them
    // this is a whole-value match that ignores ASCII case. The first matching row is returned, or
    // null.
    final String _sql = "SELECT * FROM Project WHERE FullName LIKE ? COLLATE NOCASE LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fullname == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, fullname); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Project _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor);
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
  public Project get(final UUID id) {
    final String _sql = "SELECT * FROM Project WHERE ProjectID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Project _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsProject(_cursor);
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
    // EXISTS yields 1 when the table has any row and 0 when it is empty; the null check and the !=
    // 0 test below turn that into the boolean.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM Project LIMIT 1)";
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Column indexes are looked up by name for each row; a column missing from the cursor gives -1,
  // and that field is then read as null.
  private Project __entityCursorConverter_ruSylevexMoneywalletModelsProject(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "ProjectID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfFullName = CursorUtil.getColumnIndex(cursor, "FullName");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "Description");
    final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(cursor, "ParentProjectProjectID");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final Project _entity = new Project(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
        _cursorIndexOfFullName == -1 || cursor.isNull(_cursorIndexOfFullName) ? null : cursor.getString(_cursorIndexOfFullName),
        _cursorIndexOfDescription == -1 || cursor.isNull(_cursorIndexOfDescription) ? null : cursor.getString(_cursorIndexOfDescription),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfParentId == -1 || cursor.isNull(_cursorIndexOfParentId) ? null : cursor.getString(_cursorIndexOfParentId)));
    // UserId is not a constructor argument, so it is set afterwards and only when the column
    // exists; otherwise the Project keeps the value its constructor gave it.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }
}
