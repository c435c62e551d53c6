/*
 * Fills one list row from a transaction and reports taps back to the list's owner by transaction
 * id. The constructor sets up the click and long-click handlers, and it fixes the date format and
 * whether time is shown once per holder. bind must run before any tap, because both handlers read
 * the stored transaction with a non-null assertion. Each bind call sets the visibility of every
 * optional field in both branches, so a recycled row never shows leftovers from the transaction it
 * showed before.
 */
package ru.sylevex.moneywallet.recyclerView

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
import ru.sylevex.moneywallet.accounts.IdHolder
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
    private val clickListener: ((transactionId: UUID) -> Unit)?,
    private val longClickListener: ((transactionId: UUID, position: Int) -> Unit)?
) : RecyclerView.ViewHolder(binding.root), IdHolder {

    /**
     * Set only by bind; it stays null until the first bind, and the id property falls back to
     * emptyGuid while it is null.
     */
    private var transaction: Transaction? = null

    /**
     * A 24-hour pattern in the default locale, so a transaction at 2:05 PM shows as 14:05.
     */
    private val mTimeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val mShowTime: Boolean
    private val mDateFormat : SimpleDateFormat

    init {
        if (clickListener != null)
            itemView.setOnClickListener {
                // Throws if the row is tapped before bind has stored a transaction.
                clickListener.invoke(this.transaction!!.id)
            }
        if (longClickListener != null)
            // Returning true consumes the long press, so Android does not deliver the normal
            // click when the press is released.
            itemView.setOnLongClickListener {
                // The position can be RecyclerView.NO_POSITION (-1) while an adapter change is
                // pending layout.
                longClickListener.invoke(this.transaction!!.id, this.bindingAdapterPosition)
                true
            }

        mShowTime = showTime
        // Visibility is set once here because mShowTime never changes; bind only refreshes the
        // text.
        binding.transactionTime.visibility = if (showTime) View.VISIBLE else View.GONE

        mDateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
    }

    @SuppressLint("NewApi")
    @Suppress("CANDIDATE_CHOICE_IS_ERROR_BASED_ON_RECEIVER_EFFECT")
    fun bind(transaction: Transaction,
             currencies: Dictionary<UUID, Currency>,
             accounts: Dictionary<UUID, String>,
             accounts1: Dictionary<UUID, Boolean>,
             receivers: Dictionary<UUID, String>,
             categories: Dictionary<UUID, String>,
             projects: Dictionary<UUID, String>,
             hasSplits: Boolean,
             hasLocation: Boolean,
             hasImages: Boolean,
             isActive: Boolean
            ) {
        this.transaction = transaction

        // Dictionary.get returns null for a missing account, so the assertion throws unless every
        // account id has a flag. A false flag gives the disabled background, and true sets null,
        // which clears any background left by a recycled row.
        binding.root.background = if (!accounts1[transaction.accountId]!!)
            ContextCompat.getDrawable(itemView.context, R.drawable.disabled_transaction_background)
            else null

        // An amount of exactly zero gets the expense arrow, while the colour check below gives it
        // the positive colour.
        binding.transactionIconType.setImageResource(
            if (transaction.amount > BigDecimal.ZERO)
                R.drawable.ic_arrow_income_24dp
            else
                R.drawable.ic_arrow_expense_24dp
        )
        binding.transactionIconLocation.visibility = if (hasLocation) View.VISIBLE else View.GONE
        binding.transactionIconImages.visibility = if (hasImages) View.VISIBLE else View.GONE
        binding.transactionIconConfirm.visibility = if (transaction.isConfirmed) View.VISIBLE else View.GONE

        val transactionYear = transaction.date.getDateYear()

        // The year appears only for other years: with DateTimeHelper.year at 2024, a transaction
        // from 2023 shows "2023" beside the date.
        if (transactionYear != DateTimeHelper.year) {
            binding.transactionDateYear.text = transactionYear.toString()
            binding.transactionDateYear.visibility = View.VISIBLE
        }
        else
            binding.transactionDateYear.visibility = View.GONE

        binding.transactionDate.text = mDateFormat.format(transaction.date)

        if (mShowTime)
            binding.transactionTime.text = mTimeFormat.format(transaction.date)

        // The trim drops spaces and control characters, so a number of "  " becomes empty and
        // hides the field, just as null does.
        transaction.number?.trim { it <= ' ' }?.let { number ->
            if (number.isNotEmpty()) {
                binding.transactionNumber.visibility = View.VISIBLE
                binding.transactionNumber.text = number
            } else
                binding.transactionNumber.visibility = View.GONE
        } ?: run {
            binding.transactionNumber.visibility = View.GONE
        }

        // The currency is looked up by the transaction's account id, so this map has to be keyed
        // by account and not by currency.
        binding.transactionAmount.text = currencies[transaction.accountId].amountToText(transaction.amount)

        binding.transactionAmount.setTextColor(ContextCompat.getColor(
                binding.root.context,
                if (transaction.amount < BigDecimal.ZERO)
                    R.color.amountNegative
                else R.color.amountPositive
            ))

        binding.transactionAccountNameOrBalance.text = accounts[transaction.accountId]

        if (transaction.receiverId != null) {
            binding.transactionReceiver.text = receivers[transaction.receiverId]
            binding.transactionReceiver.visibility = View.VISIBLE
        } else
            binding.transactionReceiver.visibility = View.GONE

        if (transaction.categoryId != null) {
            binding.transactionCategory.text = categories[transaction.categoryId]
            binding.transactionCategory.visibility = View.VISIBLE
        } else {
            // A transaction with no category but with splits shows the splits label in its place.
            if (hasSplits) {
                binding.transactionCategory.text = binding.root.context.getString(R.string.has_splits_text)
                binding.transactionCategory.visibility = View.VISIBLE
            }
            else
                binding.transactionCategory.visibility = View.GONE
        }

        if (transaction.projectId != null) {
            binding.transactionProject.text = projects[transaction.projectId]
            binding.transactionProject.visibility = View.VISIBLE
        }
        else
            binding.transactionProject.visibility = View.GONE

        // Plain let, not ?.let, so a null memo also reaches isNullOrBlank and hides the field.
        // Line breaks are removed before templates are expanded against the transaction date.
        transaction.memo?.trim { it <= ' ' }?.removeLineBreaks().let { memo ->
            if (!memo.isNullOrBlank()) {
                binding.transactionMemo.text = MemoTemplatesHelper.processTemplates(binding.root.context, memo, transaction.date)
                binding.transactionMemo.visibility = View.VISIBLE
            } else
                binding.transactionMemo.visibility = View.GONE
        }

        // isActivated drives the row's activated-state styling, and the selection icon follows the
        // same flag.
        itemView.isActivated = isActive
        binding.selectionIcon.visibility = if (isActive) View.VISIBLE else View.GONE
    }

    override val id: UUID get() = transaction?.id ?: emptyGuid()
}
