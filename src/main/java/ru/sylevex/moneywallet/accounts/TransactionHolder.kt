/*
 * Holds one RecyclerView row and renders a Transaction into it. The constructor fixes the date
 * format and whether time is shown, and wires listeners that report the id of whatever transaction
 * the last bind stored, so bind must run before the row is tapped. bind fills every view from the
 * transaction and from dictionaries that map ids to currencies and names, hiding views whose data
 * is absent. Through IdHolder the row exposes the bound transaction's id.
 */
package ru.sylevex.moneywallet.accounts

import android.annotation.SuppressLint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Dictionary
import java.util.Locale
import java.util.UUID
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.databinding.ListItemTransactionBinding
import ru.sylevex.moneywallet.helpers.DateTimeHelper
import ru.sylevex.moneywallet.helpers.MemoTemplatesHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getDateYear
import ru.sylevex.moneywallet.helpers.removeLineBreaks
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Transaction

class TransactionHolder(
    private val binding: ListItemTransactionBinding,
    dateFormat: String,
    showTime: Boolean,
    private val clickListener: ((UUID) -> Unit)?,
    private val longClickListener: ((UUID, Int) -> Unit)?
): RecyclerView.ViewHolder(binding.root),
    IdHolder {
    /**
     * Set by bind and read by the click listeners and by id.
     */
    private var transaction: Transaction? = null

    /**
     * 24-hour clock, so a quarter past two in the afternoon shows as 14:15.
     */
    private val mTimeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val mShowTime: Boolean
    private val mDateFormat: SimpleDateFormat

    init {
        if (clickListener != null) {
            itemView.setOnClickListener {
                clickListener.invoke(transaction!!.id)
            }
        }
        if (longClickListener != null) {
            itemView.setOnLongClickListener {
                // bindingAdapterPosition tells the caller which row was pressed; it is
                // RecyclerView.NO_POSITION when the row has no adapter position.
                longClickListener.invoke(transaction!!.id, bindingAdapterPosition)
                // Returning true consumes the long press, so the release is not treated as a
                // click.
                true
            }
        }

        mShowTime = showTime
        // Set once here, since mShowTime cannot change between binds.
        binding.transactionTime.visibility = if (showTime) View.VISIBLE else View.GONE

        mDateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
    }

    @SuppressLint("SetTextI18n")
    fun bind(
        transaction: Transaction,
        balance: BigDecimal?,
        currencies: Dictionary<UUID, Currency>,
        receivers: Dictionary<UUID, String>,
        categories: Dictionary<UUID, String>,
        projects: Dictionary<UUID, String>,
        hasSplits: Boolean,
        hasLocation: Boolean,
        hasImages: Boolean,
        isActive: Boolean
    ) {
        this.transaction = transaction

        // Only a strictly positive amount gets the income arrow; an amount of exactly zero shows
        // the expense arrow.
        binding.transactionIconType.setImageResource(
            if (transaction.amount > BigDecimal.ZERO)
                R.drawable.ic_arrow_income_24dp
            else
                R.drawable.ic_arrow_expense_24dp
        )
        binding.transactionIconLocation.visibility =
            if (hasLocation) View.VISIBLE else View.GONE
        binding.transactionIconImages.visibility =
            if (hasImages) View.VISIBLE else View.GONE
        binding.transactionIconConfirm.visibility =
            if (transaction.isConfirmed) View.VISIBLE else View.GONE


        val year = transaction.date.getDateYear()
        // The year label appears only for transactions outside DateTimeHelper.year, so a
        // transaction from an earlier year shows its year number and one from the current year
        // shows none.
        if (year != DateTimeHelper.year) {
            binding.transactionDateYear.text = year.toString()
            binding.transactionDateYear.visibility = View.VISIBLE
        } else {
            binding.transactionDateYear.visibility = View.GONE
        }
        val date = mDateFormat.format(transaction.date)
        binding.transactionDate.text = date

        // When time is hidden the text is left as is, because the view is already GONE.
        if (mShowTime) {
            binding.transactionTime.text = mTimeFormat.format(transaction.date)
        }

        // A number made only of spaces counts as absent and hides the view.
        if (!transaction.number?.trim().isNullOrEmpty()) {
            binding.transactionNumber.visibility = View.VISIBLE
            binding.transactionNumber.text = transaction.number?.trim()
        } else {
            binding.transactionNumber.visibility = View.GONE
        }

        // The currencies dictionary is keyed by account id, not currency id; a missing account
        // throws.
        binding.transactionAmount.text =
            currencies[transaction.accountId]!!.amountToText(transaction.amount)
        // Zero falls into the else branch and gets the positive colour.
        if (transaction.amount < BigDecimal.ZERO) {
            binding.transactionAmount.setTextColor(
                ContextCompat.getColor(itemView.context, R.color.amountNegative)
            )
        } else {
            binding.transactionAmount.setTextColor(
                ContextCompat.getColor(itemView.context, R.color.amountPositive)
            )
        }

        // A null balance hides the field, so callers pass null when no running balance should
        // appear.
        if (balance != null) {
            binding.transactionAccountNameOrBalance.text =
                currencies[transaction.accountId]!!.amountToText(balance)
            binding.transactionAccountNameOrBalance.visibility = View.VISIBLE
        } else {
            binding.transactionAccountNameOrBalance.visibility = View.GONE
        }

        if (transaction.receiverId != null) {
            // If the id has no entry, the dictionary returns null and the view stays visible with
            // no text.
            binding.transactionReceiver.text = receivers[transaction.receiverId]
            binding.transactionReceiver.visibility = View.VISIBLE
        } else {
            binding.transactionReceiver.visibility = View.GONE
        }
        // A category takes priority; the splits text is shown only when the transaction has no
        // category but has splits.
        if (transaction.categoryId != null) {
            binding.transactionCategory.text = categories[transaction.categoryId]
            binding.transactionCategory.visibility = View.VISIBLE
        } else if (hasSplits) {
            binding.transactionCategory.text = itemView.context.getString(R.string.has_splits_text)
            binding.transactionCategory.visibility = View.VISIBLE
        } else {
            binding.transactionCategory.visibility = View.GONE
        }
        if (transaction.projectId != null) {
            binding.transactionProject.text = projects[transaction.projectId]
            binding.transactionProject.visibility = View.VISIBLE
        } else {
            binding.transactionProject.visibility = View.GONE
        }

        // The memo is trimmed and flattened to one line before templates are expanded, so a memo
        // of only spaces or line breaks hides the view.
        val memo = transaction.memo?.trim()?.removeLineBreaks()
        if (!memo.isNullOrBlank()) {
            binding.transactionMemo.text = MemoTemplatesHelper.processTemplates(
                itemView.context,
                memo,
                transaction.date
            )
            binding.transactionMemo.visibility = View.VISIBLE
        } else {
            binding.transactionMemo.visibility = View.GONE
        }

        // isActivated lets state-based row backgrounds mark the selection, and the selection icon
        // follows the same flag.
        itemView.isActivated = isActive
        binding.selectionIcon.visibility =
            if (isActive)
                View.VISIBLE
            else
                View.GONE
    }

    /**
     * Before any bind there is no transaction, so emptyGuid() is returned.
     */
    override val id: UUID
        get() = transaction?.id ?: emptyGuid()
}
