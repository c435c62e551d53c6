/*
 * Reads and writes accounts, account groups and the pairs that put an account into a group, over
 * the RoomDatabase passed to the constructor. Writes go through adapters built once in the
 * constructor and run inside a transaction that commits only when the statement finishes without
 * throwing. Reads take a pooled RoomSQLiteQuery, bind UUIDs as strings through UUIDTypeConverter,
 * turn rows into objects with the private cursor converters and release the query afterwards.
 * Methods returning Flow re-run their query whenever a table they name changes, and the two
 * relation queries walk their cursor twice so related rows load in one batch.
 */
package ru.sylevex.moneywallet.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import ru.sylevex.moneywallet.dao.pojo.AccountGroupDetails;
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency;
import ru.sylevex.moneywallet.models.Account;
import ru.sylevex.moneywallet.models.AccountGroupPair;
import ru.sylevex.moneywallet.models.AccountTypeTypeConverter;
import ru.sylevex.moneywallet.models.AccountsGroup;
import ru.sylevex.moneywallet.models.BigDecimalTypeConverter;
import ru.sylevex.moneywallet.models.Currency;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of AccountDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of AccountDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDao_Impl extends AccountDao {
  // Every statement, transaction and Flow in this class runs against this database; nothing here
  // opens or closes it.
  private final RoomDatabase __db;

  // Insert statements for the three tables, built once in the constructor and reused by each
  // write; an adapter's SQL column list and its bind positions must stay in step.
  private final EntityInsertionAdapter<AccountGroupPair> __insertionAdapterOfAccountGroupPair;
  private final EntityInsertionAdapter<AccountsGroup> __insertionAdapterOfAccountsGroup;
  private final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;
  // Deletion adapters bind only the primary key, so the rest of the passed object is ignored.
  private final EntityDeletionOrUpdateAdapter<AccountGroupPair> __deletionAdapterOfAccountGroupPair;
  private final EntityDeletionOrUpdateAdapter<AccountsGroup> __deletionAdapterOfAccountsGroup;
  private final EntityDeletionOrUpdateAdapter<Account> __deletionAdapterOfAccount;
  // Update adapters rewrite every column, the key included, of the row whose key matches the
  // object's id.
  private final EntityDeletionOrUpdateAdapter<AccountsGroup> __updateAdapterOfAccountsGroup;
  private final EntityDeletionOrUpdateAdapter<Account> __updateAdapterOfAccount;
  // One compiled DELETE shared across clearGroup calls; it must be acquired before and released
  // after each use.
  private final SharedSQLiteStatement __preparedStmtOfClearGroup;

  public AccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the eleven columns in the order of the INSERT's column list, positions starting at 1;
    // a null field becomes SQL NULL, booleans become 1 or 0 and the account type its int code.
    // INSERT OR ABORT makes a second account with an existing AccountID fail with a constraint
    // error instead of replacing it.
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Account` (`AccountID`,`Name`,`Type`,`CurrencyCurrencyID`,`Description`,`IsOpen`,`Image`,`AdditionalInfo`,`Balance`,`ConsiderBalance`,`UserId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        stmt.bindLong(3, AccountTypeTypeConverter.INSTANCE.toInt(value.getType()));
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCurrencyId());
        if (_tmp_1 == null) { stmt.bindNull(4); } else { stmt.bindString(4, _tmp_1); }
        if (value.getDescription() == null) { stmt.bindNull(5); } else { stmt.bindString(5, value.getDescription()); }
        stmt.bindLong(6, value.isOpen() ? 1 : 0);
        if (value.getImage() == null) { stmt.bindNull(7); } else { stmt.bindBlob(7, value.getImage()); }
        if (value.getAdditionalInfo() == null) { stmt.bindNull(8); } else { stmt.bindString(8, value.getAdditionalInfo()); }
        final Double _tmp_2 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getBalance());
        if (_tmp_2 == null) { stmt.bindNull(9); } else { stmt.bindDouble(9, _tmp_2); }
        stmt.bindLong(10, value.isConsiderBalance() ? 1 : 0);
        if (value.getUserId() == null) { stmt.bindNull(11); } else { stmt.bindString(11, value.getUserId()); }
      }
    };
    // Group rows carry only id, name and owner; a duplicate AccountsGroupID aborts the insert.
    this.__insertionAdapterOfAccountsGroup = new EntityInsertionAdapter<AccountsGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `AccountsGroup` (`AccountsGroupID`,`Name`,`UserId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountsGroup value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getUserId() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getUserId()); }
      }
    };
    // A pair ties one account to one group: position 2 takes the group id and position 3 the
    // account id, matching ParentGroupAccountsGroupID and AccountAccountID.
    this.__insertionAdapterOfAccountGroupPair = new EntityInsertionAdapter<AccountGroupPair>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `AccountGroupPair` (`AccountGroupPairID`,`ParentGroupAccountsGroupID`,`AccountAccountID`,`UserId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountGroupPair value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getAccountGroupId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getAccountId());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        if (value.getUserId() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getUserId()); }
      }
    };
    this.__deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Account` WHERE `AccountID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    this.__deletionAdapterOfAccountsGroup = new EntityDeletionOrUpdateAdapter<AccountsGroup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AccountsGroup` WHERE `AccountsGroupID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountsGroup value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    this.__deletionAdapterOfAccountGroupPair = new EntityDeletionOrUpdateAdapter<AccountGroupPair>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AccountGroupPair` WHERE `AccountGroupPairID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountGroupPair value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    // Binds twelve values: the eleven SET columns, then the id again at position 12 for the WHERE
    // clause, so the row is found by the object's current id. An object whose id matches no row
    // changes nothing and raises no error.
    this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Account` SET `AccountID` = ?,`Name` = ?,`Type` = ?,`CurrencyCurrencyID` = ?,`Description` = ?,`IsOpen` = ?,`Image` = ?,`AdditionalInfo` = ?,`Balance` = ?,`ConsiderBalance` = ?,`UserId` = ? WHERE `AccountID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        stmt.bindLong(3, AccountTypeTypeConverter.INSTANCE.toInt(value.getType()));
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCurrencyId());
        if (_tmp_1 == null) { stmt.bindNull(4); } else { stmt.bindString(4, _tmp_1); }
        if (value.getDescription() == null) { stmt.bindNull(5); } else { stmt.bindString(5, value.getDescription()); }
        stmt.bindLong(6, value.isOpen() ? 1 : 0);
        if (value.getImage() == null) { stmt.bindNull(7); } else { stmt.bindBlob(7, value.getImage()); }
        if (value.getAdditionalInfo() == null) { stmt.bindNull(8); } else { stmt.bindString(8, value.getAdditionalInfo()); }
        final Double _tmp_2 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getBalance());
        if (_tmp_2 == null) { stmt.bindNull(9); } else { stmt.bindDouble(9, _tmp_2); }
        stmt.bindLong(10, value.isConsiderBalance() ? 1 : 0);
        if (value.getUserId() == null) { stmt.bindNull(11); } else { stmt.bindString(11, value.getUserId()); }
        final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_3 == null) { stmt.bindNull(12); } else { stmt.bindString(12, _tmp_3); }
      }
    };
    // Same scheme for groups: three SET values, then the id again at position 4.
    this.__updateAdapterOfAccountsGroup = new EntityDeletionOrUpdateAdapter<AccountsGroup>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AccountsGroup` SET `AccountsGroupID` = ?,`Name` = ?,`UserId` = ? WHERE `AccountsGroupID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountsGroup value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        if (value.getUserId() == null) { stmt.bindNull(3); } else { stmt.bindString(3, value.getUserId()); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_1 == null) { stmt.bindNull(4); } else { stmt.bindString(4, _tmp_1); }
      }
    };
    // Removes every pair of one group, leaving the group row and its accounts in place.
    this.__preparedStmtOfClearGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AccountGroupPair WHERE ParentGroupAccountsGroupID = ?";
        return _query;
      }
    };
  }

  // Inserts inside its own transaction: setTransactionSuccessful is reached only if the insert did
  // not throw, and endTransaction in finally then commits or rolls back.
  // assertNotSuspendingTransaction guards against running this blocking call from a coroutine that
  // inherited a suspending transaction.
  @Override
  protected void addAccount(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccount.insert(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern as addAccount; a group whose id already exists makes the insert
  // throw, and nothing is written.
  @Override
  protected void addGroup(final AccountsGroup group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountsGroup.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one membership row in its own transaction; a duplicate AccountGroupPairID aborts it.
  @Override
  protected void addPair(final AccountGroupPair pair) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountGroupPair.insert(pair);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by id only; handle returns the affected row count, which is dropped here, so deleting
  // an absent account passes silently.
  @Override
  public void remove(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Only the AccountsGroup row is named in this DELETE; clearGroup is the method here that removes
  // the group's pairs.
  @Override
  public void remove(final AccountsGroup group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAccountsGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one membership by its own id, not by its account or group.
  @Override
  public void remove(final AccountGroupPair pair) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAccountGroupPair.handle(pair);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the matching row, so fields left null in the object become NULL in
  // the table.
  @Override
  public void update(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AccountsGroup group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccountsGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Binds the id before opening the transaction; the statement is released in finally even when
  // the delete throws, so it can be handed out again. A null id binds NULL, and since = NULL is
  // never true, nothing is deleted.
  @Override
  public void clearGroup(final UUID groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearGroup.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(groupId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearGroup.release(_stmt);
    }
  }

  // Returns the account with this id, or null when none exists; the cursor is closed and the
  // pooled query released on every path.
  @Override
  public Account get(final UUID id) {
    final String _sql = "SELECT * FROM Account WHERE AccountID = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Account _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The Flow re-runs the query whenever the Account table changes and emits the whole list again,
  // in no set order. The query is released only when the Callable is finalized, because every
  // re-run reuses the same bound statement.
  @Override
  public Flow<List<Account>> getAll() {
    final String _sql = "SELECT * FROM  Account";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Account"}, new Callable<List<Account>>() {
      @Override
      public List<Account> call() throws Exception {
        // The list is sized from the row count up front; an empty table yields an empty list, not
        // null.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor));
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

  // True as soon as one Account row exists; SELECT 1 returns the constant 1, so an empty table is
  // the only false case.
  @Override
  public boolean hasItems() {
    final String _sql = "SELECT 1 FROM Account LIMIT 1";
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

  // The argument is the LIKE pattern itself, so callers add the wildcards: "%cash%" matches "Petty
  // cash". A null pattern matches no row, and SQLite's LIKE ignores case for ASCII letters by
  // default.
  @Override
  public Flow<List<Account>> query(final String query) {
    final String _sql = "SELECT * FROM Account WHERE Name LIKE ? ORDER BY Name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (query == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, query); }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Account"}, new Callable<List<Account>>() {
      @Override
      public List<Account> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor));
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

  // Loads accounts with their currency in two passes: the first pass gathers each distinct
  // CurrencyCurrencyID, one batched query fills those currencies, and the second pass builds the
  // results. Currency is among the watched tables, so changing a currency re-emits the list too.
  @Override
  public Flow<List<AccountWithCurrency>> getAllWithCurrency() {
    final String _sql = "SELECT Account.* FROM Account LEFT JOIN Currency ON Account.CurrencyCurrencyID=Currency.CurrencyID";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Currency", "Account"}, new Callable<List<AccountWithCurrency>>() {
      @Override
      public List<AccountWithCurrency> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          // getColumnIndexOrThrow fails if the SELECT ever drops CurrencyCurrencyID, which both
          // passes depend on.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrencyCurrencyID");
          final ArrayMap<String, Currency> _collectionCurrency = new ArrayMap<String, Currency>();
          while (_cursor.moveToNext()) {
            // Keys only; values stay null until the fetch fills them, and repeated ids collapse
            // into one key.
            _collectionCurrency.put(_cursor.getString(_cursorIndexOfKey), null);
          }
          // Rewinds before the second pass; without it the loop below would see no rows.
          _cursor.moveToPosition(-1);
          __fetchRelationshipCurrencyAsruSylevexMoneywalletModelsCurrency(_collectionCurrency);
          final List<AccountWithCurrency> _result = new ArrayList<AccountWithCurrency>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AccountWithCurrency _item = new AccountWithCurrency();
            _item.account = __entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor);
            // An account whose currency id is NULL, or has no Currency row, gets a null currency.
            _item.currency = _collectionCurrency.get(_cursor.getString(_cursorIndexOfKey));
            _result.add(_item);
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

  // Blocking list of the accounts in one currency, with no ordering.
  @Override
  public List<Account> getAccountsWithCurrency(final UUID currencyId) {
    final String _sql = "SELECT * FROM Account WHERE CurrencyCurrencyID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(currencyId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The SQL has no LIMIT, but only the first row is read; the result is null when the id is
  // unknown.
  @Override
  public AccountsGroup getGroup(final UUID id) {
    final String _sql = "SELECT * FROM AccountsGroup WHERE AccountsGroupID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AccountsGroup _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsAccountsGroup(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Re-emits the group list, sorted by name, whenever AccountsGroup changes.
  @Override
  public Flow<List<AccountsGroup>> getGroups() {
    final String _sql = "SELECT * FROM AccountsGroup ORDER BY Name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"AccountsGroup"}, new Callable<List<AccountsGroup>>() {
      @Override
      public List<AccountsGroup> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AccountsGroup> _result = new ArrayList<AccountsGroup>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsAccountsGroup(_cursor));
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

  // Lists each group that has at least one account with ConsiderBalance = 1, but the attached
  // accounts are loaded separately by group id, without that filter. Example: a group with
  // considered account A and ignored account B appears with both A and B, while a group holding
  // only B is absent. Only id and name are selected, so the group's UserId keeps its constructor
  // value.
  @Override
  public Flow<List<AccountGroupDetails>> getGroupsWithDetails() {
    final String _sql = "SELECT DISTINCT AccountsGroupID, AccountsGroup.Name FROM AccountsGroup INNER JOIN AccountGroupPair ON AccountGroupPair.ParentGroupAccountsGroupID = AccountsGroup.AccountsGroupID INNER JOIN Account ON Account.AccountID = AccountGroupPair.AccountAccountID WHERE Account.ConsiderBalance = 1 ORDER BY AccountsGroup.Name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"AccountGroupPair", "Account", "AccountsGroup"}, new Callable<List<AccountGroupDetails>>() {
      @Override
      public List<AccountGroupDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          // Throws if AccountsGroupID leaves the result, so the SELECT must keep that column.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountsGroupID");
          final ArrayMap<String, ArrayList<Account>> _collectionAccounts = new ArrayMap<String, ArrayList<Account>>();
          while (_cursor.moveToNext()) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfKey);
            // Creates one empty list per group id; the fetch below fills these same lists in
            // place.
            if (!_collectionAccounts.containsKey(_tmpKey)) {
              _collectionAccounts.put(_tmpKey, new ArrayList<Account>());
            }
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipAccountAsruSylevexMoneywalletModelsAccount(_collectionAccounts);
          final List<AccountGroupDetails> _result = new ArrayList<AccountGroupDetails>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AccountGroupDetails _item = new AccountGroupDetails();
            _item.accountsGroup = __entityCursorConverter_ruSylevexMoneywalletModelsAccountsGroup(_cursor);
            final ArrayList<Account> _tmpAccounts = _collectionAccounts.get(_cursor.getString(_cursorIndexOfKey));
            // A group for which the fetch found no accounts still gets an empty list, not null.
            _item.accounts = _tmpAccounts == null ? new ArrayList<Account>() : _tmpAccounts;
            _result.add(_item);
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

  // Blocking sum for one account. An aggregate without GROUP BY always returns one row, and ifnull
  // turns an account with no rows into 0, so the null branch below is not reached in practice. The
  // sum passes through a double before becoming a BigDecimal.
  @Override
  public BigDecimal getBalance(final UUID accountId) {
    // Signed amounts, a row per side of a transfer; all rows count, as in the Balance callers keep.
    final String _sql = "SELECT ifnull(sum(t.Amount),0)  from `Transaction` t WHERE t.AccountAccountID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(accountId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final BigDecimal _result;
      if (_cursor.moveToFirst()) {
        _result = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_cursor.isNull(0) ? null : _cursor.getDouble(0));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Accounts of one group, found through their pairs; an account paired twice with the same group
  // appears twice. Unlike getGroupsWithDetails, ConsiderBalance plays no part.
  @Override
  public List<Account> getGroupAccounts(final UUID groupId) {
    final String _sql = "SELECT Account.* FROM Account INNER JOIN AccountGroupPair ON AccountGroupPair.AccountAccountID = Account.AccountID INNER JOIN AccountsGroup ON AccountsGroup.AccountsGroupID = AccountGroupPair.ParentGroupAccountsGroupID WHERE AccountsGroup.AccountsGroupID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(groupId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Like getBalance, but counts only rows with IsConfirmed = 1, and re-emits on every change to
  // the Transaction table, including other accounts' rows. Example: a confirmed row of 100 and an
  // unconfirmed row of -30 give 100.
  @Override
  public Flow<BigDecimal> getConfirmedBalance(final UUID accountId) {
    final String _sql = "SELECT ifnull(SUM(t.Amount),0) FROM (SELECT Amount, AccountAccountID FROM `Transaction` WHERE IsConfirmed = 1) as t WHERE AccountAccountID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(accountId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Transaction"}, new Callable<BigDecimal>() {
      @Override
      public BigDecimal call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final BigDecimal _result;
          if (_cursor.moveToFirst()) {
            _result = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_cursor.isNull(0) ? null : _cursor.getDouble(0));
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

  // The first account by Name order, or null when there are none.
  @Override
  public Account first() {
    final String _sql = "SELECT * FROM Account ORDER BY Name LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Account _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only accounts with ConsiderBalance = 1, not every account; getAll is the unfiltered
  // variant.
  @Override
  public List<Account> all() {
    final String _sql = "SELECT * from Account WHERE ConsiderBalance = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The same argument is bound at both positions and compared as given with lower(Name) and
  // lower(Description), so the caller must pass it in lower case: "cash" finds an account named
  // "Cash", but "Cash" finds nothing. The Description test is skipped for empty descriptions, and
  // a NULL description fails it too.
  @Override
  public Account find(final String name) {
    final String _sql = "SELECT * FROM Account WHERE lower(Name) = ? OR (Description != '' AND lower(Description) = ?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    _argIndex = 2;
    if (name == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, name); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Account _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // False both when the account has ConsiderBalance = 0 and when no account has this id.
  @Override
  public boolean isConsidered(final UUID accountId) {
    final String _sql = "SELECT `ConsiderBalance` FROM `Account` WHERE AccountID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(accountId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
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

  // The same id is bound twice: position 1 picks the source rows in the subquery and position 2
  // drops the account itself. Example: A's row t1 and B's row t2 with
  // OtherTransactionTransactionID = t1 give [B]; GROUP BY returns B once however many such rows it
  // has.
  @Override
  public List<UUID> getRelatedAccounts(final UUID accountId) {
    // Accounts holding the transfer counterparts of this account's rows, as delete_account finds them.
    final String _sql = "SELECT AccountID FROM Account INNER JOIN `Transaction` ON (`Transaction`.AccountAccountID = AccountID) WHERE (`Transaction`.OtherTransactionTransactionID IN (SELECT TransactionID FROM `Transaction` AS source WHERE source.AccountAccountID = ?)) AND AccountID != ? GROUP BY AccountID";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(accountId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    _argIndex = 2;
    final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(accountId);
    if (_tmp_1 == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp_1); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<UUID> _result = new ArrayList<UUID>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(UUIDTypeConverter.INSTANCE.toUUID(_cursor.isNull(0) ? null : _cursor.getString(0)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits the account again, or null once it is deleted, on each change to Account. The true flag
  // and the explicit transaction make every emission's read run inside a transaction.
  @Override
  public Flow<Account> getLive(final UUID id) {
    final String _sql = "SELECT * FROM Account WHERE AccountID=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Account"}, new Callable<Account>() {
      @Override
      public Account call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Account _result;
            if (_cursor.moveToFirst()) {
              _result = __entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor);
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

  // No type converter has to be provided to the database for this DAO; the converters used above
  // are reached through their INSTANCE objects.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Finds each column by name and gets -1 when the cursor lacks it, which lets this read both
  // SELECT * rows and narrower ones. A missing column becomes null, false or type code 0, and
  // boolean columns are read with getInt without an isNull check. UserId goes through the setter
  // only when present; otherwise the constructor's value stays.
  private Account __entityCursorConverter_ruSylevexMoneywalletModelsAccount(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "AccountID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "Type");
    final int _cursorIndexOfCurrencyId = CursorUtil.getColumnIndex(cursor, "CurrencyCurrencyID");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "Description");
    final int _cursorIndexOfIsOpen = CursorUtil.getColumnIndex(cursor, "IsOpen");
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(cursor, "Image");
    final int _cursorIndexOfAdditionalInfo = CursorUtil.getColumnIndex(cursor, "AdditionalInfo");
    final int _cursorIndexOfBalance = CursorUtil.getColumnIndex(cursor, "Balance");
    final int _cursorIndexOfIsConsiderBalance = CursorUtil.getColumnIndex(cursor, "ConsiderBalance");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final Account _entity = new Account(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
        AccountTypeTypeConverter.INSTANCE.toAccountType(_cursorIndexOfType == -1 ? 0 : cursor.getInt(_cursorIndexOfType)),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfCurrencyId == -1 || cursor.isNull(_cursorIndexOfCurrencyId) ? null : cursor.getString(_cursorIndexOfCurrencyId)),
        _cursorIndexOfDescription == -1 || cursor.isNull(_cursorIndexOfDescription) ? null : cursor.getString(_cursorIndexOfDescription),
        _cursorIndexOfIsOpen != -1 && cursor.getInt(_cursorIndexOfIsOpen) != 0,
        _cursorIndexOfImage == -1 || cursor.isNull(_cursorIndexOfImage) ? null : cursor.getBlob(_cursorIndexOfImage),
        _cursorIndexOfAdditionalInfo == -1 || cursor.isNull(_cursorIndexOfAdditionalInfo) ? null : cursor.getString(_cursorIndexOfAdditionalInfo),
        BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_cursorIndexOfBalance == -1 || cursor.isNull(_cursorIndexOfBalance) ? null : cursor.getDouble(_cursorIndexOfBalance)),
        _cursorIndexOfIsConsiderBalance != -1 && cursor.getInt(_cursorIndexOfIsConsiderBalance) != 0);
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  // Serves full group rows and the two-column rows of getGroupsWithDetails, where UserId is absent
  // and left unset.
  private AccountsGroup __entityCursorConverter_ruSylevexMoneywalletModelsAccountsGroup(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "AccountsGroupID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final AccountsGroup _entity = new AccountsGroup(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName));
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  // Builds a Currency for the batched fetch; a missing Digits column gives 0.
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
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  // Fills each key's value with its Currency; keys without a matching row keep null, and an empty
  // map returns at once without a query.
  private void __fetchRelationshipCurrencyAsruSylevexMoneywalletModelsCurrency(final ArrayMap<String, Currency> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More keys than RoomDatabase.MAX_BIND_PARAMETER_CNT (999) would exceed SQLite's bind limit,
    // so they are split into chunks of that size, each fetched recursively and copied back with
    // putAll. Example: 2,100 keys give chunks of 999, 999 and 102.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, Currency> _tmpInnerMap = new ArrayMap<String, Currency>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipCurrencyAsruSylevexMoneywalletModelsCurrency(_tmpInnerMap);
          _map.putAll((Map<? extends String, ? extends Currency>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, Currency>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipCurrencyAsruSylevexMoneywalletModelsCurrency(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends Currency>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One placeholder per key, so three keys give IN (?,?,?); a null key binds NULL and matches no
    // currency.
    _stringBuilder.append("SELECT `CurrencyID`,`Name`,`ISOCode`,`Suffix`,`IsPrefix`,`Digits`,`IsMain`,`UserId` FROM `Currency` WHERE `CurrencyID` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "CurrencyID");
      // Without a CurrencyID column the rows cannot be matched to keys, so every value stays null.
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only rows whose id was asked for are stored.
        if (_map.containsKey(_tmpKey)) {
          _map.put(_tmpKey, __entityCursorConverter_ruSylevexMoneywalletModelsCurrency(_cursor));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Appends each group's accounts to the list already held under its id; the lists are filled in
  // place, so callers read the results through the same map.
  private void __fetchRelationshipAccountAsruSylevexMoneywalletModelsAccount(final ArrayMap<String, ArrayList<Account>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Chunked like the currency fetch, but the inner maps share the caller's list objects, so
    // filling a chunk fills the caller's lists and no copy back is needed.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<Account>> _tmpInnerMap = new ArrayMap<String, ArrayList<Account>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipAccountAsruSylevexMoneywalletModelsAccount(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<Account>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipAccountAsruSylevexMoneywalletModelsAccount(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the eleven Account columns and then the junction's group id; the entity converter
    // finds the Account columns by name.
    _stringBuilder.append("SELECT `Account`.`AccountID` AS `AccountID`,`Account`.`Name` AS `Name`,`Account`.`Type` AS `Type`,`Account`.`CurrencyCurrencyID` AS `CurrencyCurrencyID`,`Account`.`Description` AS `Description`,`Account`.`IsOpen` AS `IsOpen`,`Account`.`Image` AS `Image`,`Account`.`AdditionalInfo` AS `AdditionalInfo`,`Account`.`Balance` AS `Balance`,`Account`.`ConsiderBalance` AS `ConsiderBalance`,`Account`.`UserId` AS `UserId`,_junction.`ParentGroupAccountsGroupID` FROM `AccountGroupPair` AS _junction INNER JOIN `Account` ON (_junction.`AccountAccountID` = `Account`.`AccountID`) WHERE _junction.`ParentGroupAccountsGroupID` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Index 11 is the twelfth selected column, the junction's ParentGroupAccountsGroupID, after
      // the Account columns at 0 to 10; adding a column before it in the SELECT would shift this.
      final int _itemKeyIndex = 11;
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<Account> _tmpRelation = _map.get(_tmpKey);
        // An account in several requested groups is added to each of their lists.
        if (_tmpRelation != null) {
          _tmpRelation.add(__entityCursorConverter_ruSylevexMoneywalletModelsAccount(_cursor));
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
