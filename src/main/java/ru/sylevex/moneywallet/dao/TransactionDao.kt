/*
 * Reads and writes transactions, their splits, locations and images through Room, and builds
 * filtered SQL at run time for account lists and review lists. Fixed lookups are annotated
 * abstract methods, while the add overloads give each object a fresh random UUID before calling
 * the protected inserts. getForAccount, getSumForAccount and getCountForAccount share
 * getAccountBasicQuery, and the three review methods share getReviewBasicQuery. Each builder
 * returns JOIN and WHERE text and, in the same order, pushes bind values into the caller's list,
 * which then backs a SimpleSQLiteQuery. The paged and Flow results come from RawQuery methods that
 * observe the Transaction table, so they re-emit when it changes.
 */
package ru.sylevex.moneywallet.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import ru.sylevex.moneywallet.dao.pojo.AccountSum
import ru.sylevex.moneywallet.helpers.DashboardHelper
import ru.sylevex.moneywallet.helpers.SQLQueryHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.models.ReviewType
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum
import ru.sylevex.moneywallet.models.TransactionImage
import ru.sylevex.moneywallet.models.TransactionLocation
import java.math.BigDecimal
import java.text.DateFormat
import java.text.ParseException
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Abstract so Room generates the bodies of the annotated methods, while the concrete methods here
 * compose them into larger operations.
 */
@Dao
abstract class TransactionDao{

    /**
     * Declared operator so callers can write dao[id]; it returns null when no row has that id. The
     * String overload runs the same lookup for an id already in text form.
     */
    @Query("SELECT * FROM `Transaction` WHERE TransactionID = :id")
    abstract operator fun get(id: UUID): Transaction?

    @Query("SELECT * FROM `Transaction` WHERE TransactionID = :id")
    abstract fun get(id: String): Transaction?

    @Query("SELECT * FROM `Transaction` WHERE TransactionID = (select OtherTransactionTransactionID from `Transaction` where TransactionID=:id)")
    abstract fun getOther(id: UUID): Transaction?

    @Query("SELECT * FROM Split WHERE ParentTransactionTransactionID = :transactionId")
    abstract fun getSplits(transactionId: UUID): List<Split>

    /**
     * EXISTS stops at the first matching split instead of loading the whole list the way getSplits
     * does.
     */
    @Query("SELECT EXISTS(SELECT * FROM Split WHERE ParentTransactionTransactionID = :transactionId)")
    abstract fun hasSplits(transactionId: UUID): Boolean

    @Query("select * from TransactionLocation where id=:transactionId")
    abstract fun getLocation(transactionId: UUID): TransactionLocation?

    @Query("""select exists(select * from TransactionLocation where id=:transactionId)""")
    abstract fun hasLocation(transactionId: UUID): Boolean

    /**
     * Matches images by their transactionId column, so a transaction with one image or with many
     * both give true.
     */
    @Query("""select exists(select * from TransactionImage where transactionId=:transactionId)""")
    abstract fun hasImages(transactionId: UUID): Boolean

    /**
     * The date argument is compared with SQLite DATE() of the stored Date, so it must equal
     * DATE()'s yyyy-mm-dd output. A row is kept only when its amount minus the sum of its splits
     * is not zero. A transaction with no splits gets a NULL sum, so the comparison is not true and
     * that row is left out.
     */
    @Query("SELECT top.* FROM (SELECT * FROM `Transaction` WHERE DATE(`Transaction`.Date)=:date) top WHERE (top.Amount-(select sum(sp.Amount) from Split sp where sp.ParentTransactionTransactionID=top.TransactionID))<>0")
    abstract fun getTransactions(date: String): List<Transaction>

    @Query("SELECT * FROM Split WHERE id = :splitId")
    abstract fun getSplit(splitId: UUID): Split?

    @Query("SELECT Number FROM `Transaction` WHERE AccountAccountID=:accountId AND Number IS NOT NULL AND Number<>'' AND LENGTH(Number) > 0 AND Number NOT GLOB '*[^0-9]*' ORDER BY CAST(Number AS INTEGER) DESC LIMIT 1")
    abstract fun getLatestNumber(accountId: UUID): String?

