/*
 * Renders one scheduled-transaction row in a RecyclerView: the next pay date, an urgency
 * highlight, an icon for one-off or repeating schedules, a colored amount and optional receiver,
 * category, project and memo lines. The constructor inflates the row, can add side margins and
 * wires the listeners once. bind is then called for each item shown and stores it in transaction,
 * which the listeners read when they fire. A click before the first bind would hit the
 * uninitialized lateinit field.
 */
package ru.sylevex.moneywallet.recyclerView.scheduledTransactions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.pojo.ScheduledTransactionDetails
import ru.sylevex.moneywallet.helpers.DateTimeHelper
import ru.sylevex.moneywallet.helpers.MemoTemplatesHelper
import ru.sylevex.moneywallet.helpers.getDateYear
import ru.sylevex.moneywallet.helpers.getPixels
import ru.sylevex.moneywallet.helpers.removeLineBreaks
import ru.sylevex.moneywallet.helpers.resetTime
import ru.sylevex.moneywallet.models.ScheduleType

class ScheduledTransactionHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    addMargins: Boolean,
    dateFormat: String,
    clickListener: (UUID) -> Unit,
    contextMenuListener: ((ScheduledTransactionDetails) -> Unit)?
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_scheduled_transaction, parent, false)) {

    /**
     * Set by bind and read by the listeners only when they fire, so a recycled holder always
     * reports the item it currently shows.
     */
    private lateinit var transaction: ScheduledTransactionDetails

    private val mYearTextView: TextView = itemView.findViewById(R.id.schedule_date_year)
    private val mDateTextView: TextView = itemView.findViewById(R.id.schedule_date)

    private val mIconTextView: ImageView = itemView.findViewById(R.id.schedule_icon)
    private val mAmountTextView: TextView = itemView.findViewById(R.id.schedule_amount)

    private val mAccountTextView: TextView = itemView.findViewById(R.id.schedule_account)
    private val mReceiverTextView: TextView = itemView.findViewById(R.id.schedule_receiver)
    private val mCategoryTextView: TextView = itemView.findViewById(R.id.schedule_category)
    private val mProjectTextView: TextView = itemView.findViewById(R.id.schedule_project)

    private val mMemoTextView: TextView = itemView.findViewById(R.id.schedule_memo)

    private val highlight: View = itemView.findViewById(R.id.highlight)

    /**
     * Built once per holder from the pattern passed to the constructor, with the default locale,
     * and reused by every bind.
     */
    private val dateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())

    init {
        if (addMargins) {
            val params: RecyclerView.LayoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            // The getPixels(8) result goes to the start and end margins only; top and bottom keep
            // the layout's values.
            val margin = itemView.context.getPixels(8)
            params.marginStart = margin
            params.marginEnd = margin
        }

        itemView.setOnClickListener {
            clickListener(transaction.transaction.id)
        }

        // The context-menu hook is attached only when margins are added and a listener is given,
        // and it receives the whole details object rather than just the id.
        if (addMargins && contextMenuListener != null) {
            itemView.setOnCreateContextMenuListener { menu, v, menuCreationInfo ->
                contextMenuListener(transaction)
            }
        }
    }

    fun bind(transaction: ScheduledTransactionDetails) {
        this.transaction = transaction

        // highlight overdue dates (red), today, or dates within two days (green). For other dates, remove any highlights
        val payDate = Calendar.getInstance(Locale.getDefault())
        payDate.time = transaction.transaction.nextPayDate
        // Both calendars go through resetTime so the comparisons below work on whole days; the
        // equality branch needs both to have the same time part.
        payDate.resetTime()

        val today = Calendar.getInstance(Locale.getDefault())
        today.resetTime()

        if (payDate < today) {
            highlight.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.amountNegative))
        }
        else if (payDate == today) {
            highlight.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.today))
        }
        else {
            // Moving today forward is harmless because it is not used again. If today is Monday,
            // it becomes Wednesday, so Tuesday and Wednesday dates turn green and Thursday stays
            // transparent.
            today.add(Calendar.DATE, 2)

            if (payDate <= today) {
                highlight.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.amountPositive))
            }
            else {
                // The color is cleared explicitly because a recycled row would otherwise keep the
                // previous item's highlight.
                highlight.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.transparent))
            }
        }

        // Depending on scheduling type, change the draw icon ("once" or "every")
        when (transaction.transaction.type) {
            ScheduleType.Once -> {
                mIconTextView.setImageResource(R.drawable.ic_insert_invitation_black_24dp)
            }
            else -> {
                mIconTextView.setImageResource(R.drawable.ic_repeat_black_24dp)
            }
        }

        val year = transaction.transaction.nextPayDate.getDateYear()

        // The year label appears only when the pay date falls in a year other than
        // DateTimeHelper.year, so dates in the matching year show just the formatted date.
        if (year != DateTimeHelper.year) {
            mYearTextView.text = year.toString()
            mYearTextView.visibility = View.VISIBLE
        } else {
            mYearTextView.visibility = View.GONE
        }

        mDateTextView.text = dateFormat.format(transaction.transaction.nextPayDate)

        // draw amount and set the color
        mAmountTextView.text = transaction.currency?.amountToText(transaction.transaction.amount)

        // A null currency leaves the amount text empty. A zero amount is not below zero, so it
        // gets the positive color.
        if (transaction.transaction.amount < BigDecimal.ZERO) {
            mAmountTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.amountNegative))
        } else {
            mAmountTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.amountPositive))
        }

        // draw account
        mAccountTextView.text = transaction.account?.name

        // draw receiver, category, project
        if (transaction.receiver != null) {
            mReceiverTextView.text = transaction.receiver!!.name
            mReceiverTextView.visibility = View.VISIBLE
        } else {
            // Every optional line is hidden explicitly in its empty case, because recycling would
            // otherwise leave it showing stale data.
            mReceiverTextView.visibility = View.GONE
        }

        if (transaction.category != null) {
            mCategoryTextView.text = transaction.category!!.fullName
            mCategoryTextView.visibility = View.VISIBLE
        } else if (transaction.hasSplits) {
            mCategoryTextView.setText(R.string.has_splits_text)
            mCategoryTextView.visibility = View.VISIBLE
        } else {
            mCategoryTextView.visibility = View.GONE
        }

        if (transaction.project != null) {
            mProjectTextView.text = transaction.project!!.fullName
            mProjectTextView.visibility = View.VISIBLE
        } else if (transaction.hasSplits) {
            mProjectTextView.setText(R.string.has_splits_text)
            mProjectTextView.visibility = View.VISIBLE
        } else {
            mProjectTextView.visibility = View.GONE
        }

        // draw memo (if there is any)
        val memo =  transaction.transaction.memo?.trim { it <= ' ' }?.removeLineBreaks()
        // The memo has its leading and trailing control characters and spaces trimmed and its line
        // breaks removed before the blank check. Only then are templates expanded against the next
        // pay date, so a memo that is all whitespace hides the line.
        if (!memo.isNullOrBlank()) {
            val processedMemo = MemoTemplatesHelper.processTemplates(itemView.context, memo, transaction.transaction.nextPayDate)

            mMemoTextView.text = processedMemo
            mMemoTextView.visibility = View.VISIBLE
        } else {
            mMemoTextView.visibility = View.GONE
        }
    }
}
