/*
 * Stores history records of scheduled transactions and their split rows in two SQLite tables
 * through Room, and reads them back. Each object field becomes a positional statement argument,
 * and each read rebuilds objects column by column from a cursor. The constructor builds three
 * statement adapters on the shared database handle: two inserts and one update that finds its row
 * by HistoryScheduleID. Each write runs its adapter call inside its own transaction. Each read
 * binds a parent id to a pooled query, converts columns with the same converters the writes use,
 * and sets UserId only after the constructor runs.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ru.sylevex.moneywallet.models.BigDecimalTypeConverter;
import ru.sylevex.moneywallet.models.DateTypeConverter;
import ru.sylevex.moneywallet.models.HistoryScheduledSplit;
import ru.sylevex.moneywallet.models.HistoryScheduledTransaction;
import ru.sylevex.moneywallet.models.ScheduleEditHistory;
import ru.sylevex.moneywallet.models.ScheduleEditHistoryTypeConverter;
import ru.sylevex.moneywallet.models.ScheduleType;
import ru.sylevex.moneywallet.models.ScheduleTypeTypeConverter;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Concrete DAO behind HistoryScheduledTransactionDao. History rows point to their schedule through
 * ParentScheduledTransactionID, and split rows point to a history row through
 * ParentTransactionHistoryScheduleID, so getHistory results feed the id that getHistorySplits
 * expects.
 */