    @Query(
        """
            SELECT top.* FROM (SELECT * FROM `Transaction` AS _Transaction2 WHERE (_Transaction2.IsConfirmed = 0 AND DATE(_Transaction2.Date) = date(:date) 
            AND _Transaction2.Amount = :amount 
            AND ((:project IS NULL AND _Transaction2.ProjectProjectID IS NULL) OR (_Transaction2.ProjectProjectID IN (SELECT ProjectID FROM Project WHERE fullName=:project))) 
            AND ((:receiver IS NULL AND _Transaction2.ReceiverReceiverID IS NULL) OR (_Transaction2.ReceiverReceiverID IN (SELECT ReceiverID FROM Receiver WHERE name=:receiver))) 
            AND ((:category IS NULL AND _Transaction2.CategoryCategoryID IS NULL) OR (_Transaction2.CategoryCategoryID IN (SELECT CategoryID FROM Category WHERE fullName=:category))) 
            AND _Transaction2.AccountAccountID IN (SELECT AccountID FROM Account WHERE name=:account))
            OR (_Transaction2.IsConfirmed = 1 AND DATE(_Transaction2.Date) = date(:date, 'start of day', '-1 DAY') 
            AND _Transaction2.Amount = :amount 
            AND ((:project IS NULL AND _Transaction2.ProjectProjectID IS NULL) OR (_Transaction2.ProjectProjectID IN (SELECT ProjectID FROM Project WHERE fullName=:project))) 
            AND ((:receiver IS NULL AND _Transaction2.ReceiverReceiverID IS NULL) OR (_Transaction2.ReceiverReceiverID IN (SELECT ReceiverID FROM Receiver WHERE name=:receiver))) 
            AND ((:category IS NULL AND _Transaction2.CategoryCategoryID IS NULL) OR (_Transaction2.CategoryCategoryID IN (SELECT CategoryID FROM Category WHERE fullName=:category))) 
            AND _Transaction2.AccountAccountID IN (SELECT AccountID FROM Account WHERE name=:account))) top 
            WHERE top.TransactionID NOT IN (SELECT OtherTransactionTransactionID FROM `Transaction` WHERE OtherTransactionTransactionID IS NOT NULL) LIMIT 1"""
    )
    /**
     * Matches either an unconfirmed row on the given day or a confirmed row dated one day earlier,
     * with an exactly equal amount and the same account name. Receiver, category and project must
     * match by name, and a null argument matches only a row whose reference is also null. A null
     * account never matches, because name=NULL is never true. Rows that some other row already
     * points to as its counterpart are skipped, and only the first hit is returned.
     */
    abstract fun find(date: String?, amount: Double, account: String?, receiver: String?, category: String?, project: String?): Transaction?

    @Update
    abstract fun update(transaction: Transaction)

    /**
     * Deletes by the location's transactionId column, not by its own id.
     */
    @Query("DELETE FROM TransactionLocation where transactionId=:transactionId")
    abstract fun removeLocation(transactionId: UUID)

    /**
     * Deletes only the row with this id. Its splits stay in place, and so does its transfer
     * counterpart, which removeTransaction(Transaction) handles.
     */
    @Query("DELETE FROM `Transaction` where TransactionID=:transactionId")
    abstract fun removeTransaction(transactionId: UUID)

    /**
     * Clears every split of the parent in one statement; when the parent has no splits, nothing is
     * deleted.
     */
    @Query("DELETE FROM Split where ParentTransactionTransactionID=:transactionId")
    abstract fun removeSplits(transactionId: UUID)

    /**
     * Only rows with no transfer link count (every row has an account). The newest by Date wins.
     */
    @Query("SELECT * FROM `Transaction` JOIN (SELECT `Transaction`.TransactionID AS LatestID FROM `Transaction` WHERE `Transaction`.ReceiverReceiverID=:receiverId AND `Transaction`.AccountAccountID IS NOT NULL AND `Transaction`.OtherTransactionTransactionID IS NULL ORDER BY `Transaction`.Date DESC LIMIT 1) AS latest ON latest.LatestID=`Transaction`.TransactionID")
    abstract fun getLatestTransactionForReceiver(receiverId: UUID): Transaction?

