/*
 * Room data-access object for scheduled transactions and their splits. Room generates the abstract
 * queries. The two add overloads put a fresh random UUID on the object before passing it to a
 * protected @Insert method. The three detail queries share one SELECT that flattens a schedule,
 * its account, split, receiver, project and category into ScheduledTransactionDetails rows, and
 * they differ only in their WHERE clause. They return Flow, so Room runs them again when the
 * tables they read change.
 */
package ru.sylevex.moneywallet.dao

import java.util.UUID

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

import ru.sylevex.moneywallet.dao.pojo.ScheduledTransactionDetails
import ru.sylevex.moneywallet.models.ScheduledSplit
import ru.sylevex.moneywallet.models.ScheduledTransaction

@Dao
abstract class ScheduledTransactionDao {

    @Transaction
    @Query("Select * from ScheduledTransaction")
    abstract fun getAll(): List<ScheduledTransaction>

    /**
     * Overwrites any id the caller set with a new random UUID and mutates the passed object, so
     * afterwards the caller's instance carries the inserted id. Calling it twice with the same
     * object inserts two rows with different ids.
     */
    fun add(scheduledTransaction: ScheduledTransaction) {
        val scheduledTransactionId = UUID.randomUUID()
        scheduledTransaction.id = scheduledTransactionId
        addTransaction(scheduledTransaction)
    }

    @Delete
    abstract fun remove(scheduledTransaction: ScheduledTransaction)

    @Update
    abstract fun update(scheduledTransaction: ScheduledTransaction)

    /**
     * One UUID is checked against both the receiver column and the account column. The return type
     * holds a single row: it is null when nothing matches, and only one row is returned when
     * several match.
     */
    @Transaction
    @Query("SELECT * FROM ScheduledTransaction WHERE (ScheduledTransaction.ReceiverReceiverID = :id or ScheduledTransaction.AccountAccountID = :id)")
    abstract fun getOther(id: UUID): ScheduledTransaction?

    @Transaction
    @Query("SELECT * FROM ScheduledTransaction WHERE ScheduledTransaction.ScheduleID = :id")
    abstract operator fun get(id: UUID) : ScheduledTransaction?

    @Transaction
    @Query("Select * from ScheduledTransaction where StartDate = :date")
    abstract fun getSchedule(date: String): List<ScheduledTransaction>

    /**
     * Same query as getAll; the dated overload above instead matches StartDate by exact text
     * equality.
     */
    @Transaction
    @Query("Select * from ScheduledTransaction")
    abstract fun getSchedule() : List<ScheduledTransaction>

    /**
     * ScheduledSplit is left-joined, so a schedule yields one row per split, or one row with null
     * summ, currency and category fields when it has no splits. Rows whose IsDeleted is anything
     * but null or 0 are dropped. Only schedules with no OtherTransactionScheduleID are kept, so
     * the transferAccount join never matches here and that column stays null.
     */
    @Transaction
    @Query("Select " +
            "ScheduledTransaction.ScheduleID as id, " +
            "ScheduledTransaction.StartDate as date, " +
            "ScheduledTransaction.Credit as credit, " +
            "ScheduledTransaction.Note as note, " +
            "ScheduledTransaction.\"From\" as \"from\", " +
            "ScheduledTransaction.Till as till, " +
            "ScheduledTransaction.Interval as interval, " +
            "ScheduledTransaction.Period as period, " +
            "ScheduledTransaction.isList as isList, " +
            "ScheduledTransaction.List as list, " +
            "ScheduledTransaction.OtherTransactionScheduleID as otherId, " +
            "ScheduledTransaction.UserId as userId, " +
            "ScheduledTransaction.LastUpdated as lastUpdated, " +
            "ScheduledTransaction.IsDeleted as isDeleted, " +
            "transferAccount.Title as transferAccount, " +
            "childAccount.Title as childAccount, " +
            "childAccount.AccountID as childAccountId, " +
            "ScheduledSplit.Summ as summ, " +
            "ScheduledSplit.Currency as currency, " +
            "Receiver.Title as receiver, " +
            "Receiver.ReceiverID as receiverId, " +
            "Project.Title as project, " +
            "Project.ProjectID as projectId, " +
            "Category.Emoji as emoji, " +
            "Category.Title as category, " +
            "Category.CategoryID as categoryId, " +
            "Category.Id as extCategoryId " +
            "from ScheduledTransaction " +
            "left join ScheduledTransaction transferAccount on transferAccount.ScheduleID = ScheduledTransaction.OtherTransactionScheduleID " +
            "left join Account childAccount on childAccount.AccountID = ScheduledTransaction.AccountAccountID " +
            "left join ScheduledSplit on ScheduledSplit.ParentTransactionScheduleID = ScheduledTransaction.ScheduleID " +
            "left join Receiver on ScheduledTransaction.ReceiverReceiverID = Receiver.ReceiverID " +
            "left join Project on ScheduledTransaction.ProjectProjectID = Project.ProjectID " +
            "left join Category on ScheduledSplit.CategoryCategoryID = Category.CategoryID " +
            "where (ScheduledTransaction.IsDeleted is null or ScheduledTransaction.IsDeleted = 0) and ScheduledTransaction.OtherTransactionScheduleID is NULL")
    abstract fun getLiveScheduleDetails(): Flow<List<ScheduledTransactionDetails>>

