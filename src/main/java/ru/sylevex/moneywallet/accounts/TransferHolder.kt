/*
 * A RecyclerView view holder that renders one transfer transaction as a list row. The constructor
 * wires the click and long-click listeners once, and they report the id of whatever transaction
 * was bound last, so a recycled holder reports its current row. bind fills the date, number,
 * amount, optional balance, source and destination labels, project, memo and selection state. It
 * looks up currencies and accounts by the transaction's account id, and asks the database for the
 * counterpart's account type when the bound account is not a loan.
 */
package ru.sylevex.moneywallet.accounts

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Dictionary
import java.util.Locale
import java.util.UUID
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.ListItemTransactionTransferBinding
import ru.sylevex.moneywallet.helpers.DateTimeHelper
import ru.sylevex.moneywallet.helpers.MemoTemplatesHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getDateYear
import ru.sylevex.moneywallet.helpers.removeLineBreaks
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Transaction

class TransferHolder(
    private val binding: ListItemTransactionTransferBinding,
    dateFormat: String,
    showTime: Boolean,
    private val clickListener: ((UUID) -> Unit)?,
    private val longClickListener: ((UUID, Int) -> Unit)?):
    RecyclerView.ViewHolder(binding.root), IdHolder {
    /**
     * Set by bind; the listeners and id read it, so it stays null until the first bind.
     */
    private var transaction: Transaction? = null

    init {
        if (clickListener != null) {
            itemView.setOnClickListener { clickListener.invoke(transaction!!.id) }
        }

        if (longClickListener != null) {
            itemView.setOnLongClickListener {
                // The adapter position is read at the moment of the long click, not when the
                // listener is set.
                longClickListener.invoke(transaction!!.id, bindingAdapterPosition)
                true
            }
        }
    }

    /**
     * Both formatters are built once per holder with the device locale and reused on every bind.
     */
    private val mTimeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val mShowTime = showTime
    private val mDateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())

    init {
        // showTime is fixed per holder, so the time view's visibility is set here once, and bind
        // only writes its text when it is shown.
        binding.transferTime.visibility = if (showTime) View.VISIBLE else View.GONE
    }

    fun bind(
        transaction: Transaction,
        otherTransaction: Transaction?,
        balance: BigDecimal?,
        db: MoneyWalletDatabase,
        currencies: Dictionary<UUID, Currency>,
        accounts: Dictionary<UUID, Account>,
        projects: Dictionary<UUID, String>,
        hasLocation: Boolean,
        hasImages: Boolean,
        isActive: Boolean
    ) {
        this.transaction = transaction
        binding.transferIconLocation.visibility = if (hasLocation) View.VISIBLE else View.GONE
        binding.transferIconImages.visibility = if (hasImages) View.VISIBLE else View.GONE
        binding.transferIconConfirm.visibility = if (transaction.isConfirmed) View.VISIBLE else View.GONE

        val dateYear = transaction.date.getDateYear()

        // The year appears only when it differs from DateTimeHelper.year: a 2023 transaction
        // viewed while that value is 2024 shows "2023".
        if (dateYear != DateTimeHelper.year) {
            binding.transferDateYear.text = dateYear.toString()
            binding.transferDateYear.visibility = View.VISIBLE
        } else {
            binding.transferDateYear.visibility = View.GONE
        }
        binding.transferDate.text = mDateFormat.format(transaction.date)
        if (mShowTime) {
            binding.transferTime.text = mTimeFormat.format(transaction.date)
        }

        // A number that is null, empty or only whitespace hides the view; " 12 " is shown as "12".
        if (transaction.number.isNullOrEmpty() || transaction.number!!.trim().isEmpty()) {
            binding.transferNumber.visibility = View.GONE
        } else {
            binding.transferNumber.visibility = View.VISIBLE
            binding.transferNumber.text = transaction.number!!.trim()
        }

        // The currencies dictionary is keyed by account id, so the bound account's currency
        // formats both amount and balance.
        binding.transferAmount.text = currencies[transaction.accountId]!!.amountToText(transaction.amount)
        if (balance != null) {
            binding.transferAccountNameOrBalance.text = currencies[transaction.accountId]!!.amountToText(balance)
            binding.transferAccountNameOrBalance.visibility = View.VISIBLE
        } else {
            binding.transferAccountNameOrBalance.visibility = View.GONE
        }

        // The holder is reused, so both labels are cleared first: a loan row with no counterpart
        // leaves the destination empty, and a non-loan row with no counterpart leaves both empty.
        binding.transferSource.text = ""
        binding.transferDest.text = ""

        // For a loan account, the sign of the amount picks the wording and the destination shows
        // the counterpart account's name in brackets.
        if (accounts[transaction.accountId]!!.type == AccountType.Loan) {
            binding.transferSource.text =
                if (transaction.amount > BigDecimal.ZERO) {
                    itemView.context.getString(R.string.transfer_from_debt_to_account_positive)
                } else {
                    itemView.context.getString(R.string.transfer_from_debt_to_account_negative)
                }

            if (otherTransaction != null)
                binding.transferDest.text = "[${accounts[otherTransaction.accountId]!!.name}]"
        } else if (otherTransaction != null) {
            // The counterpart's type comes from a DAO query rather than from the accounts
            // dictionary.
            if (db.transactionDao.getTransactionAccountType(otherTransaction.accountId) == AccountType.Loan) {
                binding.transferSource.text =
                    if (transaction.amount > BigDecimal.ZERO) {
                        itemView.context.getString(R.string.transfer_from_account_to_debt_positive)
                    } else {
                        itemView.context.getString(R.string.transfer_from_account_to_debt_negative)
                    }

                binding.transferDest.text = "[${accounts[otherTransaction.accountId]!!.name}]"
            } else {
                // A negative amount marks the bound account as the source. Amount -50 on A with
                // counterpart B gives source A and destination B, while +50 on A gives source B
                // and destination A.
                binding.transferDest.text =
                    itemView.context.getString(R.string.transfer_dest).format(
                        accounts[if (transaction.amount < BigDecimal.ZERO)
                            otherTransaction.accountId
                        else
                            transaction.accountId]
                            !!.name
                    )

                binding.transferSource.text =
                    itemView.context.getString(R.string.transfer_source).format(
                        accounts[if (transaction.amount < BigDecimal.ZERO)
                            transaction.accountId
                        else
                            otherTransaction.accountId]
                            !!.name
                    )
            }
        }

        if (transaction.projectId != null) {
            binding.transferProject.text = projects[transaction.projectId!!]
            binding.transferProject.visibility = View.VISIBLE
        } else {
            binding.transferProject.visibility = View.GONE
        }

        // Line breaks are removed after trimming, and the blank check runs on that result;
        // templates in the memo are expanded against the transaction date.
        val memo = transaction.memo?.trim()?.removeLineBreaks()
        if (memo.isNullOrBlank()) {
            binding.transferMemo.visibility = View.GONE
        } else {
            binding.transferMemo.text = MemoTemplatesHelper.processTemplates(itemView.context, memo, transaction.date)
            binding.transferMemo.visibility = View.VISIBLE
        }

        // The activated state and the selection icon both follow isActive, so selection styling
        // tracks the adapter's flag on each bind.
        itemView.isActivated = isActive
        binding.selectionIcon.visibility = if (isActive) View.VISIBLE else View.GONE
    }

    /**
     * Before any bind this yields emptyGuid() instead of failing.
     */
    override val id: UUID get() {
        return transaction?.id ?: emptyGuid()
    }
}
