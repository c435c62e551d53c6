/*
 * Maps budgets and their links to categories, accounts, projects and receivers between model
 * objects and the Room database. The constructor builds one insert, delete, update or shared
 * delete statement per operation. Each statement binds values through the INSTANCE converters:
 * UUIDs and the last-update date as text, amounts as doubles and the budget type as an integer.
 * Every write opens its own transaction on the shared RoomDatabase, and every read turns cursor
 * rows back into objects through the private converter methods at the end of the class. Two reads
 * return coroutine Flows that rerun their query whenever the Budget table changes.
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

import ru.sylevex.moneywallet.models.Account;
import ru.sylevex.moneywallet.models.AccountTypeTypeConverter;
import ru.sylevex.moneywallet.models.BigDecimalTypeConverter;
import ru.sylevex.moneywallet.models.Budget;
import ru.sylevex.moneywallet.models.BudgetAccount;
import ru.sylevex.moneywallet.models.BudgetCategory;
import ru.sylevex.moneywallet.models.BudgetProject;
import ru.sylevex.moneywallet.models.BudgetReceiver;
import ru.sylevex.moneywallet.models.BudgetTypeTypeConverter;
import ru.sylevex.moneywallet.models.Category;
import ru.sylevex.moneywallet.models.DateTypeConverter;
import ru.sylevex.moneywallet.models.Project;
import ru.sylevex.moneywallet.models.Receiver;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of BudgetDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of BudgetDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BudgetDao_Impl extends BudgetDao {
  // The database every statement runs against; its beginTransaction and endTransaction calls frame
  // every write below and both observable reads.
  private final RoomDatabase __db;

  // Insert adapters for the four link tables. Each link row holds its own ID, the parent budget
  // ID, the linked entity ID and a user ID, each bound as text or NULL.
  private final EntityInsertionAdapter<BudgetReceiver> __insertionAdapterOfBudgetReceiver;
  private final EntityInsertionAdapter<BudgetProject> __insertionAdapterOfBudgetProject;
  private final EntityInsertionAdapter<BudgetAccount> __insertionAdapterOfBudgetAccount;
  private final EntityInsertionAdapter<BudgetCategory> __insertionAdapterOfBudgetCategory;
  // Inserts a full Budget row; the column list in its query must stay in step with bind indexes 1
  // to 9 in its bind method.
  private final EntityInsertionAdapter<Budget> __insertionAdapterOfBudget;
  // Deletes a Budget by primary key alone; no other field of the passed object is read.
  private final EntityDeletionOrUpdateAdapter<Budget> __deletionAdapterOfBudget;
  // Rewrites every column of the Budget row whose BudgetID equals the passed object's ID.
  private final EntityDeletionOrUpdateAdapter<Budget> __updateAdapterOfBudget;
  // Reusable delete statements: acquire lends the cached statement for one call and release hands
  // it back, so each method that acquires one releases it in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfRemoveCategory;
  private final SharedSQLiteStatement __preparedStmtOfRemoveAccount;
  private final SharedSQLiteStatement __preparedStmtOfRemoveProject;
  private final SharedSQLiteStatement __preparedStmtOfRemoveReceiver;
  // Delete a budget's link rows whose project or receiver ID is NULL or empty, rows that the inner
  // joins in getProjects and getReceivers never return.
  private final SharedSQLiteStatement __preparedStmtOfRemoveEmptyProject;
  private final SharedSQLiteStatement __preparedStmtOfRemoveEmptyReceiver;

  // Builds every statement adapter once against the given database, so all methods of this
  // instance share them instead of rebuilding SQL per call.
  public BudgetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBudget = new EntityInsertionAdapter<Budget>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash, such as a BudgetID that is already stored, abort this
        // statement and raise an exception rather than replace the existing row.
        return "INSERT OR ABORT INTO `Budget` (`BudgetID`,`Name`,`Type`,`AmountLimit`,`Balance`,`BalanceLastUpdate`,`StartDate`,`EndDate`,`UserId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Budget value) {
        // The ID is stored in UUIDTypeConverter's text form; a null result is bound as SQL NULL
        // because bindString cannot take null.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        // The type is bound without a null check as an integer, so toInt must accept whatever the
        // budget holds; the cursor converter turns it back with toEnum.
        stmt.bindLong(3, BudgetTypeTypeConverter.INSTANCE.toInt(value.getType()));
        // Limit and balance pass through toNullableReal and are stored as doubles; a null amount
        // becomes SQL NULL.
        final Double _tmp_1 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getLimit());
        if (_tmp_1 == null) { stmt.bindNull(4); } else { stmt.bindDouble(4, _tmp_1); }
        final Double _tmp_2 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getBalance());
        if (_tmp_2 == null) { stmt.bindNull(5); } else { stmt.bindDouble(5, _tmp_2); }
        // The date of the last balance update is stored as the text DateTypeConverter produces,
        // and read back with toDate.
        final String _tmp_3 = DateTypeConverter.INSTANCE.toString(value.getLastUpdate());
        if (_tmp_3 == null) { stmt.bindNull(6); } else { stmt.bindString(6, _tmp_3); }
        // Start and end dates are nullable numbers bound as longs, NULL when unset.
        if (value.getStartDate() == null) { stmt.bindNull(7); } else { stmt.bindLong(7, value.getStartDate()); }
        if (value.getEndDate() == null) { stmt.bindNull(8); } else { stmt.bindLong(8, value.getEndDate()); }
        // UserId takes index 9, the ninth and last column of the insert list.
        if (value.getUserId() == null) { stmt.bindNull(9); } else { stmt.bindString(9, value.getUserId()); }
      }
    };
    this.__insertionAdapterOfBudgetCategory = new EntityInsertionAdapter<BudgetCategory>(__db) {
      @Override
      public String createQuery() {
        // Same OR ABORT rule as the Budget insert: a repeated BudgetCategoryID throws and leaves
        // the table unchanged.
        return "INSERT OR ABORT INTO `BudgetCategory` (`BudgetCategoryID`,`ParentBudgetBudgetID`,`CategoryCategoryID`,`UserId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BudgetCategory value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        // Budget and category IDs go through the same UUID text conversion as the IDs the read
        // methods bind, so the WHERE and JOIN comparisons match on equal strings.
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getBudgetId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCategoryId());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        if (value.getUserId() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getUserId()); }
      }
    };
    this.__insertionAdapterOfBudgetAccount = new EntityInsertionAdapter<BudgetAccount>(__db) {
      @Override
      public String createQuery() {
        // Link row between a budget and an account, laid out exactly like the category link with
        // AccountAccountID in third place.
        return "INSERT OR ABORT INTO `BudgetAccount` (`BudgetAccountID`,`ParentBudgetBudgetID`,`AccountAccountID`,`UserId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BudgetAccount value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getBudgetId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        // A null account ID is stored as NULL; such a row is skipped by the inner join in
        // getAccounts.
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getAccountId());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        if (value.getUserId() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getUserId()); }
      }
    };
    this.__insertionAdapterOfBudgetProject = new EntityInsertionAdapter<BudgetProject>(__db) {
      @Override
      public String createQuery() {
        // Link row between a budget and a project; ProjectProjectID may be NULL, which
        // removeEmptyProject and hasNullProject look for.
        return "INSERT OR ABORT INTO `BudgetProject` (`BudgetProjectID`,`ParentBudgetBudgetID`,`ProjectProjectID`,`UserId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BudgetProject value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getBudgetId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        // A project link without a project is allowed here and stored as NULL.
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getProjectId());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        if (value.getUserId() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getUserId()); }
      }
    };
    this.__insertionAdapterOfBudgetReceiver = new EntityInsertionAdapter<BudgetReceiver>(__db) {
      @Override
      public String createQuery() {
        // Link row between a budget and a receiver; ReceiverReceiverID may be NULL, which
        // removeEmptyReceiver and hasNullReceiver look for.
        return "INSERT OR ABORT INTO `BudgetReceiver` (`BudgetReceiverID`,`ParentBudgetBudgetID`,`ReceiverReceiverID`,`UserId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BudgetReceiver value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getBudgetId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        // A receiver link without a receiver is stored as NULL.
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getReceiverId());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        if (value.getUserId() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getUserId()); }
      }
    };
    this.__deletionAdapterOfBudget = new EntityDeletionOrUpdateAdapter<Budget>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound; deleting a budget that has no stored row changes nothing and
        // raises nothing.
        return "DELETE FROM `Budget` WHERE `BudgetID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Budget value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    this.__updateAdapterOfBudget = new EntityDeletionOrUpdateAdapter<Budget>(__db) {
      @Override
      public String createQuery() {
        // Ten parameters: the nine column values, then the ID again for the WHERE clause.
        return "UPDATE OR ABORT `Budget` SET `BudgetID` = ?,`Name` = ?,`Type` = ?,`AmountLimit` = ?,`Balance` = ?,`BalanceLastUpdate` = ?,`StartDate` = ?,`EndDate` = ?,`UserId` = ? WHERE `BudgetID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Budget value) {
        // Binding order must follow the SET list exactly, since values go in by position and a
        // shift would write each value into the wrong column.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        if (value.getName() == null) { stmt.bindNull(2); } else { stmt.bindString(2, value.getName()); }
        stmt.bindLong(3, BudgetTypeTypeConverter.INSTANCE.toInt(value.getType()));
        final Double _tmp_1 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getLimit());
        if (_tmp_1 == null) { stmt.bindNull(4); } else { stmt.bindDouble(4, _tmp_1); }
        final Double _tmp_2 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getBalance());
        if (_tmp_2 == null) { stmt.bindNull(5); } else { stmt.bindDouble(5, _tmp_2); }
        final String _tmp_3 = DateTypeConverter.INSTANCE.toString(value.getLastUpdate());
        if (_tmp_3 == null) { stmt.bindNull(6); } else { stmt.bindString(6, _tmp_3); }
        if (value.getStartDate() == null) { stmt.bindNull(7); } else { stmt.bindLong(7, value.getStartDate()); }
        if (value.getEndDate() == null) { stmt.bindNull(8); } else { stmt.bindLong(8, value.getEndDate()); }
        if (value.getUserId() == null) { stmt.bindNull(9); } else { stmt.bindString(9, value.getUserId()); }
        // The same ID is bound again at index 10 for WHERE BudgetID = ?, so the row is found by
        // the key it already has; a budget with no stored row updates nothing.
        final String _tmp_4 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_4 == null) { stmt.bindNull(10); } else { stmt.bindString(10, _tmp_4); }
      }
    };
    this.__preparedStmtOfRemoveCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes a category link by the budget and category pair rather than by link ID, so if
        // the pair was stored twice under different link IDs, every copy is deleted.
        final String _query = "DELETE FROM BudgetCategory WHERE ParentBudgetBudgetID=? AND CategoryCategoryID=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAccount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every link between this budget and this account, matched by the pair of IDs.
        final String _query = "DELETE FROM BudgetAccount WHERE ParentBudgetBudgetID=? AND AccountAccountID=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveProject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every link between this budget and this project; it does not match links whose
        // project ID is NULL, since NULL never equals a bound value.
        final String _query = "DELETE FROM BudgetProject WHERE ParentBudgetBudgetID=? AND ProjectProjectID=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveReceiver = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every link between this budget and this receiver, matched by the pair of IDs.
        final String _query = "DELETE FROM BudgetReceiver WHERE ParentBudgetBudgetID=? AND ReceiverReceiverID=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveEmptyProject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches the budget's project links that name no project, whether stored as NULL or as an
        // empty string.
        final String _query = "DELETE FROM BudgetProject WHERE ParentBudgetBudgetID=? AND (ProjectProjectID IS NULL OR ProjectProjectID = '')";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveEmptyReceiver = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches the budget's receiver links that name no receiver, whether stored as NULL or as
        // an empty string.
        final String _query = "DELETE FROM BudgetReceiver WHERE ParentBudgetBudgetID=? AND (ReceiverReceiverID IS NULL OR ReceiverReceiverID = '')";
        return _query;
      }
    };
  }

  // Protected, so it is reached only through BudgetDao's own methods. If the insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
  @Override
  protected void addBudget(final Budget budget) {
    // Throws if this blocking call is made inside a coroutine-based Room transaction, where it
    // would block the transaction's thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBudget.insert(budget);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Adds one budget-to-category link inside its own transaction; a repeated link ID throws and the
  // table stays as it was.
  @Override
  protected void addBudgetCategory(final BudgetCategory budgetCategory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBudgetCategory.insert(budgetCategory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Adds one budget-to-account link with the same transaction and abort rules as
  // addBudgetCategory.
  @Override
  protected void addBudgetAccount(final BudgetAccount budgetAccount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBudgetAccount.insert(budgetAccount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Adds one budget-to-project link; the project ID may be null, which creates the kind of row
  // removeEmptyProject later clears.
  @Override
  protected void addBudgetProject(final BudgetProject budgetProject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBudgetProject.insert(budgetProject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Adds one budget-to-receiver link; a null receiver ID creates the kind of row
  // removeEmptyReceiver later clears.
  @Override
  protected void addBudgetReceiver(final BudgetReceiver budgetReceiver) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBudgetReceiver.insert(budgetReceiver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Only the passed budget's ID matters; handle returns a count of deleted rows, which is dropped
  // here.
  @Override
  public void remove(final Budget budget) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBudget.handle(budget);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every stored field, so the caller must pass a fully loaded budget: a field left
  // null, such as the balance, is written as NULL.
  @Override
  public void update(final Budget budget) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBudget.handle(budget);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Both IDs are bound before the transaction opens; release in finally returns the statement even
  // when the delete throws.
  @Override
  public void removeCategory(final UUID budgetId, final UUID categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveCategory.acquire();
    // Indexes follow the two placeholders in order: budget ID first, category ID second.
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    _argIndex = 2;
    final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(categoryId);
    if (_tmp_1 == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp_1); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveCategory.release(_stmt);
    }
  }

  // Deletes the links between one budget and one account, following the same bind, execute and
  // release sequence as removeCategory.
  @Override
  public void removeAccount(final UUID budgetId, final UUID accountId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAccount.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    _argIndex = 2;
    final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(accountId);
    if (_tmp_1 == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp_1); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAccount.release(_stmt);
    }
  }

  // Deletes the links between one budget and one project; a null projectId binds NULL, which the =
  // comparison never matches, so nothing is deleted.
  @Override
  public void removeProject(final UUID budgetId, final UUID projectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveProject.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    _argIndex = 2;
    final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(projectId);
    if (_tmp_1 == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp_1); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveProject.release(_stmt);
    }
  }

  // Deletes the links between one budget and one receiver, with the same steps as removeCategory.
  @Override
  public void removeReceiver(final UUID budgetId, final UUID receiverId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveReceiver.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    _argIndex = 2;
    final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(receiverId);
    if (_tmp_1 == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp_1); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveReceiver.release(_stmt);
    }
  }

  // Clears a budget's project links that name no project; hasNullProject reports whether such rows
  // exist before this is called.
  @Override
  public void removeEmptyProject(final UUID budgetId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveEmptyProject.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveEmptyProject.release(_stmt);
    }
  }

  // Clears a budget's receiver links that name no receiver; pairs with hasNullReceiver.
  @Override
  public void removeEmptyReceiver(final UUID budgetId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveEmptyReceiver.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveEmptyReceiver.release(_stmt);
    }
  }

  // Emits the matching budget, or null when none exists, and emits again after each write that
  // invalidates the Budget table.
  @Override
  public Flow<Budget> getLive(final UUID budgetId) {
    final String _sql = "SELECT * FROM Budget WHERE BudgetID=? LIMIT 1";
    // Unlike the blocking reads, this bound statement is kept for the Flow's whole life and reused
    // on every re-query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    // The true flag asks Room to run the callable in a transaction; listing Budget means a write
    // to any budget, not only this one, triggers a new query.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Budget"}, new Callable<Budget>() {
      @Override
      public Budget call() throws Exception {
        // Reading and mapping happen in one transaction, and success is marked only after the row
        // is mapped, so a failing conversion ends the transaction unmarked.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Budget _result;
            if (_cursor.moveToFirst()) {
              _result = __entityCursorConverter_ruSylevexMoneywalletModelsBudget(_cursor);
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

      // The statement is shared by every run of the callable, so it is released only when the
      // callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking one-shot read: maps the first matching row, or returns null when no budget has this
  // ID; LIMIT 1 stops after one row.
  @Override
  public Budget get(final UUID budgetId) {
    final String _sql = "SELECT * FROM Budget WHERE BudgetID=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    // The assertion comes before the query, so a call from a suspending transaction throws before
    // touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Budget _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsBudget(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing after the cursor closes returns the query object to Room's pool for later calls.
      _statement.release();
    }
  }

  // Sorted by Type descending, then StartDate descending. For example, budgets stored as (type 1,
  // start 5), (type 0, start 7) and (type 1, start 9) come out as (1, 9), (1, 5), (0, 7).
  @Override
  public List<Budget> getAll() {
    final String _sql = "SELECT * FROM Budget ORDER BY Type DESC, StartDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front; no rows gives an empty list, never null.
      final List<Budget> _result = new ArrayList<Budget>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsBudget(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Sorted only by Type, unlike getAll, so budgets of one type come out in whatever order SQLite
  // returns them.
  @Override
  public Flow<List<Budget>> getAllObservable() {
    final String _sql = "SELECT * FROM Budget ORDER BY Type DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Budget"}, new Callable<List<Budget>>() {
      @Override
      public List<Budget> call() throws Exception {
        // Same transaction pattern as getLive: the whole list is mapped before success is marked.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<Budget> _result = new ArrayList<Budget>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsBudget(_cursor));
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

  // Inner join on the account link table: only links whose AccountAccountID matches a stored
  // Account appear, and a NULL or dangling account ID drops that link.
  @Override
  public List<Account> getAccounts(final UUID budgetId) {
    final String _sql = "SELECT Account.* FROM BudgetAccount INNER JOIN Account ON (Account.AccountID=BudgetAccount.AccountAccountID) WHERE ParentBudgetBudgetID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    // Columns come only from Account.*, so the Account converter finds every column it needs by
    // name.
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

  // Categories linked to the budget, found through BudgetCategory with the same inner-join rule as
  // getAccounts.
  @Override
  public List<Category> getCategories(final UUID budgetId) {
    final String _sql = "SELECT Category.* FROM BudgetCategory INNER JOIN Category ON (Category.CategoryID=BudgetCategory.CategoryCategoryID) WHERE ParentBudgetBudgetID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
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

  // Projects linked to the budget; links with no project never match the join, which is why the
  // separate hasNullProject check exists.
  @Override
  public List<Project> getProjects(final UUID budgetId) {
    // ParentBudgetBudgetID is qualified with BudgetProject here; the other join queries leave it
    // bare.
    final String _sql = "SELECT Project.* FROM BudgetProject INNER JOIN Project ON (Project.ProjectID=BudgetProject.ProjectProjectID) WHERE BudgetProject.ParentBudgetBudgetID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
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

  // Count(1) always yields exactly one row, so LIMIT 1 changes nothing. The result is true when at
  // least one project link of the budget has no project: two such rows give 2, so true; none give
  // 0, so false.
  @Override
  public boolean hasNullProject(final UUID budgetId) {
    final String _sql = "SELECT Count(1) FROM BudgetProject WHERE ParentBudgetBudgetID=? AND (ProjectProjectID IS NULL OR ProjectProjectID = '') LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        // A NULL count or no row at all counts as false.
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

  // Same count test as hasNullProject, applied to receiver links whose receiver ID is NULL or
  // empty.
  @Override
  public boolean hasNullReceiver(final UUID budgetId) {
    final String _sql = "SELECT Count(1) FROM BudgetReceiver WHERE ParentBudgetBudgetID=? AND (ReceiverReceiverID IS NULL OR ReceiverReceiverID = '') LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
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

  // Receivers linked to the budget; links with no receiver are left out by the inner join and are
  // reported by hasNullReceiver instead.
  @Override
  public List<Receiver> getReceivers(final UUID budgetId) {
    final String _sql = "SELECT Receiver.* FROM BudgetReceiver INNER JOIN Receiver ON (Receiver.ReceiverID=BudgetReceiver.ReceiverReceiverID) WHERE ParentBudgetBudgetID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(budgetId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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

  // Empty because every converter here is reached through its INSTANCE singleton, so no converter
  // objects need to be supplied to this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Looks up each column by name and passes the values in Account's constructor order. A column
  // missing from the cursor gives index -1 and yields null, 0 or false instead of throwing.
  private Account __entityCursorConverter_ruSylevexMoneywalletModelsAccount(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "AccountID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "Type");
    // The currency column is named CurrencyCurrencyID, not CurrencyID, and its text is turned into
    // a UUID.
    final int _cursorIndexOfCurrencyId = CursorUtil.getColumnIndex(cursor, "CurrencyCurrencyID");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "Description");
    // IsOpen and ConsiderBalance are stored as integers; any non-zero value reads as true and a
    // missing column reads as false.
    final int _cursorIndexOfIsOpen = CursorUtil.getColumnIndex(cursor, "IsOpen");
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(cursor, "Image");
    final int _cursorIndexOfAdditionalInfo = CursorUtil.getColumnIndex(cursor, "AdditionalInfo");
    // The balance is read as a double and wrapped back into a BigDecimal; NULL stays null.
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
    // UserId is not a constructor argument, so it is set afterwards and only when the column
    // exists; otherwise the constructor's default is left as it is.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  // Reverses the Budget bind methods column by column: text ID through toUUID, integer type
  // through toEnum, doubles through toNullableBigDecimal and the date text through toDate.
  private Budget __entityCursorConverter_ruSylevexMoneywalletModelsBudget(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "BudgetID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    // A missing Type column falls back to 0, which toEnum must map to some type.
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "Type");
    final int _cursorIndexOfLimit = CursorUtil.getColumnIndex(cursor, "AmountLimit");
    final int _cursorIndexOfBalance = CursorUtil.getColumnIndex(cursor, "Balance");
    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndex(cursor, "BalanceLastUpdate");
    // Start and end dates are read back with getInt, and NULL or a missing column gives null.
    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndex(cursor, "StartDate");
    final int _cursorIndexOfEndDate = CursorUtil.getColumnIndex(cursor, "EndDate");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final Budget _entity = new Budget(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
        BudgetTypeTypeConverter.INSTANCE.toEnum(_cursorIndexOfType == -1 ? 0 : cursor.getInt(_cursorIndexOfType)),
        BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_cursorIndexOfLimit == -1 || cursor.isNull(_cursorIndexOfLimit) ? null : cursor.getDouble(_cursorIndexOfLimit)),
        BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_cursorIndexOfBalance == -1 || cursor.isNull(_cursorIndexOfBalance) ? null : cursor.getDouble(_cursorIndexOfBalance)),
        DateTypeConverter.INSTANCE.toDate(_cursorIndexOfLastUpdate == -1 || cursor.isNull(_cursorIndexOfLastUpdate) ? null : cursor.getString(_cursorIndexOfLastUpdate)),
        _cursorIndexOfStartDate == -1 || cursor.isNull(_cursorIndexOfStartDate) ? null : cursor.getInt(_cursorIndexOfStartDate),
        _cursorIndexOfEndDate == -1 || cursor.isNull(_cursorIndexOfEndDate) ? null : cursor.getInt(_cursorIndexOfEndDate));
    // The same after-construction UserId step as for Account.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  // Builds a Category with the same missing-column fallbacks; IsIncome reads as true for any
  // non-zero integer.
  private Category __entityCursorConverter_ruSylevexMoneywalletModelsCategory(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "CategoryID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfIsIncome = CursorUtil.getColumnIndex(cursor, "IsIncome");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "Description");
    final int _cursorIndexOfFullName = CursorUtil.getColumnIndex(cursor, "FullName");
    // The parent category ID is read from ParentCategoryCategoryID and may be null.
    final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(cursor, "ParentCategoryCategoryID");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final Category _entity = new Category(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
        _cursorIndexOfIsIncome != -1 && cursor.getInt(_cursorIndexOfIsIncome) != 0,
        _cursorIndexOfDescription == -1 || cursor.isNull(_cursorIndexOfDescription) ? null : cursor.getString(_cursorIndexOfDescription),
        _cursorIndexOfFullName == -1 || cursor.isNull(_cursorIndexOfFullName) ? null : cursor.getString(_cursorIndexOfFullName),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfParentId == -1 || cursor.isNull(_cursorIndexOfParentId) ? null : cursor.getString(_cursorIndexOfParentId)));
    // UserId is set only when the column is present in the cursor.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  // Builds a Project from its ID, name, full name, description and parent project ID, in that
  // constructor order.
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
    // UserId is set only when the column is present in the cursor.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  // Builds a Receiver from its ID, name and description; a missing column yields null.
  private Receiver __entityCursorConverter_ruSylevexMoneywalletModelsReceiver(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "ReceiverID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "Name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "Description");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final Receiver _entity = new Receiver(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
        _cursorIndexOfDescription == -1 || cursor.isNull(_cursorIndexOfDescription) ? null : cursor.getString(_cursorIndexOfDescription));
    // UserId is set only when the column is present in the cursor.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }
}
