/*
 * Stores, changes and reads scheduled transactions and their splits in a Room database, turning
 * each model object into bound SQL parameters on the way in and each cursor row back into a model
 * object on the way out. Writes go through adapters and statements built once in the constructor,
 * and each write runs inside its own database transaction. Blocking reads build plain lists or
 * single objects. The Flow reads rerun whenever one of five tables changes, and they attach the
 * related account, receiver, category, project and linked schedule row to each result using
 * batched id lookups. Every member shares the one database handle, and the blocking methods must
 * not be called from inside a coroutine-based Room transaction.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import ru.sylevex.moneywallet.dao.pojo.ScheduledTransactionDetails;
import ru.sylevex.moneywallet.models.Account;
import ru.sylevex.moneywallet.models.AccountType;
import ru.sylevex.moneywallet.models.AccountTypeTypeConverter;
import ru.sylevex.moneywallet.models.BigDecimalTypeConverter;
import ru.sylevex.moneywallet.models.Category;
import ru.sylevex.moneywallet.models.DateTypeConverter;
import ru.sylevex.moneywallet.models.Project;
import ru.sylevex.moneywallet.models.Receiver;
import ru.sylevex.moneywallet.models.ScheduleType;
import ru.sylevex.moneywallet.models.ScheduleTypeTypeConverter;
import ru.sylevex.moneywallet.models.ScheduledSplit;
import ru.sylevex.moneywallet.models.ScheduledTransaction;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Implements the abstract DAO for the ScheduledTransaction and ScheduledSplit tables. All
 * adapters, statements and queries below run against the same database handle. Column names in the
 * SQL differ from the model accessor names in places, for example WorkingDaysOnly holds
 * isBusinessDaysOnly and ParentTransactionScheduleID holds a split's getTransactionId, so search
 * by both names when tracing a value.
 */
@SuppressWarnings("unchecked")
public final class ScheduledTransactionDao_Impl extends ScheduledTransactionDao {
  /**
   * The single database handle. Each adapter is bound to it, each write opens and ends a
   * transaction on it, and each query cursor comes from it, so every method here sees the same
   * connection pool and invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Insert statement for one ScheduledTransaction. It is compiled once and reused on each
   * addTransaction call. Because the SQL uses INSERT OR ABORT, a row that breaks a constraint,
   * such as a second row with an existing ScheduleID, makes the insert throw instead of replacing
   * the old row.
   */
  private final EntityInsertionAdapter<ScheduledTransaction> __insertionAdapterOfScheduledTransaction;

  /**
   * Insert statement for one ScheduledSplit, reused on each addSplit call. It follows the same
   * abort-on-conflict rule as the transaction insert, so a duplicate SplitID throws and nothing is
   * written.
   */
  private final EntityInsertionAdapter<ScheduledSplit> __insertionAdapterOfScheduledSplit;

  /**
   * Deletes one ScheduledTransaction row by ScheduleID alone. Every other field of the passed
   * object is ignored, so a stale copy with the right id still deletes the stored row.
   */
  private final EntityDeletionOrUpdateAdapter<ScheduledTransaction> __deletionAdapterOfScheduledTransaction;

  /**
   * Deletes one ScheduledSplit row by SplitID alone. Like the transaction deletion adapter, it
   * binds only the id and ignores the other fields.
   */
  private final EntityDeletionOrUpdateAdapter<ScheduledSplit> __deletionAdapterOfScheduledSplit;

  /**
   * Rewrites every column of one ScheduledTransaction row, located by its ScheduleID. There is no
   * partial update, so any field left unset on the passed object overwrites the stored value with
   * that unset value.
   */
  private final EntityDeletionOrUpdateAdapter<ScheduledTransaction> __updateAdapterOfScheduledTransaction;

  /**
   * Rewrites every column of one ScheduledSplit row, located by SplitID. As with the transaction
   * update, each column is overwritten from the passed object.
   */
  private final EntityDeletionOrUpdateAdapter<ScheduledSplit> __updateAdapterOfScheduledSplit;