    /**
     * Same columns and joins as getLiveScheduleDetails, narrowed to schedules whose From..Till
     * window contains date, with both ends inclusive. A null From or Till leaves that side open,
     * so a schedule with both null matches any date. SQLite compares the stored values as text, so
     * date must be written in the same form as From and Till for the ordering to hold.
     */
    @Transaction
    @Query("Select " +
            "ScheduledTransaction.ScheduleID as id, " +
            "ScheduledTransaction.StartDate as date, " +
            "ScheduledTransaction.Credit as credit, " +
            "ScheduledTransaction.Note as note, " +
            "ScheduledTransaction.\"From\" as \"from\", " +
            "ScheduledTransaction.Till as till, " +
            "ScheduledTransaction.Interval as interval, " +
            "ScheduledTransaction.Period as period, " +
            "ScheduledTransaction.isList as isList, " +
            "ScheduledTransaction.List as list, " +
            "ScheduledTransaction.OtherTransactionScheduleID as otherId, " +
            "ScheduledTransaction.UserId as userId, " +
            "ScheduledTransaction.LastUpdated as lastUpdated, " +
            "ScheduledTransaction.IsDeleted as isDeleted, " +
            "transferAccount.Title as transferAccount, " +
            "childAccount.Title as childAccount, " +
            "childAccount.AccountID as childAccountId, " +
            "ScheduledSplit.Summ as summ, " +
            "ScheduledSplit.Currency as currency, " +
            "Receiver.Title as receiver, " +
            "Receiver.ReceiverID as receiverId, " +
            "Project.Title as project, " +
            "Project.ProjectID as projectId, " +
            "Category.Emoji as emoji, " +
            "Category.Title as category, " +
            "Category.CategoryID as categoryId, " +
            "Category.Id as extCategoryId " +
            "from ScheduledTransaction " +
            "left join ScheduledTransaction transferAccount on transferAccount.ScheduleID = ScheduledTransaction.OtherTransactionScheduleID " +
            "left join Account childAccount on childAccount.AccountID = ScheduledTransaction.AccountAccountID " +
            "left join ScheduledSplit on ScheduledSplit.ParentTransactionScheduleID = ScheduledTransaction.ScheduleID " +
            "left join Receiver on ScheduledTransaction.ReceiverReceiverID = Receiver.ReceiverID " +
            "left join Project on ScheduledTransaction.ProjectProjectID = Project.ProjectID " +
            "left join Category on ScheduledSplit.CategoryCategoryID = Category.CategoryID " +
            "where ((:date >= ScheduledTransaction.\"From\" or ScheduledTransaction.\"From\" is null) and (:date <= ScheduledTransaction.Till or ScheduledTransaction.Till is null) and (ScheduledTransaction.IsDeleted is null or ScheduledTransaction.IsDeleted = 0)) and ScheduledTransaction.OtherTransactionScheduleID is null")
    abstract fun getScheduleFlow(date: String): Flow<List<ScheduledTransactionDetails>>

