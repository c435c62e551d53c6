/*
 * Defines the schema of the wallet's Room database, checks that an opened file matches it, and
 * hands out one shared instance of each DAO. createOpenHelper attaches a RoomOpenHelper delegate
 * to the file. Its callbacks build every table and index on a new file, drop them on a destructive
 * migration, store the open database and start change tracking on open, and compare each live
 * table with an expected description before the database is used. createAllTables, dropAllTables,
 * createInvalidationTracker and clearAllTables each name the same 26 tables, and onValidateSchema
 * must describe exactly what createAllTables builds, so a schema change has to be made in all of
 * these places together. The DAO getters share this object's monitor and volatile fields, so each
 * DAO is built once and then reused by every thread.
 */
package ru.sylevex.moneywallet.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database behind the abstract MoneyWalletDatabaseInternal. It supplies the open helper,
 * the invalidation tracker, table clearing, the type-converter map and one getter per DAO. The
 * class is final, so schema behaviour can only be changed by editing it here, not by overriding
 * it.
 */
@SuppressWarnings("unchecked")
public final class MoneyWalletDatabaseInternal_Impl extends MoneyWalletDatabaseInternal {
  /**
   * Each DAO field starts null and is filled at most once, by its getter, under the lock on this
   * object. Because the field is volatile, a thread that reads it without the lock sees either
   * null or a fully constructed DAO, never a partly built one. No shown code clears these fields,
   * so a DAO lives as long as this database object. The twelve fields below follow the same rule.
   */
  private volatile CurrencyDao _currencyDao;

  private volatile CurrencyRateDao _currencyRateDao;

  private volatile AccountDao _accountDao;

  private volatile CategoryDao _categoryDao;

  private volatile ProjectDao _projectDao;

  private volatile TransactionDao _transactionDao;

  private volatile TagDao _tagDao;

  private volatile BudgetDao _budgetDao;

  private volatile ScheduledTransactionDao _scheduledTransactionDao;

  private volatile ReceiverDao _receiverDao;

  private volatile OptionDao _optionDao;

  private volatile HistoryScheduledTransactionDao _historyScheduledTransactionDao;

  private volatile IdReferenceDao _idReferenceDao;

