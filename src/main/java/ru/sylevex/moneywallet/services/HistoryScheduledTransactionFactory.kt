/*
 * Builds history snapshots of scheduled transactions and their splits by copying fields one to one
 * into new history objects. The transaction snapshot also stores the given edit mode, the current
 * time as its processing date, and the source id as parentId. The two functions do not call each
 * other.
 */
package ru.sylevex.moneywallet.services

import java.util.Calendar
import java.util.Locale

import ru.sylevex.moneywallet.models.HistoryScheduledSplit
import ru.sylevex.moneywallet.models.HistoryScheduledTransaction
import ru.sylevex.moneywallet.models.ScheduleEditHistory
import ru.sylevex.moneywallet.models.ScheduledSplit
import ru.sylevex.moneywallet.models.ScheduledTransaction

object HistoryScheduledTransactionFactory {

    @JvmStatic
    fun fromScheduledTransaction(scheduledTransaction: ScheduledTransaction?, editMode: ScheduleEditHistory?): HistoryScheduledTransaction? {
        // A null transaction returns null before editMode is read, so a null editMode is allowed
        // in that case.
        if (scheduledTransaction == null) {
            return null
        }

        val transaction = HistoryScheduledTransaction()
        // A non-null transaction with a null editMode throws NullPointerException here.
        transaction.editMode = editMode!!
        transaction.processingDate = Calendar.getInstance(Locale.getDefault()).time

        // parentId links the snapshot back to the scheduled transaction it was copied from.
        transaction.parentId = scheduledTransaction.id
        transaction.receiverId = scheduledTransaction.receiverId
        transaction.date = scheduledTransaction.date
        transaction.accountId = scheduledTransaction.accountId
        transaction.amount = scheduledTransaction.amount
        transaction.categoryId = scheduledTransaction.categoryId
        transaction.projectId = scheduledTransaction.projectId
        transaction.isConfirmed = scheduledTransaction.isConfirmed
        transaction.number = scheduledTransaction.number
        transaction.memo = scheduledTransaction.memo
        transaction.contact = scheduledTransaction.contact
        transaction.type = scheduledTransaction.type
        transaction.repeatPeriod = scheduledTransaction.repeatPeriod
        transaction.repeatCount = scheduledTransaction.repeatCount
        transaction.nextPayDate = scheduledTransaction.nextPayDate
        transaction.payedCount = scheduledTransaction.payedCount
        // The source flag is named differently but is copied as-is.
        transaction.isWorkingDaysOnly = scheduledTransaction.isBusinessDaysOnly
        transaction.isExecuteAutomatically = scheduledTransaction.isExecuteAutomatically
        transaction.isGenerateNumber = scheduledTransaction.isGenerateNumber
        return transaction
    }

    @JvmStatic
    fun fromScheduledSplit(scheduledSplit: ScheduledSplit): HistoryScheduledSplit {
        // Only amount, category, project and memo are copied; no transaction link is set here.
        val split = HistoryScheduledSplit()
        split.amount = scheduledSplit.amount
        split.categoryId = scheduledSplit.categoryId
        split.projectId = scheduledSplit.projectId
        split.memo = scheduledSplit.memo
        return split
    }
}
