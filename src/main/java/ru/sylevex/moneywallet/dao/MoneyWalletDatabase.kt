/*
 * Wraps a Room database and forwards every DAO getter, raw query, open helper access and close
 * call to it. The wrapped instance is held in a var, so after recreate swaps it, later getter
 * calls reach the new database, while DAO objects fetched earlier keep pointing at the old one.
 * The companion factories hand either the default file name or a caller-supplied one to the
 * internal builder, which also handles integrity failures and recovery.
 */
package ru.sylevex.moneywallet.dao

import android.content.Context
import android.database.Cursor

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteQuery

class MoneyWalletDatabase(private var mDatabaseInternal: MoneyWalletDatabaseInternal)
{
	val currencyDao: CurrencyDao
		get() = mDatabaseInternal.currencyDao
	val currencyRateDao: CurrencyRateDao
		get() = mDatabaseInternal.currencyRateDao
	val accountDao: AccountDao
		get() = mDatabaseInternal.accountDao
	val categoryDao: CategoryDao
		get() = mDatabaseInternal.categoryDao
	val projectDao: ProjectDao
		get() = mDatabaseInternal.projectDao
	val transactionDao: TransactionDao
		get() = mDatabaseInternal.transactionDao
	val tagDao: TagDao
		get() = mDatabaseInternal.tagDao
	val budgetDao: BudgetDao
		get() = mDatabaseInternal.budgetDao
	val scheduledTransactionDao: ScheduledTransactionDao
		get() = mDatabaseInternal.scheduledTransactionDao
	val receiverDao: ReceiverDao
		get() = mDatabaseInternal.receiverDao
	val optionDao: OptionDao
		get() = mDatabaseInternal.optionDao
	val historyScheduledTransactionDao: HistoryScheduledTransactionDao
		get() = mDatabaseInternal.historyScheduledTransactionDao
	val idReferenceDao: IdReferenceDao
		get() = mDatabaseInternal.idReferenceDao

	/**
	 * Always reopens the default file name, even when this wrapper was first built with a custom
	 * name through the second factory.
	 */
	fun recreate(context: Context)
	{
		mDatabaseInternal = MoneyWalletDatabaseInternal.createInstance(context, "moneywallet.sqlite")
	}

	fun close()
	{
		mDatabaseInternal.close()
	}

	val openHelper: SupportSQLiteOpenHelper
		get() = mDatabaseInternal.openHelper

	fun query(query: String, args: Array<out Any?>?): Cursor
	{
		return mDatabaseInternal.query(query, args)
	}

	/**
	 * The `!!` turns a null query into a NullPointerException here instead of passing null to
	 * Room.
	 */
	fun query(query: SupportSQLiteQuery?): Cursor
	{
		return mDatabaseInternal.query(query!!)
	}

	companion object
	{
		// Locks on the companion object, so two threads cannot build instances through these
		// factories at the same moment.
		@Synchronized
		fun createInstance(context: Context): MoneyWalletDatabase
		{
			return MoneyWalletDatabase(MoneyWalletDatabaseInternal.createInstance(context, "moneywallet.sqlite"))
		}

		/**
		 * Creates or opens database with custom name
		 * @param context context
		 * @param databaseName database name
		 * @return database instance
		 */
		@Synchronized
		fun createInstance(context: Context, databaseName: String): MoneyWalletDatabase
		{
			return MoneyWalletDatabase(MoneyWalletDatabaseInternal.createInstance(context, databaseName))
		}
	}
}
