/*
 * Binds one scheduled transfer to a list row: the constructor inflates the row, looks up its views
 * once and wires the click and optional context-menu handlers. Both handlers read the transaction
 * stored by bind, so bind must run before the row can be clicked. Each bind call colors a
 * highlight strip by how close the next pay date is to today and picks an icon by schedule type.
 * It shows the year only when it is not the current one, orders source and destination by the
 * amount's sign, and hides the project and memo when they are empty.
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

class ScheduledTransferHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    addMargins: Boolean,
    dateFormat: String,
    clickListener: (UUID) -> Unit,
    contextMenuListener: ((ScheduledTransactionDetails) -> Unit)?
) : RecyclerView.ViewHolder(
    inflater.inflate(
        R.layout.list_item_scheduled_transfer,
        parent,
        false
    )
) {

    private val mYearTextView: TextView =
        itemView.findViewById(R.id.scheduled_transfer_date_year)
    private val mDateTextView: TextView =
        itemView.findViewById(R.id.scheduled_transfer_date)
    private val mIconTextView: ImageView =
        itemView.findViewById(R.id.scheduled_transfer_icon)
    private val mAmountTextView: TextView =
        itemView.findViewById(R.id.scheduled_transfer_amount)
    private val mAccountTextView: TextView =
        itemView.findViewById(R.id.scheduled_transfer_account)
    private val mDestTextView: TextView =
        itemView.findViewById(R.id.scheduled_transfer_dest)
    private val mSourceTextView: TextView =
        itemView.findViewById(R.id.scheduled_transfer_source)
    private val mProjectTextView: TextView =
        itemView.findViewById(R.id.scheduled_transfer_project)
    private val mMemoTextView: TextView =
        itemView.findViewById(R.id.scheduled_transfer_memo)
    private val highlight: View =
        itemView.findViewById(R.id.highlight)

    /**
     * Set on every bind call; a click or context-menu request that arrives before the first bind
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var transaction: ScheduledTransactionDetails

    /**
     * The property shadows the constructor parameter, so one formatter per holder is built from
     * the pattern string and reused on every bind.
     */
    private val dateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())

    init {
        if (addMargins) {
            // The cast only succeeds when the inflated view's layout params are
            // RecyclerView.LayoutParams; any other type throws ClassCastException here.
            val params: RecyclerView.LayoutParams = itemView.layoutParams
                    as RecyclerView.LayoutParams
            val pixels = itemView.context.getPixels(8)
            params.setMarginStart(pixels)
            params.setMarginEnd(pixels)
        }
        itemView.setOnClickListener {
            clickListener(transaction.transaction.id)
        }
        // The context menu is hooked up only for rows that also get margins; the listener receives
        // the bound transaction and adds no menu items here.
        if (addMargins && contextMenuListener != null) {
            itemView.setOnCreateContextMenuListener { _, _, _ ->
                contextMenuListener(transaction)
            }
        }
    }

    fun bind(transaction: ScheduledTransactionDetails) {
        this.transaction = transaction
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = transaction.transaction.nextPayDate
        // Clearing the time fields on both calendars makes the comparisons below work on whole
        // days, so a payment later today still counts as due today.
        resetTime(calendar)
        val highLightCalendar = Calendar.getInstance(Locale.getDefault())
        resetTime(highLightCalendar)
        // Overdue, due today, due within the next two days, or later
        when {
            calendar < highLightCalendar -> {
                highlight.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.amountNegative
                    )
                )
            }
            // Calendar == calls equals, which also compares settings such as time zone, so both
            // calendars are created the same way.
            calendar == highLightCalendar -> {
                highlight.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.today
                    )
                )
            }
            else -> {
                // Example: today is the 10th. A pay date of the 11th or 12th passes this check and
                // gets the positive color, while the 13th falls through to transparent.
                highLightCalendar.add(Calendar.DATE, 2)
                if (calendar <= highLightCalendar) {
                    highlight.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.amountPositive
                        )
                    )
                } else {
                    highlight.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.transparent
                        )
                    )
                }
            }
        }
        val isOnce = transaction.transaction.type == ScheduleType.Once
        mIconTextView.setImageResource(
            if (isOnce) R.drawable.ic_insert_invitation_black_24dp
            else R.drawable.ic_repeat_black_24dp
        )
        val transferYear = transaction.transaction.nextPayDate.getDateYear()
        // The year label appears only when the pay date falls outside the year held by
        // DateTimeHelper.year; otherwise it is GONE so it takes no space.
        if (transferYear != DateTimeHelper.year) {
            mYearTextView.text = transferYear.toString()
            mYearTextView.visibility = View.VISIBLE
        } else {
            mYearTextView.visibility = View.GONE
        }
        mDateTextView.text = dateFormat.format(transaction.transaction.nextPayDate)
        // When currency or account is null, the view gets null text and shows nothing.
        mAmountTextView.text = transaction.currency?.amountToText(transaction.transaction.amount)
        mAccountTextView.text = transaction.account?.name
        // A negative amount means money moves from the account to the other account
        var stringResource = itemView.context.getString(R.string.schedule_transfer_dest)
        mDestTextView.text =
            String.format(stringResource,
                when {
                    // Example: an amount of -50 makes otherAccount the destination and account the
                    // source; 50 or 0 puts account as destination and otherAccount as source.
                    transaction.transaction.amount < BigDecimal.ZERO -> {
                        transaction.otherAccount?.name
                    }
                    else -> {
                        transaction.account?.name
                    }
                }
            )
        stringResource = itemView.context.getString(R.string.schedule_transfer_source)
        mSourceTextView.text =
            String.format(stringResource,
                when {
                    transaction.transaction.amount < BigDecimal.ZERO -> {
                        transaction.account?.name
                    }
                    else -> {
                        transaction.otherAccount?.name
                    }
                }
            )
        mProjectTextView.apply {
            // A null project collapses the row with GONE, and the text left from the previous bind
            // stays hidden.
            if (transaction.project != null) {
                text = transaction.project?.fullName
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // The predicate trims every character up to the space character, control characters
        // included. Line breaks are then removed, and a blank result becomes null so the memo view
        // is hidden.
        transaction.transaction.memo
            ?.trim { it <= ' ' }
            ?.let {
                removeLineBreaks(it)
            }?.let { pattern ->
                if (pattern.isNotBlank()) {
                    // Template expansion is given the next pay date, so the shown memo can depend
                    // on that date.
                    MemoTemplatesHelper.processTemplates(
                        itemView.context,
                        pattern,
                        transaction.transaction.nextPayDate
                    )
                } else {
                    null
                }
            }?.let { memo ->
                mMemoTextView.text = memo
                // Assigning visibility yields Unit, which is not null, so the elvis branch only
                // runs when an earlier step produced null.
                mMemoTextView.visibility = View.VISIBLE
            } ?: run { mMemoTextView.visibility = View.GONE }
    }
}
