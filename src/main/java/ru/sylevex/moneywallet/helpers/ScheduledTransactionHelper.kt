/*
 * Runs a scheduled transaction: it loads the schedule's splits and any linked counterpart
 * schedule, applies the amount to both account balances, and writes real transaction rows. Those
 * rows are either a linked pair of transactions or one transaction with its splits. It can publish
 * a notification, then advances the schedule through skip, which may delete it, and finally
 * records history. Because skip runs inside the execution step, the history snapshots and the
 * finished check see the incremented payedCount and the new nextPayDate. Skipping only bumps the
 * count and date, and delete removes splits, then the counterpart, then the schedule itself.
 */
package ru.sylevex.moneywallet.helpers

import android.content.Context
import java.util.Date
import java.util.Locale
import java.util.UUID
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.models.ScheduleEditHistory
import ru.sylevex.moneywallet.models.ScheduleType
import ru.sylevex.moneywallet.models.ScheduledSplit
import ru.sylevex.moneywallet.models.ScheduledTransaction
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.services.HistoryScheduledTransactionFactory
import ru.sylevex.moneywallet.services.TransactionFactory
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.ModelFactory
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationPair

/**
 * Executes without publishing a notification, so no event bus is needed.
 */
fun ScheduledTransaction.execute(context: Context, database: MoneyWalletDatabase) : UUID = execute(context, database, false, null)
/**
 * When sync is true, eventBus must be non-null, because the notification step dereferences it with
 * !!; the returned UUID is the id of the main transaction row.
 */
fun ScheduledTransaction.execute(context: Context, database: MoneyWalletDatabase, sync: Boolean = false,
                                 eventBus: EventBus? = null) : UUID {
    val splits = database.scheduledTransactionDao.getSplits(id)
    val otherScheduledTransaction = if (otherTransactionId != null)
        database.scheduledTransactionDao.get(otherTransactionId!!) else null
    val transactionId = doExecuteScheduledTransaction(context, database, this,
        splits, otherScheduledTransaction, sync, eventBus)
    // Written after execution, so the entry reflects the schedule as skip left it, with its count
    // and date already advanced.
    updateHistory(database, otherScheduledTransaction, splits, ScheduleEditHistory.Execute)
    // If the schedule has finished, for example repeatCount 3 and payedCount now 3, a second
    // NothingToExecute entry follows; skip has already deleted the schedule rows by then.
    if (this.isNothingToExecute())
        updateHistory(database, otherScheduledTransaction, splits, ScheduleEditHistory.NothingToExecute)
    return transactionId
}

/**
 * A null result from the factory writes nothing; splits are copied only when there is no
 * counterpart, matching how execution writes splits only for unlinked transactions.
 */
fun ScheduledTransaction.updateHistory(database: MoneyWalletDatabase,
                                       otherModel: ScheduledTransaction?,
                                       scheduledSplits: List<ScheduledSplit>,
                                       editMode: ScheduleEditHistory) {
    val historyScheduledTransactionDao = database.historyScheduledTransactionDao
    val historyTransaction = HistoryScheduledTransactionFactory.fromScheduledTransaction(this, editMode)
    if (historyTransaction != null) {
        // The main entry must be stored first so its id exists before the counterpart entry points
        // back at it.
        historyScheduledTransactionDao.add(historyTransaction)
        if (otherModel != null) {
            val anotherHistoryTransaction = HistoryScheduledTransactionFactory.fromScheduledTransaction(otherModel, editMode)
            if (anotherHistoryTransaction != null) {
                anotherHistoryTransaction.apply {
                    // The counterpart entry is stored with type None and a link to the main
                    // entry's id.
                    type = ScheduleType.None
                    otherId = historyTransaction.id
                }
                historyScheduledTransactionDao.add(anotherHistoryTransaction)
                // The back-link needs the counterpart's id, so the main entry is updated after
                // both rows exist.
                historyTransaction.otherId = anotherHistoryTransaction.id
                historyScheduledTransactionDao.update(historyTransaction)
            }
        } else {
            scheduledSplits.forEach { scheduledSplit ->
                val historySplit = HistoryScheduledTransactionFactory.fromScheduledSplit(scheduledSplit)
                historySplit.parentId = historyTransaction.id
                historyScheduledTransactionDao.add(historySplit)
            }
        }
    }
}

/**
 * Increments payedCount and copies it to the counterpart so both halves stay in step; a finished
 * schedule is deleted, otherwise both get the same new nextPayDate.
 */