  /**
   * The library calls this while setting up the database object to get the helper through which
   * every connection is opened. The anonymous delegate below holds all schema callbacks. The two
   * hash strings passed after it are the identity hashes that RoomOpenHelper compares with the
   * value stored in room_master_table on each open. The factory taken from the configuration turns
   * the assembled settings into the real helper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 14 passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to decide whether to create the schema, run migrations, or open
    // the file as it is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Account is keyed by the text AccountID. Name, Type, CurrencyCurrencyID, IsOpen and
        // ConsiderBalance are NOT NULL, while Description, Image, AdditionalInfo, Balance and
        // UserId may hold NULL. The notNull flags in the Account expectation in onValidateSchema
        // repeat exactly this split, so a change to nullability here must also be made there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`AccountID` TEXT NOT NULL, `Name` TEXT NOT NULL, `Type` INTEGER NOT NULL, `CurrencyCurrencyID` TEXT NOT NULL, `Description` TEXT, `IsOpen` INTEGER NOT NULL, `Image` BLOB, `AdditionalInfo` TEXT, `Balance` REAL, `ConsiderBalance` INTEGER NOT NULL, `UserId` TEXT, PRIMARY KEY(`AccountID`))");
        // No index in this method is UNIQUE, so each one matches an Index with unique set to false
        // in the validator, and the only uniqueness on any id comes from its PRIMARY KEY clause.
        // Index names must be repeated exactly in onValidateSchema, because the validator compares
        // names as well as columns.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `AccountCurrencyIndex` ON `Account` (`CurrencyCurrencyID`)");
        // This index covers the same column as the primary key. It is part of the expected schema,
        // so removing it here without also removing it from the validator's index set makes the
        // Account check fail.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `AccountIdIndex` ON `Account` (`AccountID`)");
        // AccountGroupPair links an AccountsGroup row to an Account row through two NOT NULL text
        // ids. There is no FOREIGN KEY clause, so SQLite does not check that the referenced rows
        // exist, and deleting an account leaves its pair rows in place unless other code removes
        // them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountGroupPair` (`AccountGroupPairID` TEXT NOT NULL, `ParentGroupAccountsGroupID` TEXT NOT NULL, `AccountAccountID` TEXT NOT NULL, `UserId` TEXT, PRIMARY KEY(`AccountGroupPairID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `AccountGroupPairGroupIndex` ON `AccountGroupPair` (`ParentGroupAccountsGroupID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `AccountGroupPairAccountIndex` ON `AccountGroupPair` (`AccountAccountID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `AccountGroupPairIdIndex` ON `AccountGroupPair` (`AccountGroupPairID`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountsGroup` (`AccountsGroupID` TEXT NOT NULL, `Name` TEXT NOT NULL, `UserId` TEXT, PRIMARY KEY(`AccountsGroupID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `AccountsGroupIdIndex` ON `AccountsGroup` (`AccountsGroupID`)");
        // The four Budget link tables share one shape: their own text key, a NOT NULL
        // ParentBudgetBudgetID, the id of the linked row, and UserId. The linked id is NOT NULL
        // for accounts and categories but may be NULL for projects and receivers, and the
        // validator's notNull flags repeat that difference table by table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BudgetAccount` (`BudgetAccountID` TEXT NOT NULL, `ParentBudgetBudgetID` TEXT NOT NULL, `AccountAccountID` TEXT NOT NULL, `UserId` TEXT, PRIMARY KEY(`BudgetAccountID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetAccountBudgetIndex` ON `BudgetAccount` (`ParentBudgetBudgetID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetAccountAccountIndex` ON `BudgetAccount` (`AccountAccountID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetAccountIdIndex` ON `BudgetAccount` (`BudgetAccountID`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BudgetCategory` (`BudgetCategoryID` TEXT NOT NULL, `ParentBudgetBudgetID` TEXT NOT NULL, `CategoryCategoryID` TEXT NOT NULL, `UserId` TEXT, PRIMARY KEY(`BudgetCategoryID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetCategoryBudgetIndex` ON `BudgetCategory` (`ParentBudgetBudgetID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetCategoryCategoryIndex` ON `BudgetCategory` (`CategoryCategoryID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetCategoryIdIndex` ON `BudgetCategory` (`BudgetCategoryID`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BudgetProject` (`BudgetProjectID` TEXT NOT NULL, `ParentBudgetBudgetID` TEXT NOT NULL, `ProjectProjectID` TEXT, `UserId` TEXT, PRIMARY KEY(`BudgetProjectID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetProjectBudgetIndex` ON `BudgetProject` (`ParentBudgetBudgetID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetProjectProjectIndex` ON `BudgetProject` (`ProjectProjectID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetProjectIdIndex` ON `BudgetProject` (`BudgetProjectID`)");
        // Unlike the other three Budget link tables, BudgetReceiver gets only an index on its key,
        // and its expected index set in onValidateSchema holds just that one entry. Adding an
        // index on the parent budget or the receiver means changing both places.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BudgetReceiver` (`BudgetReceiverID` TEXT NOT NULL, `ParentBudgetBudgetID` TEXT NOT NULL, `ReceiverReceiverID` TEXT, `UserId` TEXT, PRIMARY KEY(`BudgetReceiverID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetReceiverIdIndex` ON `BudgetReceiver` (`BudgetReceiverID`)");
        // StartDate and EndDate are INTEGER columns, while BalanceLastUpdate is TEXT, so dates in
        // this table are not all stored the same way. A raw query that compares them has to allow
        // for that. AmountLimit is a required REAL, and Balance is a REAL that may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Budget` (`BudgetID` TEXT NOT NULL, `Name` TEXT NOT NULL, `Type` INTEGER NOT NULL, `AmountLimit` REAL NOT NULL, `Balance` REAL, `BalanceLastUpdate` TEXT, `StartDate` INTEGER, `EndDate` INTEGER, `UserId` TEXT, PRIMARY KEY(`BudgetID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `BudgetIdIndex` ON `Budget` (`BudgetID`)");
        // ParentCategoryCategoryID is a nullable id pointing at another Category row, and
        // CategoryIndex indexes it so that the children of a category can be found without
        // scanning the table. IsIncome is a required INTEGER flag, and FullName is optional text
        // kept next to Name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`CategoryID` TEXT NOT NULL, `Name` TEXT NOT NULL, `IsIncome` INTEGER NOT NULL, `Description` TEXT, `FullName` TEXT, `ParentCategoryCategoryID` TEXT, `UserId` TEXT, PRIMARY KEY(`CategoryID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `CategoryIndex` ON `Category` (`ParentCategoryCategoryID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `CategoryIdIndex` ON `Category` (`CategoryID`)");
        // ISOCode is required but neither unique nor indexed, so two Currency rows may share a
        // code; only CurrencyID is a key. IsPrefix, Digits and IsMain are required INTEGER
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Currency` (`CurrencyID` TEXT NOT NULL, `Name` TEXT NOT NULL, `ISOCode` TEXT NOT NULL, `Suffix` TEXT, `IsPrefix` INTEGER NOT NULL, `Digits` INTEGER NOT NULL, `IsMain` INTEGER NOT NULL, `UserId` TEXT, PRIMARY KEY(`CurrencyID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `CurrencyIdIndex` ON `Currency` (`CurrencyID`)");
        // Every CurrencyRate column except RateID may be NULL, including the parent currency, the
        // Date text and the Rate value itself, so code that reads rates must handle a missing rate
        // or date.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CurrencyRate` (`RateID` TEXT NOT NULL, `ParentCurrencyCurrencyID` TEXT, `Date` TEXT, `Rate` REAL, `UserId` TEXT, PRIMARY KEY(`RateID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `CurrencyRateIndex` ON `CurrencyRate` (`ParentCurrencyCurrencyID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `CurrencyRateIdIndex` ON `CurrencyRate` (`RateID`)");
        // The column order here differs from ScheduledSplit, with the parent id second instead of
        // last. That matters only to code that reads columns by position, because the validator
        // matches columns by name. Only the key is indexed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryScheduledSplit` (`HistorySplitID` TEXT NOT NULL, `ParentTransactionHistoryScheduleID` TEXT NOT NULL, `CategoryCategoryID` TEXT, `ProjectProjectID` TEXT, `Amount` REAL NOT NULL, `Memo` TEXT, `UserId` TEXT, PRIMARY KEY(`HistorySplitID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `HistoryScheduledSplitIdIndex` ON `HistoryScheduledSplit` (`HistorySplitID`)");
        // HistoryScheduledTransaction has 24 columns: the 21 columns of ScheduledTransaction, with
        // its own key and other-row link names, plus EditMode, ProcessingDate and a required
        // ParentScheduledTransactionID. Here GenerateNumber has DEFAULT 0 but ExecuteAutomatically
        // has none, so an insert that omits GenerateNumber stores 0, while one that omits
        // ExecuteAutomatically breaks the NOT NULL rule and fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryScheduledTransaction` (`HistoryScheduleID` TEXT NOT NULL, `EditMode` INTEGER NOT NULL, `ProcessingDate` TEXT, `ParentScheduledTransactionID` TEXT NOT NULL, `ReceiverReceiverID` TEXT, `Date` TEXT NOT NULL, `AccountAccountID` TEXT NOT NULL, `Amount` REAL NOT NULL, `CategoryCategoryID` TEXT, `ProjectProjectID` TEXT, `IsConfirmed` INTEGER NOT NULL, `Number` TEXT, `Memo` TEXT, `Contact` TEXT, `OtherTransactionHistoryScheduleID` TEXT, `Type` INTEGER NOT NULL, `RepeatPeriod` INTEGER, `RepeatCount` INTEGER, `NextPayDate` TEXT NOT NULL, `PayedCount` INTEGER NOT NULL, `WorkingDaysOnly` INTEGER NOT NULL, `ExecuteAutomatically` INTEGER NOT NULL, `GenerateNumber` INTEGER NOT NULL DEFAULT 0, `UserId` TEXT, PRIMARY KEY(`HistoryScheduleID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `HistoryScheduledTransactionIdIndex` ON `HistoryScheduledTransaction` (`HistoryScheduleID`)");
        // Option holds a required Name and a nullable Value, keyed by OptionID. Name is not unique
        // or indexed, so nothing here stops two rows from sharing a name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Option` (`OptionID` TEXT NOT NULL, `Name` TEXT NOT NULL, `Value` TEXT, `UserId` TEXT, PRIMARY KEY(`OptionID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `OptionIdIndex` ON `Option` (`OptionID`)");
        // Project has the same tree shape as Category: a nullable ParentProjectProjectID indexed
        // by ProjectIndex, and an optional FullName. It has no income flag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Project` (`ProjectID` TEXT NOT NULL, `Name` TEXT NOT NULL, `FullName` TEXT, `Description` TEXT, `ParentProjectProjectID` TEXT, `UserId` TEXT, PRIMARY KEY(`ProjectID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ProjectIndex` ON `Project` (`ParentProjectProjectID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ProjectIdIndex` ON `Project` (`ProjectID`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Receiver` (`ReceiverID` TEXT NOT NULL, `Name` TEXT NOT NULL, `Description` TEXT, `UserId` TEXT, PRIMARY KEY(`ReceiverID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ReceiverIdIndex` ON `Receiver` (`ReceiverID`)");
        // ScheduledSplit has the same columns as Split below, apart from the name of the parent
        // column. Both are indexed on the parent, category, project and key columns, and each
        // table's validator expects exactly those four indexes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduledSplit` (`SplitID` TEXT NOT NULL, `Amount` REAL NOT NULL, `ProjectProjectID` TEXT, `CategoryCategoryID` TEXT, `Memo` TEXT, `ParentTransactionScheduleID` TEXT NOT NULL, `UserId` TEXT, PRIMARY KEY(`SplitID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ScheduledSplitTransactionIndex` ON `ScheduledSplit` (`ParentTransactionScheduleID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ScheduledSplitCategoryIndex` ON `ScheduledSplit` (`CategoryCategoryID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ScheduledSplitProjectIndex` ON `ScheduledSplit` (`ProjectProjectID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ScheduledSplitIdIndex` ON `ScheduledSplit` (`SplitID`)");
        // Both ExecuteAutomatically and GenerateNumber have DEFAULT 0 here, so an insert that
        // names neither stores 0 in both. The validator records each default as the text 0, so
        // changing a default in this statement also requires changing the matching default string
        // in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduledTransaction` (`ScheduleID` TEXT NOT NULL, `ReceiverReceiverID` TEXT, `Date` TEXT NOT NULL, `AccountAccountID` TEXT NOT NULL, `Amount` REAL NOT NULL, `CategoryCategoryID` TEXT, `ProjectProjectID` TEXT, `IsConfirmed` INTEGER NOT NULL, `Number` TEXT, `Memo` TEXT, `Contact` TEXT, `OtherTransactionScheduleID` TEXT, `Type` INTEGER NOT NULL, `RepeatPeriod` INTEGER, `RepeatCount` INTEGER, `NextPayDate` TEXT NOT NULL, `PayedCount` INTEGER NOT NULL, `WorkingDaysOnly` INTEGER NOT NULL, `ExecuteAutomatically` INTEGER NOT NULL DEFAULT 0, `GenerateNumber` INTEGER NOT NULL DEFAULT 0, `UserId` TEXT, PRIMARY KEY(`ScheduleID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ScheduledTransactionReceiverIndex` ON `ScheduledTransaction` (`ReceiverReceiverID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ScheduledTransactionAccountIndex` ON `ScheduledTransaction` (`AccountAccountID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ScheduledTransactionCategoryIndex` ON `ScheduledTransaction` (`CategoryCategoryID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ScheduledTransactionProjectIndex` ON `ScheduledTransaction` (`ProjectProjectID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ScheduledTransactionOtherTransactionIndex` ON `ScheduledTransaction` (`OtherTransactionScheduleID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `ScheduledTransactionIdIndex` ON `ScheduledTransaction` (`ScheduleID`)");
        // Split rows belong to a Transaction row through the required
        // ParentTransactionTransactionID. Amount is a required REAL, and project, category and
        // memo are optional.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Split` (`SplitID` TEXT NOT NULL, `Amount` REAL NOT NULL, `ProjectProjectID` TEXT, `CategoryCategoryID` TEXT, `Memo` TEXT, `ParentTransactionTransactionID` TEXT NOT NULL, `UserId` TEXT, PRIMARY KEY(`SplitID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `SplitTransactionIndex` ON `Split` (`ParentTransactionTransactionID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `SplitCategoryIndex` ON `Split` (`CategoryCategoryID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `SplitProjectIndex` ON `Split` (`ProjectProjectID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `SplitIdIndex` ON `Split` (`SplitID`)");
        // TRANSACTION is an SQL keyword, which is why this table name is quoted with backticks in
        // every statement in this file. Raw queries elsewhere must quote it the same way or they
        // will not parse. OtherTransactionTransactionID is a nullable id of another Transaction
        // row, indexed so that rows can be found by the id they point to.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Transaction` (`TransactionID` TEXT NOT NULL, `ReceiverReceiverID` TEXT, `Date` TEXT NOT NULL, `AccountAccountID` TEXT NOT NULL, `Amount` REAL NOT NULL, `CategoryCategoryID` TEXT, `ProjectProjectID` TEXT, `IsConfirmed` INTEGER NOT NULL, `Number` TEXT, `Memo` TEXT, `Contact` TEXT, `OtherTransactionTransactionID` TEXT, `UserId` TEXT, PRIMARY KEY(`TransactionID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TransactionReceiverIndex` ON `Transaction` (`ReceiverReceiverID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TransactionAccountIndex` ON `Transaction` (`AccountAccountID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TransactionCategoryIndex` ON `Transaction` (`CategoryCategoryID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TransactionProjectIndex` ON `Transaction` (`ProjectProjectID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TransactionOtherTransactionIndex` ON `Transaction` (`OtherTransactionTransactionID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TransactionIdIndex` ON `Transaction` (`TransactionID`)");
        // TransactionImage keeps an optional image blob and note for a required parent
        // transaction. It is indexed on that parent, so all images of one transaction can be read
        // without a table scan.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TransactionImage` (`TransactionImageID` TEXT NOT NULL, `ParentTransactionTransactionID` TEXT NOT NULL, `Image` BLOB, `Note` TEXT, `UserId` TEXT, PRIMARY KEY(`TransactionImageID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TransactionImageTransactionIndex` ON `TransactionImage` (`ParentTransactionTransactionID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TransactionImageIdIndex` ON `TransactionImage` (`TransactionImageID`)");
        // Source is the only nullable column here that has a default. An insert that omits it
        // stores 0, while an explicit NULL is kept as NULL. Latitude, Longitude and Accuracy are
        // required REAL values, and Altitude and AltitudeAccuracy may be NULL. Only the key is
        // indexed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TransactionLocation` (`TransactionLocationID` TEXT NOT NULL, `ParentTransactionTransactionID` TEXT NOT NULL, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `Altitude` REAL, `Accuracy` REAL NOT NULL, `AltitudeAccuracy` REAL, `Source` INTEGER DEFAULT 0, `UserId` TEXT, PRIMARY KEY(`TransactionLocationID`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TransactionLocationIdIndex` ON `TransactionLocation` (`TransactionLocationID`)");
        // Version has an integer AUTOINCREMENT key, so SQLite never reuses a key, even after rows
        // are deleted, because it keeps the highest key used in sqlite_sequence. It is the only
        // table created with no index at all, and, like IdReference, it has no UserId column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Version` (`VersionID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Date` TEXT NOT NULL, `VersionMajor` INTEGER NOT NULL, `VersionMinor` INTEGER NOT NULL, `AndroidVersion` INTEGER NOT NULL)");
        // Tags and TagTransaction are keyed by a text column named Id. TagTransaction links a tag
        // to a transaction through TagId and TransactionId, both indexed, but the pair is not
        // unique, so the same tag can be linked to one transaction more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tags` (`Id` TEXT NOT NULL, `Name` TEXT NOT NULL, `UserId` TEXT, PRIMARY KEY(`Id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TagsIdIndex` ON `Tags` (`Id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TagTransaction` (`Id` TEXT NOT NULL, `TagId` TEXT NOT NULL, `TransactionId` TEXT NOT NULL, `UserId` TEXT, PRIMARY KEY(`Id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TagTransactionTagIndex` ON `TagTransaction` (`TagId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TagTransactionTransactionIndex` ON `TagTransaction` (`TransactionId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `TagTransactionIdIndex` ON `TagTransaction` (`Id`)");
        // IdReference maps an integer Id within a named table to a text SyncId, keyed by an
        // AUTOINCREMENT pk. Its composite index lists TableName before Id. SQLite can therefore
        // use it to look up TableName alone or TableName with Id, but not Id alone. The validator
        // expects the two columns in this same order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IdReference` (`pk` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TableName` TEXT NOT NULL, `Id` INTEGER NOT NULL, `SyncId` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `IdReference_TableNameAndIdIndex` ON `IdReference` (`TableName`, `Id`)");
        // room_master_table holds the identity hash that RoomOpenHelper reads on every open. The
        // library refuses to open a file whose stored hash matches neither of the two hash strings
        // given to the helper constructor.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, so running createAllTables
        // again overwrites the stored hash instead of adding a second row. This literal must stay
        // equal to the first hash string passed to RoomOpenHelper at the end of this delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dec978cdf933dc6e0f3c4b1c86b0b9bf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Account`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountGroupPair`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountsGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `BudgetAccount`");
        _db.execSQL("DROP TABLE IF EXISTS `BudgetCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `BudgetProject`");
        _db.execSQL("DROP TABLE IF EXISTS `BudgetReceiver`");
        _db.execSQL("DROP TABLE IF EXISTS `Budget`");
        _db.execSQL("DROP TABLE IF EXISTS `Category`");
        _db.execSQL("DROP TABLE IF EXISTS `Currency`");
        _db.execSQL("DROP TABLE IF EXISTS `CurrencyRate`");
        _db.execSQL("DROP TABLE IF EXISTS `HistoryScheduledSplit`");
        _db.execSQL("DROP TABLE IF EXISTS `HistoryScheduledTransaction`");
        _db.execSQL("DROP TABLE IF EXISTS `Option`");
        _db.execSQL("DROP TABLE IF EXISTS `Project`");
        _db.execSQL("DROP TABLE IF EXISTS `Receiver`");
        _db.execSQL("DROP TABLE IF EXISTS `ScheduledSplit`");
        _db.execSQL("DROP TABLE IF EXISTS `ScheduledTransaction`");
        _db.execSQL("DROP TABLE IF EXISTS `Split`");
        _db.execSQL("DROP TABLE IF EXISTS `Transaction`");
        _db.execSQL("DROP TABLE IF EXISTS `TransactionImage`");
        _db.execSQL("DROP TABLE IF EXISTS `TransactionLocation`");
        _db.execSQL("DROP TABLE IF EXISTS `Version`");
        _db.execSQL("DROP TABLE IF EXISTS `Tags`");
        _db.execSQL("DROP TABLE IF EXISTS `TagTransaction`");
        _db.execSQL("DROP TABLE IF EXISTS `IdReference`");
        // Once the tables are gone, each registered database callback is told about the
        // destructive migration, in the order the callbacks were registered. The list may be null
        // when no callbacks were supplied, hence the check before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Prepares the tracker's state on this connection. It has to happen before any observed
        // query runs, otherwise writes made through this connection would not be recorded for
        // observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, SQL type, notNull flag, primary-key position and
        // default value. For example, AccountID is TEXT with notNull true and position 1, the
        // first and only key column, while every other column has position 0, meaning it is not
        // part of the key. The 11 passed to the HashMap is only an initial capacity, equal to the
        // column count; a wrong number affects sizing, not the result.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(11);
        _columnsAccount.put("AccountID", new TableInfo.Column("AccountID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("CurrencyCurrencyID", new TableInfo.Column("CurrencyCurrencyID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("Description", new TableInfo.Column("Description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("IsOpen", new TableInfo.Column("IsOpen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("Image", new TableInfo.Column("Image", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("AdditionalInfo", new TableInfo.Column("AdditionalInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("Balance", new TableInfo.Column("Balance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("ConsiderBalance", new TableInfo.Column("ConsiderBalance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Every foreign-key set in this method is empty, matching createAllTables, which declares
        // no FOREIGN KEY clause. A foreign key added to any table would have to be added in both
        // places, or validation of that table fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(2);
        _indicesAccount.add(new TableInfo.Index("AccountCurrencyIndex", false, Arrays.asList("CurrencyCurrencyID")));
        _indicesAccount.add(new TableInfo.Index("AccountIdIndex", false, Arrays.asList("AccountID")));
        final TableInfo _infoAccount = new TableInfo("Account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        // Reads the live table's description from the file. For a table that does not exist, the
        // result has no columns, so the comparison on the next line fails and reports an empty
        // Found section.
        final TableInfo _existingAccount = TableInfo.read(_db, "Account");
        if (!_infoAccount.equals(_existingAccount)) {
          // A mismatch returns at once with the table name, the entity class in parentheses, and
          // both descriptions. Later tables are not checked, so fixing one mismatch can reveal the
          // next one on the following open.
          return new RoomOpenHelper.ValidationResult(false, "Account(ru.sylevex.moneywallet.models.Account).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        // AccountGroupPair expects three indexes: by group, by account, and by key. Indexes are
        // compared as a set, so the order of the add calls does not matter, but the order of
        // columns inside each index list does.
        final HashMap<String, TableInfo.Column> _columnsAccountGroupPair = new HashMap<String, TableInfo.Column>(4);
        _columnsAccountGroupPair.put("AccountGroupPairID", new TableInfo.Column("AccountGroupPairID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountGroupPair.put("ParentGroupAccountsGroupID", new TableInfo.Column("ParentGroupAccountsGroupID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountGroupPair.put("AccountAccountID", new TableInfo.Column("AccountAccountID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountGroupPair.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountGroupPair = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountGroupPair = new HashSet<TableInfo.Index>(3);
        _indicesAccountGroupPair.add(new TableInfo.Index("AccountGroupPairGroupIndex", false, Arrays.asList("ParentGroupAccountsGroupID")));
        _indicesAccountGroupPair.add(new TableInfo.Index("AccountGroupPairAccountIndex", false, Arrays.asList("AccountAccountID")));
        _indicesAccountGroupPair.add(new TableInfo.Index("AccountGroupPairIdIndex", false, Arrays.asList("AccountGroupPairID")));
        final TableInfo _infoAccountGroupPair = new TableInfo("AccountGroupPair", _columnsAccountGroupPair, _foreignKeysAccountGroupPair, _indicesAccountGroupPair);
        final TableInfo _existingAccountGroupPair = TableInfo.read(_db, "AccountGroupPair");
        if (!_infoAccountGroupPair.equals(_existingAccountGroupPair)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountGroupPair(ru.sylevex.moneywallet.models.AccountGroupPair).\n"
                  + " Expected:\n" + _infoAccountGroupPair + "\n"
                  + " Found:\n" + _existingAccountGroupPair);
        }
        // AccountsGroup expects three columns with only the key required besides Name, and one
        // index, on AccountsGroupID.
        final HashMap<String, TableInfo.Column> _columnsAccountsGroup = new HashMap<String, TableInfo.Column>(3);
        _columnsAccountsGroup.put("AccountsGroupID", new TableInfo.Column("AccountsGroupID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountsGroup.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountsGroup.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountsGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountsGroup = new HashSet<TableInfo.Index>(1);
        _indicesAccountsGroup.add(new TableInfo.Index("AccountsGroupIdIndex", false, Arrays.asList("AccountsGroupID")));
        final TableInfo _infoAccountsGroup = new TableInfo("AccountsGroup", _columnsAccountsGroup, _foreignKeysAccountsGroup, _indicesAccountsGroup);
        final TableInfo _existingAccountsGroup = TableInfo.read(_db, "AccountsGroup");
        if (!_infoAccountsGroup.equals(_existingAccountsGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountsGroup(ru.sylevex.moneywallet.models.AccountsGroup).\n"
                  + " Expected:\n" + _infoAccountsGroup + "\n"
                  + " Found:\n" + _existingAccountsGroup);
        }
        // Both link columns of BudgetAccount are expected as required, matching the NOT NULL
        // clauses in its CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsBudgetAccount = new HashMap<String, TableInfo.Column>(4);
        _columnsBudgetAccount.put("BudgetAccountID", new TableInfo.Column("BudgetAccountID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetAccount.put("ParentBudgetBudgetID", new TableInfo.Column("ParentBudgetBudgetID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetAccount.put("AccountAccountID", new TableInfo.Column("AccountAccountID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetAccount.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBudgetAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBudgetAccount = new HashSet<TableInfo.Index>(3);
        _indicesBudgetAccount.add(new TableInfo.Index("BudgetAccountBudgetIndex", false, Arrays.asList("ParentBudgetBudgetID")));
        _indicesBudgetAccount.add(new TableInfo.Index("BudgetAccountAccountIndex", false, Arrays.asList("AccountAccountID")));
        _indicesBudgetAccount.add(new TableInfo.Index("BudgetAccountIdIndex", false, Arrays.asList("BudgetAccountID")));
        final TableInfo _infoBudgetAccount = new TableInfo("BudgetAccount", _columnsBudgetAccount, _foreignKeysBudgetAccount, _indicesBudgetAccount);
        final TableInfo _existingBudgetAccount = TableInfo.read(_db, "BudgetAccount");
        if (!_infoBudgetAccount.equals(_existingBudgetAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "BudgetAccount(ru.sylevex.moneywallet.models.BudgetAccount).\n"
                  + " Expected:\n" + _infoBudgetAccount + "\n"
                  + " Found:\n" + _existingBudgetAccount);
        }
        final HashMap<String, TableInfo.Column> _columnsBudgetCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsBudgetCategory.put("BudgetCategoryID", new TableInfo.Column("BudgetCategoryID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetCategory.put("ParentBudgetBudgetID", new TableInfo.Column("ParentBudgetBudgetID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetCategory.put("CategoryCategoryID", new TableInfo.Column("CategoryCategoryID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetCategory.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBudgetCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBudgetCategory = new HashSet<TableInfo.Index>(3);
        _indicesBudgetCategory.add(new TableInfo.Index("BudgetCategoryBudgetIndex", false, Arrays.asList("ParentBudgetBudgetID")));
        _indicesBudgetCategory.add(new TableInfo.Index("BudgetCategoryCategoryIndex", false, Arrays.asList("CategoryCategoryID")));
        _indicesBudgetCategory.add(new TableInfo.Index("BudgetCategoryIdIndex", false, Arrays.asList("BudgetCategoryID")));
        final TableInfo _infoBudgetCategory = new TableInfo("BudgetCategory", _columnsBudgetCategory, _foreignKeysBudgetCategory, _indicesBudgetCategory);
        final TableInfo _existingBudgetCategory = TableInfo.read(_db, "BudgetCategory");
        if (!_infoBudgetCategory.equals(_existingBudgetCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "BudgetCategory(ru.sylevex.moneywallet.models.BudgetCategory).\n"
                  + " Expected:\n" + _infoBudgetCategory + "\n"
                  + " Found:\n" + _existingBudgetCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsBudgetProject = new HashMap<String, TableInfo.Column>(4);
        _columnsBudgetProject.put("BudgetProjectID", new TableInfo.Column("BudgetProjectID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetProject.put("ParentBudgetBudgetID", new TableInfo.Column("ParentBudgetBudgetID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ProjectProjectID is expected to allow NULL (notNull false) because its CREATE TABLE
        // column has no NOT NULL. Changing this on only one side makes the BudgetProject check
        // fail.
        _columnsBudgetProject.put("ProjectProjectID", new TableInfo.Column("ProjectProjectID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetProject.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBudgetProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBudgetProject = new HashSet<TableInfo.Index>(3);
        _indicesBudgetProject.add(new TableInfo.Index("BudgetProjectBudgetIndex", false, Arrays.asList("ParentBudgetBudgetID")));
        _indicesBudgetProject.add(new TableInfo.Index("BudgetProjectProjectIndex", false, Arrays.asList("ProjectProjectID")));
        _indicesBudgetProject.add(new TableInfo.Index("BudgetProjectIdIndex", false, Arrays.asList("BudgetProjectID")));
        final TableInfo _infoBudgetProject = new TableInfo("BudgetProject", _columnsBudgetProject, _foreignKeysBudgetProject, _indicesBudgetProject);
        final TableInfo _existingBudgetProject = TableInfo.read(_db, "BudgetProject");
        if (!_infoBudgetProject.equals(_existingBudgetProject)) {
          return new RoomOpenHelper.ValidationResult(false, "BudgetProject(ru.sylevex.moneywallet.models.BudgetProject).\n"
                  + " Expected:\n" + _infoBudgetProject + "\n"
                  + " Found:\n" + _existingBudgetProject);
        }
        final HashMap<String, TableInfo.Column> _columnsBudgetReceiver = new HashMap<String, TableInfo.Column>(4);
        _columnsBudgetReceiver.put("BudgetReceiverID", new TableInfo.Column("BudgetReceiverID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetReceiver.put("ParentBudgetBudgetID", new TableInfo.Column("ParentBudgetBudgetID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetReceiver.put("ReceiverReceiverID", new TableInfo.Column("ReceiverReceiverID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudgetReceiver.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBudgetReceiver = new HashSet<TableInfo.ForeignKey>(0);
        // The single expected index matches the one index created for BudgetReceiver; with an
        // initial capacity of 1, this set is sized for exactly that entry.
        final HashSet<TableInfo.Index> _indicesBudgetReceiver = new HashSet<TableInfo.Index>(1);
        _indicesBudgetReceiver.add(new TableInfo.Index("BudgetReceiverIdIndex", false, Arrays.asList("BudgetReceiverID")));
        final TableInfo _infoBudgetReceiver = new TableInfo("BudgetReceiver", _columnsBudgetReceiver, _foreignKeysBudgetReceiver, _indicesBudgetReceiver);
        final TableInfo _existingBudgetReceiver = TableInfo.read(_db, "BudgetReceiver");
        if (!_infoBudgetReceiver.equals(_existingBudgetReceiver)) {
          return new RoomOpenHelper.ValidationResult(false, "BudgetReceiver(ru.sylevex.moneywallet.models.BudgetReceiver).\n"
                  + " Expected:\n" + _infoBudgetReceiver + "\n"
                  + " Found:\n" + _existingBudgetReceiver);
        }
        // Types are compared by SQLite affinity rather than by exact spelling. A column declared
        // BIGINT in the file would count as INTEGER and pass, while TEXT in the file against
        // INTEGER here fails. Budget expects StartDate and EndDate as INTEGER and
        // BalanceLastUpdate as TEXT.
        final HashMap<String, TableInfo.Column> _columnsBudget = new HashMap<String, TableInfo.Column>(9);
        _columnsBudget.put("BudgetID", new TableInfo.Column("BudgetID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudget.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudget.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudget.put("AmountLimit", new TableInfo.Column("AmountLimit", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudget.put("Balance", new TableInfo.Column("Balance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudget.put("BalanceLastUpdate", new TableInfo.Column("BalanceLastUpdate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudget.put("StartDate", new TableInfo.Column("StartDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudget.put("EndDate", new TableInfo.Column("EndDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBudget.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBudget = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBudget = new HashSet<TableInfo.Index>(1);
        _indicesBudget.add(new TableInfo.Index("BudgetIdIndex", false, Arrays.asList("BudgetID")));
        final TableInfo _infoBudget = new TableInfo("Budget", _columnsBudget, _foreignKeysBudget, _indicesBudget);
        final TableInfo _existingBudget = TableInfo.read(_db, "Budget");
        if (!_infoBudget.equals(_existingBudget)) {
          return new RoomOpenHelper.ValidationResult(false, "Budget(ru.sylevex.moneywallet.models.Budget).\n"
                  + " Expected:\n" + _infoBudget + "\n"
                  + " Found:\n" + _existingBudget);
        }
        // Category expects seven columns, with only CategoryID, Name and IsIncome required, and
        // two indexes: the parent index and the key index.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(7);
        _columnsCategory.put("CategoryID", new TableInfo.Column("CategoryID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("IsIncome", new TableInfo.Column("IsIncome", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("Description", new TableInfo.Column("Description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("FullName", new TableInfo.Column("FullName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("ParentCategoryCategoryID", new TableInfo.Column("ParentCategoryCategoryID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(2);
        _indicesCategory.add(new TableInfo.Index("CategoryIndex", false, Arrays.asList("ParentCategoryCategoryID")));
        _indicesCategory.add(new TableInfo.Index("CategoryIdIndex", false, Arrays.asList("CategoryID")));
        final TableInfo _infoCategory = new TableInfo("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "Category");
        if (!_infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "Category(ru.sylevex.moneywallet.models.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // Currency expects eight columns. ISOCode is required but has no expected index, matching
        // createAllTables, so validation would also fail if an index on it were added to the file
        // alone.
        final HashMap<String, TableInfo.Column> _columnsCurrency = new HashMap<String, TableInfo.Column>(8);
        _columnsCurrency.put("CurrencyID", new TableInfo.Column("CurrencyID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrency.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrency.put("ISOCode", new TableInfo.Column("ISOCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrency.put("Suffix", new TableInfo.Column("Suffix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrency.put("IsPrefix", new TableInfo.Column("IsPrefix", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrency.put("Digits", new TableInfo.Column("Digits", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrency.put("IsMain", new TableInfo.Column("IsMain", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrency.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrency = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCurrency = new HashSet<TableInfo.Index>(1);
        _indicesCurrency.add(new TableInfo.Index("CurrencyIdIndex", false, Arrays.asList("CurrencyID")));
        final TableInfo _infoCurrency = new TableInfo("Currency", _columnsCurrency, _foreignKeysCurrency, _indicesCurrency);
        final TableInfo _existingCurrency = TableInfo.read(_db, "Currency");
        if (!_infoCurrency.equals(_existingCurrency)) {
          return new RoomOpenHelper.ValidationResult(false, "Currency(ru.sylevex.moneywallet.models.Currency).\n"
                  + " Expected:\n" + _infoCurrency + "\n"
                  + " Found:\n" + _existingCurrency);
        }
        // CurrencyRate marks only RateID as required; the other four expected columns are
        // nullable, in line with its CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsCurrencyRate = new HashMap<String, TableInfo.Column>(5);
        _columnsCurrencyRate.put("RateID", new TableInfo.Column("RateID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrencyRate.put("ParentCurrencyCurrencyID", new TableInfo.Column("ParentCurrencyCurrencyID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrencyRate.put("Date", new TableInfo.Column("Date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrencyRate.put("Rate", new TableInfo.Column("Rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrencyRate.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrencyRate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCurrencyRate = new HashSet<TableInfo.Index>(2);
        _indicesCurrencyRate.add(new TableInfo.Index("CurrencyRateIndex", false, Arrays.asList("ParentCurrencyCurrencyID")));
        _indicesCurrencyRate.add(new TableInfo.Index("CurrencyRateIdIndex", false, Arrays.asList("RateID")));
        final TableInfo _infoCurrencyRate = new TableInfo("CurrencyRate", _columnsCurrencyRate, _foreignKeysCurrencyRate, _indicesCurrencyRate);
        final TableInfo _existingCurrencyRate = TableInfo.read(_db, "CurrencyRate");
        if (!_infoCurrencyRate.equals(_existingCurrencyRate)) {
          return new RoomOpenHelper.ValidationResult(false, "CurrencyRate(ru.sylevex.moneywallet.models.CurrencyRate).\n"
                  + " Expected:\n" + _infoCurrencyRate + "\n"
                  + " Found:\n" + _existingCurrencyRate);
        }
        // HistoryScheduledSplit expects seven columns and only its key index. Columns are matched
        // by name through the map, so the different column order from ScheduledSplit does not
        // affect this check.
        final HashMap<String, TableInfo.Column> _columnsHistoryScheduledSplit = new HashMap<String, TableInfo.Column>(7);
        _columnsHistoryScheduledSplit.put("HistorySplitID", new TableInfo.Column("HistorySplitID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledSplit.put("ParentTransactionHistoryScheduleID", new TableInfo.Column("ParentTransactionHistoryScheduleID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledSplit.put("CategoryCategoryID", new TableInfo.Column("CategoryCategoryID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledSplit.put("ProjectProjectID", new TableInfo.Column("ProjectProjectID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledSplit.put("Amount", new TableInfo.Column("Amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledSplit.put("Memo", new TableInfo.Column("Memo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledSplit.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryScheduledSplit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryScheduledSplit = new HashSet<TableInfo.Index>(1);
        _indicesHistoryScheduledSplit.add(new TableInfo.Index("HistoryScheduledSplitIdIndex", false, Arrays.asList("HistorySplitID")));
        final TableInfo _infoHistoryScheduledSplit = new TableInfo("HistoryScheduledSplit", _columnsHistoryScheduledSplit, _foreignKeysHistoryScheduledSplit, _indicesHistoryScheduledSplit);
        final TableInfo _existingHistoryScheduledSplit = TableInfo.read(_db, "HistoryScheduledSplit");
        if (!_infoHistoryScheduledSplit.equals(_existingHistoryScheduledSplit)) {
          return new RoomOpenHelper.ValidationResult(false, "HistoryScheduledSplit(ru.sylevex.moneywallet.models.HistoryScheduledSplit).\n"
                  + " Expected:\n" + _infoHistoryScheduledSplit + "\n"
                  + " Found:\n" + _existingHistoryScheduledSplit);
        }
        // Initial capacity 24 matches the column count traced in createAllTables. Only
        // GenerateNumber carries an expected default in this table.
        final HashMap<String, TableInfo.Column> _columnsHistoryScheduledTransaction = new HashMap<String, TableInfo.Column>(24);
        _columnsHistoryScheduledTransaction.put("HistoryScheduleID", new TableInfo.Column("HistoryScheduleID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("EditMode", new TableInfo.Column("EditMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("ProcessingDate", new TableInfo.Column("ProcessingDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("ParentScheduledTransactionID", new TableInfo.Column("ParentScheduledTransactionID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("ReceiverReceiverID", new TableInfo.Column("ReceiverReceiverID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("Date", new TableInfo.Column("Date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("AccountAccountID", new TableInfo.Column("AccountAccountID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("Amount", new TableInfo.Column("Amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("CategoryCategoryID", new TableInfo.Column("CategoryCategoryID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("ProjectProjectID", new TableInfo.Column("ProjectProjectID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("IsConfirmed", new TableInfo.Column("IsConfirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("Number", new TableInfo.Column("Number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("Memo", new TableInfo.Column("Memo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("Contact", new TableInfo.Column("Contact", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("OtherTransactionHistoryScheduleID", new TableInfo.Column("OtherTransactionHistoryScheduleID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("RepeatPeriod", new TableInfo.Column("RepeatPeriod", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("RepeatCount", new TableInfo.Column("RepeatCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("NextPayDate", new TableInfo.Column("NextPayDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("PayedCount", new TableInfo.Column("PayedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("WorkingDaysOnly", new TableInfo.Column("WorkingDaysOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ExecuteAutomatically is expected with no default here, unlike in ScheduledTransaction.
        // Adding DEFAULT 0 to this table's CREATE TABLE would mean changing this null to the
        // string 0.
        _columnsHistoryScheduledTransaction.put("ExecuteAutomatically", new TableInfo.Column("ExecuteAutomatically", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the text 0, as SQLite reports it for DEFAULT 0. A column created
        // with a different default, or with none, fails this comparison.
        _columnsHistoryScheduledTransaction.put("GenerateNumber", new TableInfo.Column("GenerateNumber", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryScheduledTransaction.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryScheduledTransaction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryScheduledTransaction = new HashSet<TableInfo.Index>(1);
        _indicesHistoryScheduledTransaction.add(new TableInfo.Index("HistoryScheduledTransactionIdIndex", false, Arrays.asList("HistoryScheduleID")));
        final TableInfo _infoHistoryScheduledTransaction = new TableInfo("HistoryScheduledTransaction", _columnsHistoryScheduledTransaction, _foreignKeysHistoryScheduledTransaction, _indicesHistoryScheduledTransaction);
        final TableInfo _existingHistoryScheduledTransaction = TableInfo.read(_db, "HistoryScheduledTransaction");
        if (!_infoHistoryScheduledTransaction.equals(_existingHistoryScheduledTransaction)) {
          return new RoomOpenHelper.ValidationResult(false, "HistoryScheduledTransaction(ru.sylevex.moneywallet.models.HistoryScheduledTransaction).\n"
                  + " Expected:\n" + _infoHistoryScheduledTransaction + "\n"
                  + " Found:\n" + _existingHistoryScheduledTransaction);
        }
        // Option expects four columns with only OptionID and Name required, and one index on the
        // key.
        final HashMap<String, TableInfo.Column> _columnsOption = new HashMap<String, TableInfo.Column>(4);
        _columnsOption.put("OptionID", new TableInfo.Column("OptionID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOption.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOption.put("Value", new TableInfo.Column("Value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOption.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOption = new HashSet<TableInfo.Index>(1);
        _indicesOption.add(new TableInfo.Index("OptionIdIndex", false, Arrays.asList("OptionID")));
        final TableInfo _infoOption = new TableInfo("Option", _columnsOption, _foreignKeysOption, _indicesOption);
        final TableInfo _existingOption = TableInfo.read(_db, "Option");
        if (!_infoOption.equals(_existingOption)) {
          return new RoomOpenHelper.ValidationResult(false, "Option(ru.sylevex.moneywallet.models.Option).\n"
                  + " Expected:\n" + _infoOption + "\n"
                  + " Found:\n" + _existingOption);
        }
        // Project expects six columns and two indexes, on the parent id and on the key, matching
        // the two CREATE INDEX statements for Project.
        final HashMap<String, TableInfo.Column> _columnsProject = new HashMap<String, TableInfo.Column>(6);
        _columnsProject.put("ProjectID", new TableInfo.Column("ProjectID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("FullName", new TableInfo.Column("FullName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("Description", new TableInfo.Column("Description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("ParentProjectProjectID", new TableInfo.Column("ParentProjectProjectID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProject = new HashSet<TableInfo.Index>(2);
        _indicesProject.add(new TableInfo.Index("ProjectIndex", false, Arrays.asList("ParentProjectProjectID")));
        _indicesProject.add(new TableInfo.Index("ProjectIdIndex", false, Arrays.asList("ProjectID")));
        final TableInfo _infoProject = new TableInfo("Project", _columnsProject, _foreignKeysProject, _indicesProject);
        final TableInfo _existingProject = TableInfo.read(_db, "Project");
        if (!_infoProject.equals(_existingProject)) {
          return new RoomOpenHelper.ValidationResult(false, "Project(ru.sylevex.moneywallet.models.Project).\n"
                  + " Expected:\n" + _infoProject + "\n"
                  + " Found:\n" + _existingProject);
        }
        // Receiver expects four columns, with ReceiverID and Name required, and only the key
        // index.
        final HashMap<String, TableInfo.Column> _columnsReceiver = new HashMap<String, TableInfo.Column>(4);
        _columnsReceiver.put("ReceiverID", new TableInfo.Column("ReceiverID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceiver.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceiver.put("Description", new TableInfo.Column("Description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceiver.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReceiver = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReceiver = new HashSet<TableInfo.Index>(1);
        _indicesReceiver.add(new TableInfo.Index("ReceiverIdIndex", false, Arrays.asList("ReceiverID")));
        final TableInfo _infoReceiver = new TableInfo("Receiver", _columnsReceiver, _foreignKeysReceiver, _indicesReceiver);
        final TableInfo _existingReceiver = TableInfo.read(_db, "Receiver");
        if (!_infoReceiver.equals(_existingReceiver)) {
          return new RoomOpenHelper.ValidationResult(false, "Receiver(ru.sylevex.moneywallet.models.Receiver).\n"
                  + " Expected:\n" + _infoReceiver + "\n"
                  + " Found:\n" + _existingReceiver);
        }
        // ScheduledSplit expects seven columns and four indexes; the initial capacity of 4 for the
        // index set matches that count.
        final HashMap<String, TableInfo.Column> _columnsScheduledSplit = new HashMap<String, TableInfo.Column>(7);
        _columnsScheduledSplit.put("SplitID", new TableInfo.Column("SplitID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledSplit.put("Amount", new TableInfo.Column("Amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledSplit.put("ProjectProjectID", new TableInfo.Column("ProjectProjectID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledSplit.put("CategoryCategoryID", new TableInfo.Column("CategoryCategoryID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledSplit.put("Memo", new TableInfo.Column("Memo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledSplit.put("ParentTransactionScheduleID", new TableInfo.Column("ParentTransactionScheduleID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledSplit.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduledSplit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScheduledSplit = new HashSet<TableInfo.Index>(4);
        _indicesScheduledSplit.add(new TableInfo.Index("ScheduledSplitTransactionIndex", false, Arrays.asList("ParentTransactionScheduleID")));
        _indicesScheduledSplit.add(new TableInfo.Index("ScheduledSplitCategoryIndex", false, Arrays.asList("CategoryCategoryID")));
        _indicesScheduledSplit.add(new TableInfo.Index("ScheduledSplitProjectIndex", false, Arrays.asList("ProjectProjectID")));
        _indicesScheduledSplit.add(new TableInfo.Index("ScheduledSplitIdIndex", false, Arrays.asList("SplitID")));
        final TableInfo _infoScheduledSplit = new TableInfo("ScheduledSplit", _columnsScheduledSplit, _foreignKeysScheduledSplit, _indicesScheduledSplit);
        final TableInfo _existingScheduledSplit = TableInfo.read(_db, "ScheduledSplit");
        if (!_infoScheduledSplit.equals(_existingScheduledSplit)) {
          return new RoomOpenHelper.ValidationResult(false, "ScheduledSplit(ru.sylevex.moneywallet.models.ScheduledSplit).\n"
                  + " Expected:\n" + _infoScheduledSplit + "\n"
                  + " Found:\n" + _existingScheduledSplit);
        }
        // ScheduledTransaction expects 21 columns. ExecuteAutomatically and GenerateNumber both
        // carry the default string 0, matching the two DEFAULT 0 clauses in its CREATE TABLE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsScheduledTransaction = new HashMap<String, TableInfo.Column>(21);
        _columnsScheduledTransaction.put("ScheduleID", new TableInfo.Column("ScheduleID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("ReceiverReceiverID", new TableInfo.Column("ReceiverReceiverID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("Date", new TableInfo.Column("Date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("AccountAccountID", new TableInfo.Column("AccountAccountID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("Amount", new TableInfo.Column("Amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("CategoryCategoryID", new TableInfo.Column("CategoryCategoryID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("ProjectProjectID", new TableInfo.Column("ProjectProjectID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("IsConfirmed", new TableInfo.Column("IsConfirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("Number", new TableInfo.Column("Number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("Memo", new TableInfo.Column("Memo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("Contact", new TableInfo.Column("Contact", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("OtherTransactionScheduleID", new TableInfo.Column("OtherTransactionScheduleID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("RepeatPeriod", new TableInfo.Column("RepeatPeriod", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("RepeatCount", new TableInfo.Column("RepeatCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("NextPayDate", new TableInfo.Column("NextPayDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("PayedCount", new TableInfo.Column("PayedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("WorkingDaysOnly", new TableInfo.Column("WorkingDaysOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("ExecuteAutomatically", new TableInfo.Column("ExecuteAutomatically", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("GenerateNumber", new TableInfo.Column("GenerateNumber", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledTransaction.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduledTransaction = new HashSet<TableInfo.ForeignKey>(0);
        // The six expected indexes cover receiver, account, category, project, the linked other
        // schedule, and the key, in the same names used in createAllTables.
        final HashSet<TableInfo.Index> _indicesScheduledTransaction = new HashSet<TableInfo.Index>(6);
        _indicesScheduledTransaction.add(new TableInfo.Index("ScheduledTransactionReceiverIndex", false, Arrays.asList("ReceiverReceiverID")));
        _indicesScheduledTransaction.add(new TableInfo.Index("ScheduledTransactionAccountIndex", false, Arrays.asList("AccountAccountID")));
        _indicesScheduledTransaction.add(new TableInfo.Index("ScheduledTransactionCategoryIndex", false, Arrays.asList("CategoryCategoryID")));
        _indicesScheduledTransaction.add(new TableInfo.Index("ScheduledTransactionProjectIndex", false, Arrays.asList("ProjectProjectID")));
        _indicesScheduledTransaction.add(new TableInfo.Index("ScheduledTransactionOtherTransactionIndex", false, Arrays.asList("OtherTransactionScheduleID")));
        _indicesScheduledTransaction.add(new TableInfo.Index("ScheduledTransactionIdIndex", false, Arrays.asList("ScheduleID")));
        final TableInfo _infoScheduledTransaction = new TableInfo("ScheduledTransaction", _columnsScheduledTransaction, _foreignKeysScheduledTransaction, _indicesScheduledTransaction);
        final TableInfo _existingScheduledTransaction = TableInfo.read(_db, "ScheduledTransaction");
        if (!_infoScheduledTransaction.equals(_existingScheduledTransaction)) {
          return new RoomOpenHelper.ValidationResult(false, "ScheduledTransaction(ru.sylevex.moneywallet.models.ScheduledTransaction).\n"
                  + " Expected:\n" + _infoScheduledTransaction + "\n"
                  + " Found:\n" + _existingScheduledTransaction);
        }
        // Split expects the same seven-column shape and four indexes as ScheduledSplit, with
        // ParentTransactionTransactionID as the required parent column.
        final HashMap<String, TableInfo.Column> _columnsSplit = new HashMap<String, TableInfo.Column>(7);
        _columnsSplit.put("SplitID", new TableInfo.Column("SplitID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplit.put("Amount", new TableInfo.Column("Amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplit.put("ProjectProjectID", new TableInfo.Column("ProjectProjectID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplit.put("CategoryCategoryID", new TableInfo.Column("CategoryCategoryID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplit.put("Memo", new TableInfo.Column("Memo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplit.put("ParentTransactionTransactionID", new TableInfo.Column("ParentTransactionTransactionID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplit.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSplit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSplit = new HashSet<TableInfo.Index>(4);
        _indicesSplit.add(new TableInfo.Index("SplitTransactionIndex", false, Arrays.asList("ParentTransactionTransactionID")));
        _indicesSplit.add(new TableInfo.Index("SplitCategoryIndex", false, Arrays.asList("CategoryCategoryID")));
        _indicesSplit.add(new TableInfo.Index("SplitProjectIndex", false, Arrays.asList("ProjectProjectID")));
        _indicesSplit.add(new TableInfo.Index("SplitIdIndex", false, Arrays.asList("SplitID")));
        final TableInfo _infoSplit = new TableInfo("Split", _columnsSplit, _foreignKeysSplit, _indicesSplit);
        final TableInfo _existingSplit = TableInfo.read(_db, "Split");
        if (!_infoSplit.equals(_existingSplit)) {
          return new RoomOpenHelper.ValidationResult(false, "Split(ru.sylevex.moneywallet.models.Split).\n"
                  + " Expected:\n" + _infoSplit + "\n"
                  + " Found:\n" + _existingSplit);
        }
        // Transaction expects 13 columns and six indexes. The table name is given here as plain
        // text without quoting, because TableInfo.read handles the name itself rather than through
        // the SQL strings in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsTransaction = new HashMap<String, TableInfo.Column>(13);
        _columnsTransaction.put("TransactionID", new TableInfo.Column("TransactionID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("ReceiverReceiverID", new TableInfo.Column("ReceiverReceiverID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("Date", new TableInfo.Column("Date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("AccountAccountID", new TableInfo.Column("AccountAccountID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("Amount", new TableInfo.Column("Amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("CategoryCategoryID", new TableInfo.Column("CategoryCategoryID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("ProjectProjectID", new TableInfo.Column("ProjectProjectID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("IsConfirmed", new TableInfo.Column("IsConfirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("Number", new TableInfo.Column("Number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("Memo", new TableInfo.Column("Memo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("Contact", new TableInfo.Column("Contact", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("OtherTransactionTransactionID", new TableInfo.Column("OtherTransactionTransactionID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransaction.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransaction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransaction = new HashSet<TableInfo.Index>(6);
        _indicesTransaction.add(new TableInfo.Index("TransactionReceiverIndex", false, Arrays.asList("ReceiverReceiverID")));
        _indicesTransaction.add(new TableInfo.Index("TransactionAccountIndex", false, Arrays.asList("AccountAccountID")));
        _indicesTransaction.add(new TableInfo.Index("TransactionCategoryIndex", false, Arrays.asList("CategoryCategoryID")));
        _indicesTransaction.add(new TableInfo.Index("TransactionProjectIndex", false, Arrays.asList("ProjectProjectID")));
        _indicesTransaction.add(new TableInfo.Index("TransactionOtherTransactionIndex", false, Arrays.asList("OtherTransactionTransactionID")));
        _indicesTransaction.add(new TableInfo.Index("TransactionIdIndex", false, Arrays.asList("TransactionID")));
        final TableInfo _infoTransaction = new TableInfo("Transaction", _columnsTransaction, _foreignKeysTransaction, _indicesTransaction);
        final TableInfo _existingTransaction = TableInfo.read(_db, "Transaction");
        if (!_infoTransaction.equals(_existingTransaction)) {
          return new RoomOpenHelper.ValidationResult(false, "Transaction(ru.sylevex.moneywallet.models.Transaction).\n"
                  + " Expected:\n" + _infoTransaction + "\n"
                  + " Found:\n" + _existingTransaction);
        }
        // TransactionImage expects five columns, with the blob and note nullable, and two indexes:
        // by parent transaction and by key.
        final HashMap<String, TableInfo.Column> _columnsTransactionImage = new HashMap<String, TableInfo.Column>(5);
        _columnsTransactionImage.put("TransactionImageID", new TableInfo.Column("TransactionImageID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionImage.put("ParentTransactionTransactionID", new TableInfo.Column("ParentTransactionTransactionID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionImage.put("Image", new TableInfo.Column("Image", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionImage.put("Note", new TableInfo.Column("Note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionImage.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransactionImage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransactionImage = new HashSet<TableInfo.Index>(2);
        _indicesTransactionImage.add(new TableInfo.Index("TransactionImageTransactionIndex", false, Arrays.asList("ParentTransactionTransactionID")));
        _indicesTransactionImage.add(new TableInfo.Index("TransactionImageIdIndex", false, Arrays.asList("TransactionImageID")));
        final TableInfo _infoTransactionImage = new TableInfo("TransactionImage", _columnsTransactionImage, _foreignKeysTransactionImage, _indicesTransactionImage);
        final TableInfo _existingTransactionImage = TableInfo.read(_db, "TransactionImage");
        if (!_infoTransactionImage.equals(_existingTransactionImage)) {
          return new RoomOpenHelper.ValidationResult(false, "TransactionImage(ru.sylevex.moneywallet.models.TransactionImage).\n"
                  + " Expected:\n" + _infoTransactionImage + "\n"
                  + " Found:\n" + _existingTransactionImage);
        }
        // TransactionLocation expects nine columns. Latitude, Longitude and Accuracy are required,
        // while Altitude and AltitudeAccuracy are nullable.
        final HashMap<String, TableInfo.Column> _columnsTransactionLocation = new HashMap<String, TableInfo.Column>(9);
        _columnsTransactionLocation.put("TransactionLocationID", new TableInfo.Column("TransactionLocationID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionLocation.put("ParentTransactionTransactionID", new TableInfo.Column("ParentTransactionTransactionID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionLocation.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionLocation.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionLocation.put("Altitude", new TableInfo.Column("Altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionLocation.put("Accuracy", new TableInfo.Column("Accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionLocation.put("AltitudeAccuracy", new TableInfo.Column("AltitudeAccuracy", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Source is the only expected column that is nullable and also has a default: notNull
        // false with default 0, matching INTEGER DEFAULT 0 without NOT NULL.
        _columnsTransactionLocation.put("Source", new TableInfo.Column("Source", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactionLocation.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransactionLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransactionLocation = new HashSet<TableInfo.Index>(1);
        _indicesTransactionLocation.add(new TableInfo.Index("TransactionLocationIdIndex", false, Arrays.asList("TransactionLocationID")));
        final TableInfo _infoTransactionLocation = new TableInfo("TransactionLocation", _columnsTransactionLocation, _foreignKeysTransactionLocation, _indicesTransactionLocation);
        final TableInfo _existingTransactionLocation = TableInfo.read(_db, "TransactionLocation");
        if (!_infoTransactionLocation.equals(_existingTransactionLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "TransactionLocation(ru.sylevex.moneywallet.models.TransactionLocation).\n"
                  + " Expected:\n" + _infoTransactionLocation + "\n"
                  + " Found:\n" + _existingTransactionLocation);
        }
        // VersionID is expected as a required INTEGER at key position 1. AUTOINCREMENT does not
        // appear in the column description, so the validator does not check for it.
        final HashMap<String, TableInfo.Column> _columnsVersion = new HashMap<String, TableInfo.Column>(5);
        _columnsVersion.put("VersionID", new TableInfo.Column("VersionID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersion.put("Date", new TableInfo.Column("Date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersion.put("VersionMajor", new TableInfo.Column("VersionMajor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersion.put("VersionMinor", new TableInfo.Column("VersionMinor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersion.put("AndroidVersion", new TableInfo.Column("AndroidVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersion = new HashSet<TableInfo.ForeignKey>(0);
        // Version expects an empty index set, with capacity 0, because createAllTables creates no
        // index for it. An index added to the file would make this check fail.
        final HashSet<TableInfo.Index> _indicesVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersion = new TableInfo("Version", _columnsVersion, _foreignKeysVersion, _indicesVersion);
        final TableInfo _existingVersion = TableInfo.read(_db, "Version");
        if (!_infoVersion.equals(_existingVersion)) {
          return new RoomOpenHelper.ValidationResult(false, "Version(ru.sylevex.moneywallet.models.Version).\n"
                  + " Expected:\n" + _infoVersion + "\n"
                  + " Found:\n" + _existingVersion);
        }
        // The table is named Tags, while the failure message below names the entity class
        // models.Tag, so the table and its class differ by one letter.
        final HashMap<String, TableInfo.Column> _columnsTags = new HashMap<String, TableInfo.Column>(3);
        _columnsTags.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTags.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTags.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTags = new HashSet<TableInfo.Index>(1);
        _indicesTags.add(new TableInfo.Index("TagsIdIndex", false, Arrays.asList("Id")));
        final TableInfo _infoTags = new TableInfo("Tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final TableInfo _existingTags = TableInfo.read(_db, "Tags");
        if (!_infoTags.equals(_existingTags)) {
          return new RoomOpenHelper.ValidationResult(false, "Tags(ru.sylevex.moneywallet.models.Tag).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        // TagTransaction expects three indexes, on TagId, on TransactionId and on the key. None is
        // unique, so the validator accepts duplicate tag-transaction pairs, just as the created
        // table does.
        final HashMap<String, TableInfo.Column> _columnsTagTransaction = new HashMap<String, TableInfo.Column>(4);
        _columnsTagTransaction.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagTransaction.put("TagId", new TableInfo.Column("TagId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagTransaction.put("TransactionId", new TableInfo.Column("TransactionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagTransaction.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagTransaction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTagTransaction = new HashSet<TableInfo.Index>(3);
        _indicesTagTransaction.add(new TableInfo.Index("TagTransactionTagIndex", false, Arrays.asList("TagId")));
        _indicesTagTransaction.add(new TableInfo.Index("TagTransactionTransactionIndex", false, Arrays.asList("TransactionId")));
        _indicesTagTransaction.add(new TableInfo.Index("TagTransactionIdIndex", false, Arrays.asList("Id")));
        final TableInfo _infoTagTransaction = new TableInfo("TagTransaction", _columnsTagTransaction, _foreignKeysTagTransaction, _indicesTagTransaction);
        final TableInfo _existingTagTransaction = TableInfo.read(_db, "TagTransaction");
        if (!_infoTagTransaction.equals(_existingTagTransaction)) {
          return new RoomOpenHelper.ValidationResult(false, "TagTransaction(ru.sylevex.moneywallet.models.TagTransaction).\n"
                  + " Expected:\n" + _infoTagTransaction + "\n"
                  + " Found:\n" + _existingTagTransaction);
        }
        // IdReference expects pk as a required INTEGER at key position 1, and TableName, Id and
        // SyncId as required columns. This table has no UserId.
        final HashMap<String, TableInfo.Column> _columnsIdReference = new HashMap<String, TableInfo.Column>(4);
        _columnsIdReference.put("pk", new TableInfo.Column("pk", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdReference.put("TableName", new TableInfo.Column("TableName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdReference.put("Id", new TableInfo.Column("Id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdReference.put("SyncId", new TableInfo.Column("SyncId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIdReference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIdReference = new HashSet<TableInfo.Index>(1);
        // Index columns are compared as an ordered list. For example, an index in the file built
        // on Id then TableName would not equal this expectation of TableName then Id, and
        // IdReference would fail validation.
        _indicesIdReference.add(new TableInfo.Index("IdReference_TableNameAndIdIndex", false, Arrays.asList("TableName", "Id")));
        final TableInfo _infoIdReference = new TableInfo("IdReference", _columnsIdReference, _foreignKeysIdReference, _indicesIdReference);
        final TableInfo _existingIdReference = TableInfo.read(_db, "IdReference");
        if (!_infoIdReference.equals(_existingIdReference)) {
          return new RoomOpenHelper.ValidationResult(false, "IdReference(ru.sylevex.moneywallet.models.IdReference).\n"
                  + " Expected:\n" + _infoIdReference + "\n"
                  + " Found:\n" + _existingIdReference);
        }
        // This is reached only after every one of the 26 comparisons has passed. The null message
        // marks a valid schema.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing is needed after migrations, because onPreMigrate removes only FTS sync triggers
      // and this schema declares no FTS tables whose triggers would have to be rebuilt.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "dec978cdf933dc6e0f3c4b1c86b0b9bf", "1bdf30b353fbcd313645d22a345b160e");
    // The file name comes from the database configuration and is passed through unchanged,
    // including a null name for an in-memory database. The open callback built above is the only
    // callback given to the helper, so every create, upgrade, downgrade and open event goes
    // through RoomOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is made by the factory held in the configuration, so the SQLite implementation in
    // use is chosen by whoever built that configuration. This method only assembles the settings.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Names the tables whose writes the tracker watches, so that observers of queries on them can be
   * told to run again. A query on a table that is missing from this list cannot be observed for
   * changes. Both maps are empty because the schema has no FTS shadow tables and no views.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the same 26 table names, in the same order, that dropAllTables and clearAllTables
    // use. A new table added to createAllTables has to be added here too before its queries can be
    // observed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Account","AccountGroupPair","AccountsGroup","BudgetAccount","BudgetCategory","BudgetProject","BudgetReceiver","Budget","Category","Currency","CurrencyRate","HistoryScheduledSplit","HistoryScheduledTransaction","Option","Project","Receiver","ScheduledSplit","ScheduledTransaction","Split","Transaction","TransactionImage","TransactionLocation","Version","Tags","TagTransaction","IdReference");
  }

  /**
   * Empties every table but keeps the schema and the room_master_table row. assertNotMainThread
   * throws when this is called on the main thread, unless main-thread queries were allowed when
   * the database was built, because the deletes and VACUUM below can take a long time.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Getting the writable database opens the file if it is not yet open, which runs the create,
    // migrate and validate callbacks above before any row is deleted.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All 26 deletes run in one transaction. If any of them throws, setTransactionSuccessful is
      // skipped and the endTransaction call in finally ends the transaction without committing, so
      // no table is left half cleared. Since no table declares a foreign key, the order of the
      // deletes has no effect on the result.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Account`");
      _db.execSQL("DELETE FROM `AccountGroupPair`");
      _db.execSQL("DELETE FROM `AccountsGroup`");
      _db.execSQL("DELETE FROM `BudgetAccount`");
      _db.execSQL("DELETE FROM `BudgetCategory`");
      _db.execSQL("DELETE FROM `BudgetProject`");
      _db.execSQL("DELETE FROM `BudgetReceiver`");
      _db.execSQL("DELETE FROM `Budget`");
      _db.execSQL("DELETE FROM `Category`");
      _db.execSQL("DELETE FROM `Currency`");
      _db.execSQL("DELETE FROM `CurrencyRate`");
      _db.execSQL("DELETE FROM `HistoryScheduledSplit`");
      _db.execSQL("DELETE FROM `HistoryScheduledTransaction`");
      _db.execSQL("DELETE FROM `Option`");
      _db.execSQL("DELETE FROM `Project`");
      _db.execSQL("DELETE FROM `Receiver`");
      _db.execSQL("DELETE FROM `ScheduledSplit`");
      _db.execSQL("DELETE FROM `ScheduledTransaction`");
      _db.execSQL("DELETE FROM `Split`");
      _db.execSQL("DELETE FROM `Transaction`");
      _db.execSQL("DELETE FROM `TransactionImage`");
      _db.execSQL("DELETE FROM `TransactionLocation`");
      // DELETE does not reset the AUTOINCREMENT counters kept in sqlite_sequence. After clearing,
      // new Version and IdReference rows therefore get keys above the highest key ever used. For
      // example, if the last Version key was 7, the next insert gets 8, not 1.
      _db.execSQL("DELETE FROM `Version`");
      _db.execSQL("DELETE FROM `Tags`");
      _db.execSQL("DELETE FROM `TagTransaction`");
      _db.execSQL("DELETE FROM `IdReference`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete failed. If this method was called inside an outer
      // transaction, ending the inner one leaves the outer transaction open, which is what the
      // inTransaction check below detects.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to run VACUUM inside a transaction, so it runs only when no outer
      // transaction is still open. VACUUM then rebuilds the file, which releases the space freed
      // by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Tells the library which converter classes each DAO implementation needs, keyed by the DAO
   * interface. The library checks these lists against the converters supplied when the database
   * was built. There is one entry for each of the 13 DAO getters below, and each list comes from
   * the static getRequiredConverters of the matching implementation class.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CurrencyDao.class, CurrencyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CurrencyRateDao.class, CurrencyRateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccountDao.class, AccountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProjectDao.class, ProjectDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TransactionDao.class, TransactionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TagDao.class, TagDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BudgetDao.class, BudgetDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScheduledTransactionDao.class, ScheduledTransactionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReceiverDao.class, ReceiverDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OptionDao.class, OptionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryScheduledTransactionDao.class, HistoryScheduledTransactionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IdReferenceDao.class, IdReferenceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Lazily creates the shared CurrencyDao using double-checked locking. The first read, outside
   * the lock, returns at once once the field is set. Otherwise the method locks this object,
   * checks the field again and constructs the implementation only if it is still null. For
   * example, if threads A and B both read null, A builds the DAO under the lock, and B, entering
   * after it, finds the field set and returns A's instance, so exactly one object is ever built.
   */
  @Override
  public CurrencyDao getCurrencyDao() {
    if (_currencyDao != null) {
      return _currencyDao;
    } else {
      synchronized(this) {
        if(_currencyDao == null) {
          // The implementation is given this database, so it works through the same open helper,
          // transactions and invalidation tracker as every other DAO from this object.
          _currencyDao = new CurrencyDao_Impl(this);
        }
        return _currencyDao;
      }
    }
  }

