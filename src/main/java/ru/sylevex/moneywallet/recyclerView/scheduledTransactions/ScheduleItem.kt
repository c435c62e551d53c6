/*
 * Base of every row in the schedule list; isHeader selects the header view type.
 */
package ru.sylevex.moneywallet.recyclerView.scheduledTransactions

abstract class ScheduleItem(var isHeader: Boolean)
