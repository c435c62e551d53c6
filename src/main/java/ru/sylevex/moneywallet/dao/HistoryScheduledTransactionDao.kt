/*
 * Room access to the log of runs of a scheduled transaction and to the splits recorded with each
 * run. Both add methods set a random UUID before the protected insert, and the reads return runs
 * newest first.
 */
package ru.sylevex.moneywallet.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import java.util.UUID

import ru.sylevex.moneywallet.models.HistoryScheduledSplit
import ru.sylevex.moneywallet.models.HistoryScheduledTransaction

@Dao
abstract class HistoryScheduledTransactionDao {

    fun add(transaction: HistoryScheduledTransaction) {
        transaction.id = UUID.randomUUID()
        addTransaction(transaction)
    }

    @Insert
    protected abstract fun addTransaction(transaction: HistoryScheduledTransaction)

    @Update
    abstract fun update(transaction: HistoryScheduledTransaction)

    /**
     * Replaces any id on the split before inserting, as add does for transactions.
     */
    fun add(split: HistoryScheduledSplit) {
        split.id = UUID.randomUUID()
        addSplit(split)
    }

    @Insert
    protected abstract fun addSplit(split: HistoryScheduledSplit)

    /**
     * Returns all runs of one scheduled transaction, newest DateAdded first.
     */
    @Query("SELECT * FROM HistoryScheduledTransaction WHERE ScheduledTransactionID=:scheduledTransactionId ORDER BY DateAdded DESC")
    abstract fun getHistory(scheduledTransactionId: UUID): List<HistoryScheduledTransaction>

    /**
     * Returns the splits of one logged run, largest amount first.
     */
    @Query("SELECT * FROM HistorySplit WHERE HistoryScheduledTransactionID=:historyScheduledTransactionId ORDER BY Amount DESC")
    abstract fun getHistorySplits(historyScheduledTransactionId: UUID): List<HistoryScheduledSplit>

    /**
     * Returns the most recent run, or null when none has been logged.
     */
    @Query("SELECT * FROM HistoryScheduledTransaction WHERE ScheduledTransactionID=:scheduledTransactionId ORDER BY DateAdded DESC LIMIT 1")
    abstract fun getLastHistory(scheduledTransactionId: UUID): HistoryScheduledTransaction?

    @Query("SELECT EXISTS(SELECT * FROM HistoryScheduledTransaction WHERE ScheduledTransactionID=:scheduledTransactionId)")
    abstract fun hasHistory(scheduledTransactionId: UUID):Boolean
}