  /**
   * Follows the getCurrencyDao pattern for CurrencyRateDao. Every getter locks this same object,
   * so a first call here waits while another thread is inside any other getter's creation block.
   */
  @Override
  public CurrencyRateDao getCurrencyRateDao() {
    if (_currencyRateDao != null) {
      return _currencyRateDao;
    } else {
      synchronized(this) {
        if(_currencyRateDao == null) {
          _currencyRateDao = new CurrencyRateDao_Impl(this);
        }
        return _currencyRateDao;
      }
    }
  }

  /**
   * The first call builds AccountDao_Impl; every later call returns that same instance. Any state
   * the instance keeps in its fields is therefore shared by all callers on all threads.
   */
  @Override
  public AccountDao getAccountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  /**
   * Once the CategoryDao field is set, the unlocked check at the top is the usual path and costs
   * one volatile read and no locking.
   */
  @Override
  public CategoryDao getCategoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  /**
   * The second null check inside the lock is what stops two threads that both saw null from each
   * building a ProjectDao_Impl. Without it, the later thread would overwrite the first thread's
   * instance, and callers would hold two different DAOs.
   */
  @Override
  public ProjectDao getProjectDao() {
    if (_projectDao != null) {
      return _projectDao;
    } else {
      synchronized(this) {
        if(_projectDao == null) {
          _projectDao = new ProjectDao_Impl(this);
        }
        return _projectDao;
      }
    }
  }