    /**
     * Complement of getLiveScheduleDetails: it keeps only live rows that point at another schedule
     * through OtherTransactionScheduleID. For these rows the transferAccount join resolves to the
     * linked schedule's Title. Between them the two queries return each non-deleted schedule once
     * per split.
     */
    @Transaction
    @Query("Select " +
            "ScheduledTransaction.ScheduleID as id, " +
            "ScheduledTransaction.StartDate as date, " +
            "ScheduledTransaction.Credit as credit, " +
            "ScheduledTransaction.Note as note, " +
            "ScheduledTransaction.\"From\" as \"from\", " +
            "ScheduledTransaction.Till as till, " +
            "ScheduledTransaction.Interval as interval, " +
            "ScheduledTransaction.Period as period, " +
            "ScheduledTransaction.isList as isList, " +
            "ScheduledTransaction.List as list, " +
            "ScheduledTransaction.OtherTransactionScheduleID as otherId, " +
            "ScheduledTransaction.UserId as userId, " +
            "ScheduledTransaction.LastUpdated as lastUpdated, " +
            "ScheduledTransaction.IsDeleted as isDeleted, " +
            "transferAccount.Title as transferAccount, " +
            "childAccount.Title as childAccount, " +
            "childAccount.AccountID as childAccountId, " +
            "ScheduledSplit.Summ as summ, " +
            "ScheduledSplit.Currency as currency, " +
            "Receiver.Title as receiver, " +
            "Receiver.ReceiverID as receiverId, " +
            "Project.Title as project, " +
            "Project.ProjectID as projectId, " +
            "Category.Emoji as emoji, " +
            "Category.Title as category, " +
            "Category.CategoryID as categoryId, " +
            "Category.Id as extCategoryId " +
            "from ScheduledTransaction " +
            "left join ScheduledTransaction transferAccount on transferAccount.ScheduleID = ScheduledTransaction.OtherTransactionScheduleID " +
            "left join Account childAccount on childAccount.AccountID = ScheduledTransaction.AccountAccountID " +
            "left join ScheduledSplit on ScheduledSplit.ParentTransactionScheduleID = ScheduledTransaction.ScheduleID " +
            "left join Receiver on ScheduledTransaction.ReceiverReceiverID = Receiver.ReceiverID " +
            "left join Project on ScheduledTransaction.ProjectProjectID = Project.ProjectID " +
            "left join Category on ScheduledSplit.CategoryCategoryID = Category.CategoryID " +
            "where (ScheduledTransaction.IsDeleted is null or ScheduledTransaction.IsDeleted = 0) and ScheduledTransaction.OtherTransactionScheduleID is not NULL")
    abstract fun getLiveScheduleTransferDetails(): Flow<List<ScheduledTransactionDetails>>

    /**
     * SQLite evaluates count(*) > 0 to 0 or 1, which Room maps to false or true; a schedule with
     * no splits gives false.
     */
    @Query("select count(*) > 0 from ScheduledSplit where ParentTransactionScheduleID = :transactionId")
    abstract fun hasSplits(transactionId: UUID): Boolean

    @Transaction
    @Query("select * from ScheduledSplit where ParentTransactionScheduleID = :transactionId")
    abstract fun getSplits(transactionId: UUID): List<ScheduledSplit>

    @Transaction
    @Query("select * from ScheduledSplit where SplitID = :splitId")
    abstract fun getSplit(splitId: UUID): ScheduledSplit

    /**
     * SQLite treats == as =, so this deletes every split whose parent is the given schedule; the
     * schedule row itself stays.
     */
    @Query("delete from ScheduledSplit where ParentTransactionScheduleID == :scheduledTransactionId")
    abstract fun removeSplits(scheduledTransactionId: UUID)

    /**
     * SQLite column names are case-insensitive, so SplitId here names the same SplitID column that
     * getSplit filters on.
     */
    @Query("delete from ScheduledSplit where SplitId = :scheduledSplitId")
    abstract fun removeSplit(scheduledSplitId: UUID)

    /**
     * Follows the same pattern as the transaction add: it replaces the split's id with a new
     * random UUID and mutates the object before inserting it. It sets only the id, so linking the
     * split to its parent schedule is left to the caller.
     */
    fun add(scheduledSplit: ScheduledSplit) {
        val scheduledSplitId = UUID.randomUUID()
        scheduledSplit.id = scheduledSplitId

        addSplit(scheduledSplit)
    }

    @Delete
    abstract fun remove(scheduledSplit: ScheduledSplit)

    @Update
    abstract fun update(scheduledSplit: ScheduledSplit)

    @Insert
    protected abstract fun addSplit(split: ScheduledSplit)

    /**
     * Plays the same role for schedules and is reached through add(ScheduledTransaction) after the
     * id is set.
     */
    @Insert
    protected abstract fun addTransaction(transaction: ScheduledTransaction)
}
