/*
 * Checks the Room database directly, with no screens involved. The tests cover what a new database
 * is seeded with, a transaction with splits and its effect on account balances, the removal of
 * schedule history when its account is deleted, and the upgrade of a version-13 file. Each test
 * opens its own database file through createInstance and closes it at the end. The helpers find
 * the seeded cash account and add a 30.5 purchase split across the groceries category and its
 * parent.
 */
package ru.sylevex.moneywallet.dao

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import java.math.BigDecimal
import java.util.GregorianCalendar
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoneyWalletDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun cashAccount(db: MoneyWalletDatabase): Account =
        db.accountDao.getAccountsWithCurrency(db.currencyDao.getMainCurrency()!!.id).first { it.type == AccountType.Cash }

    private fun addPurchase(db: MoneyWalletDatabase, account: Account): Transaction {
        // The parent category is reached through food.parentId for the second split.
        val food = db.categoryDao.all().first { it.fullName == "Food:Groceries" }
        val transaction = Transaction(date = GregorianCalendar(2024, 0, 15, 10, 30).time, accountId = account.id, amount = BigDecimal("-30.5"), memo = "Market")
        db.transactionDao.add(transaction)
        db.transactionDao.add(Split(amount = BigDecimal("-20.5"), categoryId = food.id, transactionId = transaction.id))
        // The splits are -20.5 and -10, which add up to the transaction's -30.5.
        db.transactionDao.add(Split(amount = BigDecimal("-10"), categoryId = food.parentId, transactionId = transaction.id))
        return transaction
    }

    @Test
    fun newDatabaseIsPopulated() = runBlocking {
        val db = MoneyWalletDatabase.createInstance(context, "new.sqlite")
        val main = db.currencyDao.getMainCurrency()!!
        assertTrue(main.isMain)
        // The main currency's own rate is seeded as exactly 1.
        assertEquals(1.0, db.currencyRateDao.getAll().first { it.parentCurrencyId == main.id }.rate!!, 0.0)
        val accounts = db.accountDao.getAccountsWithCurrency(main.id)
        assertEquals(listOf(AccountType.Cash, AccountType.CreditCard, AccountType.BankAccount).sorted(), accounts.map { it.type }.sorted())
        assertTrue(db.accountDao.getAllWithCurrency().first().all { it.currency.id == main.id })
        val categories = db.categoryDao.all()
        // Seventeen categories in all, including subcategories such as the three under Salary.
        assertEquals(17, categories.size)
        val salary = categories.first { it.name == "Salary" }
        val subcategories = db.categoryDao.getSubcategories(salary.id)
        assertEquals(listOf("Salary:Basic", "Salary:Bonus", "Salary:Overtime"), subcategories.map { it.fullName!! }.sorted())
        assertTrue(subcategories.all { it.isIncome })
        db.close()
    }

    @Test
    fun transactionIsReadBackWithSplitsAndChangesTheBalance() = runBlocking {
        val db = MoneyWalletDatabase.createInstance(context, "balance.sqlite")
        val account = cashAccount(db)
        // BigDecimal equality includes scale, so the balance must come back as 0.0 and not as 0.
        assertEquals(BigDecimal("0.0"), db.accountDao.getBalance(account.id))
        val transaction = addPurchase(db, account)

        assertEquals(transaction, db.transactionDao.get(transaction.id))
        assertTrue(db.transactionDao.hasSplits(transaction.id))
        // The stored -10 is read back as -10.0. Sorting ascending puts -20.5 first.
        assertEquals(listOf(BigDecimal("-20.5"), BigDecimal("-10.0")), db.transactionDao.getSplits(transaction.id).map { it.amount }.sortedBy { it })
        assertEquals(BigDecimal("-30.5"), db.accountDao.getBalance(account.id))
        transaction.isConfirmed = true
        db.transactionDao.update(transaction)
        // The confirmed balance is a Flow, so first() takes its current value.
        assertEquals(BigDecimal("-30.5"), db.accountDao.getConfirmedBalance(account.id).first())
        // A shared copy dated the next day finds the confirmed original.
        assertEquals(transaction.id, db.transactionDao.find("2024-01-16 09:00:00", -30.5, account.name, null, null, null)?.id)
        // The filter "market" finds the memo "Market", so text search ignores case.
        assertEquals(1, db.transactionDao.getCountForAccount(account.id, "market", TransactionFilterModeEnum.None).first())
        assertEquals(BigDecimal("-30.5"), db.transactionDao.sumTransactionsForAccount(listOf(transaction.id)))

        db.transactionDao.removeTransaction(transaction)
        // Removing the transaction also removes its splits and takes its amount back out of the
        // balance.
        assertEquals(BigDecimal("0.0"), db.accountDao.getBalance(account.id))
        assertFalse(db.transactionDao.hasSplits(transaction.id))

        // The next number follows the largest one, compared as numbers.
        for (number in listOf("9", "10"))
            db.transactionDao.add(Transaction(date = transaction.date, accountId = account.id, amount = BigDecimal("-1"), number = number))
        // Compared as text, "9" would sort above "10".
        assertEquals("10", db.transactionDao.getLatestNumber(account.id))
        db.close()
    }

    @Test
    fun deletingAnAccountDeletesTheCounterpartsOfItsScheduleHistory() {
        val db = MoneyWalletDatabase.createInstance(context, "history.sqlite")
        val accounts = db.accountDao.getAccountsWithCurrency(db.currencyDao.getMainCurrency()!!.id)
        // One withdrawal account and one deposit account, so the pair of history rows spans two
        // accounts.
        val (from, to) = listOf(AccountType.Cash, AccountType.BankAccount).map { type -> accounts.first { it.type == type } }
        val sql = "INSERT INTO HistoryScheduledTransaction (HistoryScheduleID, EditMode, ParentScheduledTransactionID, Date, AccountAccountID, Amount, IsConfirmed, Type, NextPayDate, PayedCount, WorkingDaysOnly, ExecuteAutomatically, OtherTransactionHistoryScheduleID) VALUES (?, 0, ?, '2024-01-15 00:00:00', ?, ?, 0, 0, '2024-02-15 00:00:00', 1, 0, 0, ?)"
        // IDs are written as upper-case text, matching the form in which UUIDs are stored and
        // compared in the database.
        val (withdrawal, deposit) = List(2) { UUID.randomUUID().toString().uppercase() }
        // Each row names the other in OtherTransactionHistoryScheduleID. The withdrawal is its own
        // parent, and the deposit is its counterpart on the other account.
        db.openHelper.writableDatabase.execSQL(sql, arrayOf(withdrawal, withdrawal, from.id.toString().uppercase(), -5, deposit))
        db.openHelper.writableDatabase.execSQL(sql, arrayOf(deposit, withdrawal, to.id.toString().uppercase(), 5, withdrawal))

        db.accountDao.remove(from)
        // Zero rows left: the deposit row on the account that was kept goes along with the
        // withdrawal row.
        db.query("SELECT count(*) FROM HistoryScheduledTransaction", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        db.close()
    }

    @Test
    fun version13DatabaseMigratesKeepingItsRows() {
        val old = MoneyWalletDatabase.createInstance(context, "old.sqlite")
        // A current-version database with a purchase is built first, then made to look like
        // version 13 below.
        val transaction = addPurchase(old, cashAccount(old))
        old.close()
        // Version 13 has the SyncId columns as Migration5 adds them, which Migration14 drops.
        SQLiteDatabase.openDatabase(context.getDatabasePath("old.sqlite").path, null, SQLiteDatabase.OPEN_READWRITE).use {
            for (table in listOf("`Transaction`", "Split"))
                // Transaction is quoted because it is an SQL keyword. Existing rows get the
                // default value in the new column.
                it.execSQL("ALTER TABLE $table ADD COLUMN `SyncId` TEXT NOT NULL DEFAULT '00000000-0000-0000-0000-000000000000'")
            // Setting the file's version to 13 makes the next createInstance run the migration
            // from 13.
            it.version = 13
        }

        val db = MoneyWalletDatabase.createInstance(context, "old.sqlite")
        assertEquals(transaction, db.transactionDao.get(transaction.id))
        assertEquals(2, db.transactionDao.getSplits(transaction.id).size)
        // getColumnIndex returns -1 when the column is absent.
        db.query("SELECT * FROM `Transaction`", null).use { assertEquals(-1, it.getColumnIndex("SyncId")) }
        assertEquals(14, db.openHelper.readableDatabase.version)
        db.close()
    }
}
