/*
 * Row that wraps one scheduled transaction; it is open so that a transfer row can extend it.
 */
package ru.sylevex.moneywallet.recyclerView.scheduledTransactions

import ru.sylevex.moneywallet.dao.pojo.ScheduledTransactionDetails

open class ScheduleTransactionItem(var transaction: ScheduledTransactionDetails) : ScheduleItem(false)
