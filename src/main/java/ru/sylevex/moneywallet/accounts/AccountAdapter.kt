/*
 * Shows accounts with their currencies in a RecyclerView, picking a row holder by account type and
 * supporting drag reordering. New data comes through setItems, which diffs it against the current
 * list by account id and fields. Each row is bound by handing its holder the account, the reorder
 * flag and the account DAO. A drag starts from a row's reorder handle through the attached
 * ItemTouchHelper, and onViewMoved keeps mAccounts in the order shown. The holders pass clicks and
 * context menu requests to the two constructor callbacks.
 */
package ru.sylevex.moneywallet.accounts

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.accounts.holders.AccountHolder
import ru.sylevex.moneywallet.accounts.holders.CreditCardAccountHolder
import ru.sylevex.moneywallet.accounts.holders.DebitCardAccountHolder
import ru.sylevex.moneywallet.accounts.holders.LoanAccountHolder
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.TouchHelper
import ru.sylevex.moneywallet.models.AccountType

class AccountAdapter(
    private val database: MoneyWalletDatabase,
    private val clickHandler: (AccountWithCurrency) -> Unit,
    private val contextMenuHandler: (AccountWithCurrency) -> Unit) :
    RecyclerView.Adapter<AccountHolder>(), TouchHelper.ActionCompletionContract {

    /**
     * Backing list in display order; setItems replaces it and onViewMoved reorders it in place.
     */
    var mAccounts = mutableListOf<AccountWithCurrency>()
    /**
     * Adapter position of the row last long-pressed, written by the listener set in
     * onCreateViewHolder.
     */
    var position: Int = 0

    /**
     * Must be set before any drag can start; while it is null, touching the reorder handle does
     * nothing.
     */
    var touchHelper: ItemTouchHelper? = null
    var reorderMode: Boolean = false
    set(value) {
        // Rebinding every row lets each holder redraw for the new mode, because reorderMode is
        // passed to bind.
        field = value
        notifyItemRangeChanged(0, mAccounts.size)
    }

    override fun getItemCount(): Int {
        return mAccounts.size
    }

    override fun onBindViewHolder(holder: AccountHolder, position: Int) {
        val account = mAccounts[position]
        // Copies the preference onto the currency object on every bind, so a changed setting shows
        // the next time a row is bound.
        account.currency.preserveDecimals = PreferencesHelper.getPreserveDecimals(holder.itemView.context)
        doBind(holder, account)
    }

    private fun doBind(holder: AccountHolder, account: AccountWithCurrency) {
        holder.bind(account, reorderMode, database.accountDao)
        // Consuming the long press on the handle keeps it from reaching the row's own long-click
        // handling.
        holder.mReorderImageView.setOnLongClickListener { true }
        holder.mReorderImageView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                // The drag begins at the first touch, not after a long press.
                touchHelper?.startDrag(holder)
            }
            // Returning false leaves the event to other handlers.
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType is the int returned by getItemViewType, so it maps back to the account's type;
        // Loan and any unmatched type share the plain list_item_account layout.
        val accountType = AccountType.fromInt(viewType)
        val res = when (accountType) {
            AccountType.Loan -> LoanAccountHolder(layoutInflater
                .inflate(R.layout.list_item_account, parent, false), clickHandler, contextMenuHandler)
            AccountType.DebitCard -> DebitCardAccountHolder(layoutInflater
                .inflate(R.layout.list_item_account_debit_card, parent, false), clickHandler, contextMenuHandler)
            AccountType.CreditCard -> CreditCardAccountHolder(layoutInflater
                .inflate(R.layout.list_item_account_credit_card, parent, false), clickHandler, contextMenuHandler)
            else -> AccountHolder(layoutInflater
                .inflate(R.layout.list_item_account, parent, false), clickHandler, contextMenuHandler)
        }
        res.itemView.setOnLongClickListener {
            // Returning false does not consume the long press, so other long-click handling on the
            // row still runs after the position is recorded.
            position = res.bindingAdapterPosition
            return@setOnLongClickListener false
        }
        return res
    }

    override fun getItemViewType(position: Int): Int {
        return mAccounts[position].account.type.int
    }

    fun setItems(accounts: List<AccountWithCurrency>) {
        // The diff compares the old list with the new one before mAccounts is replaced.
        val diffCallback = AccountWithCurrencyDiffCallback(mAccounts, accounts)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // A copy is stored, so later drag reordering does not change the caller's list; it must be
        // in place before dispatching so the adapter reports the new sizes.
        mAccounts = accounts.toMutableList()
        diffResult.dispatchUpdatesTo(this)
    }

    private class AccountWithCurrencyDiffCallback(val oldItems: List<AccountWithCurrency>, var newItems: List<AccountWithCurrency>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows match by account id, so an edited account shows as a change rather than a
            // removal and an insertion.
            return oldItems[oldItemPosition].account.id == newItems[newItemPosition].account.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldAccount = oldItems[oldItemPosition].account
            val newAccount = newItems[newItemPosition].account
            // Only account fields are compared; images match when both are null or when their
            // contents are equal.
            return oldAccount.name == newAccount.name
                    && oldAccount.description == newAccount.description
                    && oldAccount.balance == newAccount.balance
                    && oldAccount.isOpen == newAccount.isOpen
                    && oldAccount.additionalInfo == newAccount.additionalInfo
                    && ((oldAccount.image == null && newAccount.image == null) || oldAccount.image.contentEquals(newAccount.image))
        }

    }

    override fun onViewMoved(oldPosition: Int, newPosition: Int) {
        // Removing and then inserting at newPosition shifts the items between the two positions by
        // one; for example, moving from 0 to 2 in [A,B,C] gives [B,C,A].
        val account = mAccounts[oldPosition]
        mAccounts.removeAt(oldPosition)
        mAccounts.add(newPosition, account)
        notifyItemMoved(oldPosition, newPosition)
    }

    override fun getItemId(position: Int): Long {
        return (mAccounts[position].account.id.mostSignificantBits
            xor mAccounts[position].account.id.leastSignificantBits
            xor mAccounts[position].currency.id.leastSignificantBits
            xor mAccounts[position].currency.id.leastSignificantBits)
    }

    override fun onViewSwiped(itemPosition: Int) {
        return
    }

}
