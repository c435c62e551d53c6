/*
 * Turns a list of scheduled transactions into RecyclerView rows, optionally grouped under sticky
 * headers by when the next payment falls. setItems rebuilds the whole row list, adding a header
 * each time the group title changes between consecutive transactions. It then totals each group
 * and redraws everything. getItemViewType maps headers to 0, transfers to 2 and plain transactions
 * to 1, and onCreateViewHolder and onBindViewHolder rely on that same mapping. Groups stay
 * contiguous only if the input is already ordered by next pay date.
 */
package ru.sylevex.moneywallet.recyclerView.scheduledTransactions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler

import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.pojo.ScheduledTransactionDetails
import ru.sylevex.moneywallet.helpers.resetTime
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.ScheduledTransaction

class ScheduledTransactionAdapter (
    private val mainCurrency: Currency,
    private val dateFormat: String,
    private val clickListener: (UUID) -> Unit,
    private val contextMenuListener: ((ScheduledTransactionDetails) -> Unit)? = null) :
        RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(), StickyHeaderHandler {

    private var showHeaders = false
    private val mItems = ArrayList<ScheduleItem>()

    /**
     * Picks a group by comparing nextPayDate with three cut-offs: the start of today, the next
     * week boundary and the first day of next month.
     */
    private fun getTitle(transaction: ScheduledTransaction, context: Context): String {
        val date = Calendar.getInstance(Locale.getDefault())
        resetTime(date)
        val beginOfToday = date.time
        val dayOfWeek = date[Calendar.DAY_OF_WEEK]
        // The minimum DAY_OF_WEEK is 1 (Sunday), so dayDiff counts the days until next Sunday. On
        // a Wednesday (4) it is 1-4+7+1 = 5. On a Sunday it is 8, which the loop cuts to 7, so
        // today itself is never the week cut-off.
        var dayDiff = date.getActualMinimum(Calendar.DAY_OF_WEEK) - dayOfWeek + 7 + 1
        while (dayDiff > 7) {
            dayDiff -= 7
        }
        date.add(Calendar.DATE, dayDiff)
        val beginOfWeek = date.time
        // Undoes the week step, so the month is added to today and not to next Sunday.
        date.add(Calendar.DATE, -dayDiff)
        date.add(Calendar.MONTH, 1)
        // A second calendar takes only the year and month from date and forces the day to 1. The
        // day-of-month clamping that add(MONTH) does (for example, Jan 31 becomes Feb 28)
        // therefore has no effect.
        val nextMonth = Calendar.getInstance(Locale.getDefault())
        resetTime(nextMonth)
        nextMonth[Calendar.YEAR] = date[Calendar.YEAR]
        nextMonth[Calendar.MONTH] = date[Calendar.MONTH]
        nextMonth[Calendar.DAY_OF_MONTH] = 1
        // The checks run from the earliest cut-off. Each date lands in the first group whose bound
        // it falls before, and a date exactly on a cut-off goes to the next group.
        return when {
            transaction.nextPayDate.before(beginOfToday) -> context.getString(R.string.schedule_group_expired)
            transaction.nextPayDate.before(beginOfWeek) -> context.getString(R.string.schedule_group_week)
            transaction.nextPayDate.before(nextMonth.time) -> context.getString(R.string.schedule_group_month)
            else -> context.getString(R.string.schedule_group_later)
        }
    }

    /**
     * This overload always builds headers.
     */
    fun setItems(scheduledTransactions: List<ScheduledTransactionDetails>,
                 context: Context) =
            setItems(scheduledTransactions, true, context)

    fun setItems(scheduledTransactions: List<ScheduledTransactionDetails>,
                 createHeaders: Boolean,
                 context: Context) {
        // onCreateViewHolder reads showHeaders when it builds holders, so it is set before the
        // redraw.
        showHeaders = createHeaders
        mItems.clear()
        // Holds the title of the last header added, so a new header appears only when consecutive
        // transactions fall into different groups.
        var headerTitle = ""
        for (sti: ScheduledTransactionDetails in scheduledTransactions) {
            if (createHeaders) {
                val title = getTitle(sti.transaction, context)
                if (headerTitle.isEmpty() || headerTitle != title) {
                    // The amount starts at zero; the totals pass below fills it in.
                    mItems.add(ScheduleHeader(title, BigDecimal.valueOf(0L)))
                    headerTitle = title
                }
            }
            // A transaction with a paired otherTransaction becomes a transfer row.
            val newItem =
                    if (sti.otherTransaction == null)
                        ScheduleTransactionItem(sti)
                    else
                        ScheduleTransferItem(sti)
            mItems.add(newItem)
        }
        // подсчитать итоги в заголовках
        if (createHeaders) {
            // Each transaction adds amount times rate to the nearest header above it; for example,
            // 100 at rate 0.5 adds 50. Transfer rows are ScheduleTransactionItems too, so they are
            // counted.
            var lastHeader: ScheduleHeader? = null
            mItems.forEach {
                if (it is ScheduleHeader) {
                    lastHeader = it
                } else if (it is ScheduleTransactionItem) {
                    if (lastHeader != null) {
                        lastHeader!!.Amount = lastHeader!!.Amount.add(it.transaction.transaction.amount
                                .multiply(BigDecimal.valueOf(it.transaction.rate)))
                    }
                }
            }
        }
        // The whole list is redrawn; no diffing is done here.
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ScheduleItem {
        return mItems[position]
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    // абстрактный метод RecyclerView.Adapter
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder cast must agree with getItemViewType; a mismatch would throw a
        // ClassCastException.
        val item = mItems[position]
        when (item) {
            is ScheduleHeader -> (holder as ScheduledTransactionGroupHolder).bind(item, mainCurrency)
            is ScheduleTransactionItem -> {
                // Here the choice between transfer and plain row uses otherTransaction, while
                // getItemViewType uses the item class. They agree because setItems makes the same
                // choice when it builds the rows.
                if (item.transaction.otherTransaction == null)
                    (holder as ScheduledTransactionHolder).bind(item.transaction)
                else
                    (holder as ScheduledTransferHolder).bind(item.transaction)
            }
        }
    }

    /**
     * Hands the row list to the sticky-headers library, which picks out the ScheduleHeader rows.
     */
    override fun getAdapterData(): List<*> {
        return mItems
    }

    // абстрактный метод RecyclerView.Adapter
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            0 -> ScheduledTransactionGroupHolder(inflater, parent)
            // showHeaders is passed in at creation, so a recycled holder keeps the value it was
            // built with.
            2 -> ScheduledTransferHolder(inflater, parent, showHeaders, dateFormat, clickListener, contextMenuListener)
            else -> ScheduledTransactionHolder(inflater, parent, showHeaders, dateFormat, clickListener, contextMenuListener)
        }
    }

    public override fun getItemViewType(position: Int): Int {
        val item = mItems[position]
        return when {
            item.isHeader -> 0
            // The exact class is compared instead of using `is`, because ScheduleTransferItem
            // extends ScheduleTransactionItem and `is` would match both.
            item.javaClass == ScheduleTransferItem::class.java -> 2
            else -> 1
        }
    }
}
