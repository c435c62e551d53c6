/*
 * Binds one transfer transaction to a RecyclerView list row, filling the date and optional year,
 * number, amount, account names, project, memo and status icons. The constructor fixes the date
 * and time formats and the click handlers once per holder. Each position must then be passed to
 * bind before clicks are handled, because the handlers read the transaction that bind stores. bind
 * chooses the source and destination wording from the account type of this side and of the paired
 * transaction, and reads its lookup dictionaries by account id.
 */
package ru.sylevex.moneywallet.recyclerView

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
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.ListItemTransactionTransferBinding
import ru.sylevex.moneywallet.helpers.DateTimeHelper
import ru.sylevex.moneywallet.helpers.MemoTemplatesHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getDateYear
import ru.sylevex.moneywallet.helpers.removeLineBreaks
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Transaction

/**
 * Listeners are attached only when supplied, so a holder built without them leaves taps and long
 * presses unhandled.
 */
class TransferHolder(
    private val binding: ListItemTransactionTransferBinding,
    dateFormat: String,
    showTime: Boolean,
    private val clickListener: ((transactionId: UUID) -> Unit)?,
    private val longClickListener: ((transactionId: UUID, adapterPosition: Int) -> Unit)?
) : RecyclerView.ViewHolder(binding.root), IdHolder {

    /**
     * Before the first bind no transaction is stored, so the id falls back to emptyGuid().
     */
    override val id: UUID
        get() = transaction?.id ?: emptyGuid()

    private val mDateFormat: SimpleDateFormat
    private val mTimeFormat: SimpleDateFormat

    private val mShowTime: Boolean

    /**
     * Replaced on every bind, because RecyclerView reuses one holder for many positions.
     */
    private var transaction: Transaction? = null

    init {
        // Uses a fixed 24-hour hour:minute pattern regardless of the dateFormat argument; both
        // formats use the device default locale.
        mTimeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

        if (clickListener != null) {
            // The id is read when the click happens, so it follows whatever transaction was bound
            // most recently.
            itemView.setOnClickListener { clickListener(transaction!!.id) }
        }

        if (longClickListener != null) {
            itemView.setOnLongClickListener {
                // The adapter position is also read at long-press time; returning true consumes
                // the event, so the plain click handler does not fire as well.
                longClickListener(transaction!!.id, bindingAdapterPosition)
                true
            }
        }

        mShowTime = showTime

        // Set once because showTime is fixed for the holder's lifetime; bind only refreshes the
        // text.
        binding.transferTime.visibility = if (mShowTime) View.VISIBLE else View.GONE

        mDateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
    }

    fun bind(
        transaction: Transaction,
        otherTransaction: Transaction?,
        db: MoneyWalletDatabase,
        currencies: Dictionary<UUID, Currency>,
        accounts: Dictionary<UUID, String>,
        accounts1: Dictionary<UUID, Boolean>,
        projects: Dictionary<UUID, String>,
        hasLocation: Boolean,
        hasImages: Boolean,
        isActive: Boolean
    ) {
        this.transaction = transaction

        // Shade background if the account is disabled
        binding.root.background =
            if (!accounts1[transaction.accountId]!!)
                ContextCompat.getDrawable(itemView.context, R.drawable.disabled_transaction_background)
            else
                null

        binding.transferIconLocation.visibility =
            if (hasLocation) View.VISIBLE else View.GONE
        binding.transferIconImages.visibility =
            if (hasImages) View.VISIBLE else View.GONE
        binding.transferIconConfirm.visibility =
            if (transaction.isConfirmed) View.VISIBLE else View.GONE

        val date = transaction!!.date
        val dateYear = date.getDateYear()
        // The year label is shown only when the transaction's year differs from
        // DateTimeHelper.year, for example for a transfer made in an earlier year.
        if (dateYear != DateTimeHelper.year) {
            binding.transferDateYear.text = dateYear.toString()
            binding.transferDateYear.visibility = View.VISIBLE
        } else {
            binding.transferDateYear.visibility = View.GONE
        }

        binding.transferDate.text = mDateFormat.format(transaction.date)
        if (mShowTime) {
            // A holder with hidden time keeps the view GONE from init, so the text is skipped.
            binding.transferTime.text = mTimeFormat.format(transaction.date)
        }
        // Trims spaces and control characters, meaning every char up to ' '. A number that is null
        // or empty after trimming hides the field.
        val number: String? = transaction.number?.trim { it <= ' ' }
        if (number != null && number.isNotEmpty()) {
            binding.transferNumber.visibility = View.VISIBLE
            binding.transferNumber.text = number
        } else {
            binding.transferNumber.visibility = View.GONE
        }
        // The currency is looked up by the account id, not by a currency id, and must be present.
        val currency = currencies[transaction.accountId]!!
        binding.transferAmount.text = currency.amountToText(transaction.amount)
        binding.transferAccountNameOrBalance.text = accounts[transaction.accountId]

        // Если счет-источник "Долг":
        val account = db.accountDao.get(transaction.accountId)
        // The positive string is chosen only for amounts greater than zero, so zero gets the
        // negative wording. The other account is shown in brackets, or as <unknown> when there is
        // no paired transaction.
        if (account != null && account.type == AccountType.Loan) {
            // Перевод со счета ДОЛГ выглядит как ДОХОД/РАСХОД на счет
            binding.transferSource.text = binding.root.context.getString(
                if (transaction.amount > BigDecimal.ZERO)
                    R.string.transfer_from_debt_to_account_positive
                else
                    R.string.transfer_from_debt_to_account_negative
            )
            binding.transferDest.text = String.format(
                "[%s]",
                if (otherTransaction != null) accounts[otherTransaction.accountId] else "<unknown>"
            )
        } else if (otherTransaction != null) {
            // Если счет-приемник "Долг":
            val accountType = db.transactionDao.getTransactionAccountType(otherTransaction.accountId)
            // This check is reached only when this side's account is not a Loan; it asks
            // transactionDao for the account type of the paired transaction.
            if (accountType == AccountType.Loan) {
                // Перевод на счет ДОЛГ выглядит как ДОХОД/РАСХОД со счета
                binding.transferSource.text = binding.root.context.getString(
                    if (transaction.amount > BigDecimal.ZERO)
                        R.string.transfer_from_account_to_debt_positive
                    else
                        R.string.transfer_from_account_to_debt_negative
                )
                binding.transferDest.text = "[" + accounts[otherTransaction.accountId] + "]"
            } else {
                // Base case, transfer between accounts
                binding.transferDest.text = String.format(
                    binding.root.context.getString(
                        (if (transaction.amount < BigDecimal.ZERO)
                            R.string.transfer_source
                        else
                            R.string.transfer_dest)
                    ),
                    accounts[transaction.accountId]
                )
                // Templates are chosen by sign. For a negative amount such as -100, this account's
                // name fills transfer_source in the dest view, and the other account fills
                // transfer_dest in the source view. Zero or positive amounts swap the two
                // templates.
                binding.transferSource.text = String.format(
                    binding.root.context.getString(
                        if (transaction.amount < BigDecimal.ZERO)
                            R.string.transfer_dest
                        else
                            R.string.transfer_source
                    ),
                    accounts[otherTransaction.accountId]
                )
            }
        } else {
            // Without the paired transaction the other account falls back to "<unknown>".
            binding.transferDest.text = String.format(
                binding.root.context.getString(
                    if (transaction.amount < BigDecimal.ZERO) R.string.transfer_source else R.string.transfer_dest
                ),
                accounts[transaction.accountId]
            )
            // Applies the same sign rule as the base case above.
            binding.transferSource.text = String.format(
                binding.root.context.getString(
                    if (transaction.amount < BigDecimal.ZERO) R.string.transfer_dest else R.string.transfer_source
                ),
                "<unknown>"
            )
        }

        // The project label appears only when projectId is set, and its name is taken from the
        // projects dictionary.
        if (transaction.projectId != null) {
            binding.transferProject.text = projects[transaction.projectId]
            binding.transferProject.visibility = View.VISIBLE
        } else {
            binding.transferProject.visibility = View.GONE
        }
        // The memo is trimmed and flattened to one line before template processing; a null or
        // blank result hides the memo view.
        val memoText = transaction.memo?.trim { it <= ' ' }?.removeLineBreaks()

        if (memoText != null && !memoText.isBlank()) {
            // Template expansion receives the transaction date along with the context.
            val memoProcessed = MemoTemplatesHelper.processTemplates(
                binding.root.context,
                memoText,
                transaction.date
            )
            binding.transferMemo.text = memoProcessed
            binding.transferMemo.visibility = View.VISIBLE
        } else {
            binding.transferMemo.visibility = View.GONE
        }

        // If this item is in selection mode
        itemView.isActivated = isActive
        // Selection state is written on every bind so that a recycled holder does not keep its
        // previous row's activation.
        binding.selectionIcon.visibility = if (isActive) View.VISIBLE else View.GONE
    }
}
