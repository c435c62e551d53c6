/*
 * Edits or creates an account group: the group id from the arguments goes to a view model, and the
 * view model's name and account list are mirrored into a text field and a RecyclerView. User edits
 * flow back the other way. Typing goes to raiseName, the add button opens an account picker, and
 * the context menu deletes the account remembered on long press. Saving needs a non-blank name and
 * then navigates back, while backing out with pending changes asks for confirmation first. Row
 * binding reads missing balances and currencies from the injected database, and the adapter caches
 * the currencies by id.
 */
package ru.sylevex.moneywallet.accounts

import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.util.Dictionary
import java.util.Hashtable
import java.util.UUID
import javax.inject.Inject
import ru.sylevex.moneywallet.OnBackPressed
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentAccountGroupEditBinding
import ru.sylevex.moneywallet.dialogs.AccountSelectionDialogFragment
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.collectLatestChange
import ru.sylevex.moneywallet.helpers.decodeSampledBitmapFromResource
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getImageResource
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.viewModels.AccountGroupEditViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/**
 * onBackPressed returns false while it shows the discard dialog and true when there is nothing to
 * confirm.
 */
class AccountGroupEditFragment : Fragment(), OnBackPressed {
    private var _binding: FragmentAccountGroupEditBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, because _binding is null there; the
     * accounts observer uses _binding instead for that reason.
     */
    private val binding: FragmentAccountGroupEditBinding
        get() = _binding!!
    private lateinit var mAdapter: AccountAdapter
    private lateinit var mViewModel: AccountGroupEditViewModel
    /**
     * Stays the empty guid when no id was passed, and isNotEmpty on it then picks the create title
     * instead of the edit title.
     */
    private var mGroupId: UUID = emptyGuid()
    @Inject
    lateinit var mDatabase: MoneyWalletDatabase
    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id travels as a string (see newInstance) and is parsed back with getUUID; a missing
        // bundle or key falls back to the empty guid.
        mGroupId = arguments?.getUUID(ARG_ACCOUNT_GROUP_ID) ?: emptyGuid()
        (lifecycleActivity?.application as App).appComponent.inject(this)
        lifecycleActivity?.setTitle(if(isNotEmpty(mGroupId)) R.string.account_group_edit_title else R.string.account_group_create_title)
        // The view model is scoped to this fragment, so it outlives view recreation; setGroupId is
        // called again on every onCreate.
        mViewModel = ViewModelProvider(this, mViewModelFactory).get(AccountGroupEditViewModel::class.java)
        mViewModel.setGroupId(mGroupId)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAccountGroupEditBinding.inflate(inflater, container, false)
        // bindView creates mAdapter here, before onViewCreated registers the accounts observer
        // that calls mAdapter.setItems on the lateinit field.
        bindView()
        setHasOptionsMenu(true)
        return binding.root
    }

    /**
     * Deletes the account the adapter recorded on the long press that opened this
     * context menu.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.account_group_edit_delete){
            val position: Int
            try {
                position = mAdapter.position
            }catch (e: Exception){
                return super.onContextItemSelected(item)
            }
            // The account is the one recorded on the long press, so later list changes can't
            // shift the delete to another row.
            val record = mAdapter.selected ?: return super.onContextItemSelected(item)
            // The row disappears only when the view model emits a new accounts list to the
            // observer in onViewCreated, which diffs it into the adapter.
            mViewModel.deleteAccount(record)
            return true
        }
        else return super.onContextItemSelected(item)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onBackPressed(): Boolean {
        if(mViewModel.hadChanged()){
            // While the dialog is open, returning false leaves the screen in place. Confirming
            // discards the changes and runs the activity's back handling again, which calls this
            // method once more.
            AlertDialog.Builder(this.requireActivity())
                .setTitle(R.string.account_group_edit_has_changed)
                .setMessage(R.string.account_group_edit_cancel_changes)
                .setPositiveButton(R.string.account_group_edit_confirm_cancel){ _, _ ->
                    mViewModel.discardChanges()
                    lifecycleActivity?.onBackPressed()
                }
                .setNegativeButton(R.string.dialog_no, null)
                .show()
            return false
        }
        return true
    }

    private fun addAccount(){
        // Ids of the accounts already in the group are handed to the picker; if the list has no
        // value yet, an empty list is passed.
        val existingAccountIds :ArrayList<UUID> = arrayListOf()
        mViewModel.accounts().value?.forEach {
                account -> existingAccountIds.add(account.id) }
        // Only a successful pick adds the account; the subscription returned by subscribe is not
        // stored.
        AccountSelectionDialogFragment.select(parentFragmentManager, existingAccountIds)
            .doOnSuccess { account ->
                mViewModel?.addAccount(account)
            }
            .subscribe()
    }

    private fun saveGroup(){
        // A null, empty or whitespace-only name such as "   " shows the field error and keeps the
        // screen open without saving.
        if(mViewModel.name().value.isNullOrBlank()){
            binding.accountGroupName.error = getString(R.string.account_group_edit_name_empty_error)
        }else{
            binding.accountGroupName.error = null
            mViewModel.save()
            lifecycleActivity?.onBackPressed()
        }
    }

    private fun bindView() {
        // The collection runs only while the view is at least started, and each text change of the
        // name field is forwarded to raiseName.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.accountGroupName.collectLatestChange(mViewModel::raiseName)
        }
        mAdapter = AccountAdapter()
        binding.accountGroupAccounts.layoutManager = LinearLayoutManager(context)
        binding.accountGroupAccounts.adapter = mAdapter
        binding.accountGroupAddAccount.setOnClickListener { addAccount() }
        binding.accountGroupSave.setOnClickListener { saveGroup() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The comparison matters because the view model echoes back what the user just typed.
        // Calling setText on an unchanged value would reset the cursor and fire another text
        // change, feeding raiseName again.
        mViewModel.name().observe(viewLifecycleOwner){ name ->
            if(name != (binding.accountGroupName.text?.toString() ?: ""))
                binding.accountGroupName.setText(name)
        }
        mViewModel.accounts().observe(viewLifecycleOwner){ accounts ->
            mAdapter.setItems(accounts ?: emptyList())
            // A null or empty list shows the empty-state view and hides it otherwise.
            _binding?.noAccounts?.visibility = if(accounts.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows the balance as an absolute amount, with a caption for its direction. A balance of -250
     * shows 250 with the "you owe" caption, and 250 shows it with "owes you". A zero balance hides
     * the amount. super.bind runs first because it loads a null balance, which the non-null
     * assertions below rely on.
     */
    private inner class LoanAccountHolder(inflater: LayoutInflater, container: ViewGroup) : AccountHolder(inflater, container) {
        private val mBalanceCaption: TextView = itemView.findViewById(R.id.account_balance_caption)
        override fun bind(account: Account, currency: Currency?) {
            super.bind(account, currency)
            mBalanceTextView.text = currency!!.amountToText(account.balance!!.abs())
            mBalanceTextView.visibility = View.VISIBLE
            if (account.balance!! > BigDecimal.ZERO){
                mBalanceCaption.setText(R.string.account_loan_owes_you)
            }else{
                if (account.balance!! < BigDecimal.ZERO){
                    mBalanceCaption.setText(R.string.account_loan_you_owe)
                }
                else {
                    mBalanceCaption.setText(R.string.dialog_ok)
                    mBalanceTextView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Each row registers itself as its own context-menu listener, so a long press opens the
     * group-edit account menu. The adapter's long-click listener records the row before that menu
     * appears.
     */
    private open inner class AccountHolder(inflater: LayoutInflater, container: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_account, container, false)),
        View.OnCreateContextMenuListener {
        private val mImageView: ImageView = itemView.findViewById(R.id.account_image)
        private val mNameTextView: TextView = itemView.findViewById(R.id.account_name)
        private val mTypeTextView: TextView = itemView.findViewById(R.id.account_type)
        private var mStatusTextView: TextView = itemView.findViewById(R.id.account_closed)
        val mBalanceTextView: TextView = itemView.findViewById(R.id.account_balance)
        open fun bind(account: Account, currency: Currency?) {
            if(account.hasImage()) {
                try {
                    // The stored image is decoded with a 100 by 100 sample size; any failure while
                    // decoding falls back to the icon for the account type.
                    mImageView.setImageBitmap(decodeSampledBitmapFromResource(account.image!!, 100, 100))
                }catch (e: Throwable){
                    mImageView.setImageResource(account.type.getImageResource())
                }
            }
            else mImageView.setImageResource(account.type.getImageResource())
            mStatusTextView.visibility = if(account.isOpen) View.GONE else View.VISIBLE
            mNameTextView.text = account.name
            // The balance queried here is written back onto the Account object, so later binds of
            // the same object skip the query. The diff callback also compares that field.
            if (account.balance == null) {
                account.balance = mDatabase.accountDao.getBalance(account.id)
            }
            when (account.type) {
                AccountType.BankAccount -> mTypeTextView.setText(R.string.account_type_bankaccount)
                AccountType.Cash -> mTypeTextView.setText(R.string.account_type_cash)
                AccountType.Credit -> mTypeTextView.setText(R.string.account_type_credit)
                AccountType.CreditCard -> mTypeTextView.setText(R.string.account_type_creditcard)
                AccountType.DebitCard -> mTypeTextView.setText(R.string.account_type_debitcard)
                AccountType.Investments -> mTypeTextView.setText(R.string.account_type_investments)
                AccountType.Loan -> mTypeTextView.setText(R.string.account_type_loan)
                AccountType.Other -> mTypeTextView.setText(R.string.account_type_other)
            }
            mBalanceTextView.text = currency!!.amountToText(account.balance)
            // Negative balances take the negative colour, and zero or positive ones the positive
            // colour; the colour is left unchanged when the fragment has no context.
            if(context != null) {
                if (account.balance!! < BigDecimal.ZERO) {
                    mBalanceTextView.setTextColor(ContextCompat.getColor(context!!, R.color.accountNegativeBalance))
                } else {
                    mBalanceTextView.setTextColor(ContextCompat.getColor(context!!, R.color.accountPositiveBalance))
                }
            }
        }

        init {
            itemView.setOnCreateContextMenuListener(this)
        }

        override fun onCreateContextMenu(menu: ContextMenu, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
            lifecycleActivity?.menuInflater?.inflate(R.menu.context_menu_group_edit_account_item, menu)
        }
    }

    private inner class AccountAdapter : RecyclerView.Adapter<AccountHolder>() {
        var mAccounts: List<Account> = mutableListOf()
        /**
         * position and selected are written by each row's long-click listener and read by
         * onContextItemSelected.
         */
        var position: Int = 0
        var selected: Account? = null
        override fun getItemCount(): Int = mAccounts.size
        /**
         * The cache is keyed by the account's currency id. An unknown id is filled with the main
         * currency, and preserveDecimals is applied once when an entry is first cached.
         */
        private val mCurrencies: Dictionary<UUID, Currency> = Hashtable()
        override fun onBindViewHolder(holder: AccountHolder, position: Int) {
            val account: Account = mAccounts[position]
            var currency = mCurrencies[account.currencyId]
            if (currency == null) {
                currency = mDatabase.currencyDao[account.currencyId]
                if (currency == null) currency = mDatabase.currencyDao.getMainCurrency()
                if(currency != null) currency.preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())
                mCurrencies.put(account.currencyId, currency)
            }
            holder.bind(account, currency)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHolder {
            val inflater = LayoutInflater.from(context)
            // viewType is the account type's int from getItemViewType, so Loan rows get the loan
            // holder and all other types the plain one.
            val holder = if (AccountType.fromInt(viewType) == AccountType.Loan) {
                LoanAccountHolder(inflater, parent)
            } else {
                AccountHolder(inflater, parent)
            }
            // Remember the long-pressed item for the context menu
            holder.itemView.setOnLongClickListener {
                // For a row that is being removed, bindingAdapterPosition is -1; getOrNull then
                // gives null and the context-menu handler falls through without deleting.
                position = holder.bindingAdapterPosition
                selected = mAccounts.getOrNull(position)
                // Returning false leaves the long click unconsumed, so the view still goes on to
                // open its context menu.
                false
            }
            return holder
        }

        override fun getItemViewType(position: Int): Int {
            return mAccounts[position].type.int
        }

        fun setItems(accounts: List<Account>){
            // The diff is computed against the current list before it is replaced. The new list is
            // stored as a copy, so later changes to the caller's list cannot alter rows without a
            // diff.
            val diffResult = DiffUtil.calculateDiff(AccountGroupDiffCallback(mAccounts, accounts))
            mAccounts = accounts.toList()
            diffResult.dispatchUpdatesTo(this)
        }

        private inner class AccountGroupDiffCallback(private val oldItems: List<Account>, private val newItems: List<Account>) : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size
            override fun getNewListSize(): Int = newItems.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Rows count as the same item when the ids match, so an edited account is rebound
                // in place rather than removed and inserted.
                return oldItems[oldItemPosition].id == newItems[newItemPosition].id
            }

            /**
             * Images are compared by their bytes, so a freshly loaded array with equal content
             * does not trigger a rebind.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]
                return oldItem.name == newItem.name
                        && oldItem.description == newItem.description
                        && oldItem.balance == newItem.balance
                        && oldItem.isOpen == newItem.isOpen
                        && oldItem.additionalInfo == newItem.additionalInfo
                        && ((oldItem.image == null && newItem.image == null)
                        || oldItem.image.contentEquals(newItem.image))
            }
        }
    }

    companion object{
        private const val ARG_ACCOUNT_GROUP_ID = "ARG_ACCOUNT_GROUP_ID"
        /**
         * The id is stored as a string under ARG_ACCOUNT_GROUP_ID, and onCreate reads it back;
         * passing the empty guid makes the screen use the create title.
         */
        fun newInstance(accountGroupId: UUID): AccountGroupEditFragment{
            return AccountGroupEditFragment().apply {
                arguments = bundleOf(ARG_ACCOUNT_GROUP_ID to accountGroupId.asString())
            }
        }
    }

}