    @Update
    abstract fun update(transactionLocation: TransactionLocation)

    /**
     * Protected, like the other inserts below, so callers reach it only through the matching add
     * overload, which sets a new id first.
     */
    @Insert
    protected abstract fun addTransactionLocation(transactionLocation: TransactionLocation)

    @Delete
    abstract fun remove(transactionLocation: TransactionLocation)

    @Update
    abstract fun update(split: Split)

    @Insert
    protected abstract fun addSplit(split: Split)

    @Delete
    abstract fun remove(split: Split)

    @Delete
    abstract fun remove(image: TransactionImage)

    @Delete
    abstract fun remove(transaction: Transaction)

    @Insert
    protected abstract fun addImage(image: TransactionImage)

    @Insert
    protected abstract fun addTransaction(transaction: Transaction)

    // Removes the transaction together with its transfer counterpart, if any
    @androidx.room.Transaction
    open fun removeTransaction(transaction: Transaction) {
        // The counterpart is looked up first and deleted only if it still exists. The
        // @androidx.room.Transaction annotation makes that delete and the one below commit
        // together or not at all.
        if(transaction.otherTransactionId != null)
            get(transaction.otherTransactionId!!)?.let { remove(it) }
        remove(transaction)
    }

    /**
     * Any id the caller set is overwritten, and the object keeps the new key after the call.
     * Passing the same object twice therefore inserts two rows with different ids.
     */
    fun add(transaction: Transaction) {
        transaction.id = UUID.randomUUID()
        addTransaction(transaction)
    }

    fun add(transactionLocation: TransactionLocation) {
        transactionLocation.id = UUID.randomUUID()
        addTransactionLocation(transactionLocation)
    }

    fun add(split: Split) {
        split.id = UUID.randomUUID()
        addSplit(split)
    }

    fun add(image: TransactionImage) {
        image.id = UUID.randomUUID()
        addImage(image)
    }

    @Query("SELECT `Transaction`.Date FROM `Transaction` ORDER BY `Transaction`.Date DESC LIMIT 1")
    abstract fun getMaxDate(): Date

    @Query("SELECT `Transaction`.Date FROM `Transaction` ORDER BY `Transaction`.Date LIMIT 1")
    abstract fun getMinDate(): Date

    @Query("SELECT accountTypeId FROM Account WHERE AccountID=:accountId")
    abstract fun getTransactionAccountTypeValue(accountId: UUID): Int

    /**
     * Converts the account's stored type code into AccountType through AccountType.fromInt.
     */
    fun getTransactionAccountType(accountId: UUID): AccountType {
        return AccountType.fromInt(getTransactionAccountTypeValue(accountId))
    }

    /**
     * Serves both getForAccount and getReviewTransactions. observedEntities lists only
     * Transaction, so the paged list refreshes on Transaction writes but not on changes to the
     * joined tables that a search reads.
     */
    @RawQuery(observedEntities = [Transaction::class])
    abstract fun getTransactions(query: SupportSQLiteQuery): DataSource.Factory<Int, Transaction>

    /**
     * NOT EXISTS yields true for an empty table and false as soon as one row exists.
     */
    @Query("SELECT NOT EXISTS(SELECT * FROM `Transaction`)")
    abstract fun noTransactions(): Boolean

    /**
     * Not observed: it computes one value at call time. The two id-list sums at the end of the
     * class use it.
     */
    @RawQuery
    abstract fun sumTransactions(query: SupportSQLiteQuery): BigDecimal

    /**
     * Each Flow re-runs its query whenever the Transaction table changes.
     */
    @RawQuery(observedEntities = [Transaction::class])
    abstract fun countTransactionsLive(query: SupportSQLiteQuery): Flow<Int>

    @RawQuery(observedEntities = [Transaction::class])
    abstract fun sumTransactionsLive(query: SupportSQLiteQuery): Flow<BigDecimal>

