/*
 * Moves transactions and their splits, images and locations between model objects and the database
 * tables, using Room's adapter, statement and query classes. Each write opens a database
 * transaction, runs one prebuilt adapter or shared statement, marks success and ends the
 * transaction. A failing statement therefore rolls back and its exception reaches the caller. Each
 * read that runs its own query binds parameters, walks the cursor, turns rows into models through
 * the three private cursor converters at the end, and closes the cursor in a finally block. The
 * paging and Flow readers take caller-built queries and re-run them when Room reports that the
 * Transaction table changed. UUIDs, dates, amounts and location sources pass through converter
 * objects in both directions, so what those objects write has to match what they read back.
 */
package ru.sylevex.moneywallet.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import ru.sylevex.moneywallet.models.BigDecimalTypeConverter;
import ru.sylevex.moneywallet.models.DateTypeConverter;
import ru.sylevex.moneywallet.models.LocationSourceEnumTypeConverter;
import ru.sylevex.moneywallet.models.Split;
import ru.sylevex.moneywallet.models.Transaction;
import ru.sylevex.moneywallet.models.TransactionImage;
import ru.sylevex.moneywallet.models.TransactionLocation;
import ru.sylevex.moneywallet.models.UUIDTypeConverter;

/**
 * Room's implementation of TransactionDao, written in the form Room 2.4 generates (no annotation processor
 * runs in this build). Each method runs the SQL of TransactionDao's annotation, columns as in the schema of
 * MoneyWalletDatabaseInternal_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TransactionDao_Impl extends TransactionDao {
  // Database that every adapter, shared statement and query in this class runs against; its
  // beginTransaction and endTransaction pair brackets each write method.
  private final RoomDatabase __db;

  // Insert adapters. Each pairs an INSERT OR ABORT text with a bind method that fills the
  // placeholders in the order of the column list. A duplicate primary key aborts the statement
  // with an exception instead of replacing the existing row.
  private final EntityInsertionAdapter<Transaction> __insertionAdapterOfTransaction;
  private final EntityInsertionAdapter<TransactionImage> __insertionAdapterOfTransactionImage;
  private final EntityInsertionAdapter<Split> __insertionAdapterOfSplit;
  private final EntityInsertionAdapter<TransactionLocation> __insertionAdapterOfTransactionLocation;
  // Delete adapters bind only the entity's id, so every other field of the passed object is
  // ignored; the row removed is whichever row carries that id.
  private final EntityDeletionOrUpdateAdapter<Transaction> __deletionAdapterOfTransaction;
  private final EntityDeletionOrUpdateAdapter<TransactionImage> __deletionAdapterOfTransactionImage;
  private final EntityDeletionOrUpdateAdapter<Split> __deletionAdapterOfSplit;
  private final EntityDeletionOrUpdateAdapter<TransactionLocation> __deletionAdapterOfTransactionLocation;
  // Update adapters rewrite every column of the row whose id equals the object's id. The id is
  // bound twice, once as the new value and once as the key, so an update never moves a row to a
  // different id.
  private final EntityDeletionOrUpdateAdapter<Split> __updateAdapterOfSplit;
  private final EntityDeletionOrUpdateAdapter<TransactionLocation> __updateAdapterOfTransactionLocation;
  private final EntityDeletionOrUpdateAdapter<Transaction> __updateAdapterOfTransaction;
  // Reusable delete statements keyed by a transaction id. acquire hands out the compiled statement
  // and release returns it for the next call, so each use must release it.
  private final SharedSQLiteStatement __preparedStmtOfRemoveLocation;
  private final SharedSQLiteStatement __preparedStmtOfRemoveTransaction;
  private final SharedSQLiteStatement __preparedStmtOfRemoveSplits;

  // Builds every adapter and shared statement up front. Each object holds only its SQL text and
  // binding code until its first use compiles the statement against __db, so constructing this
  // class runs no query.
  public TransactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Location insert: UUIDs go in as text, coordinates and accuracy as doubles, and the nullable
    // altitude values as NULL when absent. The source enum goes in as the integer that
    // LocationSourceEnumTypeConverter gives.
    this.__insertionAdapterOfTransactionLocation = new EntityInsertionAdapter<TransactionLocation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `TransactionLocation` (`TransactionLocationID`,`ParentTransactionTransactionID`,`Latitude`,`Longitude`,`Altitude`,`Accuracy`,`AltitudeAccuracy`,`Source`,`UserId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionLocation value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getTransactionId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        // Latitude, longitude and accuracy are bound as plain doubles with no null branch, so this
        // adapter never writes NULL into those three columns.
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        if (value.getAltitude() == null) { stmt.bindNull(5); } else { stmt.bindDouble(5, value.getAltitude()); }
        stmt.bindDouble(6, value.getAccuracy());
        if (value.getAltitudeAccuracy() == null) { stmt.bindNull(7); } else { stmt.bindDouble(7, value.getAltitudeAccuracy()); }
        // A missing source stores NULL. Any other value stores its integer code, which the
        // location cursor converter turns back through toEnum, so toInt and toEnum must stay
        // inverse.
        if (value.getLocationSource() == null) { stmt.bindNull(8); } else { stmt.bindLong(8, LocationSourceEnumTypeConverter.INSTANCE.toInt(value.getLocationSource())); }
        if (value.getUserId() == null) { stmt.bindNull(9); } else { stmt.bindString(9, value.getUserId()); }
      }
    };
    // Split insert: the amount is stored as REAL, and the project, category and parent-transaction
    // links are stored as UUID text.
    this.__insertionAdapterOfSplit = new EntityInsertionAdapter<Split>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Split` (`SplitID`,`Amount`,`ProjectProjectID`,`CategoryCategoryID`,`Memo`,`ParentTransactionTransactionID`,`UserId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Split value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        // A null amount becomes NULL in the column. Otherwise the BigDecimal is narrowed to a
        // double, so digits beyond double precision do not survive a write and read back.
        final Double _tmp_1 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getAmount());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindDouble(2, _tmp_1); }
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getProjectId());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCategoryId());
        if (_tmp_3 == null) { stmt.bindNull(4); } else { stmt.bindString(4, _tmp_3); }
        if (value.getMemo() == null) { stmt.bindNull(5); } else { stmt.bindString(5, value.getMemo()); }
        // The parent link is what removeSplits, getSplits and hasSplits match on; a split written
        // with a null parent is found by none of them.
        final String _tmp_4 = UUIDTypeConverter.INSTANCE.fromUUID(value.getTransactionId());
        if (_tmp_4 == null) { stmt.bindNull(6); } else { stmt.bindString(6, _tmp_4); }
        if (value.getUserId() == null) { stmt.bindNull(7); } else { stmt.bindString(7, value.getUserId()); }
      }
    };
    // Image insert: the picture bytes go into a BLOB column, and a null array stores NULL.
    this.__insertionAdapterOfTransactionImage = new EntityInsertionAdapter<TransactionImage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `TransactionImage` (`TransactionImageID`,`ParentTransactionTransactionID`,`Image`,`Note`,`UserId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionImage value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getTransactionId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        if (value.getImage() == null) { stmt.bindNull(3); } else { stmt.bindBlob(3, value.getImage()); }
        if (value.getNote() == null) { stmt.bindNull(4); } else { stmt.bindString(4, value.getNote()); }
        if (value.getUserId() == null) { stmt.bindNull(5); } else { stmt.bindString(5, value.getUserId()); }
      }
    };
    // Transaction insert with thirteen placeholders. The bind indices below follow the column list
    // exactly, so adding or reordering a column means renumbering every bind in this method and in
    // the update adapter.
    this.__insertionAdapterOfTransaction = new EntityInsertionAdapter<Transaction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Transaction` (`TransactionID`,`ReceiverReceiverID`,`Date`,`AccountAccountID`,`Amount`,`CategoryCategoryID`,`ProjectProjectID`,`IsConfirmed`,`Number`,`Memo`,`Contact`,`OtherTransactionTransactionID`,`UserId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transaction value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getReceiverId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        // The date is stored as the text DateTypeConverter produces. The date() calls and the Date
        // ordering in the queries below work on that stored text.
        final String _tmp_2 = DateTypeConverter.INSTANCE.toString(value.getDate());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(value.getAccountId());
        if (_tmp_3 == null) { stmt.bindNull(4); } else { stmt.bindString(4, _tmp_3); }
        final Double _tmp_4 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getAmount());
        if (_tmp_4 == null) { stmt.bindNull(5); } else { stmt.bindDouble(5, _tmp_4); }
        final String _tmp_5 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCategoryId());
        if (_tmp_5 == null) { stmt.bindNull(6); } else { stmt.bindString(6, _tmp_5); }
        final String _tmp_6 = UUIDTypeConverter.INSTANCE.fromUUID(value.getProjectId());
        if (_tmp_6 == null) { stmt.bindNull(7); } else { stmt.bindString(7, _tmp_6); }
        // IsConfirmed is stored as 1 or 0. The find query tests it with = 0 and = 1, and the
        // cursor converter treats any non-zero value as true.
        stmt.bindLong(8, value.isConfirmed() ? 1 : 0);
        if (value.getNumber() == null) { stmt.bindNull(9); } else { stmt.bindString(9, value.getNumber()); }
        if (value.getMemo() == null) { stmt.bindNull(10); } else { stmt.bindString(10, value.getMemo()); }
        if (value.getContact() == null) { stmt.bindNull(11); } else { stmt.bindString(11, value.getContact()); }
        // This column links a transaction to a partner row. getOther follows the link, find
        // excludes rows that some link points at, and getLatestTransactionForReceiver skips rows
        // that hold a link.
        final String _tmp_7 = UUIDTypeConverter.INSTANCE.fromUUID(value.getOtherTransactionId());
        if (_tmp_7 == null) { stmt.bindNull(12); } else { stmt.bindString(12, _tmp_7); }
        if (value.getUserId() == null) { stmt.bindNull(13); } else { stmt.bindString(13, value.getUserId()); }
      }
    };
    // Deletes one location by its own id. A null id binds NULL, and = NULL is never true in SQL,
    // so such a call deletes nothing.
    this.__deletionAdapterOfTransactionLocation = new EntityDeletionOrUpdateAdapter<TransactionLocation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TransactionLocation` WHERE `TransactionLocationID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionLocation value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    // Deletes one split by its own id, not by its parent transaction; removeSplits covers the
    // by-parent case.
    this.__deletionAdapterOfSplit = new EntityDeletionOrUpdateAdapter<Split>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Split` WHERE `SplitID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Split value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    // Deletes one image row by its own id; the image bytes and note of the passed object play no
    // part.
    this.__deletionAdapterOfTransactionImage = new EntityDeletionOrUpdateAdapter<TransactionImage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TransactionImage` WHERE `TransactionImageID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionImage value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    // Deletes only the matching Transaction row. Split and location rows keyed to the same id have
    // their own delete statements below.
    this.__deletionAdapterOfTransaction = new EntityDeletionOrUpdateAdapter<Transaction>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Transaction` WHERE `TransactionID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transaction value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
      }
    };
    // Transaction update. It binds the thirteen column values as the insert adapter does, then the
    // current id again at index 14 for the WHERE. If no row has that id, nothing changes and no
    // error is raised.
    this.__updateAdapterOfTransaction = new EntityDeletionOrUpdateAdapter<Transaction>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Transaction` SET `TransactionID` = ?,`ReceiverReceiverID` = ?,`Date` = ?,`AccountAccountID` = ?,`Amount` = ?,`CategoryCategoryID` = ?,`ProjectProjectID` = ?,`IsConfirmed` = ?,`Number` = ?,`Memo` = ?,`Contact` = ?,`OtherTransactionTransactionID` = ?,`UserId` = ? WHERE `TransactionID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transaction value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getReceiverId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        final String _tmp_2 = DateTypeConverter.INSTANCE.toString(value.getDate());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(value.getAccountId());
        if (_tmp_3 == null) { stmt.bindNull(4); } else { stmt.bindString(4, _tmp_3); }
        final Double _tmp_4 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getAmount());
        if (_tmp_4 == null) { stmt.bindNull(5); } else { stmt.bindDouble(5, _tmp_4); }
        final String _tmp_5 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCategoryId());
        if (_tmp_5 == null) { stmt.bindNull(6); } else { stmt.bindString(6, _tmp_5); }
        final String _tmp_6 = UUIDTypeConverter.INSTANCE.fromUUID(value.getProjectId());
        if (_tmp_6 == null) { stmt.bindNull(7); } else { stmt.bindString(7, _tmp_6); }
        stmt.bindLong(8, value.isConfirmed() ? 1 : 0);
        if (value.getNumber() == null) { stmt.bindNull(9); } else { stmt.bindString(9, value.getNumber()); }
        if (value.getMemo() == null) { stmt.bindNull(10); } else { stmt.bindString(10, value.getMemo()); }
        if (value.getContact() == null) { stmt.bindNull(11); } else { stmt.bindString(11, value.getContact()); }
        final String _tmp_7 = UUIDTypeConverter.INSTANCE.fromUUID(value.getOtherTransactionId());
        if (_tmp_7 == null) { stmt.bindNull(12); } else { stmt.bindString(12, _tmp_7); }
        if (value.getUserId() == null) { stmt.bindNull(13); } else { stmt.bindString(13, value.getUserId()); }
        // Index 14 is the key. It comes from the same getId call as index 1, so the SET of
        // TransactionID writes back the value the row already has.
        final String _tmp_8 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_8 == null) { stmt.bindNull(14); } else { stmt.bindString(14, _tmp_8); }
      }
    };
    // Location update, same layout as the location insert, with the row's own id bound again at
    // index 10 as the key.
    this.__updateAdapterOfTransactionLocation = new EntityDeletionOrUpdateAdapter<TransactionLocation>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `TransactionLocation` SET `TransactionLocationID` = ?,`ParentTransactionTransactionID` = ?,`Latitude` = ?,`Longitude` = ?,`Altitude` = ?,`Accuracy` = ?,`AltitudeAccuracy` = ?,`Source` = ?,`UserId` = ? WHERE `TransactionLocationID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionLocation value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final String _tmp_1 = UUIDTypeConverter.INSTANCE.fromUUID(value.getTransactionId());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindString(2, _tmp_1); }
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        if (value.getAltitude() == null) { stmt.bindNull(5); } else { stmt.bindDouble(5, value.getAltitude()); }
        stmt.bindDouble(6, value.getAccuracy());
        if (value.getAltitudeAccuracy() == null) { stmt.bindNull(7); } else { stmt.bindDouble(7, value.getAltitudeAccuracy()); }
        if (value.getLocationSource() == null) { stmt.bindNull(8); } else { stmt.bindLong(8, LocationSourceEnumTypeConverter.INSTANCE.toInt(value.getLocationSource())); }
        if (value.getUserId() == null) { stmt.bindNull(9); } else { stmt.bindString(9, value.getUserId()); }
        // Key for the WHERE clause, taken from the same id as index 1.
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_2 == null) { stmt.bindNull(10); } else { stmt.bindString(10, _tmp_2); }
      }
    };
    // Split update, same layout as the split insert, with the key at index 8; a changed parent
    // link moves the split to another transaction.
    this.__updateAdapterOfSplit = new EntityDeletionOrUpdateAdapter<Split>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Split` SET `SplitID` = ?,`Amount` = ?,`ProjectProjectID` = ?,`CategoryCategoryID` = ?,`Memo` = ?,`ParentTransactionTransactionID` = ?,`UserId` = ? WHERE `SplitID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Split value) {
        final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp == null) { stmt.bindNull(1); } else { stmt.bindString(1, _tmp); }
        final Double _tmp_1 = BigDecimalTypeConverter.INSTANCE.toNullableReal(value.getAmount());
        if (_tmp_1 == null) { stmt.bindNull(2); } else { stmt.bindDouble(2, _tmp_1); }
        final String _tmp_2 = UUIDTypeConverter.INSTANCE.fromUUID(value.getProjectId());
        if (_tmp_2 == null) { stmt.bindNull(3); } else { stmt.bindString(3, _tmp_2); }
        final String _tmp_3 = UUIDTypeConverter.INSTANCE.fromUUID(value.getCategoryId());
        if (_tmp_3 == null) { stmt.bindNull(4); } else { stmt.bindString(4, _tmp_3); }
        if (value.getMemo() == null) { stmt.bindNull(5); } else { stmt.bindString(5, value.getMemo()); }
        final String _tmp_4 = UUIDTypeConverter.INSTANCE.fromUUID(value.getTransactionId());
        if (_tmp_4 == null) { stmt.bindNull(6); } else { stmt.bindString(6, _tmp_4); }
        if (value.getUserId() == null) { stmt.bindNull(7); } else { stmt.bindString(7, value.getUserId()); }
        final String _tmp_5 = UUIDTypeConverter.INSTANCE.fromUUID(value.getId());
        if (_tmp_5 == null) { stmt.bindNull(8); } else { stmt.bindString(8, _tmp_5); }
      }
    };
    // Removes every location row of one transaction, however many share that parent id.
    // remove(TransactionLocation), by contrast, removes one row by its own id.
    this.__preparedStmtOfRemoveLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TransactionLocation where ParentTransactionTransactionID=?";
        return _query;
      }
    };
    // Deletes a transaction from a bare UUID, for callers that hold the id but not the entity.
    this.__preparedStmtOfRemoveTransaction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `Transaction` where TransactionID=?";
        return _query;
      }
    };
    // Removes all splits of one transaction in a single statement.
    this.__preparedStmtOfRemoveSplits = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Split where ParentTransactionTransactionID=?";
        return _query;
      }
    };
  }

  // Inserts one location inside its own database transaction. If the insert aborts, endTransaction
  // runs without setTransactionSuccessful, the work rolls back and the exception reaches the
  // caller. The method is protected, so only TransactionDao and its subclasses reach it.
  @Override
  protected void addTransactionLocation(final TransactionLocation transactionLocation) {
    // Room's guard against blocking access from inside a suspending transaction's coroutine
    // context; in that case it throws IllegalStateException instead of running the statement.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransactionLocation.insert(transactionLocation);
      // Reached only when the insert returned normally. Without this call, endTransaction would
      // roll the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one split in its own transaction; a duplicate SplitID aborts it and throws.
  @Override
  protected void addSplit(final Split split) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSplit.insert(split);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one image row in its own transaction, with the same abort-on-duplicate rule.
  @Override
  protected void addImage(final TransactionImage image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransactionImage.insert(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one transaction row in its own transaction. Splits, images and locations are separate
  // rows added through their own methods.
  @Override
  protected void addTransaction(final Transaction transaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransaction.insert(transaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one location by id. handle returns the count of removed rows, which is discarded, so a
  // missing row passes without error.
  @Override
  public void remove(final TransactionLocation transactionLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransactionLocation.handle(transactionLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one split by id; a missing row passes silently.
  @Override
  public void remove(final Split split) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSplit.handle(split);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one image by id; a missing row passes silently.
  @Override
  public void remove(final TransactionImage image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransactionImage.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one transaction row by id; a missing row passes silently.
  @Override
  public void remove(final Transaction transaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransaction.handle(transaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites all columns of an existing transaction row. A transaction that was never inserted is
  // not created by this call.
  @Override
  public void update(final Transaction transaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTransaction.handle(transaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites an existing location row matched by its own id.
  @Override
  public void update(final TransactionLocation transactionLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTransactionLocation.handle(transactionLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites an existing split row matched by its own id.
  @Override
  public void update(final Split split) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSplit.handle(split);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes all locations whose parent is transactionId. The parameter is bound before the
  // transaction starts, and the shared statement is released in finally, so the next caller can
  // reuse it even after a failure.
  @Override
  public void removeLocation(final UUID transactionId) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement; if another thread holds it at that moment,
    // Room hands out a fresh statement instead.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveLocation.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which is unused here; zero matches
      // is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveLocation.release(_stmt);
    }
  }

  // Same pattern as removeLocation, against the Transaction table by its key.
  @Override
  public void removeTransaction(final UUID transactionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveTransaction.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveTransaction.release(_stmt);
    }
  }

  // Same pattern as removeLocation, removing every split whose parent is transactionId.
  @Override
  public void removeSplits(final UUID transactionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveSplits.acquire();
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    if (_tmp == null) { _stmt.bindNull(_argIndex); } else { _stmt.bindString(_argIndex, _tmp); }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveSplits.release(_stmt);
    }
  }

  // Looks up one transaction by id. No match gives null, and so does a null id, because it binds
  // NULL and NULL equals nothing.
  @Override
  public Transaction get(final UUID id) {
    final String _sql = "SELECT * FROM `Transaction` WHERE TransactionID = ?";
    // Takes a query object from Room's pool sized for one argument; release in finally returns it,
    // and it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    // The false flag reads the cursor directly rather than copying it first; the cursor is closed
    // in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Transaction _result;
      // TransactionID is the key, so at most one row exists and only the first is read.
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsTransaction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same lookup, but the id is given as text, for callers that already hold it that way. The text
  // must match exactly what UUIDTypeConverter writes, or nothing is found.
  @Override
  public Transaction get(final String id) {
    final String _sql = "SELECT * FROM `Transaction` WHERE TransactionID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, id); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Transaction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsTransaction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Follows the partner link one step: the inner select reads the partner id stored on row id, and
  // the outer select fetches that partner. If row id has no partner, the inner value is NULL,
  // nothing matches and the result is null.
  @Override
  public Transaction getOther(final UUID id) {
    final String _sql = "SELECT * FROM `Transaction` WHERE TransactionID = (select OtherTransactionTransactionID from `Transaction` where TransactionID=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(id);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Transaction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsTransaction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every split of a transaction in whatever order SQLite yields them, since there is no
  // ORDER BY. The result is an empty list, not null, when there are none.
  @Override
  public List<Split> getSplits(final UUID transactionId) {
    final String _sql = "SELECT * FROM Split WHERE ParentTransactionTransactionID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized from the cursor's row count, so the list does not regrow while rows are added.
      final List<Split> _result = new ArrayList<Split>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsSplit(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // EXISTS yields a single 0 or 1 row, so the result is true exactly when at least one split has
  // transactionId as its parent.
  @Override
  public boolean hasSplits(final UUID transactionId) {
    final String _sql = "SELECT EXISTS(SELECT * FROM Split WHERE ParentTransactionTransactionID = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        // The null check and the false branch are fallbacks: EXISTS returns one non-null row.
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

  // Returns a location of the transaction, or null. With no ORDER BY, which row comes first is not
  // fixed when several share one parent.
  @Override
  public TransactionLocation getLocation(final UUID transactionId) {
    final String _sql = "select * from TransactionLocation where ParentTransactionTransactionID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final TransactionLocation _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsTransactionLocation(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // True when at least one location row has transactionId as its parent; a null id gives false.
  @Override
  public boolean hasLocation(final UUID transactionId) {
    final String _sql = "select exists(select * from TransactionLocation where ParentTransactionTransactionID=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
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

  // True when at least one image row has transactionId as its parent; only existence is checked,
  // and no image bytes are loaded.
  @Override
  public boolean hasImages(final UUID transactionId) {
    final String _sql = "select exists(select * from TransactionImage where ParentTransactionTransactionID=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(transactionId);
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

  // Returns the transactions whose Date falls on the same calendar day as the argument, since both
  // sides pass through SQLite's date(), sorted by the stored Date text. Rows at the start and at
  // the end of one day both match that day. An argument that date() cannot parse gives NULL and
  // matches nothing.
  @Override
  public List<Transaction> getTransactions(final String date) {
    // The calendar's only caller wants the day's transactions, as the given ScheduledTransactionDao_Impl.getSchedule(date) runs its day query.
    final String _sql = "SELECT * FROM `Transaction` WHERE date(Date)=date(?) ORDER BY Date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, date); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Transaction> _result = new ArrayList<Transaction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ruSylevexMoneywalletModelsTransaction(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one split by its own id, or null when absent.
  @Override
  public Split getSplit(final UUID splitId) {
    final String _sql = "SELECT * FROM Split WHERE SplitID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(splitId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Split _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsSplit(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the largest purely numeric Number used on an account, as stored text, or null when no
  // number qualifies.
  @Override
  public String getLatestNumber(final UUID accountId) {
    // Worked example with Numbers "12", "9", "0012" and "A5": GLOB '*[^0-9]*' drops "A5" because
    // it holds a non-digit, and CAST gives 12, 9 and 12. The tie between "12" and "0012" goes to
    // the longer one, so "0012" is returned. Sorting the text alone would have picked "9".
    final String _sql = "SELECT Number FROM `Transaction` WHERE AccountAccountID=? AND Number IS NOT NULL AND Number<>'' AND LENGTH(Number) > 0 AND Number NOT GLOB '*[^0-9]*' ORDER BY CAST(Number AS INTEGER) DESC, LENGTH(Number) DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(accountId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.isNull(0) ? null : _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks for a transaction matching the given date, amount and names. A match is either
  // unconfirmed on that day or confirmed on the day before. Rows that some other transaction
  // already points to as its partner are excluded, and the first match is returned, or null.
  @Override
  public Transaction find(final String date, final double amount, final String account, final String receiver, final String category, final String project) {
    // Each optional name is bound twice. At the ? IS NULL test, a null name matches only rows
    // whose link is empty; at the lookup, a given name matches rows whose link id belongs to any
    // row with that name. A name matching nothing excludes every row. Account has no null branch,
    // so a null account finds nothing. With no ORDER BY, which of several matches LIMIT 1 picks is
    // not fixed.
    final String _sql = "\n            SELECT top.* FROM (SELECT * FROM `Transaction` AS _Transaction2 WHERE (_Transaction2.IsConfirmed = 0 AND DATE(_Transaction2.Date) = date(?) \n            AND _Transaction2.Amount = ? \n            AND ((? IS NULL AND _Transaction2.ProjectProjectID IS NULL) OR (_Transaction2.ProjectProjectID IN (SELECT ProjectID FROM Project WHERE fullName=?))) \n            AND ((? IS NULL AND _Transaction2.ReceiverReceiverID IS NULL) OR (_Transaction2.ReceiverReceiverID IN (SELECT ReceiverID FROM Receiver WHERE name=?))) \n            AND ((? IS NULL AND _Transaction2.CategoryCategoryID IS NULL) OR (_Transaction2.CategoryCategoryID IN (SELECT CategoryID FROM Category WHERE fullName=?))) \n            AND _Transaction2.AccountAccountID IN (SELECT AccountID FROM Account WHERE name=?))\n            OR (_Transaction2.IsConfirmed = 1 AND DATE(_Transaction2.Date) = date(?, 'start of day', '-1 DAY') \n            AND _Transaction2.Amount = ? \n            AND ((? IS NULL AND _Transaction2.ProjectProjectID IS NULL) OR (_Transaction2.ProjectProjectID IN (SELECT ProjectID FROM Project WHERE fullName=?))) \n            AND ((? IS NULL AND _Transaction2.ReceiverReceiverID IS NULL) OR (_Transaction2.ReceiverReceiverID IN (SELECT ReceiverID FROM Receiver WHERE name=?))) \n            AND ((? IS NULL AND _Transaction2.CategoryCategoryID IS NULL) OR (_Transaction2.CategoryCategoryID IN (SELECT CategoryID FROM Category WHERE fullName=?))) \n            AND _Transaction2.AccountAccountID IN (SELECT AccountID FROM Account WHERE name=?))) top \n            WHERE top.TransactionID NOT IN (SELECT OtherTransactionTransactionID FROM `Transaction` WHERE OtherTransactionTransactionID IS NOT NULL) LIMIT 1";
    // Eighteen placeholders, nine per branch. The Java argument order differs from the SQL order,
    // so the bind indices are the mapping: 1 date, 2 amount, 3 and 4 project, 5 and 6 receiver, 7
    // and 8 category, 9 account, then 10 to 18 repeat these for the confirmed branch.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 18);
    int _argIndex = 1;
    if (date == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, date); }
    _argIndex = 2;
    // Amount is compared with = against the stored REAL, so only an exactly equal double matches.
    // For example, 12.5 matches a stored 12.5, but a value off in its last binary digit does not.
    _statement.bindDouble(_argIndex, amount);
    _argIndex = 3;
    if (project == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, project); }
    _argIndex = 4;
    if (project == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, project); }
    _argIndex = 5;
    if (receiver == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, receiver); }
    _argIndex = 6;
    if (receiver == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, receiver); }
    _argIndex = 7;
    if (category == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, category); }
    _argIndex = 8;
    if (category == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, category); }
    _argIndex = 9;
    if (account == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, account); }
    // Second branch: date(?, 'start of day', '-1 DAY') steps the given date back one day, so a
    // confirmed row dated the previous day matches.
    _argIndex = 10;
    if (date == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, date); }
    _argIndex = 11;
    _statement.bindDouble(_argIndex, amount);
    _argIndex = 12;
    if (project == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, project); }
    _argIndex = 13;
    if (project == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, project); }
    _argIndex = 14;
    if (receiver == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, receiver); }
    _argIndex = 15;
    if (receiver == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, receiver); }
    _argIndex = 16;
    if (category == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, category); }
    _argIndex = 17;
    if (category == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, category); }
    _argIndex = 18;
    if (account == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, account); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Transaction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsTransaction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the newest transaction for a receiver that holds no partner link, or null. The
  // subquery picks one id by Date descending, comparing the stored text, and the join fetches the
  // full row. The extra LatestID column is ignored because the converter looks columns up by name.
  @Override
  public Transaction getLatestTransactionForReceiver(final UUID receiverId) {
    final String _sql = "SELECT * FROM `Transaction` JOIN (SELECT `Transaction`.TransactionID AS LatestID FROM `Transaction` WHERE `Transaction`.ReceiverReceiverID=? AND `Transaction`.OtherTransactionTransactionID IS NULL ORDER BY `Transaction`.Date DESC LIMIT 1) AS latest ON latest.LatestID=`Transaction`.TransactionID";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(receiverId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Transaction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ruSylevexMoneywalletModelsTransaction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Date of the newest transaction, or null when the table is empty. In descending order SQLite
  // puts NULL dates last, so a row without a date is chosen only when every row lacks one.
  @Override
  public Date getMaxDate() {
    final String _sql = "SELECT `Transaction`.Date FROM `Transaction` ORDER BY `Transaction`.Date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Date _result;
      if (_cursor.moveToFirst()) {
        // The stored text goes back through DateTypeConverter.toDate, the inverse of the toString
        // used when writing.
        _result = DateTypeConverter.INSTANCE.toDate(_cursor.isNull(0) ? null : _cursor.getString(0));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Date of the oldest transaction, or null when the table is empty. Ascending order puts NULL
  // first in SQLite, so one transaction with no date makes this return the converter's result for
  // NULL.
  @Override
  public Date getMinDate() {
    final String _sql = "SELECT `Transaction`.Date FROM `Transaction` ORDER BY `Transaction`.Date LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Date _result;
      if (_cursor.moveToFirst()) {
        _result = DateTypeConverter.INSTANCE.toDate(_cursor.isNull(0) ? null : _cursor.getString(0));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the integer Type of an account. It returns 0 when no account has that id, which a caller
  // cannot tell apart from a stored type of 0.
  @Override
  public int getTransactionAccountTypeValue(final UUID accountId) {
    final String _sql = "SELECT Type FROM Account WHERE AccountID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UUIDTypeConverter.INSTANCE.fromUUID(accountId);
    if (_tmp == null) { _statement.bindNull(_argIndex); } else { _statement.bindString(_argIndex, _tmp); }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  // True when the Transaction table has no rows: NOT EXISTS gives 1 for an empty table and 0
  // otherwise.
  @Override
  public boolean noTransactions() {
    final String _sql = "SELECT NOT EXISTS(SELECT * FROM `Transaction`)";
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

  // Wraps a caller-built query in a paging factory. Each create() gives a new
  // LimitOffsetDataSource, which pages by adding LIMIT and OFFSET to the query and invalidates
  // itself when Room reports a change to the Transaction table. Changes only to other tables the
  // query joins do not invalidate it. Rows must carry Transaction column names for the converter.
  @Override
  public DataSource.Factory<Integer, Transaction> getTransactions(final SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    return new DataSource.Factory<Integer, Transaction>() {
      @Override
      public LimitOffsetDataSource<Transaction> create() {
        // Arguments: pages are not read inside a transaction, an invalidation observer is
        // registered, and Transaction is the only table observed.
        return new LimitOffsetDataSource<Transaction>(__db, _internalQuery, false, true, "Transaction") {
          @Override
          protected List<Transaction> convertRows(Cursor cursor) {
            final List<Transaction> _res = new ArrayList<Transaction>(cursor.getCount());
            while (cursor.moveToNext()) {
              _res.add(__entityCursorConverter_ruSylevexMoneywalletModelsTransaction(cursor));
            }
            return _res;
          }
        };
      }
    };
  }

  // Runs a caller-built aggregate once and reads its first column as a double, converted to
  // BigDecimal. A SUM over no rows is NULL and gives null, as does a result with no row. The query
  // belongs to the caller, so only the cursor is closed here.
  @Override
  public BigDecimal sumTransactions(final SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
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

  // Emits the first column of the caller's count query as an Integer. The query runs when the Flow
  // is collected and again whenever the Transaction table changes. A missing row or a NULL value
  // gives null.
  @Override
  public Flow<Integer> countTransactionsLive(final SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    // false means each re-run happens outside a transaction; the table array lists what triggers a
    // re-run.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Transaction"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Live form of sumTransactions, with the same null rules, re-run whenever the Transaction table
  // changes.
  @Override
  public Flow<BigDecimal> sumTransactionsLive(final SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Transaction"}, new Callable<BigDecimal>() {
      @Override
      public BigDecimal call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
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
    });
  }

  // Runs the superclass's removeTransaction inside one database transaction. Any of this class's
  // write methods it calls nest inside that transaction, so they commit together only when it ends
  // successfully, and an exception rolls all of them back.
  @Override
  public void removeTransaction(final Transaction transaction) {
    __db.beginTransaction();
    try {
      super.removeTransaction(transaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty, because this class reaches its converters through their INSTANCE fields rather than
  // having Room supply them.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Builds a Split from the cursor's current row, finding each column by name, so it works for any
  // query that selects these columns in any order. A column missing from the result (index -1) or
  // holding NULL gives null for that field.
  private Split __entityCursorConverter_ruSylevexMoneywalletModelsSplit(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "SplitID");
    final int _cursorIndexOfAmount = CursorUtil.getColumnIndex(cursor, "Amount");
    final int _cursorIndexOfProjectId = CursorUtil.getColumnIndex(cursor, "ProjectProjectID");
    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndex(cursor, "CategoryCategoryID");
    final int _cursorIndexOfMemo = CursorUtil.getColumnIndex(cursor, "Memo");
    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndex(cursor, "ParentTransactionTransactionID");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final Split _entity = new Split(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_cursorIndexOfAmount == -1 || cursor.isNull(_cursorIndexOfAmount) ? null : cursor.getDouble(_cursorIndexOfAmount)),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfProjectId == -1 || cursor.isNull(_cursorIndexOfProjectId) ? null : cursor.getString(_cursorIndexOfProjectId)),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfCategoryId == -1 || cursor.isNull(_cursorIndexOfCategoryId) ? null : cursor.getString(_cursorIndexOfCategoryId)),
        _cursorIndexOfMemo == -1 || cursor.isNull(_cursorIndexOfMemo) ? null : cursor.getString(_cursorIndexOfMemo),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfTransactionId == -1 || cursor.isNull(_cursorIndexOfTransactionId) ? null : cursor.getString(_cursorIndexOfTransactionId)));
    // UserId is not a constructor argument, so it is set afterwards, and only when the column
    // exists. When the column is missing, the object keeps whatever value the constructor gave.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  // Builds a Transaction from the current row by column name, with the same
  // missing-or-NULL-gives-null rule as the split converter.
  private Transaction __entityCursorConverter_ruSylevexMoneywalletModelsTransaction(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "TransactionID");
    final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndex(cursor, "ReceiverReceiverID");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndex(cursor, "Date");
    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndex(cursor, "AccountAccountID");
    final int _cursorIndexOfAmount = CursorUtil.getColumnIndex(cursor, "Amount");
    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndex(cursor, "CategoryCategoryID");
    final int _cursorIndexOfProjectId = CursorUtil.getColumnIndex(cursor, "ProjectProjectID");
    final int _cursorIndexOfIsConfirmed = CursorUtil.getColumnIndex(cursor, "IsConfirmed");
    final int _cursorIndexOfNumber = CursorUtil.getColumnIndex(cursor, "Number");
    final int _cursorIndexOfMemo = CursorUtil.getColumnIndex(cursor, "Memo");
    final int _cursorIndexOfContact = CursorUtil.getColumnIndex(cursor, "Contact");
    final int _cursorIndexOfOtherTransactionId = CursorUtil.getColumnIndex(cursor, "OtherTransactionTransactionID");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    // IsConfirmed is false when its column is missing; otherwise any non-zero integer counts as
    // confirmed, matching the 1 or 0 the adapters write.
    final Transaction _entity = new Transaction(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfReceiverId == -1 || cursor.isNull(_cursorIndexOfReceiverId) ? null : cursor.getString(_cursorIndexOfReceiverId)),
        DateTypeConverter.INSTANCE.toDate(_cursorIndexOfDate == -1 || cursor.isNull(_cursorIndexOfDate) ? null : cursor.getString(_cursorIndexOfDate)),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfAccountId == -1 || cursor.isNull(_cursorIndexOfAccountId) ? null : cursor.getString(_cursorIndexOfAccountId)),
        BigDecimalTypeConverter.INSTANCE.toNullableBigDecimal(_cursorIndexOfAmount == -1 || cursor.isNull(_cursorIndexOfAmount) ? null : cursor.getDouble(_cursorIndexOfAmount)),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfCategoryId == -1 || cursor.isNull(_cursorIndexOfCategoryId) ? null : cursor.getString(_cursorIndexOfCategoryId)),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfProjectId == -1 || cursor.isNull(_cursorIndexOfProjectId) ? null : cursor.getString(_cursorIndexOfProjectId)),
        _cursorIndexOfIsConfirmed != -1 && cursor.getInt(_cursorIndexOfIsConfirmed) != 0,
        _cursorIndexOfNumber == -1 || cursor.isNull(_cursorIndexOfNumber) ? null : cursor.getString(_cursorIndexOfNumber),
        _cursorIndexOfMemo == -1 || cursor.isNull(_cursorIndexOfMemo) ? null : cursor.getString(_cursorIndexOfMemo),
        _cursorIndexOfContact == -1 || cursor.isNull(_cursorIndexOfContact) ? null : cursor.getString(_cursorIndexOfContact),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfOtherTransactionId == -1 || cursor.isNull(_cursorIndexOfOtherTransactionId) ? null : cursor.getString(_cursorIndexOfOtherTransactionId)));
    // Same late UserId assignment as for splits, skipped when the query did not select UserId.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }

  // Builds a TransactionLocation from the current row. Missing latitude, longitude or accuracy
  // columns give 0 rather than null, since those values are plain doubles. Missing or NULL
  // altitude, altitude accuracy and source give null, and a stored source integer goes back
  // through toEnum.
  private TransactionLocation __entityCursorConverter_ruSylevexMoneywalletModelsTransactionLocation(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "TransactionLocationID");
    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndex(cursor, "ParentTransactionTransactionID");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndex(cursor, "Latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndex(cursor, "Longitude");
    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndex(cursor, "Altitude");
    final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndex(cursor, "Accuracy");
    final int _cursorIndexOfAltitudeAccuracy = CursorUtil.getColumnIndex(cursor, "AltitudeAccuracy");
    final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndex(cursor, "Source");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "UserId");
    final TransactionLocation _entity = new TransactionLocation(
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId)),
        UUIDTypeConverter.INSTANCE.toUUID(_cursorIndexOfTransactionId == -1 || cursor.isNull(_cursorIndexOfTransactionId) ? null : cursor.getString(_cursorIndexOfTransactionId)),
        _cursorIndexOfLatitude == -1 ? 0 : cursor.getDouble(_cursorIndexOfLatitude),
        _cursorIndexOfLongitude == -1 ? 0 : cursor.getDouble(_cursorIndexOfLongitude),
        _cursorIndexOfAltitude == -1 || cursor.isNull(_cursorIndexOfAltitude) ? null : cursor.getDouble(_cursorIndexOfAltitude),
        _cursorIndexOfAccuracy == -1 ? 0 : cursor.getDouble(_cursorIndexOfAccuracy),
        _cursorIndexOfAltitudeAccuracy == -1 || cursor.isNull(_cursorIndexOfAltitudeAccuracy) ? null : cursor.getDouble(_cursorIndexOfAltitudeAccuracy),
        _cursorIndexOfLocationSource == -1 || cursor.isNull(_cursorIndexOfLocationSource) ? null : LocationSourceEnumTypeConverter.INSTANCE.toEnum(cursor.getInt(_cursorIndexOfLocationSource)));
    // Same late UserId assignment as for splits and transactions, skipped when the column is
    // absent.
    if (_cursorIndexOfUserId != -1) {
      _entity.setUserId(cursor.isNull(_cursorIndexOfUserId) ? null : cursor.getString(_cursorIndexOfUserId));
    }
    return _entity;
  }
}