public final class HistoryScheduledTransactionDao_Impl
        extends HistoryScheduledTransactionDao {
    /**
     * Single database handle shared by the three adapters and every query. Transactions begun in
     * the write methods are opened and closed on this same handle, so they apply to every adapter
     * statement run between them.
     */
    private final RoomDatabase __db;

    /**
     * Prepares the 24-column insert once and reuses the statement for each addTransaction call.
     * The bind order below must match the column list in createQuery exactly.
     */
    private final EntityInsertionAdapter<HistoryScheduledTransaction> __insertionAdapterOfHistoryScheduledTransaction;

    /**
     * Prepares the 7-column split insert, which addSplit uses. Its bind order must follow the
     * column list in its createQuery.
     */
    private final EntityInsertionAdapter<HistoryScheduledSplit> __insertionAdapterOfHistoryScheduledSplit;

    /**
     * Prepares the full-row update used by update(). It rewrites every column of the row whose
     * HistoryScheduleID equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<HistoryScheduledTransaction> __updateAdapterOfHistoryScheduledTransaction;

    /**
     * All adapters are built here, before any method can run, and each is tied to the same
     * database handle. Nothing is executed against the database during construction.
     */
    public HistoryScheduledTransactionDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        // Insert adapter for history rows. Each SQL placeholder gets one bind call, and
        // placeholders are numbered from 1 in the order the columns are listed.
        this.__insertionAdapterOfHistoryScheduledTransaction = new EntityInsertionAdapter<HistoryScheduledTransaction>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT: if a row breaks a table constraint, SQLite cancels this statement and
                // an exception reaches the caller. addTransaction then ends its transaction
                // without marking it successful, so nothing from the call is kept.
                return "INSERT OR ABORT INTO `HistoryScheduledTransaction` (`HistoryScheduleID`,`EditMode`,`ProcessingDate`,`ParentScheduledTransactionID`,`ReceiverReceiverID`,`Date`,`AccountAccountID`,`Amount`,`CategoryCategoryID`,`ProjectProjectID`,`IsConfirmed`,`Number`,`Memo`,`Contact`,`OtherTransactionHistoryScheduleID`,`Type`,`RepeatPeriod`,`RepeatCount`,`NextPayDate`,`PayedCount`,`WorkingDaysOnly`,`ExecuteAutomatically`,`GenerateNumber`,`UserId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt,
                             final HistoryScheduledTransaction entity) {
                // Ids pass through UUIDTypeConverter as text. A null result binds SQL NULL instead
                // of calling bindString, because bindString does not accept null.
                final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(entity.getId());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                // EditMode and Type are converted to primitive ints, so these columns always get a
                // number and have no null branch. getLastHistory filters on the stored number 4 in
                // this column.
                final int _tmp_1 = ScheduleEditHistoryTypeConverter.INSTANCE.toInt(entity.getEditMode());
                stmt.bindLong(2, _tmp_1);
                // Dates are stored as the text DateTypeConverter produces, and the read side turns
                // that text back into a Date with toDate. Any change to that format must stay
                // readable by toDate for rows already stored.
                final String _tmp_2 = DateTypeConverter.INSTANCE.toString(entity.getProcessingDate());
                if (_tmp_2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_2);
                }
                final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getParentId());
                if (_tmp_3 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_3);
                }
                final String _tmp_4 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getReceiverId());
                if (_tmp_4 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_4);
                }
                final String _tmp_5 = DateTypeConverter.INSTANCE.toString(entity.getDate());
                if (_tmp_5 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_5);
                }
                final String _tmp_6 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getAccountId());
                if (_tmp_6 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp_6);
                }
                // The BigDecimal amount is sent as a Double and stored as a SQLite REAL. It
                // therefore carries double precision, and on read it comes back through
                // toNullableBigDecimal from that double.
                final Double _tmp_7 = BigDecimalTypeConverter.INSTANCE.toNullableReal(entity.getAmount());
                if (_tmp_7 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, _tmp_7);
                }
                final String _tmp_8 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getCategoryId());
                if (_tmp_8 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_8);
                }
                final String _tmp_9 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getProjectId());
                if (_tmp_9 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_9);
                }
                // Booleans are stored as 1 or 0. The read side treats any nonzero value as true.
                final int _tmp_10 = entity.isConfirmed() ? 1 : 0;
                stmt.bindLong(11, _tmp_10);
                if (entity.getNumber() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.getNumber());
                }
                if (entity.getMemo() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getMemo());
                }
                if (entity.getContact() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.getContact());
                }
                final String _tmp_11 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getOtherId());
                if (_tmp_11 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_11);
                }
                final int _tmp_12 = ScheduleTypeTypeConverter.INSTANCE.toInt(entity.getType());
                stmt.bindLong(16, _tmp_12);
                // RepeatPeriod and RepeatCount are nullable Integers. They are unboxed into
                // bindLong only after the null check, so a null never reaches the unboxing.
                if (entity.getRepeatPeriod() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, entity.getRepeatPeriod());
                }
                if (entity.getRepeatCount() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, entity.getRepeatCount());
                }
                final String _tmp_13 = DateTypeConverter.INSTANCE.toString(entity.getNextPayDate());
                if (_tmp_13 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp_13);
                }
                // PayedCount is a primitive int widened to long, so it always has a value and
                // never binds NULL.
                stmt.bindLong(20, entity.getPayedCount());
                final int _tmp_14 = entity.isWorkingDaysOnly() ? 1 : 0;
                stmt.bindLong(21, _tmp_14);
                final int _tmp_15 = entity.isExecuteAutomatically() ? 1 : 0;
                stmt.bindLong(22, _tmp_15);
                final int _tmp_16 = entity.isGenerateNumber() ? 1 : 0;
                stmt.bindLong(23, _tmp_16);
                // UserId is the 24th and last column. The read side does not pass it to the
                // constructor; it sets it afterwards through setUserId.
                if (entity.getUserId() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, entity.getUserId());
                }
            }
        };
        // Insert adapter for split rows. ParentTransactionHistoryScheduleID at position 2 holds
        // the id of the owning history row, which getHistorySplits filters on later.
        this.__insertionAdapterOfHistoryScheduledSplit = new EntityInsertionAdapter<HistoryScheduledSplit>(__db) {
            @Override
            public String createQuery() {
                // Conflict handling is the same OR ABORT as the history insert, so a constraint
                // violation throws, and addSplit's transaction is then rolled back.
                return "INSERT OR ABORT INTO `HistoryScheduledSplit` (`HistorySplitID`,`ParentTransactionHistoryScheduleID`,`CategoryCategoryID`,`ProjectProjectID`,`Amount`,`Memo`,`UserId`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt,
                             final HistoryScheduledSplit entity) {
                // The split's own id and its parent id both go through the UUID converter and bind
                // NULL when it yields null, the same way the history adapter handles ids.
                final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(entity.getId());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getParentId());
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp_1);
                }
                final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getCategoryId());
                if (_tmp_2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_2);
                }
                final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getProjectId());
                if (_tmp_3 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_3);
                }
                // The split amount follows the same Double/REAL path as the history amount.
                final Double _tmp_4 = BigDecimalTypeConverter.INSTANCE.toNullableReal(entity.getAmount());
                if (_tmp_4 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindDouble(5, _tmp_4);
                }
                if (entity.getMemo() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getMemo());
                }
                if (entity.getUserId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getUserId());
                }
            }
        };
        // Update adapter for history rows. The statement has 25 placeholders: 24 for SET and one
        // for WHERE.
        this.__updateAdapterOfHistoryScheduledTransaction = new EntityDeletionOrUpdateAdapter<HistoryScheduledTransaction>(__db) {
            @Override
            public String createQuery() {
                // Because the same id is bound into the SET list and into WHERE, HistoryScheduleID
                // always keeps its current value. When no row has that id, the statement changes
                // nothing and raises no error.
                return "UPDATE OR ABORT `HistoryScheduledTransaction` SET `HistoryScheduleID` = ?,`EditMode` = ?,`ProcessingDate` = ?,`ParentScheduledTransactionID` = ?,`ReceiverReceiverID` = ?,`Date` = ?,`AccountAccountID` = ?,`Amount` = ?,`CategoryCategoryID` = ?,`ProjectProjectID` = ?,`IsConfirmed` = ?,`Number` = ?,`Memo` = ?,`Contact` = ?,`OtherTransactionHistoryScheduleID` = ?,`Type` = ?,`RepeatPeriod` = ?,`RepeatCount` = ?,`NextPayDate` = ?,`PayedCount` = ?,`WorkingDaysOnly` = ?,`ExecuteAutomatically` = ?,`GenerateNumber` = ?,`UserId` = ? WHERE `HistoryScheduleID` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt,
                             final HistoryScheduledTransaction entity) {
                // Positions 1 to 24 repeat the insert adapter's bindings exactly. Any column added
                // to one adapter has to be added to both, and at the same position.
                final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(entity.getId());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                final int _tmp_1 = ScheduleEditHistoryTypeConverter.INSTANCE.toInt(entity.getEditMode());
                stmt.bindLong(2, _tmp_1);
                final String _tmp_2 = DateTypeConverter.INSTANCE.toString(entity.getProcessingDate());
                if (_tmp_2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_2);
                }
                final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getParentId());
                if (_tmp_3 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_3);
                }
                final String _tmp_4 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getReceiverId());
                if (_tmp_4 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_4);
                }
                final String _tmp_5 = DateTypeConverter.INSTANCE.toString(entity.getDate());
                if (_tmp_5 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_5);
                }
                final String _tmp_6 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getAccountId());
                if (_tmp_6 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp_6);
                }
                final Double _tmp_7 = BigDecimalTypeConverter.INSTANCE.toNullableReal(entity.getAmount());
                if (_tmp_7 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, _tmp_7);
                }
                final String _tmp_8 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getCategoryId());
                if (_tmp_8 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_8);
                }
                final String _tmp_9 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getProjectId());
                if (_tmp_9 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_9);
                }
                final int _tmp_10 = entity.isConfirmed() ? 1 : 0;
                stmt.bindLong(11, _tmp_10);
                if (entity.getNumber() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.getNumber());
                }
                if (entity.getMemo() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getMemo());
                }
                if (entity.getContact() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.getContact());
                }
                final String _tmp_11 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getOtherId());
                if (_tmp_11 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_11);
                }
                final int _tmp_12 = ScheduleTypeTypeConverter.INSTANCE.toInt(entity.getType());
                stmt.bindLong(16, _tmp_12);
                if (entity.getRepeatPeriod() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, entity.getRepeatPeriod());
                }
                if (entity.getRepeatCount() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, entity.getRepeatCount());
                }
                final String _tmp_13 = DateTypeConverter.INSTANCE.toString(entity.getNextPayDate());
                if (_tmp_13 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp_13);
                }
                stmt.bindLong(20, entity.getPayedCount());
                final int _tmp_14 = entity.isWorkingDaysOnly() ? 1 : 0;
                stmt.bindLong(21, _tmp_14);
                final int _tmp_15 = entity.isExecuteAutomatically() ? 1 : 0;
                stmt.bindLong(22, _tmp_15);
                final int _tmp_16 = entity.isGenerateNumber() ? 1 : 0;
                stmt.bindLong(23, _tmp_16);
                if (entity.getUserId() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, entity.getUserId());
                }
                // Position 25 is the WHERE argument. It is the entity's id again, and it picks
                // which row the SET values overwrite.
                final String _tmp_17 = UUIDTypeConverter.INSTANCE.fromUUID(entity.getId());
                if (_tmp_17 == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, _tmp_17);
                }
            }
        };
    }

    /**
     * Inserts one history row inside a transaction of its own. If the caller already holds a
     * transaction, Android nests this one inside it, and the outer transaction decides the final
     * commit.
     */
    @Override
    protected void addTransaction(final HistoryScheduledTransaction transaction) {
        // Room checks here that the call is not made from inside one of its suspending
        // transactions, before it opens a blocking one on this thread.
        __db.assertNotSuspendingTransaction();
        // The transaction has to start before the insert so that a failed insert can be rolled
        // back in the finally block.
        __db.beginTransaction();
        try {
            __insertionAdapterOfHistoryScheduledTransaction.insert(transaction);
            // Marks the transaction as successful only once insert has returned without throwing.
            // If an exception skips this line, endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on both success and failure, so the transaction is always closed. It commits
            // only if setTransactionSuccessful was reached.
            __db.endTransaction();
        }
    }

    /**
     * Inserts one split row with the same transaction pattern as addTransaction. Each split is
     * committed on its own, so several calls in a row do not share one atomic unit unless the
     * caller wraps them.
     */
    @Override
    protected void addSplit(final HistoryScheduledSplit split) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds the split through the split adapter. A constraint failure throws here, before
            // the transaction is marked successful.
            __insertionAdapterOfHistoryScheduledSplit.insert(split);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites an existing history row identified by its id, inside a transaction.
     */
    @Override
    public void update(final HistoryScheduledTransaction transaction) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle() binds all 25 arguments and runs the update. The count of changed rows it
            // returns is ignored here, so a missing row goes unnoticed by the caller.
            __updateAdapterOfHistoryScheduledTransaction.handle(transaction);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Reports whether any history row belongs to the given schedule, without loading any row data.
     */
    @Override
    public boolean hasHistory(final UUID scheduledTransactionId) {
        // EXISTS produces one row holding 0 or 1. A null id binds NULL, and in SQL NULL is never
        // equal to NULL under "=", so the answer for a null id is false.
        final String _sql = "SELECT EXISTS(SELECT HistoryScheduleID FROM HistoryScheduledTransaction WHERE ParentScheduledTransactionID=?)";
        // Takes a statement from Room's pool with room for one argument. It must be released once
        // the query is done, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is converted the same way the writes convert it, so the text matches the stored
        // value.
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(scheduledTransactionId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // Same suspending-transaction check as the write methods, done before the query opens a
        // cursor.
        __db.assertNotSuspendingTransaction();
        // false means the cursor is read as returned, not copied into memory first, and null means
        // no cancellation signal is given.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            // moveToFirst can only fail if no row came back. EXISTS always returns a row, but in
            // that case the result still falls back to false.
            if (_cursor.moveToFirst()) {
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(0);
                _result = _tmp_1 != 0;
            } else {
                // Fallback used when the cursor is empty.
                _result = false;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool. Both happen even
            // when a column read throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every history row of one schedule, in whatever order SQLite reads them, since the
     * query has no ORDER BY. It returns an empty list, never null, when nothing matches or the id
     * is null.
     */
    @Override
    public List<HistoryScheduledTransaction> getHistory(final UUID scheduledTransactionId) {
        // SELECT * ties the result to the table's current columns, and the column-index lookups
        // below depend on that.
        final String _sql = "SELECT * FROM HistoryScheduledTransaction WHERE ParentScheduledTransactionID=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(scheduledTransactionId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a name is missing from the result, for example after a column rename that
            // was not carried over here.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryScheduleID");
            final int _cursorIndexOfEditMode = CursorUtil.getColumnIndexOrThrow(_cursor, "EditMode");
            final int _cursorIndexOfProcessingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ProcessingDate");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentScheduledTransactionID");
            final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
            final int _cursorIndexOfIsConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
            final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
            final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
            final int _cursorIndexOfOtherId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionHistoryScheduleID");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
            final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
            final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
            final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
            final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
            final int _cursorIndexOfWorkingDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
            final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
            final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
            // getCount runs the query far enough to count its rows, so the list is created at its
            // final size. For example, 3 matching rows give a list of capacity 3.
            final List<HistoryScheduledTransaction> _result = new ArrayList<HistoryScheduledTransaction>(_cursor.getCount());
            // moveToNext starts before the first row, so an empty result skips the loop entirely.
            while (_cursor.moveToNext()) {
                final HistoryScheduledTransaction _item;
                final UUID _tmpId;
                final String _tmp_1;
                // Nullable text columns are checked with isNull before getString, and a null
                // string is handed to the converter just like stored text.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfId);
                }
                _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
                final ScheduleEditHistory _tmpEditMode;
                final int _tmp_2;
                // EditMode is read with getInt and no null check. On an Android cursor a NULL
                // there reads as 0, which is then passed to toEnum.
                _tmp_2 = _cursor.getInt(_cursorIndexOfEditMode);
                _tmpEditMode = ScheduleEditHistoryTypeConverter.INSTANCE.toEnum(_tmp_2);
                final Date _tmpProcessingDate;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfProcessingDate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfProcessingDate);
                }
                _tmpProcessingDate = DateTypeConverter.INSTANCE.toDate(_tmp_3);
                final UUID _tmpParentId;
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfParentId);
                }
                _tmpParentId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_4);
                final UUID _tmpReceiverId;
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfReceiverId)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfReceiverId);
                }
                _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
                final Date _tmpDate;
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfDate);
                }
                _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_6);
                final UUID _tmpAccountId;
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfAccountId)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfAccountId);
                }
                _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_7);
                final BigDecimal _tmpAmount;
                final Double _tmp_8;
                // The amount keeps NULL apart from 0.0 by checking isNull first. Only a real
                // number goes through getDouble.
                if (_cursor.isNull(_cursorIndexOfAmount)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getDouble(_cursorIndexOfAmount);
                }
                _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_8);
                final UUID _tmpCategoryId;
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_9);
                final UUID _tmpProjectId;
                final String _tmp_10;
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getString(_cursorIndexOfProjectId);
                }
                _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_10);
                final boolean _tmpIsConfirmed;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfIsConfirmed);
                // Any nonzero stored value becomes true. For example, 1 and 2 both read as true,
                // and only 0 reads as false.
                _tmpIsConfirmed = _tmp_11 != 0;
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
                final UUID _tmpOtherId;
                final String _tmp_12;
                if (_cursor.isNull(_cursorIndexOfOtherId)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getString(_cursorIndexOfOtherId);
                }
                _tmpOtherId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_12);
                final ScheduleType _tmpType;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfType);
                _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_tmp_13);
                // RepeatPeriod and RepeatCount stay null when the column is NULL, which mirrors
                // the nullable binding used on write.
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
                final String _tmp_14;
                if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getString(_cursorIndexOfNextPayDate);
                }
                _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_14);
                final int _tmpPayedCount;
                // PayedCount is primitive, so a NULL column would read as 0 here.
                _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
                final boolean _tmpWorkingDaysOnly;
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfWorkingDaysOnly);
                _tmpWorkingDaysOnly = _tmp_15 != 0;
                final boolean _tmpExecuteAutomatically;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
                _tmpExecuteAutomatically = _tmp_16 != 0;
                final boolean _tmpGenerateNumber;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfGenerateNumber);
                _tmpGenerateNumber = _tmp_17 != 0;
                // The constructor takes 23 values in column order and leaves out UserId. The
                // argument order must match the constructor's parameter order, because many of the
                // parameters share a type.
                _item = new HistoryScheduledTransaction(_tmpId,_tmpEditMode,_tmpProcessingDate,_tmpParentId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpWorkingDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                // UserId is filled in after construction, so each returned object carries the
                // stored user id.
                _item.setUserId(_tmpUserId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all split rows whose parent is the given history row id. The id is the
     * HistoryScheduleID of a history row, not the schedule id passed to getHistory.
     */
    @Override
    public List<HistoryScheduledSplit> getHistorySplits(
            final UUID historyScheduledTransactionId) {
        // Filters on the column that addSplit fills from the split's parent id. A null id matches
        // nothing and gives an empty list.
        final String _sql = "SELECT * FROM HistoryScheduledSplit WHERE ParentTransactionHistoryScheduleID=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(historyScheduledTransactionId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistorySplitID");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentTransactionHistoryScheduleID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
            final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
            // Seven column indices are read here, and the list is sized from the cursor count, the
            // same way getHistory does it.
            final List<HistoryScheduledSplit> _result = new ArrayList<HistoryScheduledSplit>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HistoryScheduledSplit _item;
                final UUID _tmpId;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfId);
                }
                _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
                final UUID _tmpParentId;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfParentId);
                }
                _tmpParentId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_2);
                final UUID _tmpCategoryId;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_3);
                final UUID _tmpProjectId;
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfProjectId);
                }
                _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_4);
                final BigDecimal _tmpAmount;
                final Double _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAmount)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getDouble(_cursorIndexOfAmount);
                }
                // A split amount becomes a BigDecimal from the stored double, or stays null when
                // the column is NULL.
                _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_5);
                final String _tmpMemo;
                if (_cursor.isNull(_cursorIndexOfMemo)) {
                    _tmpMemo = null;
                } else {
                    _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                }
                // The split constructor takes six values. UserId follows through the setter, the
                // same way as for history rows.
                _item = new HistoryScheduledSplit(_tmpId,_tmpParentId,_tmpCategoryId,_tmpProjectId,_tmpAmount,_tmpMemo);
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

    /**
     * Returns the newest history row of a schedule that passes the EditMode filter, or null when
     * no row qualifies or the id is null.
     */
    @Override
    public HistoryScheduledTransaction getLastHistory(final UUID scheduledTransactionId) {
        // Only rows of this parent whose EditMode column is not 4 are considered, so rows written
        // with the edit mode that converts to 4 are never returned here even if they are the
        // newest. DESC on the table's rowid puts the most recently inserted row first, whatever
        // the id strings are. LIMIT 1 means at most one row comes back.
        final String _sql = "SELECT * FROM HistoryScheduledTransaction WHERE ParentScheduledTransactionID=? AND EditMode<>4 ORDER BY rowid DESC LIMIT 1";
        // A pooled statement with one argument slot, released in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(scheduledTransactionId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // Same blocking-call check as the other reads.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryScheduleID");
            final int _cursorIndexOfEditMode = CursorUtil.getColumnIndexOrThrow(_cursor, "EditMode");
            final int _cursorIndexOfProcessingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ProcessingDate");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentScheduledTransactionID");
            final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverReceiverID");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "Date");
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountAccountID");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "Amount");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryCategoryID");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ProjectProjectID");
            final int _cursorIndexOfIsConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfirmed");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
            final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
            final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "Contact");
            final int _cursorIndexOfOtherId = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherTransactionHistoryScheduleID");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
            final int _cursorIndexOfRepeatPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatPeriod");
            final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "RepeatCount");
            final int _cursorIndexOfNextPayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "NextPayDate");
            final int _cursorIndexOfPayedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "PayedCount");
            final int _cursorIndexOfWorkingDaysOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "WorkingDaysOnly");
            final int _cursorIndexOfExecuteAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "ExecuteAutomatically");
            final int _cursorIndexOfGenerateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "GenerateNumber");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
            final HistoryScheduledTransaction _result;
            // LIMIT 1 means at most one row. When there is none, moveToFirst fails and the method
            // returns null.
            if (_cursor.moveToFirst()) {
                final UUID _tmpId;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfId);
                }
                _tmpId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_1);
                final ScheduleEditHistory _tmpEditMode;
                final int _tmp_2;
                // The EditMode read here cannot be 4, because the SQL filter has already excluded
                // those rows.
                _tmp_2 = _cursor.getInt(_cursorIndexOfEditMode);
                _tmpEditMode = ScheduleEditHistoryTypeConverter.INSTANCE.toEnum(_tmp_2);
                final Date _tmpProcessingDate;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfProcessingDate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfProcessingDate);
                }
                _tmpProcessingDate = DateTypeConverter.INSTANCE.toDate(_tmp_3);
                final UUID _tmpParentId;
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfParentId);
                }
                _tmpParentId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_4);
                final UUID _tmpReceiverId;
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfReceiverId)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfReceiverId);
                }
                _tmpReceiverId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_5);
                final Date _tmpDate;
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfDate);
                }
                _tmpDate = DateTypeConverter.INSTANCE.toDate(_tmp_6);
                final UUID _tmpAccountId;
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfAccountId)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfAccountId);
                }
                _tmpAccountId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_7);
                final BigDecimal _tmpAmount;
                final Double _tmp_8;
                if (_cursor.isNull(_cursorIndexOfAmount)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getDouble(_cursorIndexOfAmount);
                }
                _tmpAmount = BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_tmp_8);
                final UUID _tmpCategoryId;
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _tmpCategoryId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_9);
                final UUID _tmpProjectId;
                final String _tmp_10;
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getString(_cursorIndexOfProjectId);
                }
                _tmpProjectId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_10);
                final boolean _tmpIsConfirmed;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfIsConfirmed);
                _tmpIsConfirmed = _tmp_11 != 0;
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
                final UUID _tmpOtherId;
                final String _tmp_12;
                if (_cursor.isNull(_cursorIndexOfOtherId)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getString(_cursorIndexOfOtherId);
                }
                _tmpOtherId = UUIDTypeConverter.INSTANCE.toUUID(_tmp_12);
                final ScheduleType _tmpType;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfType);
                _tmpType = ScheduleTypeTypeConverter.INSTANCE.toEnum(_tmp_13);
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
                final String _tmp_14;
                if (_cursor.isNull(_cursorIndexOfNextPayDate)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getString(_cursorIndexOfNextPayDate);
                }
                _tmpNextPayDate = DateTypeConverter.INSTANCE.toDate(_tmp_14);
                final int _tmpPayedCount;
                _tmpPayedCount = _cursor.getInt(_cursorIndexOfPayedCount);
                final boolean _tmpWorkingDaysOnly;
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfWorkingDaysOnly);
                _tmpWorkingDaysOnly = _tmp_15 != 0;
                final boolean _tmpExecuteAutomatically;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfExecuteAutomatically);
                _tmpExecuteAutomatically = _tmp_16 != 0;
                final boolean _tmpGenerateNumber;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfGenerateNumber);
                _tmpGenerateNumber = _tmp_17 != 0;
                // The single row is turned into an object with the same 23-argument constructor as
                // in getHistory.
                _result = new HistoryScheduledTransaction(_tmpId,_tmpEditMode,_tmpProcessingDate,_tmpParentId,_tmpReceiverId,_tmpDate,_tmpAccountId,_tmpAmount,_tmpCategoryId,_tmpProjectId,_tmpIsConfirmed,_tmpNumber,_tmpMemo,_tmpContact,_tmpOtherId,_tmpType,_tmpRepeatPeriod,_tmpRepeatCount,_tmpNextPayDate,_tmpPayedCount,_tmpWorkingDaysOnly,_tmpExecuteAutomatically,_tmpGenerateNumber);
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                // UserId is set last, the same way as in the list query.
                _result.setUserId(_tmpUserId);
            } else {
                // No qualifying row gives null, so callers must handle a null result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list, since each converter used here is reached through its own INSTANCE
     * field and none needs to be supplied to the database from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