    /**
     * The builder fills parameters as a side effect while returning its text. The list must exist
     * before the string is built and be turned into an array only afterwards, so that the
     * placeholders and values line up.
     */
    fun getForAccount(accountId: UUID, filter: String, filterMode: TransactionFilterModeEnum): DataSource.Factory<Int, Transaction> {
        val parameters = mutableListOf<Any?>()
        // ORDER BY follows the builder's optional GROUP BY, which is the order SQL requires.
        val sql = "SELECT `Transaction`.* FROM `Transaction` ${getAccountBasicQuery(accountId, filter, filterMode, parameters)} ORDER BY Date DESC"
        val query = SimpleSQLiteQuery(sql, parameters.toTypedArray())
        return getTransactions(query)
    }

    /**
     * The filtered rows sit in a subquery with the single column Amount, so each sign test can be
     * appended to the outer query as a plain WHERE that adds no placeholders. That lets all three
     * queries reuse the same parameter list. TOTAL gives 0.0 rather than NULL over no rows. For
     * amounts 100, -40 and 0, combine emits income 100, expense -40 and total 60, once all three
     * Flows have emitted.
     */
    fun getSumForAccount(accountId: UUID, filter: String, filterMode: TransactionFilterModeEnum): Flow<AccountSum> {
        val parameters = mutableListOf<Any?>()
        val sql = "SELECT TOTAL(Amount) FROM (SELECT `Transaction`.Amount FROM `Transaction` ${getAccountBasicQuery(accountId, filter, filterMode, parameters)})"
        val query = SimpleSQLiteQuery(sql, parameters.toTypedArray())
        // Income and expense split the same rows as the Incomes and Expenses filters: zero is an expense.
        return combine(
            sumTransactionsLive(SimpleSQLiteQuery("$sql WHERE Amount > 0", parameters.toTypedArray())),
            sumTransactionsLive(SimpleSQLiteQuery("$sql WHERE Amount <= 0", parameters.toTypedArray())),
            sumTransactionsLive(query)
        ) { income, expense, total -> AccountSum(income, expense, total) }
    }

    /**
     * Counting over the subquery yields one count per transaction, because the builder groups by
     * TransactionID whenever a search joins splits.
     */
    fun getCountForAccount(accountId: UUID, filter: String, filterMode: TransactionFilterModeEnum): Flow<Int>{
        val parameters = mutableListOf<Any?>()
        val sql = "SELECT COUNT(TransactionID) FROM (SELECT `Transaction`.TransactionID FROM `Transaction` ${getAccountBasicQuery(accountId, filter, filterMode, parameters)})"
        val query = SimpleSQLiteQuery(sql, parameters.toTypedArray())
        return countTransactionsLive(query)
    }

