/*
 * Header row of the schedule list: the group title and the summed amount, shown as a sticky
 * header.
 */
package ru.sylevex.moneywallet.recyclerView.scheduledTransactions

import com.brandongogetap.stickyheaders.exposed.StickyHeader

import java.math.BigDecimal

class ScheduleHeader(var GroupTitle: String, var Amount: BigDecimal) : ScheduleItem(true), StickyHeader