  /**
   * The return inside the synchronized block reads the field while the lock is still held, so the
   * caller gets the instance stored in the field, whichever thread built it.
   */
  @Override
  public TransactionDao getTransactionDao() {
    if (_transactionDao != null) {
      return _transactionDao;
    } else {
      synchronized(this) {
        if(_transactionDao == null) {
          _transactionDao = new TransactionDao_Impl(this);
        }
        return _transactionDao;
      }
    }
  }

  /**
   * The TagDao is created on first use and reused afterwards. Its implementation receives this
   * database, so writes made through it are seen by the invalidation tracker built in
   * createInvalidationTracker.
   */
  @Override
  public TagDao getTagDao() {
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new TagDao_Impl(this);
        }
        return _tagDao;
      }
    }
  }

  /**
   * If the BudgetDao_Impl constructor throws, the field stays null and the exception leaves the
   * synchronized block, releasing the lock. The next call then tries construction again.
   */
  @Override
  public BudgetDao getBudgetDao() {
    if (_budgetDao != null) {
      return _budgetDao;
    } else {
      synchronized(this) {
        if(_budgetDao == null) {
          _budgetDao = new BudgetDao_Impl(this);
        }
        return _budgetDao;
      }
    }
  }

  /**
   * Returns the shared ScheduledTransactionDao, typed as the interface, so callers never depend on
   * the implementation class created inside the lock.
   */
  @Override
  public ScheduledTransactionDao getScheduledTransactionDao() {
    if (_scheduledTransactionDao != null) {
      return _scheduledTransactionDao;
    } else {
      synchronized(this) {
        if(_scheduledTransactionDao == null) {
          _scheduledTransactionDao = new ScheduledTransactionDao_Impl(this);
        }
        return _scheduledTransactionDao;
      }
    }
  }

  /**
   * Same lazy pattern for ReceiverDao. The instance, once created, stays in its volatile field for
   * the life of this database object.
   */
  @Override
  public ReceiverDao getReceiverDao() {
    if (_receiverDao != null) {
      return _receiverDao;
    } else {
      synchronized(this) {
        if(_receiverDao == null) {
          _receiverDao = new ReceiverDao_Impl(this);
        }
        return _receiverDao;
      }
    }
  }

  /**
   * The lock used here is this database object itself, so any external code that synchronizes on
   * the database also blocks first-time DAO creation in this getter and the others.
   */
  @Override
  public OptionDao getOptionDao() {
    if (_optionDao != null) {
      return _optionDao;
    } else {
      synchronized(this) {
        if(_optionDao == null) {
          _optionDao = new OptionDao_Impl(this);
        }
        return _optionDao;
      }
    }
  }

  /**
   * Creates the HistoryScheduledTransactionDao on first use, under the shared lock, and afterwards
   * returns it without locking.
   */
  @Override
  public HistoryScheduledTransactionDao getHistoryScheduledTransactionDao() {
    if (_historyScheduledTransactionDao != null) {
      return _historyScheduledTransactionDao;
    } else {
      synchronized(this) {
        if(_historyScheduledTransactionDao == null) {
          _historyScheduledTransactionDao = new HistoryScheduledTransactionDao_Impl(this);
        }
        return _historyScheduledTransactionDao;
      }
    }
  }

  /**
   * The last of the 13 getters; IdReferenceDao has its matching entry in
   * getRequiredTypeConverters, like every other DAO here, and follows the same create-once rule.
   */
  @Override
  public IdReferenceDao getIdReferenceDao() {
    if (_idReferenceDao != null) {
      return _idReferenceDao;
    } else {
      synchronized(this) {
        if(_idReferenceDao == null) {
          _idReferenceDao = new IdReferenceDao_Impl(this);
        }
        return _idReferenceDao;
      }
    }
  }
}