    /**
     * Returns the JOIN text followed by the WHERE clause, plus GROUP BY when searching, ready to
     * be placed right after FROM `Transaction`. Every ? it writes gets its value appended to
     * parameters at that moment, so callers pass an empty list and use it only after this returns.
     */
    private fun getAccountBasicQuery(accountId: UUID, filter: String, filterMode: TransactionFilterModeEnum, parameters: MutableList<Any?>): String
    {
        // The lowercased text feeds every LIKE pattern and the date and number parsing below.
        // SQLite's LIKE ignores case only for ASCII letters.
        val lowerCaseFilter = filter.lowercase(Locale.getDefault())
        val preparedStatement = StringBuilder()
        val normalizedWhere = StringBuilder()
        // The account condition is always present, so every later condition can start with AND.
        normalizedWhere.append("WHERE (`Transaction`.AccountAccountID=?)")
        // SimpleSQLiteQuery binds only null, numbers, strings, byte arrays and booleans, so the
        // UUID goes in as text through asString.
        parameters.add(asString(accountId))
        // ConfirmedOnly binds true and NotConfirmedOnly binds false; SimpleSQLiteQuery binds a
        // Boolean as 1 or 0 to compare with IsConfirmed. A mode not handled in this chain adds no
        // condition.
        if (filterMode == TransactionFilterModeEnum.ConfirmedOnly || filterMode == TransactionFilterModeEnum.NotConfirmedOnly) {
            normalizedWhere.append(" AND (`Transaction`.IsConfirmed=?)")
            parameters.add(filterMode == TransactionFilterModeEnum.ConfirmedOnly)
        } else if (filterMode == TransactionFilterModeEnum.ExcludeTransfers) {
            // Transfers are the rows linked to a counterpart, so this keeps only rows with no
            // link.
            normalizedWhere.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
        } else if (filterMode == TransactionFilterModeEnum.Incomes) {
            normalizedWhere.append(" AND (`Transaction`.Amount>0)")
        } else if (filterMode == TransactionFilterModeEnum.Expenses) {
            normalizedWhere.append(" AND (`Transaction`.Amount<=0)")
        }
        // Joins are added only for a non-blank filter. LEFT JOIN keeps transactions that lack a
        // category, receiver, split and so on; with a blank filter the query reads Transaction
        // alone.
        if(lowerCaseFilter.isNotBlank())
        {
            // A transaction with several splits appears once per split after this join. The GROUP
            // BY added at the end folds those rows back to one.
            preparedStatement.append(" LEFT JOIN Split ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID")
            preparedStatement.append(" LEFT JOIN Category ON `Transaction`.CategoryCategoryID=Category.CategoryID")
            preparedStatement.append(" LEFT JOIN Project ON `Transaction`.ProjectProjectID=Project.ProjectID")
            preparedStatement.append(" LEFT JOIN Receiver ON `Transaction`.ReceiverReceiverID=Receiver.ReceiverID")
            preparedStatement.append(" LEFT JOIN Account ON `Transaction`.AccountAccountID=Account.AccountID")
            // The self-join reaches the transfer counterpart, so a search also matches the other
            // account's name.
            preparedStatement.append(" LEFT JOIN `Transaction` as OtherTransaction ON `Transaction`.OtherTransactionTransactionID=OtherTransaction.TransactionID")
            preparedStatement.append(" LEFT JOIN Account as OtherAccount ON OtherTransaction.AccountAccountID=OtherAccount.AccountID")
            preparedStatement.append(" LEFT JOIN Category AS SplitCategory ON Split.CategoryCategoryID=SplitCategory.CategoryID")
            preparedStatement.append(" LEFT JOIN Project AS SplitProject ON Split.ProjectProjectID=SplitProject.ProjectID")
            // SHORT date format follows the device locale, so which filter text counts as a date
            // depends on that locale. DateFormat.parse(String) also accepts text that only begins
            // with a date.
            val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
            var date: Date? = null
            var decimal: BigDecimal? = null
            try {
                // A failed parse leaves date null, and the date condition is simply not added.
                date = dateFormat.parse(lowerCaseFilter)
            } catch (ignored: ParseException) {
            }
            try {
                decimal = lowerCaseFilter.toDouble().toBigDecimal().abs()
            } catch (ignored: NumberFormatException) {}
            // All text matches are OR-ed inside one parenthesised group, which is AND-ed to the
            // account and mode conditions.
            normalizedWhere.append(" AND (")
            normalizedWhere.append(" (`Transaction`.Memo IS NOT NULL AND (`Transaction`.Memo LIKE ?))")
            // The same pattern is bound for each LIKE; a filter "food" binds "%food%", matching
            // that text anywhere in the column.
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (Receiver.Name IS NOT NULL AND (Receiver.Name LIKE ?))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (Category.FullName IS NOT NULL AND (Category.FullName LIKE ?))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (Project.FullName IS NOT NULL AND (Project.FullName LIKE ?))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (Account.Name IS NOT NULL AND (Account.Name LIKE ?))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (`Transaction`.Number IS NOT NULL AND (`Transaction`.Number LIKE ?))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (`Transaction`.Contact IS NOT NULL AND (`Transaction`.Contact LIKE ?))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (OtherAccount.Name IS NOT NULL AND (OtherAccount.Name LIKE ?))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (Split.Memo IS NOT NULL AND (Split.Memo LIKE ?))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (SplitCategory.FullName IS NOT NULL AND (SplitCategory.FullName LIKE ?))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (SplitProject.FullName IS NOT NULL AND (SplitProject.FullName LIKE ?))")
            parameters.add("%$lowerCaseFilter%")
            if(date != null) {
                normalizedWhere.append(" OR (date(`Transaction`.Date)=date(?))")
                parameters.add(DateTypeConverter.toString(date))
            }
            if(decimal != null) {
                // Matches amounts within 5% either way. For a filter "200" the bounds are 190.0
                // and 210.0, so a row of -205 matches through abs().
                normalizedWhere.append(" OR ((abs(`Transaction`.Amount)>=?) AND (abs(`Transaction`.Amount)<=?))")
                parameters.add(decimal.toDouble()*0.95)
                parameters.add(decimal.toDouble()*1.05)
            }
            // Tags are matched with a correlated subquery rather than a join, so tagged rows are
            // not multiplied.
            normalizedWhere.append(" OR ((SELECT COUNT(*) FROM Tags INNER JOIN TagTransaction ON TagTransaction.TagId=Tags.Id AND TagTransaction.TransactionId=`Transaction`.TransactionID AND Tags.Name LIKE ?) > 0)")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(")")
        }
        // Grouping is needed only when the joins above ran. SQLite allows `Transaction`.*
        // alongside a GROUP BY on TransactionID.
        if(lowerCaseFilter.isNotBlank())
            normalizedWhere.append(" GROUP BY `Transaction`.TransactionID")
        // The leading spaces keep the pieces separate once pasted after FROM `Transaction`.
        return "$preparedStatement $normalizedWhere"
    }

