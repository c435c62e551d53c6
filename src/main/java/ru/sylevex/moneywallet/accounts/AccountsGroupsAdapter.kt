/*
 * Shows account groups as one flat, scrollable list: a header row for each group, followed by its
 * account rows, or by one placeholder row when the group has no accounts. setItems builds that
 * list from the group details and currency rates. It adds each account's rate-converted balance
 * into its group header's total, then diffs the new list against the old one to animate the
 * change. getItemViewType and onCreateViewHolder map the three row kinds to view types 0, 1 and 2,
 * and the holders handle clicks: editing or deleting a group from its header, and opening an
 * account or raising its context menu from an account row.
 */
package ru.sylevex.moneywallet.accounts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.exposed.StickyHeader
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import java.math.BigDecimal
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dao.pojo.AccountGroupDetails
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.dao.pojo.CurrencyWithRate
import ru.sylevex.moneywallet.databinding.ListItemAccountBinding
import ru.sylevex.moneywallet.databinding.ListItemAccountsGroupHeaderBinding
import ru.sylevex.moneywallet.databinding.ListItemNoAccountsBinding
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.getImageResource
import ru.sylevex.moneywallet.helpers.decodeSampledBitmapFromResource
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.AccountsGroup
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification

/**
 * The optional context menu handler is handed to every account holder, which calls it with the
 * account and its currency when a context menu is created for that row.
 */