fun ScheduledTransaction.skip(database: MoneyWalletDatabase, otherModel: ScheduledTransaction?) {
    payedCount += 1
    if (otherModel != null)
        otherModel.payedCount = payedCount
    if (isNothingToExecute())
        this.delete(database, otherModel)
    else {
        val lastHistoryTransaction = database.historyScheduledTransactionDao.getLastHistory(id)
        // The next date is computed from the latest history entry's nextPayDate when one exists,
        // otherwise from the schedule's own stored nextPayDate.
        nextPayDate = if (lastHistoryTransaction != null)
            getNextPayDate(lastHistoryTransaction.nextPayDate)
        else
            getNextPayDate()
        database.scheduledTransactionDao.update(this)
        if (otherModel != null){
            otherModel.nextPayDate = nextPayDate
            database.scheduledTransactionDao.update(otherModel)
        }
    }
}


fun ScheduledTransaction.delete(database: MoneyWalletDatabase, otherModel: ScheduledTransaction?) {
    val scheduledTransactionDao = database.scheduledTransactionDao
    // Splits are removed before the schedule rows they belong to.
    scheduledTransactionDao.removeSplits(id)
    if (otherModel != null)
        scheduledTransactionDao.remove(otherModel)
    scheduledTransactionDao.remove(this)
}

private fun doExecuteScheduledTransaction(context: Context, database: MoneyWalletDatabase,
                                          model: ScheduledTransaction,
                                          scheduledSplits: List<ScheduledSplit>,
                                          otherModel: ScheduledTransaction?,
                                          sync: Boolean,
                                          eventBus: EventBus?)
        : UUID {
    // The source account must exist, since !! throws otherwise; a null balance is computed from
    // the account's records and stored before it is adjusted.
    val account = database.accountDao.get(model.accountId)!!
    if (account.balance == null) {
        account.balance = database.accountDao.getBalance(account.id)
        database.accountDao.update(account)
    }
    // toAccount is null both when there is no counterpart and when its account is not found; in
    // both cases only the source balance changes.
    val toAccount = if (otherModel != null) database.accountDao.get(otherModel.accountId) else null
    if (toAccount != null && toAccount.balance == null) {
        toAccount.balance = database.accountDao.getBalance(toAccount.id)
        database.accountDao.update(toAccount)
    }
    // The source gets the amount and the counterpart gets its negation; for amount -100, a source
    // at 500 goes to 400 and a counterpart at 200 goes to 300.
    account.balance = account.balance!!.add(model.amount)
    database.accountDao.update(account)
    toAccount?.let {
        it.balance = it.balance!!.add(model.amount.negate())
        database.accountDao.update(it)
    }

    // For a transfer, the main transaction is added first, then the second one pointing to it,
    // then the main one is updated with the back-link, because each link needs the other row's id.
    val transaction = TransactionFactory.fromScheduledTransaction(model, database, context)
    database.transactionDao.add(transaction)
    if (otherModel != null) {
        val transactionTwo = TransactionFactory.fromScheduledTransaction(otherModel, database, context)
        transactionTwo.otherTransactionId = transaction.id
        database.transactionDao.add(transactionTwo)
        transaction.otherTransactionId = transactionTwo.id
        database.transactionDao.update(transaction)
    } else {
        scheduledSplits.forEach { scheduledSplit ->
            val split = Split()
            split.categoryId = scheduledSplit.categoryId
            split.projectId = scheduledSplit.projectId
            split.amount = scheduledSplit.amount
            // Memo templates are expanded against the new transaction's date.
            split.memo = MemoTemplatesHelper.processTemplates(context, scheduledSplit.memo,
                transaction.date)
            split.transactionId = transaction.id
            database.transactionDao.add(split)
        }
    }
    if (sync) {
        val notification = ModelFactory.toNotification(database, transaction)
        eventBus!!.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT,
            TransactionNotificationPair(null, notification))
    }
    // The schedule is advanced only after all rows are written.
    model.skip(database, otherModel)
    return transaction.id
}

/**
 * Passes the schedule's start date, current nextPayDate, payedCount, period and business-days flag
 * to the schedule type's date calculation.
 */
fun ScheduledTransaction.getNextPayDate(locale: Locale)
        = type.getNextPayDate(date, nextPayDate, payedCount, repeatPeriod, isBusinessDaysOnly, locale)

fun ScheduledTransaction.getNextPayDate() = getNextPayDate(Locale.getDefault())

/**
 * Same calculation, but counts from the given last paid date instead of the stored nextPayDate.
 */
fun ScheduledTransaction.getNextPayDate(lastPayedDate: Date, locale: Locale)
        = type.getNextPayDate(date, lastPayedDate, payedCount, repeatPeriod, isBusinessDaysOnly, locale)

fun ScheduledTransaction.getNextPayDate(lastPayedDate: Date) = getNextPayDate(lastPayedDate, Locale.getDefault())

/**
 * A one-off schedule is always finished; a repeating one finishes when payedCount reaches
 * repeatCount (5 of 5 gives true), and it never finishes while repeatCount is null.
 */
fun ScheduledTransaction.isNothingToExecute() = type == ScheduleType.Once
        || repeatCount != null && payedCount >= repeatCount!!