    /**
     * Follows the same pattern as getForAccount but covers all accounts, narrowed by review
     * period, sign and filter.
     */
    fun getReviewTransactions(reviewType: ReviewType, filter: String, filterMode: TransactionFilterModeEnum): DataSource.Factory<Int,Transaction> {
        val parameters = mutableListOf<Any?>()
        val sql = "SELECT `Transaction`.* FROM `Transaction` ${getReviewBasicQuery(reviewType, filter, filterMode, parameters)} ORDER BY Date DESC"
        val query = SimpleSQLiteQuery(sql, parameters.toTypedArray())
        return getTransactions(query)
    }

    /**
     * Each amount is multiplied by the expression SQLQueryHelper returns for
     * Account.CurrencyCurrencyID before summing. That column is reachable only because
     * getReviewBasicQuery joins Account in every case.
     */
    fun getReviewSum(reviewType: ReviewType, filter: String, filterMode: TransactionFilterModeEnum): Flow<BigDecimal> {
        val parameters = mutableListOf<Any?>()
        val normalizedQuery = getReviewBasicQuery(reviewType, filter, filterMode, parameters)
        val sql = "SELECT TOTAL(Amount) FROM (SELECT `Transaction`.Amount * (${SQLQueryHelper.getCurrencyRateStatementForCurrency("Account.CurrencyCurrencyID")}) AS Amount FROM `Transaction` $normalizedQuery)"
        val query = SimpleSQLiteQuery(sql, parameters.toTypedArray())
        return sumTransactionsLive(query)
    }

    /**
     * Counts over the subquery for the same reason as getCountForAccount.
     */
    fun getReviewCount(reviewType: ReviewType, filter: String, filterMode: TransactionFilterModeEnum): Flow<Int>{
        val parameters = mutableListOf<Any?>()
        val sql = "SELECT COUNT(TransactionID) FROM (SELECT `Transaction`.TransactionID FROM `Transaction` ${getReviewBasicQuery(reviewType, filter, filterMode, parameters)})"
        val query = SimpleSQLiteQuery(sql, parameters.toTypedArray())
        return countTransactionsLive(query)
    }

