/*
 * Row for a scheduled transaction that has a paired otherTransaction; it gets its own view type.
 */
package ru.sylevex.moneywallet.recyclerView.scheduledTransactions

import ru.sylevex.moneywallet.dao.pojo.ScheduledTransactionDetails

class ScheduleTransferItem(transaction: ScheduledTransactionDetails) : ScheduleTransactionItem(transaction)