class AccountsGroupsAdapter(
        private val mDatabase: MoneyWalletDatabase,
        private val eventBus: EventBus,
        contextMenuHandler: ((AccountWithCurrency) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderHandler {

    private val contextMenuHandler: ((AccountWithCurrency) -> Unit)? = contextMenuHandler
    /**
     * Assigned in setItems before mItems is replaced, so header rows always have it by the time
     * they are bound.
     */
    private lateinit var mainCurrency: Currency
    /**
     * Written by a long click on a placeholder row with that row's adapter position; the position
     * parameter of onBindViewHolder shadows this field.
     */
    var position = 0

    /**
     * Ordering rule: each header is followed only by its own account rows or by a single
     * EmptyItem, up to the next header; the group delete handler relies on this to find a group's
     * rows.
     */
    private var mItems: MutableList<ListItem> = mutableListOf()

    /**
     * Indexes mItems directly, so a position outside 0 until getItemCount() throws; the safe cast
     * also filters out EmptyItem, which is not a header either.
     */
    fun getAccount(position: Int): Account? {
        // Returns null for header and placeholder rows.
        return mItems[position].let { item -> if(!item.isHeader) (item as? AccountItem)?.account else null }
    }

    /**
     * isHeader is true only for HeaderItem, which sets it in its init block; account and
     * placeholder rows keep false.
     */
    private open class ListItem {
        var isHeader: Boolean = false
    }

    /**
     * Implementing StickyHeader marks these rows for the sticky-header library, which reads the
     * list through getAdapterData.
     */
    private class HeaderItem(Group: AccountsGroup) :
            ListItem(), StickyHeader {
        val Group: AccountsGroup
        /**
         * Sum of the group's account balances, each multiplied by its currency rate; filled in by
         * setItems after the group's accounts are processed.
         */
        var amount: BigDecimal = BigDecimal.ZERO

        init {
            isHeader = true
            this.Group = Group
        }
    }

    /**
     * currency is the account's own currency when a rate entry for it exists, otherwise the main
     * currency.
     */
    private class AccountItem(var account: Account, var currency: Currency) : ListItem() {
    }

    private class EmptyItem : ListItem() {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val holder = when (viewType) {
            0 -> GroupHolder(ListItemAccountsGroupHeaderBinding.inflate(layoutInflater, parent, false))
            1 -> AccountHolder(ListItemAccountBinding.inflate(layoutInflater, parent, false), contextMenuHandler)
            2 -> EmptyHolder(ListItemNoAccountsBinding.inflate(layoutInflater, parent, false))
            else -> throw Exception("Unknown account group view holder type: $viewType")
        }
        // Returning false leaves the long click unconsumed, so the view's normal long-click
        // handling, such as a context menu, still runs.
        if(holder is EmptyHolder){
            holder.itemView.setOnLongClickListener { position = holder.bindingAdapterPosition; false }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows have nothing to bind. This check must come before the isHeader test,
        // because an EmptyItem is not a header and would otherwise be cast to AccountItem.
        if (mItems[position] is EmptyItem) {
            return
        }
        if (mItems[position].isHeader) {
            (holder as GroupHolder).bind(mItems[position] as HeaderItem, mainCurrency);
        } else {
            (holder as AccountHolder).bind(mItems[position] as AccountItem);
        }
    }

    /**
     * EmptyItem is tested first for the same reason; the returned numbers must match the cases in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = mItems[position]
        return when {
            item is EmptyItem -> 2
            !item.isHeader -> 1
            else -> 0
        }
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    private inner class GroupHolder internal constructor(private val binding: ListItemAccountsGroupHeaderBinding) :
            RecyclerView.ViewHolder(binding.root) {

        /**
         * Set on each bind, so the click listeners, which are created once, act on whichever group
         * the recycled holder currently shows.
         */
        private var mItem: HeaderItem? = null

        init {
            itemView.findViewById<View>(R.id.accounts_group_edit).setOnClickListener { view ->
                val intent = AccountGroupEditActivity.newIntent(view.context, mItem!!.Group.id)
                view.context.startActivity(intent)
            }

            itemView.findViewById<View>(R.id.accounts_group_delete).setOnClickListener { view ->
                AlertDialog.Builder(view.context)
                        .setTitle(R.string.account_group_delete_title)
                        .setMessage(view.context.getString(R.string.account_group_delete_message, mItem!!.Group.name))
                        .setCancelable(true)
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.account_group_delete_button_yes) { _, _ ->
                            mDatabase.accountDao.remove(mItem!!.Group)
                            // The header's current position is where the group's rows start.
                            val start = bindingAdapterPosition

                            //find last account
                            var end = start + 1
                            // Walks forward to the next header or the end of the list. Example:
                            // header at 3, accounts at 4 and 5, next header at 6 gives end = 6, so
                            // rows 3 to 5 are cleared and 3 removals are notified. A placeholder
                            // row is removed the same way because it is not a header.
                            while (end < mItems.size && !mItems[end].isHeader) {
                                end++
                            }
                            mItems.subList(start, end).clear()

                            // Published after the local rows are gone, with the deleted group as
                            // payload.
                            eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("AccountsGroup", mItem?.Group))
                            notifyItemRangeRemoved(start, end - start)
                        }
                        .show()
            }
        }

        fun bind(item: HeaderItem, currency: Currency?) {
            mItem = item
            binding.accountsGroupTitle.text = mItem!!.Group.name
            // Falls back to the raw BigDecimal text when no currency is given.
            binding.accountsGroupAmount.text = currency?.amountToText(mItem!!.amount) ?: mItem!!.amount.toString()
        }
    }

    private inner class AccountHolder internal constructor(
        private val binding: ListItemAccountBinding,
        private val contextMenuHandler: ((AccountWithCurrency) -> Unit)? = null
    ) :
            RecyclerView.ViewHolder(binding.root) {
        /**
         * Both are set by bind; the click and context menu listeners read them, so they work only
         * on a holder that has been bound.
         */
        private lateinit var mAccount: Account
        private lateinit var mCurrency: Currency

        init {
            itemView.setOnClickListener { view ->
                PreferenceManager.getDefaultSharedPreferences(itemView.context).edit().putUUID("last_used_account_id", mAccount.id).apply()
                val intent = AccountDetailsActivity.newIntent(itemView.context, mAccount.id)
                view.context.startActivity(intent)
            }

            // Adds no menu items itself; it only hands the account and currency to the handler,
            // and does nothing when there is no handler.
            itemView.setOnCreateContextMenuListener{menu, view, menuInfo ->
                if (contextMenuHandler != null){
                    val accountWithCurrency = AccountWithCurrency()
                    accountWithCurrency.account = mAccount
                    accountWithCurrency.currency = mCurrency
                    contextMenuHandler.invoke(accountWithCurrency)
                }
            }
        }

        internal fun bind(accountItem: AccountItem) {
            mAccount = accountItem.account
            mCurrency = accountItem.currency

            if (mAccount.hasImage() && mAccount.image != null) {
                try {
                    // Decodes the stored image scaled to 100 by 100; any exception during decoding
                    // falls back to the icon for the account type.
                    val mAccountBitmap = decodeSampledBitmapFromResource(mAccount.image!!, 100, 100)
                    binding.accountImage.setImageBitmap(mAccountBitmap)
                } catch (exception: Exception) {
                    binding.accountImage.setImageResource(getImageResource(mAccount.type))
                }
            } else {
                binding.accountImage.setImageResource(getImageResource(mAccount.type))
            }

            binding.accountClosed.visibility = if (mAccount.isOpen) View.GONE else View.VISIBLE
            binding.accountName.text = mAccount.name
            binding.accountType.setText(when(mAccount.type){
                AccountType.Cash -> R.string.account_type_cash
                AccountType.CreditCard -> R.string.account_type_creditcard
                AccountType.DebitCard -> R.string.account_type_debitcard
                AccountType.BankAccount -> R.string.account_type_bankaccount
                AccountType.Credit -> R.string.account_type_credit
                AccountType.Loan -> R.string.account_type_loan
                AccountType.Investments -> R.string.account_type_investments
                AccountType.Other -> R.string.account_type_other
            })

            // Balance is cached on the account: when it is missing it is queried and written back
            // with update, so later binds of the same account skip the query.
            if (mAccount.balance == null) {
                mAccount.balance = mDatabase.accountDao.getBalance(mAccount.id)
                mDatabase.accountDao.update(mAccount)
            }
            binding.accountBalance.text = mCurrency.amountToText(mAccount.balance)
            // Only a balance strictly below zero uses the negative color; zero shows as positive.
            binding.accountBalance.setTextColor(ContextCompat.getColor(itemView.context,
                    if (mAccount.balance!! < BigDecimal.ZERO) R.color.accountNegativeBalance else R.color.accountPositiveBalance))
        }
    }

    private inner class EmptyHolder internal constructor(binding: ListItemNoAccountsBinding) : RecyclerView.ViewHolder(binding.root) {

    }

    override fun getAdapterData(): MutableList<*> {
        return mItems
    }

    private class ItemDiffCallback(val oldItems: List<ListItem>, var newItems: List<ListItem>): DiffUtil.Callback(){
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // ListItem and its subclasses do not override equals, so this is reference identity.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            if(oldItem.javaClass != newItem.javaClass){
                return false
            }
            if(oldItem is HeaderItem && newItem is HeaderItem){
                // compareTo ignores scale, so an amount of 1.0 matches 1.00; the group name is not
                // compared.
                return oldItem.amount.compareTo(newItem.amount) == 0 && oldItem.Group.id == newItem.Group.id
            }
            if(oldItem is AccountItem && newItem is AccountItem){
                // Only ids are compared, so a changed name or balance on the same account counts
                // as unchanged content.
                return oldItem.account.id == newItem.account.id && oldItem.currency.id == newItem.currency.id
            }
            if(oldItem is EmptyItem && newItem is EmptyItem){
                return true
            }
            return false
        }
    }

    fun setItems(items: List<AccountGroupDetails>, currencies: List<CurrencyWithRate>) {
        val newItems: MutableList<ListItem> = mutableListOf()
        // first throws NoSuchElementException when no currency is flagged as main.
        val main = currencies.first { it.currency.isMain }
        mainCurrency = main.currency;
        items.forEach { group ->
            val groupItem = HeaderItem(group.accountsGroup);
            newItems.add(groupItem)
            var amount = BigDecimal.ZERO;
            if(group.accounts.isEmpty()){
                newItems.add(EmptyItem())
            }
            group.accounts.forEach() { account ->
                var currencyWithRate = currencies.find { it.currency.id == account.currencyId }
                // A currency missing from the rate list converts at 1.0. Example: a balance of 100
                // at rate 0.5 adds 50 to the group total.
                var rate = currencyWithRate?.rateValue ?: 1.0
                // An account with no cached balance has it queried from the DAO here; unlike
                // AccountHolder.bind, the result is not written back.
                val balance = account.balance?.multiply(BigDecimal.valueOf(rate)) ?: mDatabase.accountDao.getBalance(account.id).multiply(BigDecimal.valueOf(rate));
                amount = amount.add(balance)
                val currency = currencyWithRate?.currency ?: mainCurrency;
                newItems.add(AccountItem(account, currency));
            }
            groupItem.amount = amount;
        }

        // The diff must be computed against the old mItems before it is replaced.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(mItems, newItems))

        mItems = newItems.toMutableList()

        // Dispatched after mItems holds the new list, so the change notifications and any
        // rebinding they cause read the new rows.
        diffResult.dispatchUpdatesTo(this)
    }
}