    /**
     * Unlike the account builder, this one starts with no condition. Every part therefore checks
     * whether normalizedWhere is empty before adding AND, and WHERE is prepended at the end only
     * if something was written.
     */
    private fun getReviewBasicQuery(reviewType: ReviewType, filter: String, filterMode: TransactionFilterModeEnum, parameters: MutableList<Any?>): String
    {
        val lowerCaseFilter = filter.lowercase(Locale.getDefault())
        val preparedStatement = StringBuilder()
        val normalizedWhere = StringBuilder()
        if (filterMode == TransactionFilterModeEnum.ConfirmedOnly || filterMode == TransactionFilterModeEnum.NotConfirmedOnly) {
            normalizedWhere.append("(`Transaction`.IsConfirmed=?)")
            parameters.add(filterMode == TransactionFilterModeEnum.ConfirmedOnly)
        } else if (filterMode == TransactionFilterModeEnum.ExcludeTransfers) {
            normalizedWhere.append("(`Transaction`.OtherTransactionTransactionID IS NULL)")
        } else if (filterMode == TransactionFilterModeEnum.Incomes) {
            normalizedWhere.append("(`Transaction`.Amount>0)")
        } else if (filterMode == TransactionFilterModeEnum.Expenses) {
            normalizedWhere.append("(`Transaction`.Amount<=0)")
        }
        // ReviewType.Total skips the period and the sign test. Every other type keeps calendar
        // dates from the start date inclusive up to the end date exclusive.
        if (reviewType != ReviewType.Total) {
            if (!normalizedWhere.isEmpty())
                normalizedWhere.append(" AND ")
            normalizedWhere.append("((date(`Transaction`.Date)>=date(?)) AND (date(`Transaction`.Date)<date(?)))")
            // The bounds are read once, when the query is built, and bound as fixed values, so an
            // emitting Flow keeps the same period.
            val dashboardHelper = DashboardHelper()
            val firstDate: Date?
            val secondDate: Date?
            if (reviewType.isDay()) {
                firstDate = dashboardHelper.dayStart
                secondDate = dashboardHelper.dayEnd
            } else if (reviewType.isWeek()) {
                firstDate = dashboardHelper.weekStart
                secondDate = dashboardHelper.weekEnd
            } else {
                firstDate = dashboardHelper.monthStart
                secondDate = dashboardHelper.monthEnd
            }
            // The !! operators throw if DashboardHelper gives null for the chosen bound.
            parameters.add(DateTypeConverter.toString(firstDate!!))
            parameters.add(DateTypeConverter.toString(secondDate!!))
            // Expense types keep Amount<=0 and all other types Amount>0, splitting zero the same
            // way as the filter modes.
            if (reviewType.isExpense()) {
                normalizedWhere.append(" AND (`Transaction`.Amount<=0)")
            } else {
                normalizedWhere.append(" AND (`Transaction`.Amount>0)")
            }
        }
        // Account is joined in every case because getReviewSum reads Account.CurrencyCurrencyID.
        // For that reason the filter block below does not join Account again.
        preparedStatement.append(" LEFT JOIN Account ON `Transaction`.AccountAccountID=Account.AccountID")
        if(lowerCaseFilter.isNotBlank())
        {
            preparedStatement.append(" LEFT JOIN Split ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID")
            preparedStatement.append(" LEFT JOIN Category ON `Transaction`.CategoryCategoryID=Category.CategoryID")
            preparedStatement.append(" LEFT JOIN Project ON `Transaction`.ProjectProjectID=Project.ProjectID")
            preparedStatement.append(" LEFT JOIN Receiver ON `Transaction`.ReceiverReceiverID=Receiver.ReceiverID")
            // The self-join reaches the transfer counterpart so that OtherAccount.Name can be
            // searched.
            preparedStatement.append(" LEFT JOIN `Transaction` as OtherTransaction ON `Transaction`.OtherTransactionTransactionID=OtherTransaction.TransactionID")
            preparedStatement.append(" LEFT JOIN Account as OtherAccount ON OtherTransaction.AccountAccountID=OtherAccount.AccountID")
            preparedStatement.append(" LEFT JOIN Category AS SplitCategory ON Split.CategoryCategoryID=SplitCategory.CategoryID")
            preparedStatement.append(" LEFT JOIN Project AS SplitProject ON Split.ProjectProjectID=SplitProject.ProjectID")
            val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
            var date: Date? = null
            var decimal: BigDecimal? = null
            try {
                date = dateFormat.parse(lowerCaseFilter)
            } catch (ignored: ParseException) {
            }
            try {
                decimal = lowerCaseFilter.toDouble().toBigDecimal().abs()
            } catch (ignored: NumberFormatException) {}
            if(!normalizedWhere.isEmpty())
                normalizedWhere.append(" AND ")
            normalizedWhere.append("(")
            // The Kotlin literal '\\' puts ESCAPE '\' into the SQL, so a backslash typed in the
            // filter makes the next %, _ or backslash match literally.
            normalizedWhere.append(" (`Transaction`.Memo IS NOT NULL AND (`Transaction`.Memo LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (Receiver.Name IS NOT NULL AND (Receiver.Name LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (Category.FullName IS NOT NULL AND (Category.FullName LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (Project.FullName IS NOT NULL AND (Project.FullName LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (Account.Name IS NOT NULL AND (Account.Name LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (`Transaction`.Number IS NOT NULL AND (`Transaction`.Number LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (`Transaction`.Contact IS NOT NULL AND (`Transaction`.Contact LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (OtherAccount.Name IS NOT NULL AND (OtherAccount.Name LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (Split.Memo IS NOT NULL AND (Split.Memo LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (SplitCategory.FullName IS NOT NULL AND (SplitCategory.FullName LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(" OR (SplitProject.FullName IS NOT NULL AND (SplitProject.FullName LIKE ? ESCAPE '\\'))")
            parameters.add("%$lowerCaseFilter%")
            // Same optional date match and 5% amount band as in getAccountBasicQuery.
            if(date != null) {
                normalizedWhere.append(" OR (date(`Transaction`.Date)=date(?))")
                parameters.add(DateTypeConverter.toString(date))
            }
            if(decimal != null) {
                normalizedWhere.append(" OR ((abs(`Transaction`.Amount)>=?) AND (abs(`Transaction`.Amount)<=?))")
                parameters.add(decimal.toDouble()*0.95)
                parameters.add(decimal.toDouble()*1.05)
            }
            // Tags are matched through a correlated subquery, so they add no rows to the grouping.
            normalizedWhere.append(" OR ((SELECT COUNT(*) FROM Tags INNER JOIN TagTransaction ON TagTransaction.TagId=Tags.Id AND TagTransaction.TransactionId=`Transaction`.TransactionID AND Tags.Name LIKE ? ESCAPE '\\') > 0)")
            parameters.add("%$lowerCaseFilter%")
            normalizedWhere.append(")")
        }
        // WHERE is prepended only after every append, so none of the conditions above carries the
        // keyword. With Total, no mode condition and a blank filter, the query has no WHERE at
        // all.
        if (!normalizedWhere.isEmpty())
            normalizedWhere.insert(0, " WHERE ")
        if(lowerCaseFilter.isNotBlank())
            normalizedWhere.append(" GROUP BY `Transaction`.TransactionID")
        return "$preparedStatement $normalizedWhere"
    }

    /**
     * Ids are written into the SQL as quoted text literals, for example IN ('a','b'), instead of
     * being bound. The inner join with Account drops rows without an account, and each amount is
     * scaled by the rate expression. An empty iterable gives IN (), which SQLite treats as
     * matching nothing, so TOTAL returns 0.
     */
    fun sumTransactions(ids: Iterable<UUID>): BigDecimal {
        val query = String.format("SELECT total(`Transaction`.Amount * (%s)) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE `Transaction`.TransactionID IN (%s)", SQLQueryHelper.getCurrencyRateStatement(), ids.joinToString(",") { "'${asString(it)}'" } )
        val statement = SimpleSQLiteQuery(query)
        return sumTransactions(statement)
    }

    /**
     * Uses the same id list but no join and no rate, so amounts add as stored and rows without an
     * account still count.
     */
    fun sumTransactionsForAccount(ids: Iterable<UUID>): BigDecimal {
        val query = String.format("SELECT total(Amount) FROM `Transaction` WHERE TransactionID IN (%s)", ids.joinToString(",") { "'${asString(it)}'" } )
        val statement = SimpleSQLiteQuery(query)
        return sumTransactions(statement)
    }
}