  /**
   * Reusable DELETE that clears every split under one parent schedule id. Callers take it with
   * acquire and must hand it back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveSplits;

  /**
   * Reusable DELETE for a single split addressed by its id. It reaches the same result as
   * remove(ScheduledSplit) but needs only the UUID, not a loaded object.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveSplit;

  /**
   * Builds the eight statement holders and stores the database handle. No SQL runs here; each
   * shared statement is compiled when it is first acquired, so constructing the DAO costs no
   * database work.
   */
  public ScheduledTransactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScheduledTransaction = new EntityInsertionAdapter<ScheduledTransaction>(__db) {
      @Override
      public String createQuery() {
        // Columns are listed in the exact order bind() fills placeholders 1 to 21, for example
        // Amount is the fifth column and gets index 5. Adding or reordering a column means
        // changing both this list and every bind index after it. OR ABORT undoes only this
        // statement's changes and raises the error to the caller.
        return "INSERT OR ABORT INTO `ScheduledTransaction` (`ScheduleID`,`ReceiverReceiverID`,`Date`,`AccountAccountID`,`Amount`,`CategoryCategoryID`,`ProjectProjectID`,`IsConfirmed`,`Number`,`Memo`,`Contact`,`OtherTransactionScheduleID`,`Type`,`RepeatPeriod`,`RepeatCount`,`NextPayDate`,`PayedCount`,`WorkingDaysOnly`,`ExecuteAutomatically`,`GenerateNumber`,`UserId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one ScheduledTransaction into the 21 placeholders. Each nullable value is tested
      // first and bound as NULL when absent, because the typed bind calls need a real value.
      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledTransaction value) {
        // ScheduleID is stored as the text produced by UUIDTypeConverter. The same conversion is
        // applied to every id parameter in this class, so lookups only match when both sides use
        // this text form.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // ReceiverReceiverID is optional. A null receiver id becomes NULL here, and the Flow
        // readers then leave the receiver unset for that row.
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getReceiverId());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        // The date is stored as text from DateTypeConverter.toString. Reads convert it back with
        // toDate, so the two converter methods must stay inverse for a row to survive a write and
        // read unchanged.
        final String _tmp_2 = DateTypeConverter.INSTANCE.toString(value.getDate());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        // AccountAccountID is bound like the other ids. The Flow readers use this column to look
        // up the Account for each row.
        final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(value.getAccountId());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        // The BigDecimal amount is stored as a double produced by toNullableReal, and a null
        // amount becomes NULL. Reads go back through toNullableBigDecimal.
        final Double _tmp_4 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getAmount());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, _tmp_4);
        }
        // CategoryCategoryID and the ProjectProjectID below are optional references. They are
        // bound as NULL when absent, and the Flow readers then leave category or project unset.
        final String _tmp_5 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCategoryId());
        if (_tmp_5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_5);
        }
        final String _tmp_6 = UUIDTypeConverter.INSTANCE.fromUUID(value.getProjectId());
        if (_tmp_6 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_6);
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0. The readers treat any
        // nonzero integer as true.
        final int _tmp_7 = value.isConfirmed() ? 1 : 0;
        stmt.bindLong(8, _tmp_7);
        // Number, Memo and Contact are plain strings and need no converter. Only a null value
        // needs the NULL branch.
        if (value.getNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNumber());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMemo());
        }
        if (value.getContact() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContact());
        }
        // OtherTransactionScheduleID holds the ScheduleID of a linked row in this same table.
        // getOther, the transfer Flow and the partner lookup in each Flow all follow this link.
        final String _tmp_8 = UUIDTypeConverter.INSTANCE.fromUUID(value.getOtherTransactionId());
        if (_tmp_8 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_8);
        }
        // Type is bound through ScheduleTypeTypeConverter.toInt with no null branch, so this
        // adapter always writes an integer into Type. The schedule queries then filter on that
        // integer with Type<>0.
        stmt.bindLong(13, ScheduleTypeTypeConverter.INSTANCE.toInt(value.getType()));
        // RepeatPeriod and RepeatCount are nullable Integers. Null becomes NULL and any other
        // value is widened to long for bindLong.
        if (value.getRepeatPeriod() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getRepeatPeriod());
        }
        if (value.getRepeatCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getRepeatCount());
        }
        // NextPayDate uses the same text form as Date. The schedule queries both sort on it and
        // compare it through SQLite's date() function, so its stored format affects their results.
        final String _tmp_9 = DateTypeConverter.INSTANCE.toString(value.getNextPayDate());
        if (_tmp_9 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_9);
        }
        // PayedCount is a primitive int, so it is bound on every write with no NULL case.
        stmt.bindLong(17, value.getPayedCount());
        // The value of isBusinessDaysOnly goes into the column named WorkingDaysOnly. The readers
        // map that column back to the same constructor argument.
        final int _tmp_10 = value.isBusinessDaysOnly() ? 1 : 0;
        stmt.bindLong(18, _tmp_10);
        final int _tmp_11 = value.isExecuteAutomatically() ? 1 : 0;
        stmt.bindLong(19, _tmp_11);
        final int _tmp_12 = value.isGenerateNumber() ? 1 : 0;
        stmt.bindLong(20, _tmp_12);
        // UserId is the last column, at index 21. It is not a constructor argument of the model,
        // which is why the readers apply it through setUserId after building the object.
        if (value.getUserId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUserId());
        }
      }
    };
    // Insert statement for splits. Its seven placeholders follow the column order listed in
    // createQuery.
    this.__insertionAdapterOfScheduledSplit = new EntityInsertionAdapter<ScheduledSplit>(__db) {
      @Override
      public String createQuery() {
        // SplitID first and UserId last. ParentTransactionScheduleID ties the split to its
        // schedule row and is the column that the split queries filter on.
        return "INSERT OR ABORT INTO `ScheduledSplit` (`SplitID`,`Amount`,`ProjectProjectID`,`CategoryCategoryID`,`Memo`,`ParentTransactionScheduleID`,`UserId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledSplit value) {
        // SplitID is converted to text the same way as the schedule ids. getSplit and removeSplit
        // compare against this text form.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // The split amount is stored as a double, just like the schedule amount, with null
        // becoming NULL.
        final Double _tmp_1 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getAmount());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, _tmp_1);
        }
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getProjectId());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCategoryId());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        if (value.getMemo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMemo());
        }
        // getTransactionId fills ParentTransactionScheduleID. A split written with a null parent
        // id is stored with NULL there and is never returned by getSplits, because an equality
        // test against NULL never matches.
        final String _tmp_4 = UUIDTypeConverter.INSTANCE.fromUUID(value.getTransactionId());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        // The split's UserId is bound last. It is applied back through setUserId when the split is
        // read.
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserId());
        }
      }
    };
    // Deletes by primary key only. This statement removes just the ScheduledTransaction row; its
    // splits are removed only through removeSplits or the split deletion methods.
    this.__deletionAdapterOfScheduledTransaction = new EntityDeletionOrUpdateAdapter<ScheduledTransaction>(__db) {
      @Override
      public String createQuery() {
        // A ScheduleID with no matching row deletes nothing and raises no error.
        return "DELETE FROM `ScheduledTransaction` WHERE `ScheduleID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledTransaction value) {
        // Only the id is bound. A null id becomes NULL, and ScheduleID = NULL never matches, so
        // nothing is deleted.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
      }
    };
    // Split deletion by SplitID. It behaves like the transaction deletion adapter on missing or
    // null ids.
    this.__deletionAdapterOfScheduledSplit = new EntityDeletionOrUpdateAdapter<ScheduledSplit>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ScheduledSplit` WHERE `SplitID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledSplit value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
      }
    };
    // Update statement with 22 placeholders: 21 for the SET list and one more for the WHERE key.
    this.__updateAdapterOfScheduledTransaction = new EntityDeletionOrUpdateAdapter<ScheduledTransaction>(__db) {
      @Override
      public String createQuery() {
        // ScheduleID appears both in SET and in WHERE. Both are filled from the same getId value,
        // so the key itself is rewritten to the value it already has.
        return "UPDATE OR ABORT `ScheduledTransaction` SET `ScheduleID` = ?,`ReceiverReceiverID` = ?,`Date` = ?,`AccountAccountID` = ?,`Amount` = ?,`CategoryCategoryID` = ?,`ProjectProjectID` = ?,`IsConfirmed` = ?,`Number` = ?,`Memo` = ?,`Contact` = ?,`OtherTransactionScheduleID` = ?,`Type` = ?,`RepeatPeriod` = ?,`RepeatCount` = ?,`NextPayDate` = ?,`PayedCount` = ?,`WorkingDaysOnly` = ?,`ExecuteAutomatically` = ?,`GenerateNumber` = ?,`UserId` = ? WHERE `ScheduleID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledTransaction value) {
        // Indices 1 to 21 repeat the insert's binding exactly. Changing a column means updating
        // the insert adapter, this adapter and every reader together.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getReceiverId());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2 = DateTypeConverter.INSTANCE.toString(value.getDate());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(value.getAccountId());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        final Double _tmp_4 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getAmount());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, _tmp_4);
        }
        final String _tmp_5 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCategoryId());
        if (_tmp_5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_5);
        }
        final String _tmp_6 = UUIDTypeConverter.INSTANCE.fromUUID(value.getProjectId());
        if (_tmp_6 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_6);
        }
        final int _tmp_7 = value.isConfirmed() ? 1 : 0;
        stmt.bindLong(8, _tmp_7);
        if (value.getNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNumber());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMemo());
        }
        if (value.getContact() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContact());
        }
        final String _tmp_8 = UUIDTypeConverter.INSTANCE.fromUUID(value.getOtherTransactionId());
        if (_tmp_8 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_8);
        }
        stmt.bindLong(13, ScheduleTypeTypeConverter.INSTANCE.toInt(value.getType()));
        if (value.getRepeatPeriod() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getRepeatPeriod());
        }
        if (value.getRepeatCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getRepeatCount());
        }
        final String _tmp_9 = DateTypeConverter.INSTANCE.toString(value.getNextPayDate());
        if (_tmp_9 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_9);
        }
        stmt.bindLong(17, value.getPayedCount());
        // As in the insert, isBusinessDaysOnly goes into the WorkingDaysOnly column.
        final int _tmp_10 = value.isBusinessDaysOnly() ? 1 : 0;
        stmt.bindLong(18, _tmp_10);
        final int _tmp_11 = value.isExecuteAutomatically() ? 1 : 0;
        stmt.bindLong(19, _tmp_11);
        final int _tmp_12 = value.isGenerateNumber() ? 1 : 0;
        stmt.bindLong(20, _tmp_12);
        if (value.getUserId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUserId());
        }
        // Index 22 is the WHERE key, bound from the same id as index 1. If no row has this id, the
        // update changes zero rows and does not throw.
        final String _tmp_13 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_13 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_13);
        }
      }
    };
    // Split update with eight placeholders: seven SET values plus the SplitID in the WHERE clause.
    this.__updateAdapterOfScheduledSplit = new EntityDeletionOrUpdateAdapter<ScheduledSplit>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ScheduledSplit` SET `SplitID` = ?,`Amount` = ?,`ProjectProjectID` = ?,`CategoryCategoryID` = ?,`Memo` = ?,`ParentTransactionScheduleID` = ?,`UserId` = ? WHERE `SplitID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledSplit value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final Double _tmp_1 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getAmount());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, _tmp_1);
        }
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getProjectId());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCategoryId());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        if (value.getMemo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMemo());
        }
        // ParentTransactionScheduleID is rewritten too, so updating a split with a different
        // getTransactionId moves it to another parent.
        final String _tmp_4 = UUIDTypeConverter.INSTANCE.fromUUID(value.getTransactionId());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserId());
        }
        // Index 8 is the WHERE key, bound from getId just like index 1.
        final String _tmp_5 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_5);
        }
      }
    };
    // Fixed-SQL delete for all splits of one parent. There is no entity adapter for this, so
    // removeSplits binds the id itself.
    this.__preparedStmtOfRemoveSplits = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ScheduledSplit WHERE ParentTransactionScheduleID=?";
        return _query;
      }
    };
    // Fixed-SQL delete for one split addressed directly by SplitID.
    this.__preparedStmtOfRemoveSplit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ScheduledSplit WHERE SplitID=?";
        return _query;
      }
    };
  }

  /**
   * Inserts one schedule row inside its own transaction. If the insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the write back. If an outer
   * transaction is already open, this one nests inside it and is committed only when the outer one
   * commits.
   */
  @Override
  protected void addTransaction(final ScheduledTransaction transaction) {
    // Room rejects this blocking call when it runs under a coroutine-based Room transaction. The
    // check fails fast before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfScheduledTransaction.insert(transaction);
      // Marking success before endTransaction is what makes the insert commit. Without it,
      // endTransaction undoes the row.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void addSplit(final ScheduledSplit split) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfScheduledSplit.insert(split);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final ScheduledTransaction scheduledTransaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfScheduledTransaction.handle(scheduledTransaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final ScheduledSplit scheduledSplit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfScheduledSplit.handle(scheduledSplit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ScheduledTransaction scheduledTransaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfScheduledTransaction.handle(scheduledTransaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ScheduledSplit scheduledSplit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfScheduledSplit.handle(scheduledSplit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeSplits(final UUID scheduledTransactionId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement when it is free, or a fresh one when another
    // caller holds it. Every acquire must be paired with the release in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveSplits.acquire();
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(scheduledTransactionId);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many splits were deleted. The count is discarded, so zero
      // deletions are silent.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release comes after endTransaction so the statement is not handed to another caller while
      // this transaction is still open.
      __preparedStmtOfRemoveSplits.release(_stmt);
    }
  }

  @Override
  public void removeSplit(final UUID scheduledSplitId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveSplit.acquire();
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(scheduledSplitId);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveSplit.release(_stmt);
    }
  }

  @Override
  public List<ScheduledTransaction> getAll() {
    final String _sql = "SELECT * FROM ScheduledTransaction";
    // Takes a pooled query object with zero arguments. It is returned to the pool in finally,
    // together with closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread and blocks until the cursor is ready.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop. The order of SELECT *
      // does not matter, but a missing column makes getColumnIndexOrThrow throw before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ScheduleID");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
      final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
      final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
      final int _cursorIndexOfOtherTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionScheduleID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
      final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
      final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
      final int _cursorIndexOfBusinessDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
      final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
      final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      // The list is sized from the row count, so it does not grow while rows are added.
      final List<ScheduledTransaction> _result = new ArrayList<ScheduledTransaction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ScheduledTransaction _item;
        final String _tmp;
        // Every nullable column follows the same pattern: test isNull, read the raw value, then
        // pass it to the converter. The converter therefore receives null for a NULL column rather
        // than a default value.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfId);
        }
        final UUID _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfReceiverId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfReceiverId);
        }
        final UUID _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDate);
        }
        final Date _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAccountId);
        }
        final UUID _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_3);
        final Double _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getDouble(_cursorIndexOfAmount);
        }
        // The stored double is turned back into a BigDecimal. A NULL amount stays null.
        final BigDecimal _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCategoryId);
        }
        final UUID _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfProjectId);
        }
        final UUID _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_6);
        final boolean _tmpIsConfirmed;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfConfirmed);
        // Any nonzero stored integer counts as true, not only the 1 that the adapters write.
        _tmpIsConfirmed = _tmp_7 != 0;
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpMemo;
        if (_cursor.isNull(_cursorIndexOfMemo)) {
          _tmpMemo = null;
        } else {
          _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        }
        final String _tmpContact;
        if (_cursor.isNull(_cursorIndexOfContact)) {
          _tmpContact = null;
        } else {
          _tmpContact = _cursor.getString(_cursorIndexOfContact);
        }
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfOtherTransactionId);
        }
        final UUID _tmpOtherTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_8);
        // Type is read with getInt and no isNull check, then mapped to the enum through toEnum.
        // This mirrors the insert side, which always writes an integer here.
        final ScheduleType _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_cursor.getInt(_cursorIndexOfType));
        final Integer _tmpRepeatPeriod;
        if (_cursor.isNull(_cursorIndexOfRepeatPeriod)) {
          _tmpRepeatPeriod = null;
        } else {
          _tmpRepeatPeriod = _cursor.getInt(_cursorIndexOfRepeatPeriod);
        }
        final Integer _tmpRepeatCount;
        if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
          _tmpRepeatCount = null;
        } else {
          _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        }
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfNextPayDate);
        }
        final Date _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_9);
        final int _tmpPayedCount;
        _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
        final boolean _tmpBusinessDaysOnly;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfBusinessDaysOnly);
        _tmpBusinessDaysOnly = _tmp_10 != 0;
        final boolean _tmpExecuteAutomatically;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
        _tmpExecuteAutomatically = _tmp_11 != 0;
        final boolean _tmpGenerateNumber;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfGenerateNumber);
        _tmpGenerateNumber = _tmp_12 != 0;
        // The model constructor takes 20 values in column order without UserId. Its argument order
        // must match the model's constructor, because several arguments share a type and a swap
        // would compile without error.
        _item = new ScheduledTransaction(_tmpId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherTransactionId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpBusinessDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        // UserId is set after construction because it is not a constructor argument.
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ScheduledTransaction> getSchedule() {
    final String _sql = "SELECT * FROM ScheduledTransaction WHERE Type<>0 ORDER BY NextPayDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // This is the blocking counterpart of getLiveScheduleDetails: it reads the same rows once and
    // attaches no related entities.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ScheduleID");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
      final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
      final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
      final int _cursorIndexOfOtherTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionScheduleID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
      final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
      final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
      final int _cursorIndexOfBusinessDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
      final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
      final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      // The mapping below is the same as in getAll. Any change to the column set has to be made in
      // every reader in this class.
      final List<ScheduledTransaction> _result = new ArrayList<ScheduledTransaction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ScheduledTransaction _item;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfId);
        }
        final UUID _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfReceiverId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfReceiverId);
        }
        final UUID _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDate);
        }
        final Date _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAccountId);
        }
        final UUID _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_3);
        final Double _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getDouble(_cursorIndexOfAmount);
        }
        final BigDecimal _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCategoryId);
        }
        final UUID _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfProjectId);
        }
        final UUID _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_6);
        final boolean _tmpIsConfirmed;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfConfirmed);
        _tmpIsConfirmed = _tmp_7 != 0;
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpMemo;
        if (_cursor.isNull(_cursorIndexOfMemo)) {
          _tmpMemo = null;
        } else {
          _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        }
        final String _tmpContact;
        if (_cursor.isNull(_cursorIndexOfContact)) {
          _tmpContact = null;
        } else {
          _tmpContact = _cursor.getString(_cursorIndexOfContact);
        }
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfOtherTransactionId);
        }
        final UUID _tmpOtherTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_8);
        final ScheduleType _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_cursor.getInt(_cursorIndexOfType));
        final Integer _tmpRepeatPeriod;
        if (_cursor.isNull(_cursorIndexOfRepeatPeriod)) {
          _tmpRepeatPeriod = null;
        } else {
          _tmpRepeatPeriod = _cursor.getInt(_cursorIndexOfRepeatPeriod);
        }
        final Integer _tmpRepeatCount;
        if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
          _tmpRepeatCount = null;
        } else {
          _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        }
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfNextPayDate);
        }
        final Date _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_9);
        final int _tmpPayedCount;
        _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
        final boolean _tmpBusinessDaysOnly;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfBusinessDaysOnly);
        _tmpBusinessDaysOnly = _tmp_10 != 0;
        final boolean _tmpExecuteAutomatically;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
        _tmpExecuteAutomatically = _tmp_11 != 0;
        final boolean _tmpGenerateNumber;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfGenerateNumber);
        _tmpGenerateNumber = _tmp_12 != 0;
        // Builds the schedule from the same 20 values in the same order as getAll, then sets
        // UserId separately.
        _item = new ScheduledTransaction(_tmpId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherTransactionId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpBusinessDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ScheduledTransaction> getSchedule(final String date) {
    final String _sql = "SELECT * FROM ScheduledTransaction WHERE Type<>0 AND date(NextPayDate)=date(?) ORDER BY NextPayDate";
    // Takes a pooled query with one argument slot for the day string.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL. date(NULL) is NULL, so the filter matches nothing and the method
    // returns an empty list.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    // This read is blocking, like getAll. It returns plain ScheduledTransaction objects with no
    // related entities attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ScheduleID");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
      final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
      final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
      final int _cursorIndexOfOtherTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionScheduleID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
      final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
      final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
      final int _cursorIndexOfBusinessDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
      final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
      final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      final List<ScheduledTransaction> _result = new ArrayList<ScheduledTransaction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ScheduledTransaction _item;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfId);
        }
        final UUID _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfReceiverId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfReceiverId);
        }
        final UUID _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDate);
        }
        final Date _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAccountId);
        }
        final UUID _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_3);
        final Double _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getDouble(_cursorIndexOfAmount);
        }
        final BigDecimal _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCategoryId);
        }
        final UUID _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfProjectId);
        }
        final UUID _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_6);
        final boolean _tmpIsConfirmed;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfConfirmed);
        _tmpIsConfirmed = _tmp_7 != 0;
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpMemo;
        if (_cursor.isNull(_cursorIndexOfMemo)) {
          _tmpMemo = null;
        } else {
          _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        }
        final String _tmpContact;
        if (_cursor.isNull(_cursorIndexOfContact)) {
          _tmpContact = null;
        } else {
          _tmpContact = _cursor.getString(_cursorIndexOfContact);
        }
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfOtherTransactionId);
        }
        final UUID _tmpOtherTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_8);
        final ScheduleType _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_cursor.getInt(_cursorIndexOfType));
        final Integer _tmpRepeatPeriod;
        if (_cursor.isNull(_cursorIndexOfRepeatPeriod)) {
          _tmpRepeatPeriod = null;
        } else {
          _tmpRepeatPeriod = _cursor.getInt(_cursorIndexOfRepeatPeriod);
        }
        final Integer _tmpRepeatCount;
        if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
          _tmpRepeatCount = null;
        } else {
          _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        }
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfNextPayDate);
        }
        final Date _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_9);
        final int _tmpPayedCount;
        _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
        final boolean _tmpBusinessDaysOnly;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfBusinessDaysOnly);
        _tmpBusinessDaysOnly = _tmp_10 != 0;
        final boolean _tmpExecuteAutomatically;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
        _tmpExecuteAutomatically = _tmp_11 != 0;
        final boolean _tmpGenerateNumber;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfGenerateNumber);
        _tmpGenerateNumber = _tmp_12 != 0;
        // Mapping and UserId handling are the same as in the other blocking readers.
        _item = new ScheduledTransaction(_tmpId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherTransactionId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpBusinessDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<ScheduledTransactionDetails>> getScheduleFlow(final String date) {
    final String _sql = "SELECT * FROM ScheduledTransaction WHERE Type<>0 AND date(NextPayDate)=date(?) ORDER BY NextPayDate";
    // The pooled query is bound here and kept for the Flow's whole life, because each rerun
    // executes this same statement again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // Room runs the callable when the Flow is collected and again whenever any of the five listed
    // tables changes. The true flag runs each pass inside a transaction. Changes to ScheduledSplit
    // do not trigger a rerun, since that table is not in the list.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Account",
        "Receiver",
        "Category",
        "Project",
        "ScheduledTransaction"}, new Callable<List<ScheduledTransactionDetails>>() {
      // The pooled query is released only when this callable is garbage collected. Releasing it
      // after the first pass would break the reruns, which reuse it.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ScheduledTransactionDetails> call() throws Exception {
        // The explicit transaction gives the main query and the five lookups one consistent
        // snapshot. Otherwise a write between them could pair a row with a related entity from a
        // later state.
        __db.beginTransaction();
        try {
          // The true flag is passed here, while the blocking readers pass false. The cursor is
          // closed in the inner finally before the transaction ends.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ScheduleID");
            final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
            final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
            final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
            final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
            final int _cursorIndexOfOtherTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionScheduleID");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
            final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
            final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
            final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
            final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
            final int _cursorIndexOfBusinessDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
            final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
            final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
            // One map per relation, keyed by the id text. The first pass fills the keys with null
            // values, each fetch helper replaces those values with loaded entities, and the second
            // pass reads them back. A key whose row is not found keeps a null value.
            final androidx.collection.ArrayMap<String, Account> _collectionAccount = new androidx.collection.ArrayMap<String, Account>();
            final androidx.collection.ArrayMap<String, Receiver> _collectionReceiver = new androidx.collection.ArrayMap<String, Receiver>();
            final androidx.collection.ArrayMap<String, Category> _collectionCategory = new androidx.collection.ArrayMap<String, Category>();
            final androidx.collection.ArrayMap<String, Project> _collectionProject = new androidx.collection.ArrayMap<String, Project>();
            final androidx.collection.ArrayMap<String, ScheduledTransaction> _collectionOtherTransaction = new androidx.collection.ArrayMap<String, ScheduledTransaction>();
            // The first pass only gathers distinct ids. Map keys are unique, so ten rows sharing
            // one account give one key and one lookup rather than ten.
            while (_cursor.moveToNext()) {
              // The account id is put into the map for every row with no isNull test, while the
              // four other keys below are added only when the column is not NULL.
              final String _tmpKey = _cursor.getString(_cursorIndexOfAccountId);
              _collectionAccount.put(_tmpKey, null);
              final String _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfReceiverId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfReceiverId);
              }
              // NULL references are skipped, so the lookup helpers are asked only for ids that are
              // actually present.
              if (_tmpKey_1 != null) {
                _collectionReceiver.put(_tmpKey_1, null);
              }
              final String _tmpKey_2;
              if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                _tmpKey_2 = null;
              } else {
                _tmpKey_2 = _cursor.getString(_cursorIndexOfCategoryId);
              }
              if (_tmpKey_2 != null) {
                _collectionCategory.put(_tmpKey_2, null);
              }
              final String _tmpKey_3;
              if (_cursor.isNull(_cursorIndexOfProjectId)) {
                _tmpKey_3 = null;
              } else {
                _tmpKey_3 = _cursor.getString(_cursorIndexOfProjectId);
              }
              if (_tmpKey_3 != null) {
                _collectionProject.put(_tmpKey_3, null);
              }
              final String _tmpKey_4;
              if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
                _tmpKey_4 = null;
              } else {
                _tmpKey_4 = _cursor.getString(_cursorIndexOfOtherTransactionId);
              }
              // The partner key is the OtherTransactionScheduleID value. It is resolved later
              // against this same table by the ScheduledTransaction helper.
              if (_tmpKey_4 != null) {
                _collectionOtherTransaction.put(_tmpKey_4, null);
              }
            }
            // Rewinds to before the first row so the second moveToNext loop starts again at row
            // one. Without it, the second loop would find the cursor already at its end and return
            // an empty list.
            _cursor.moveToPosition(-1);
            // Each helper fills only its own map, so their order does not matter. All five must
            // finish before the second pass, which only reads the maps.
            __fetchRelationshipAccountAsruSylevexMoneywalletModelsAccount(_collectionAccount);
            __fetchRelationshipReceiverAsruSylevexMoneywalletModelsReceiver(_collectionReceiver);
            __fetchRelationshipCategoryAsruSylevexMoneywalletModelsCategory(_collectionCategory);
            __fetchRelationshipProjectAsruSylevexMoneywalletModelsProject(_collectionProject);
            __fetchRelationshipScheduledTransactionAsruSylevexMoneywalletModelsScheduledTransaction(_collectionOtherTransaction);
            // The second pass builds exactly one details object per cursor row, in the order set
            // by ORDER BY NextPayDate.
            final List<ScheduledTransactionDetails> _result = new ArrayList<ScheduledTransactionDetails>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ScheduledTransactionDetails _item;
              final ScheduledTransaction _tmpTransaction;
              // The schedule object is left null only when every one of the 21 columns is NULL. A
              // row with even one non-NULL column, for example just a ScheduleID, is built in
              // full.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfReceiverId) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfAccountId) && _cursor.isNull(_cursorIndexOfAmount) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfConfirmed) && _cursor.isNull(_cursorIndexOfNumber) && _cursor.isNull(_cursorIndexOfMemo) && _cursor.isNull(_cursorIndexOfContact) && _cursor.isNull(_cursorIndexOfOtherTransactionId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfRepeatPeriod) && _cursor.isNull(_cursorIndexOfRepeatCount) && _cursor.isNull(_cursorIndexOfNextPayDate) && _cursor.isNull(_cursorIndexOfPayedCount) && _cursor.isNull(_cursorIndexOfBusinessDaysOnly) && _cursor.isNull(_cursorIndexOfExecuteAutomatically) && _cursor.isNull(_cursorIndexOfGenerateNumber) && _cursor.isNull(_cursorIndexOfUserId))) {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfId);
                }
                final UUID _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfReceiverId)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfReceiverId);
                }
                final UUID _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfAccountId)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfAccountId);
                }
                final UUID _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_3);
                final Double _tmp_4;
                if (_cursor.isNull(_cursorIndexOfAmount)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getDouble(_cursorIndexOfAmount);
                }
                final BigDecimal _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_4);
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfCategoryId);
                }
                final UUID _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getString(_cursorIndexOfProjectId);
                }
                final UUID _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_6);
                final boolean _tmpIsConfirmed;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfConfirmed);
                _tmpIsConfirmed = _tmp_7 != 0;
                final String _tmpNumber;
                if (_cursor.isNull(_cursorIndexOfNumber)) {
                  _tmpNumber = null;
                } else {
                  _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                }
                final String _tmpMemo;
                if (_cursor.isNull(_cursorIndexOfMemo)) {
                  _tmpMemo = null;
                } else {
                  _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                }
                final String _tmpContact;
                if (_cursor.isNull(_cursorIndexOfContact)) {
                  _tmpContact = null;
                } else {
                  _tmpContact = _cursor.getString(_cursorIndexOfContact);
                }
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getString(_cursorIndexOfOtherTransactionId);
                }
                final UUID _tmpOtherTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_8);
                final ScheduleType _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_cursor.getInt(_cursorIndexOfType));
                final Integer _tmpRepeatPeriod;
                if (_cursor.isNull(_cursorIndexOfRepeatPeriod)) {
                  _tmpRepeatPeriod = null;
                } else {
                  _tmpRepeatPeriod = _cursor.getInt(_cursorIndexOfRepeatPeriod);
                }
                final Integer _tmpRepeatCount;
                if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
                  _tmpRepeatCount = null;
                } else {
                  _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
                }
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfNextPayDate);
                }
                final Date _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_9);
                final int _tmpPayedCount;
                _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
                final boolean _tmpBusinessDaysOnly;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfBusinessDaysOnly);
                _tmpBusinessDaysOnly = _tmp_10 != 0;
                final boolean _tmpExecuteAutomatically;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
                _tmpExecuteAutomatically = _tmp_11 != 0;
                final boolean _tmpGenerateNumber;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfGenerateNumber);
                _tmpGenerateNumber = _tmp_12 != 0;
                // The same 20-argument construction as the blocking readers, followed by
                // setUserId.
                _tmpTransaction = new ScheduledTransaction(_tmpId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherTransactionId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpBusinessDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _tmpTransaction.setUserId(_tmpUserId);
              }  else  {
                _tmpTransaction = null;
              }
              // Looks up the account by the raw id text. The result is null when no Account row
              // had that id.
              final Account _tmpAccount;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfAccountId);
              _tmpAccount = _collectionAccount.get(_tmpKey_5);
              final Receiver _tmpReceiver;
              // The receiver is resolved only when the column is not NULL. It can still end up
              // null when the id has no Receiver row, because the map value then stayed null.
              if (!_cursor.isNull(_cursorIndexOfReceiverId)) {
                final String _tmpKey_6 = _cursor.getString(_cursorIndexOfReceiverId);
                _tmpReceiver = _collectionReceiver.get(_tmpKey_6);
              }  else  {
                _tmpReceiver = null;
              }
              final Category _tmpCategory;
              if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                final String _tmpKey_7 = _cursor.getString(_cursorIndexOfCategoryId);
                _tmpCategory = _collectionCategory.get(_tmpKey_7);
              }  else  {
                _tmpCategory = null;
              }
              final Project _tmpProject;
              if (!_cursor.isNull(_cursorIndexOfProjectId)) {
                final String _tmpKey_8 = _cursor.getString(_cursorIndexOfProjectId);
                _tmpProject = _collectionProject.get(_tmpKey_8);
              }  else  {
                _tmpProject = null;
              }
              // Resolves OtherTransactionScheduleID to the linked schedule row. That partner is a
              // bare ScheduledTransaction: its own account, category and other links are not
              // loaded.
              final ScheduledTransaction _tmpOtherTransaction;
              if (!_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
                final String _tmpKey_9 = _cursor.getString(_cursorIndexOfOtherTransactionId);
                _tmpOtherTransaction = _collectionOtherTransaction.get(_tmpKey_9);
              }  else  {
                _tmpOtherTransaction = null;
              }
              // transaction is assigned as a field, while the related entities go through setters.
              // A null schedule object is still wrapped, so the output list has one entry per row.
              _item = new ScheduledTransactionDetails();
              _item.transaction = _tmpTransaction;
              _item.setAccount(_tmpAccount);
              _item.setReceiver(_tmpReceiver);
              _item.setCategory(_tmpCategory);
              _item.setProject(_tmpProject);
              _item.setOtherTransaction(_tmpOtherTransaction);
              _result.add(_item);
            }
            // Marks the read transaction successful so endTransaction commits. The pass then
            // returns the list, which the Flow emits.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed before endTransaction runs in the outer finally, so it does not
            // outlive the transaction that produced it.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Flow<List<ScheduledTransactionDetails>> getLiveScheduleDetails() {
    final String _sql = "SELECT * FROM ScheduledTransaction WHERE Type<>0 ORDER BY NextPayDate";
    // There are no parameters, so the pooled query needs no binding before the Flow is built.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Account",
        "Receiver",
        "Category",
        "Project",
        "ScheduledTransaction"}, new Callable<List<ScheduledTransactionDetails>>() {
      // The query is released when the callable is collected, matching getScheduleFlow.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ScheduledTransactionDetails> call() throws Exception {
        // One transaction spans the main query and all relation lookups of this pass, as in
        // getScheduleFlow.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ScheduleID");
            final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
            final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
            final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
            final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
            final int _cursorIndexOfOtherTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionScheduleID");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
            final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
            final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
            final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
            final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
            final int _cursorIndexOfBusinessDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
            final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
            final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
            final androidx.collection.ArrayMap<String, Account> _collectionAccount = new androidx.collection.ArrayMap<String, Account>();
            final androidx.collection.ArrayMap<String, Receiver> _collectionReceiver = new androidx.collection.ArrayMap<String, Receiver>();
            final androidx.collection.ArrayMap<String, Category> _collectionCategory = new androidx.collection.ArrayMap<String, Category>();
            final androidx.collection.ArrayMap<String, Project> _collectionProject = new androidx.collection.ArrayMap<String, Project>();
            final androidx.collection.ArrayMap<String, ScheduledTransaction> _collectionOtherTransaction = new androidx.collection.ArrayMap<String, ScheduledTransaction>();
            // Collects distinct relation ids from every row before any lookup runs. The account
            // key is added for each row, and the other four keys only when present.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfAccountId);
              _collectionAccount.put(_tmpKey, null);
              final String _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfReceiverId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfReceiverId);
              }
              if (_tmpKey_1 != null) {
                _collectionReceiver.put(_tmpKey_1, null);
              }
              final String _tmpKey_2;
              if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                _tmpKey_2 = null;
              } else {
                _tmpKey_2 = _cursor.getString(_cursorIndexOfCategoryId);
              }
              if (_tmpKey_2 != null) {
                _collectionCategory.put(_tmpKey_2, null);
              }
              final String _tmpKey_3;
              if (_cursor.isNull(_cursorIndexOfProjectId)) {
                _tmpKey_3 = null;
              } else {
                _tmpKey_3 = _cursor.getString(_cursorIndexOfProjectId);
              }
              if (_tmpKey_3 != null) {
                _collectionProject.put(_tmpKey_3, null);
              }
              final String _tmpKey_4;
              if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
                _tmpKey_4 = null;
              } else {
                _tmpKey_4 = _cursor.getString(_cursorIndexOfOtherTransactionId);
              }
              if (_tmpKey_4 != null) {
                _collectionOtherTransaction.put(_tmpKey_4, null);
              }
            }
            // Rewinds for the second pass. The maps are fully filled by the five calls that
            // follow.
            _cursor.moveToPosition(-1);
            __fetchRelationshipAccountAsruSylevexMoneywalletModelsAccount(_collectionAccount);
            __fetchRelationshipReceiverAsruSylevexMoneywalletModelsReceiver(_collectionReceiver);
            __fetchRelationshipCategoryAsruSylevexMoneywalletModelsCategory(_collectionCategory);
            __fetchRelationshipProjectAsruSylevexMoneywalletModelsProject(_collectionProject);
            __fetchRelationshipScheduledTransactionAsruSylevexMoneywalletModelsScheduledTransaction(_collectionOtherTransaction);
            final List<ScheduledTransactionDetails> _result = new ArrayList<ScheduledTransactionDetails>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ScheduledTransactionDetails _item;
              final ScheduledTransaction _tmpTransaction;
              // The schedule object is null only when all 21 columns are NULL. Otherwise it is
              // built from the row.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfReceiverId) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfAccountId) && _cursor.isNull(_cursorIndexOfAmount) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfConfirmed) && _cursor.isNull(_cursorIndexOfNumber) && _cursor.isNull(_cursorIndexOfMemo) && _cursor.isNull(_cursorIndexOfContact) && _cursor.isNull(_cursorIndexOfOtherTransactionId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfRepeatPeriod) && _cursor.isNull(_cursorIndexOfRepeatCount) && _cursor.isNull(_cursorIndexOfNextPayDate) && _cursor.isNull(_cursorIndexOfPayedCount) && _cursor.isNull(_cursorIndexOfBusinessDaysOnly) && _cursor.isNull(_cursorIndexOfExecuteAutomatically) && _cursor.isNull(_cursorIndexOfGenerateNumber) && _cursor.isNull(_cursorIndexOfUserId))) {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfId);
                }
                final UUID _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfReceiverId)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfReceiverId);
                }
                final UUID _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfAccountId)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfAccountId);
                }
                final UUID _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_3);
                final Double _tmp_4;
                if (_cursor.isNull(_cursorIndexOfAmount)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getDouble(_cursorIndexOfAmount);
                }
                final BigDecimal _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_4);
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfCategoryId);
                }
                final UUID _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getString(_cursorIndexOfProjectId);
                }
                final UUID _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_6);
                final boolean _tmpIsConfirmed;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfConfirmed);
                _tmpIsConfirmed = _tmp_7 != 0;
                final String _tmpNumber;
                if (_cursor.isNull(_cursorIndexOfNumber)) {
                  _tmpNumber = null;
                } else {
                  _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                }
                final String _tmpMemo;
                if (_cursor.isNull(_cursorIndexOfMemo)) {
                  _tmpMemo = null;
                } else {
                  _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                }
                final String _tmpContact;
                if (_cursor.isNull(_cursorIndexOfContact)) {
                  _tmpContact = null;
                } else {
                  _tmpContact = _cursor.getString(_cursorIndexOfContact);
                }
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getString(_cursorIndexOfOtherTransactionId);
                }
                final UUID _tmpOtherTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_8);
                final ScheduleType _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_cursor.getInt(_cursorIndexOfType));
                final Integer _tmpRepeatPeriod;
                if (_cursor.isNull(_cursorIndexOfRepeatPeriod)) {
                  _tmpRepeatPeriod = null;
                } else {
                  _tmpRepeatPeriod = _cursor.getInt(_cursorIndexOfRepeatPeriod);
                }
                final Integer _tmpRepeatCount;
                if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
                  _tmpRepeatCount = null;
                } else {
                  _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
                }
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfNextPayDate);
                }
                final Date _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_9);
                final int _tmpPayedCount;
                _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
                final boolean _tmpBusinessDaysOnly;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfBusinessDaysOnly);
                _tmpBusinessDaysOnly = _tmp_10 != 0;
                final boolean _tmpExecuteAutomatically;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
                _tmpExecuteAutomatically = _tmp_11 != 0;
                final boolean _tmpGenerateNumber;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfGenerateNumber);
                _tmpGenerateNumber = _tmp_12 != 0;
                _tmpTransaction = new ScheduledTransaction(_tmpId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherTransactionId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpBusinessDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _tmpTransaction.setUserId(_tmpUserId);
              }  else  {
                _tmpTransaction = null;
              }
              // The account comes from the shared map. Rows that use the same account get the same
              // Account instance.
              final Account _tmpAccount;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfAccountId);
              _tmpAccount = _collectionAccount.get(_tmpKey_5);
              final Receiver _tmpReceiver;
              if (!_cursor.isNull(_cursorIndexOfReceiverId)) {
                final String _tmpKey_6 = _cursor.getString(_cursorIndexOfReceiverId);
                _tmpReceiver = _collectionReceiver.get(_tmpKey_6);
              }  else  {
                _tmpReceiver = null;
              }
              final Category _tmpCategory;
              if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                final String _tmpKey_7 = _cursor.getString(_cursorIndexOfCategoryId);
                _tmpCategory = _collectionCategory.get(_tmpKey_7);
              }  else  {
                _tmpCategory = null;
              }
              final Project _tmpProject;
              if (!_cursor.isNull(_cursorIndexOfProjectId)) {
                final String _tmpKey_8 = _cursor.getString(_cursorIndexOfProjectId);
                _tmpProject = _collectionProject.get(_tmpKey_8);
              }  else  {
                _tmpProject = null;
              }
              // The partner row comes from the map filled by the ScheduledTransaction helper, one
              // level deep.
              final ScheduledTransaction _tmpOtherTransaction;
              if (!_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
                final String _tmpKey_9 = _cursor.getString(_cursorIndexOfOtherTransactionId);
                _tmpOtherTransaction = _collectionOtherTransaction.get(_tmpKey_9);
              }  else  {
                _tmpOtherTransaction = null;
              }
              // Wraps the schedule and its five resolved references into one details object per
              // row.
              _item = new ScheduledTransactionDetails();
              _item.transaction = _tmpTransaction;
              _item.setAccount(_tmpAccount);
              _item.setReceiver(_tmpReceiver);
              _item.setCategory(_tmpCategory);
              _item.setProject(_tmpProject);
              _item.setOtherTransaction(_tmpOtherTransaction);
              _result.add(_item);
            }
            // Commits the read-only pass before the list is emitted.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Flow<List<ScheduledTransactionDetails>> getLiveScheduleTransferDetails() {
    // Rows whose link is NULL are dropped by the subquery's IS NOT NULL test, so only real ids
    // reach the IN list.
    final String _sql = "SELECT * FROM ScheduledTransaction WHERE ScheduleID IN (SELECT OtherTransactionScheduleID FROM ScheduledTransaction WHERE Type<>0 AND OtherTransactionScheduleID IS NOT NULL) ORDER BY NextPayDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the same five tables as the other Flows, so any change to schedule rows, including
    // their links, reruns this query.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"Account",
        "Receiver",
        "Category",
        "Project",
        "ScheduledTransaction"}, new Callable<List<ScheduledTransactionDetails>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ScheduledTransactionDetails> call() throws Exception {
        // The transaction keeps the partner rows and their related entities consistent within one
        // pass.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ScheduleID");
            final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
            final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
            final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
            final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
            final int _cursorIndexOfOtherTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionScheduleID");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
            final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
            final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
            final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
            final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
            final int _cursorIndexOfBusinessDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
            final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
            final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
            final androidx.collection.ArrayMap<String, Account> _collectionAccount = new androidx.collection.ArrayMap<String, Account>();
            final androidx.collection.ArrayMap<String, Receiver> _collectionReceiver = new androidx.collection.ArrayMap<String, Receiver>();
            final androidx.collection.ArrayMap<String, Category> _collectionCategory = new androidx.collection.ArrayMap<String, Category>();
            final androidx.collection.ArrayMap<String, Project> _collectionProject = new androidx.collection.ArrayMap<String, Project>();
            final androidx.collection.ArrayMap<String, ScheduledTransaction> _collectionOtherTransaction = new androidx.collection.ArrayMap<String, ScheduledTransaction>();
            // The rows here are the linked partners themselves. Their ids are gathered the same
            // way as in the other Flows.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfAccountId);
              _collectionAccount.put(_tmpKey, null);
              final String _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfReceiverId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfReceiverId);
              }
              if (_tmpKey_1 != null) {
                _collectionReceiver.put(_tmpKey_1, null);
              }
              final String _tmpKey_2;
              if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                _tmpKey_2 = null;
              } else {
                _tmpKey_2 = _cursor.getString(_cursorIndexOfCategoryId);
              }
              if (_tmpKey_2 != null) {
                _collectionCategory.put(_tmpKey_2, null);
              }
              final String _tmpKey_3;
              if (_cursor.isNull(_cursorIndexOfProjectId)) {
                _tmpKey_3 = null;
              } else {
                _tmpKey_3 = _cursor.getString(_cursorIndexOfProjectId);
              }
              if (_tmpKey_3 != null) {
                _collectionProject.put(_tmpKey_3, null);
              }
              final String _tmpKey_4;
              if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
                _tmpKey_4 = null;
              } else {
                _tmpKey_4 = _cursor.getString(_cursorIndexOfOtherTransactionId);
              }
              if (_tmpKey_4 != null) {
                _collectionOtherTransaction.put(_tmpKey_4, null);
              }
            }
            // Rewinds before the second pass, for the same reason as in getScheduleFlow.
            _cursor.moveToPosition(-1);
            __fetchRelationshipAccountAsruSylevexMoneywalletModelsAccount(_collectionAccount);
            __fetchRelationshipReceiverAsruSylevexMoneywalletModelsReceiver(_collectionReceiver);
            __fetchRelationshipCategoryAsruSylevexMoneywalletModelsCategory(_collectionCategory);
            __fetchRelationshipProjectAsruSylevexMoneywalletModelsProject(_collectionProject);
            // For each emitted partner, this resolves that partner's own
            // OtherTransactionScheduleID. When A and B link to each other, B's details carry A as
            // its other transaction.
            __fetchRelationshipScheduledTransactionAsruSylevexMoneywalletModelsScheduledTransaction(_collectionOtherTransaction);
            final List<ScheduledTransactionDetails> _result = new ArrayList<ScheduledTransactionDetails>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ScheduledTransactionDetails _item;
              final ScheduledTransaction _tmpTransaction;
              // Null schedule objects arise only from all-NULL rows, the same rule as in the other
              // Flows.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfReceiverId) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfAccountId) && _cursor.isNull(_cursorIndexOfAmount) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfConfirmed) && _cursor.isNull(_cursorIndexOfNumber) && _cursor.isNull(_cursorIndexOfMemo) && _cursor.isNull(_cursorIndexOfContact) && _cursor.isNull(_cursorIndexOfOtherTransactionId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfRepeatPeriod) && _cursor.isNull(_cursorIndexOfRepeatCount) && _cursor.isNull(_cursorIndexOfNextPayDate) && _cursor.isNull(_cursorIndexOfPayedCount) && _cursor.isNull(_cursorIndexOfBusinessDaysOnly) && _cursor.isNull(_cursorIndexOfExecuteAutomatically) && _cursor.isNull(_cursorIndexOfGenerateNumber) && _cursor.isNull(_cursorIndexOfUserId))) {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfId);
                }
                final UUID _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfReceiverId)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfReceiverId);
                }
                final UUID _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfAccountId)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfAccountId);
                }
                final UUID _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_3);
                final Double _tmp_4;
                if (_cursor.isNull(_cursorIndexOfAmount)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getDouble(_cursorIndexOfAmount);
                }
                final BigDecimal _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_4);
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfCategoryId);
                }
                final UUID _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getString(_cursorIndexOfProjectId);
                }
                final UUID _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_6);
                final boolean _tmpIsConfirmed;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfConfirmed);
                _tmpIsConfirmed = _tmp_7 != 0;
                final String _tmpNumber;
                if (_cursor.isNull(_cursorIndexOfNumber)) {
                  _tmpNumber = null;
                } else {
                  _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                }
                final String _tmpMemo;
                if (_cursor.isNull(_cursorIndexOfMemo)) {
                  _tmpMemo = null;
                } else {
                  _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                }
                final String _tmpContact;
                if (_cursor.isNull(_cursorIndexOfContact)) {
                  _tmpContact = null;
                } else {
                  _tmpContact = _cursor.getString(_cursorIndexOfContact);
                }
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getString(_cursorIndexOfOtherTransactionId);
                }
                final UUID _tmpOtherTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_8);
                final ScheduleType _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_cursor.getInt(_cursorIndexOfType));
                final Integer _tmpRepeatPeriod;
                if (_cursor.isNull(_cursorIndexOfRepeatPeriod)) {
                  _tmpRepeatPeriod = null;
                } else {
                  _tmpRepeatPeriod = _cursor.getInt(_cursorIndexOfRepeatPeriod);
                }
                final Integer _tmpRepeatCount;
                if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
                  _tmpRepeatCount = null;
                } else {
                  _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
                }
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfNextPayDate);
                }
                final Date _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_9);
                final int _tmpPayedCount;
                _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
                final boolean _tmpBusinessDaysOnly;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfBusinessDaysOnly);
                _tmpBusinessDaysOnly = _tmp_10 != 0;
                final boolean _tmpExecuteAutomatically;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
                _tmpExecuteAutomatically = _tmp_11 != 0;
                final boolean _tmpGenerateNumber;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfGenerateNumber);
                _tmpGenerateNumber = _tmp_12 != 0;
                _tmpTransaction = new ScheduledTransaction(_tmpId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherTransactionId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpBusinessDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _tmpTransaction.setUserId(_tmpUserId);
              }  else  {
                _tmpTransaction = null;
              }
              final Account _tmpAccount;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfAccountId);
              _tmpAccount = _collectionAccount.get(_tmpKey_5);
              final Receiver _tmpReceiver;
              if (!_cursor.isNull(_cursorIndexOfReceiverId)) {
                final String _tmpKey_6 = _cursor.getString(_cursorIndexOfReceiverId);
                _tmpReceiver = _collectionReceiver.get(_tmpKey_6);
              }  else  {
                _tmpReceiver = null;
              }
              final Category _tmpCategory;
              if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                final String _tmpKey_7 = _cursor.getString(_cursorIndexOfCategoryId);
                _tmpCategory = _collectionCategory.get(_tmpKey_7);
              }  else  {
                _tmpCategory = null;
              }
              final Project _tmpProject;
              if (!_cursor.isNull(_cursorIndexOfProjectId)) {
                final String _tmpKey_8 = _cursor.getString(_cursorIndexOfProjectId);
                _tmpProject = _collectionProject.get(_tmpKey_8);
              }  else  {
                _tmpProject = null;
              }
              final ScheduledTransaction _tmpOtherTransaction;
              if (!_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
                final String _tmpKey_9 = _cursor.getString(_cursorIndexOfOtherTransactionId);
                _tmpOtherTransaction = _collectionOtherTransaction.get(_tmpKey_9);
              }  else  {
                _tmpOtherTransaction = null;
              }
              // One details object per emitted partner row, holding that row and its resolved
              // references.
              _item = new ScheduledTransactionDetails();
              _item.transaction = _tmpTransaction;
              _item.setAccount(_tmpAccount);
              _item.setReceiver(_tmpReceiver);
              _item.setCategory(_tmpCategory);
              _item.setProject(_tmpProject);
              _item.setOtherTransaction(_tmpOtherTransaction);
              _result.add(_item);
            }
            // Commits the pass, and the list is emitted to collectors.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public ScheduledTransaction get(final UUID id) {
    final String _sql = "SELECT * FROM ScheduledTransaction WHERE ScheduleID=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The UUID is converted with the same converter used on insert, so the comparison is made
    // between two strings in the same form.
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    // This read is blocking and attaches no related entities.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ScheduleID");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
      final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
      final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
      final int _cursorIndexOfOtherTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionScheduleID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
      final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
      final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
      final int _cursorIndexOfBusinessDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
      final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
      final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      final ScheduledTransaction _result;
      // moveToFirst is false when nothing matched, and then the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        // _tmp already holds the bound id, so the column temporaries here start at _tmp_1.
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfId);
        }
        final UUID _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfReceiverId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfReceiverId);
        }
        final UUID _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfDate);
        }
        final Date _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfAccountId);
        }
        final UUID _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_4);
        final Double _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getDouble(_cursorIndexOfAmount);
        }
        final BigDecimal _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCategoryId);
        }
        final UUID _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfProjectId);
        }
        final UUID _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_7);
        final boolean _tmpIsConfirmed;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfConfirmed);
        _tmpIsConfirmed = _tmp_8 != 0;
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpMemo;
        if (_cursor.isNull(_cursorIndexOfMemo)) {
          _tmpMemo = null;
        } else {
          _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        }
        final String _tmpContact;
        if (_cursor.isNull(_cursorIndexOfContact)) {
          _tmpContact = null;
        } else {
          _tmpContact = _cursor.getString(_cursorIndexOfContact);
        }
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfOtherTransactionId);
        }
        final UUID _tmpOtherTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_9);
        final ScheduleType _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_cursor.getInt(_cursorIndexOfType));
        final Integer _tmpRepeatPeriod;
        if (_cursor.isNull(_cursorIndexOfRepeatPeriod)) {
          _tmpRepeatPeriod = null;
        } else {
          _tmpRepeatPeriod = _cursor.getInt(_cursorIndexOfRepeatPeriod);
        }
        final Integer _tmpRepeatCount;
        if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
          _tmpRepeatCount = null;
        } else {
          _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        }
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfNextPayDate);
        }
        final Date _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_10);
        final int _tmpPayedCount;
        _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
        final boolean _tmpBusinessDaysOnly;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfBusinessDaysOnly);
        _tmpBusinessDaysOnly = _tmp_11 != 0;
        final boolean _tmpExecuteAutomatically;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
        _tmpExecuteAutomatically = _tmp_12 != 0;
        final boolean _tmpGenerateNumber;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfGenerateNumber);
        _tmpGenerateNumber = _tmp_13 != 0;
        // Builds the same 20-argument object as the list readers, then sets UserId.
        _result = new ScheduledTransaction(_tmpId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherTransactionId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpBusinessDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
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
  public ScheduledTransaction getOther(final UUID id) {
    final String _sql = "SELECT * FROM ScheduledTransaction WHERE OtherTransactionScheduleID=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no link, so the result is null.
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ScheduleID");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
      final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
      final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
      final int _cursorIndexOfOtherTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionScheduleID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
      final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
      final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
      final int _cursorIndexOfBusinessDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
      final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
      final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      final ScheduledTransaction _result;
      // No matching link yields null, the same as get.
      if(_cursor.moveToFirst()) {
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfId);
        }
        final UUID _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfReceiverId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfReceiverId);
        }
        final UUID _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfDate);
        }
        final Date _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfAccountId);
        }
        final UUID _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_4);
        final Double _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getDouble(_cursorIndexOfAmount);
        }
        final BigDecimal _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCategoryId);
        }
        final UUID _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfProjectId);
        }
        final UUID _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_7);
        final boolean _tmpIsConfirmed;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfConfirmed);
        _tmpIsConfirmed = _tmp_8 != 0;
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpMemo;
        if (_cursor.isNull(_cursorIndexOfMemo)) {
          _tmpMemo = null;
        } else {
          _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        }
        final String _tmpContact;
        if (_cursor.isNull(_cursorIndexOfContact)) {
          _tmpContact = null;
        } else {
          _tmpContact = _cursor.getString(_cursorIndexOfContact);
        }
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfOtherTransactionId);
        }
        final UUID _tmpOtherTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_9);
        final ScheduleType _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_cursor.getInt(_cursorIndexOfType));
        final Integer _tmpRepeatPeriod;
        if (_cursor.isNull(_cursorIndexOfRepeatPeriod)) {
          _tmpRepeatPeriod = null;
        } else {
          _tmpRepeatPeriod = _cursor.getInt(_cursorIndexOfRepeatPeriod);
        }
        final Integer _tmpRepeatCount;
        if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
          _tmpRepeatCount = null;
        } else {
          _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        }
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfNextPayDate);
        }
        final Date _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_10);
        final int _tmpPayedCount;
        _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
        final boolean _tmpBusinessDaysOnly;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfBusinessDaysOnly);
        _tmpBusinessDaysOnly = _tmp_11 != 0;
        final boolean _tmpExecuteAutomatically;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
        _tmpExecuteAutomatically = _tmp_12 != 0;
        final boolean _tmpGenerateNumber;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfGenerateNumber);
        _tmpGenerateNumber = _tmp_13 != 0;
        _result = new ScheduledTransaction(_tmpId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherTransactionId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpBusinessDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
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
  public boolean hasSplits(final UUID transactionId) {
    // EXISTS stops at the first matching split and does not count them, so a schedule with many
    // splits costs no more to check than one with a single split.
    final String _sql = "SELECT EXISTS(SELECT SplitID FROM ScheduledSplit WHERE ParentTransactionScheduleID=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // An EXISTS query returns exactly one row. The branch for an empty cursor only guards the
      // mapping to Integer.
      if (_cursor.moveToFirst()) {
        final Integer _tmp_1;
        if (_cursor.isNull(0)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(0);
        }
        _result = _tmp_1;
      } else {
        _result = null;
      }
      // A null result maps to false. Otherwise any nonzero value maps to true, so 1 becomes true
      // and 0 becomes false.
      return _result == null ? false : _result != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ScheduledSplit> getSplits(final UUID transactionId) {
    final String _sql = "SELECT * FROM ScheduledSplit WHERE ParentTransactionScheduleID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Split columns are looked up by name, like the schedule columns above.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "SplitID");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
      final int _cursorIndexOfParentTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentTransactionScheduleID");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      final List<ScheduledSplit> _result = new ArrayList<ScheduledSplit>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ScheduledSplit _item;
        final UUID _tmpId;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfId);
        }
        _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
        final BigDecimal _tmpAmount;
        final Double _tmp_2;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getDouble(_cursorIndexOfAmount);
        }
        _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_2);
        final UUID _tmpProjectId;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfProjectId);
        }
        _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_3);
        final UUID _tmpCategoryId;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCategoryId);
        }
        _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_4);
        final String _tmpMemo;
        if (_cursor.isNull(_cursorIndexOfMemo)) {
          _tmpMemo = null;
        } else {
          _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        }
        final UUID _tmpParentTransactionId;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfParentTransactionId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfParentTransactionId);
        }
        _tmpParentTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
        // The split constructor takes six values. UserId is applied afterwards through setUserId.
        _item = new ScheduledSplit(_tmpId,_tmpAmount,_tmpProjectId,_tmpCategoryId,_tmpMemo,_tmpParentTransactionId);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ScheduledSplit getSplit(final UUID splitId) {
    final String _sql = "SELECT * FROM ScheduledSplit WHERE SplitID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(splitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "SplitID");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
      final int _cursorIndexOfParentTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentTransactionScheduleID");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      final ScheduledSplit _result;
      if(_cursor.moveToFirst()) {
        final UUID _tmpId;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfId);
        }
        _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
        final BigDecimal _tmpAmount;
        final Double _tmp_2;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getDouble(_cursorIndexOfAmount);
        }
        _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_2);
        final UUID _tmpProjectId;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfProjectId);
        }
        _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_3);
        final UUID _tmpCategoryId;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCategoryId);
        }
        _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_4);
        final String _tmpMemo;
        if (_cursor.isNull(_cursorIndexOfMemo)) {
          _tmpMemo = null;
        } else {
          _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        }
        final UUID _tmpParentTransactionId;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfParentTransactionId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfParentTransactionId);
        }
        _tmpParentTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
        // Same construction as getSplits: six constructor values, then setUserId.
        _result = new ScheduledSplit(_tmpId,_tmpAmount,_tmpProjectId,_tmpCategoryId,_tmpMemo,_tmpParentTransactionId);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, meaning this DAO needs no converter instances supplied to the database.
   * The converters it uses are reached through their static INSTANCE fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills the map's null values with Account rows whose AccountID equals the map keys. An empty
   * key set returns at once with no query. Keys without a matching row keep their null value. It
   * opens no transaction of its own; the Flow callers already hold one.
   */
  private void __fetchRelationshipAccountAsruSylevexMoneywalletModelsAccount(
      final androidx.collection.ArrayMap<String, Account> _map) {
    Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite allows at most 999 bound parameters, so large key sets are fetched in batches
    if (_map.size() > 999) {
      // For more than 999 keys the map is cut into chunks. With 2500 keys, chunks of 999 and 999
      // are fetched inside the loop, and the last 502 are fetched after it. Each chunk is at most
      // 999, so the recursive call takes the single-query path below.
      androidx.collection.ArrayMap<String, Account> _tmpInnerMap = new androidx.collection.ArrayMap<String, Account>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      // The size is read once. The putAll calls only add keys that are already present, so the
      // size stays the same while the loop runs.
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // keyAt walks the outer map by index, so each key is copied into exactly one chunk.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipAccountAsruSylevexMoneywalletModelsAccount(_tmpInnerMap);
          // putAll copies the chunk's loaded values back over the outer map's null values for
          // those same keys.
          _map.putAll((Map<? extends String, ? extends Account>) _tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, Account>(999);
          _tmpIndex = 0;
        }
      }
      // Handles the tail chunk left when the key count is not a multiple of 999, such as the last
      // 502 in the example.
      if (_tmpIndex > 0) {
        __fetchRelationshipAccountAsruSylevexMoneywalletModelsAccount(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends Account>) _tmpInnerMap);
      }
      return;
    }
    // Builds an IN list with one placeholder per key; three keys give IN (?,?,?). The column list
    // is explicit, so the mapping below does not depend on the table's column order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `AccountID`,`Name`,`Type`,`CurrencyCurrencyID`,`Description`,`IsOpen`,`Image`,`AdditionalInfo`,`Balance`,`ConsiderBalance`,`UserId` FROM `Account` WHERE `AccountID` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The leading 0 is the number of fixed parameters, of which this query has none. The total is
    // just the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order. For an IN test only the set of values matters, not their
    // order.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // This runs on the caller's thread and inside the caller's transaction, so it sees the same
    // snapshot as the main query.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. In that case the helper returns without
      // filling anything, and every Account in the map stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "AccountID");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfCurrencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrencyCurrencyID");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
      final int _cursorIndexOfIsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "IsOpen");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "Image");
      final int _cursorIndexOfAdditionalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "AdditionalInfo");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "Balance");
      final int _cursorIndexOfIsConsiderBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "ConsiderBalance");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only requested ids are filled. The cursor's id text must equal the map key exactly, and
        // it does when both come from the same converter output.
        if (_map.containsKey(_tmpKey)) {
          final Account _item_1;
          final UUID _tmpId;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfId);
          }
          _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final AccountType _tmpType;
          // The account type is read as an int and mapped with AccountTypeTypeConverter. There is
          // no null check on this column.
          _tmpType = AccountTypeTypeConverter.INSTANCE.toAccountType(_cursor.getInt(_cursorIndexOfType));
          final UUID _tmpCurrencyId;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCurrencyId)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCurrencyId);
          }
          _tmpCurrencyId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final boolean _tmpIsOpen;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsOpen);
          _tmpIsOpen = _tmp_2 != 0;
          final byte[] _tmpImage;
          if (_cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
          } else {
            // The image is read as raw bytes, and NULL stays null.
            _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
          }
          final String _tmpAdditionalInfo;
          if (_cursor.isNull(_cursorIndexOfAdditionalInfo)) {
            _tmpAdditionalInfo = null;
          } else {
            _tmpAdditionalInfo = _cursor.getString(_cursorIndexOfAdditionalInfo);
          }
          final BigDecimal _tmpBalance;
          final Double _tmp_3;
          if (_cursor.isNull(_cursorIndexOfBalance)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getDouble(_cursorIndexOfBalance);
          }
          _tmpBalance = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_3);
          final boolean _tmpConsiderBalance;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsConsiderBalance);
          _tmpConsiderBalance = _tmp_4 != 0;
          // The Account constructor takes ten values in column order. UserId is applied after it,
          // as with the schedule rows.
          _item_1 = new Account(_tmpId,_tmpName,_tmpType,_tmpCurrencyId,_tmpDescription,_tmpIsOpen,_tmpImage,_tmpAdditionalInfo,_tmpBalance,_tmpConsiderBalance);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item_1.setUserId(_tmpUserId);
          // Replaces the null placeholder for this id with the loaded Account, and the second pass
          // of the Flow reads it from there.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills Receiver entries the same way as the Account helper. Unlike that helper, it skips result
   * rows whose ReceiverID is NULL before looking them up.
   */
  private void __fetchRelationshipReceiverAsruSylevexMoneywalletModelsReceiver(
      final androidx.collection.ArrayMap<String, Receiver> _map) {
    Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite allows at most 999 bound parameters, so large key sets are fetched in batches
    if (_map.size() > 999) {
      // Chunking works as in the Account helper: full chunks of 999, then a tail chunk.
      androidx.collection.ArrayMap<String, Receiver> _tmpInnerMap = new androidx.collection.ArrayMap<String, Receiver>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipReceiverAsruSylevexMoneywalletModelsReceiver(_tmpInnerMap);
          _map.putAll((Map<? extends String, ? extends Receiver>) _tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, Receiver>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipReceiverAsruSylevexMoneywalletModelsReceiver(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends Receiver>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Four columns are selected, and the mapping below resolves each one by name.
    _stringBuilder.append("SELECT `ReceiverID`,`Name`,`Description`,`UserId` FROM `Receiver` WHERE `ReceiverID` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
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
      // A missing ReceiverID column leaves all receivers null instead of throwing.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ReceiverID");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      while (_cursor.moveToNext()) {
        // A NULL key is never looked up or stored. Only rows with a real id can fill a map entry.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          if (_map.containsKey(_tmpKey)) {
            final Receiver _item_1;
            final UUID _tmpId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            // Receiver is built from id, name and description. UserId is set after construction.
            _item_1 = new Receiver(_tmpId,_tmpName,_tmpDescription);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item_1.setUserId(_tmpUserId);
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills Category entries for the requested ids with the same empty check, chunking and key rules
   * as the Receiver helper.
   */
  private void __fetchRelationshipCategoryAsruSylevexMoneywalletModelsCategory(
      final androidx.collection.ArrayMap<String, Category> _map) {
    Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite allows at most 999 bound parameters, so large key sets are fetched in batches
    if (_map.size() > 999) {
      // Each chunk holds at most 999 keys, and the remainder is fetched after the loop.
      androidx.collection.ArrayMap<String, Category> _tmpInnerMap = new androidx.collection.ArrayMap<String, Category>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipCategoryAsruSylevexMoneywalletModelsCategory(_tmpInnerMap);
          _map.putAll((Map<? extends String, ? extends Category>) _tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, Category>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipCategoryAsruSylevexMoneywalletModelsCategory(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends Category>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // ParentCategoryCategoryID is loaded as a plain id. The parent Category itself is not fetched
    // here.
    _stringBuilder.append("SELECT `CategoryID`,`Name`,`IsIncome`,`Description`,`FullName`,`ParentCategoryCategoryID`,`UserId` FROM `Category` WHERE `CategoryID` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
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
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "CategoryID");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfIsIncome = CursorUtil.getColumnIndexOrThrow(_cursor, "IsIncome");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "FullName");
      final int _cursorIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentCategoryCategoryID");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          if (_map.containsKey(_tmpKey)) {
            final Category _item_1;
            final UUID _tmpId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpIsIncome;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsIncome);
            // IsIncome is stored as an integer, and any nonzero value reads as true.
            _tmpIsIncome = _tmp_1 != 0;
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpFullName;
            if (_cursor.isNull(_cursorIndexOfFullName)) {
              _tmpFullName = null;
            } else {
              _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            }
            final UUID _tmpParentCategoryId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfParentCategoryId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfParentCategoryId);
            }
            _tmpParentCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_2);
            // Category takes six constructor values. UserId is applied separately.
            _item_1 = new Category(_tmpId,_tmpName,_tmpIsIncome,_tmpDescription,_tmpFullName,_tmpParentCategoryId);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item_1.setUserId(_tmpUserId);
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills Project entries for the requested ids with the same batching and key rules as the
   * Category helper.
   */
  private void __fetchRelationshipProjectAsruSylevexMoneywalletModelsProject(
      final androidx.collection.ArrayMap<String, Project> _map) {
    Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite allows at most 999 bound parameters, so large key sets are fetched in batches
    if (_map.size() > 999) {
      // Chunks of at most 999 keys, each merged back into the outer map with putAll.
      androidx.collection.ArrayMap<String, Project> _tmpInnerMap = new androidx.collection.ArrayMap<String, Project>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipProjectAsruSylevexMoneywalletModelsProject(_tmpInnerMap);
          _map.putAll((Map<? extends String, ? extends Project>) _tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, Project>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipProjectAsruSylevexMoneywalletModelsProject(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends Project>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // ParentProjectProjectID is returned as a raw id. Parent projects are not loaded here.
    _stringBuilder.append("SELECT `ProjectID`,`Name`,`FullName`,`Description`,`ParentProjectProjectID`,`UserId` FROM `Project` WHERE `ProjectID` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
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
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ProjectID");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "FullName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
      final int _cursorIndexOfParentProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentProjectProjectID");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          if (_map.containsKey(_tmpKey)) {
            final Project _item_1;
            final UUID _tmpId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpFullName;
            if (_cursor.isNull(_cursorIndexOfFullName)) {
              _tmpFullName = null;
            } else {
              _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final UUID _tmpParentProjectId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfParentProjectId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfParentProjectId);
            }
            _tmpParentProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
            // Project takes five constructor values. UserId is applied after it.
            _item_1 = new Project(_tmpId,_tmpName,_tmpFullName,_tmpDescription,_tmpParentProjectId);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item_1.setUserId(_tmpUserId);
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Loads the linked schedule rows named by OtherTransactionScheduleID from this same table. Each
   * result is a bare ScheduledTransaction: this helper attaches no account, category or further
   * links, so resolution stops after one level.
   */
  private void __fetchRelationshipScheduledTransactionAsruSylevexMoneywalletModelsScheduledTransaction(
      final androidx.collection.ArrayMap<String, ScheduledTransaction> _map) {
    Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite allows at most 999 bound parameters, so large key sets are fetched in batches
    if (_map.size() > 999) {
      // Batching is the same as in the other helpers: 999 keys per query, and the remainder after
      // the loop.
      androidx.collection.ArrayMap<String, ScheduledTransaction> _tmpInnerMap = new androidx.collection.ArrayMap<String, ScheduledTransaction>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipScheduledTransactionAsruSylevexMoneywalletModelsScheduledTransaction(_tmpInnerMap);
          _map.putAll((Map<? extends String, ? extends ScheduledTransaction>) _tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, ScheduledTransaction>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipScheduledTransactionAsruSylevexMoneywalletModelsScheduledTransaction(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends ScheduledTransaction>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The column list is spelled out and matches the 21 columns the adapters write. A new schedule
    // column has to be added here as well as to SELECT * readers.
    _stringBuilder.append("SELECT `ScheduleID`,`ReceiverReceiverID`,`Date`,`AccountAccountID`,`Amount`,`CategoryCategoryID`,`ProjectProjectID`,`IsConfirmed`,`Number`,`Memo`,`Contact`,`OtherTransactionScheduleID`,`Type`,`RepeatPeriod`,`RepeatCount`,`NextPayDate`,`PayedCount`,`WorkingDaysOnly`,`ExecuteAutomatically`,`GenerateNumber`,`UserId` FROM `ScheduledTransaction` WHERE `ScheduleID` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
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
      // A missing ScheduleID column makes the helper return early, and every partner stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ScheduleID");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ScheduleID");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
      final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
      final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
      final int _cursorIndexOfOtherTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionScheduleID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
      final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
      final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
      final int _cursorIndexOfBusinessDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
      final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
      final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      while (_cursor.moveToNext()) {
        // Rows with a NULL ScheduleID are skipped, the same way as in the Receiver, Category and
        // Project helpers.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Only ids that some row actually links to are turned into objects.
          if (_map.containsKey(_tmpKey)) {
            final ScheduledTransaction _item_1;
            final UUID _tmpId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp);
            final UUID _tmpReceiverId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReceiverId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfReceiverId);
            }
            _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
            final Date _tmpDate;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDate);
            }
            _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_2);
            final UUID _tmpAccountId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAccountId);
            }
            _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_3);
            final BigDecimal _tmpAmount;
            final Double _tmp_4;
            if (_cursor.isNull(_cursorIndexOfAmount)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getDouble(_cursorIndexOfAmount);
            }
            _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_4);
            final UUID _tmpCategoryId;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCategoryId);
            }
            _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
            final UUID _tmpProjectId;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfProjectId)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfProjectId);
            }
            _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_6);
            final boolean _tmpIsConfirmed;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfConfirmed);
            _tmpIsConfirmed = _tmp_7 != 0;
            final String _tmpNumber;
            if (_cursor.isNull(_cursorIndexOfNumber)) {
              _tmpNumber = null;
            } else {
              _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            }
            final String _tmpMemo;
            if (_cursor.isNull(_cursorIndexOfMemo)) {
              _tmpMemo = null;
            } else {
              _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            }
            final String _tmpContact;
            if (_cursor.isNull(_cursorIndexOfContact)) {
              _tmpContact = null;
            } else {
              _tmpContact = _cursor.getString(_cursorIndexOfContact);
            }
            final UUID _tmpOtherTransactionId;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfOtherTransactionId)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfOtherTransactionId);
            }
            _tmpOtherTransactionId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_8);
            final ScheduleType _tmpType;
            _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_cursor.getInt(_cursorIndexOfType));
            final Integer _tmpRepeatPeriod;
            if (_cursor.isNull(_cursorIndexOfRepeatPeriod)) {
              _tmpRepeatPeriod = null;
            } else {
              _tmpRepeatPeriod = _cursor.getInt(_cursorIndexOfRepeatPeriod);
            }
            final Integer _tmpRepeatCount;
            if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
              _tmpRepeatCount = null;
            } else {
              _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
            }
            final Date _tmpNextPayDate;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfNextPayDate);
            }
            _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_9);
            final int _tmpPayedCount;
            _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
            final boolean _tmpBusinessDaysOnly;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfBusinessDaysOnly);
            _tmpBusinessDaysOnly = _tmp_10 != 0;
            final boolean _tmpExecuteAutomatically;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
            _tmpExecuteAutomatically = _tmp_11 != 0;
            final boolean _tmpGenerateNumber;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfGenerateNumber);
            _tmpGenerateNumber = _tmp_12 != 0;
            // Builds the partner from the same 20 values as the main readers. UserId is set right
            // after.
            _item_1 = new ScheduledTransaction(_tmpId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherTransactionId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpBusinessDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item_1.setUserId(_tmpUserId);
            // Replaces the null placeholder, so the Flow's second pass can attach this row as the
            // other transaction.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
