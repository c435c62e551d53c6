/*
 * Shows a searchable list of accounts in a dialog and reports the one the user picks. The
 * companion `select` functions put the preselected id and excluded ids into the arguments, show
 * the fragment and wrap the outcome in an RxJava `Maybe`. `setupDialog` joins search-box changes
 * with the database account stream and passes each result to `setAccounts`. `setAccounts`
 * reorders, filters and shows the accounts, and scrolls to the preselected one on the first load.
 * A row click or a cancel goes through `setSelectedAccount`, which calls the listener and
 * dismisses the dialog.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Maybe
import java.math.BigDecimal
import java.util.Dictionary
import java.util.Hashtable
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.databinding.DialogAccountSelectionBinding
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.helpers.toUUID
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class AccountSelectionDialogFragment : DialogFragment() {

    companion object {
        /**
         * Argument keys are prefixed with the class name, so they stay distinct from other keys in
         * the same bundle.
         */
        private val ARG_ACCOUNT_ID = AccountSelectionDialogFragment::class.java.name + ".ACCOUNT_ID"
        private val ARG_EXCLUDE = AccountSelectionDialogFragment::class.java.name + ".EXCLUDE"

        /**
         * A null account becomes `emptyGuid()`, which `select` treats as "nothing preselected" and
         * leaves out of the arguments.
         */
        fun select(fragmentManager: FragmentManager, selected: Account?): Maybe<Account> {
            return select(fragmentManager, selected?.id ?: emptyGuid(), null)
        }

        fun select(fragmentManager: FragmentManager, selectedId: UUID): Maybe<Account> {
            return select(fragmentManager, selectedId, null)
        }

        /**
         * Passing only exclusions gives no scroll target; excluded accounts are hidden from the
         * list.
         */
        fun select(fragmentManager: FragmentManager, exclude: List<UUID>?): Maybe<Account> {
            return select(fragmentManager, emptyGuid(), exclude)
        }

        fun select(fragmentManager: FragmentManager, accountId: UUID, exclude: List<UUID>?): Maybe<Account> {
            // `Maybe.create` runs this block once per subscription, so each subscriber gets its
            // own new dialog.
            return Maybe.create { emitter ->
                AccountSelectionDialogFragment().apply {
                    arguments = Bundle().also { args ->
                        if (accountId.isNotEmpty())
                            args.putUUID(ARG_ACCOUNT_ID, accountId)

                        if (!exclude.isNullOrEmpty())
                            // UUIDs travel as a string array and are turned back into UUIDs with
                            // `toUUID` in `setAccounts`.
                            args.putStringArray(ARG_EXCLUDE, exclude.map { it.asString() }.toTypedArray())
                    }

                    show(fragmentManager, "AccountSelectionDialog")

                    // The listener can be set after `show` because `show` commits a fragment
                    // transaction that runs later, before any row can be clicked.
                    setOnAccountSelectionDialogListener { account ->
                        if (account != null) emitter.onSuccess(account)
                        // A null account ends the `Maybe` empty; after `onSuccess`, RxJava ignores
                        // this `onComplete`.
                        emitter.onComplete()
                    }
                }
            }
        }
    }

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    private var _binding: DialogAccountSelectionBinding? = null
    /**
     * Only valid between `onCreateDialog` and `onDestroyView`; outside that window it throws.
     */
    private val binding get() = _binding!!

    /**
     * Receives null when the dialog is cancelled.
     */
    private var mAccountSelectionDialogListener: ((account: Account?) -> Unit)? = null

    private fun setOnAccountSelectionDialogListener(listener: ((account: Account?) -> Unit)?) {
        mAccountSelectionDialogListener = listener
    }

    private var mAdapter: AccountAdapter? = null

    /**
     * Injection fills `mDatabase` here, before `onCreateDialog` and the adapter query it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App)
            .appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is inflated here, not in `onCreateView`, because its root becomes the
        // `AlertDialog` content through `setView`.
        _binding = DialogAccountSelectionBinding.inflate(LayoutInflater.from(context))
        setupDialog()

        return AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press or outside tap reports null, so `select` completes without a value.
        setSelectedAccount(null)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun setupDialog() {
        binding.apply {
            recyclerView.layoutManager = LinearLayoutManager(context)
            mAdapter = AccountAdapter().also {
                recyclerView.adapter = it
            }

            // Collection runs only while the fragment is at least started.
            lifecycleScope.launchWhenStarted {
                // The initial null also passes through the 400 ms `debounce`, so the first list
                // appears after that pause. Typing "ca" quickly yields one query, not two.
                // `distinctUntilChanged` drops a repeated query. `flatMapLatest` drops the
                // previous database flow and pairs each new account list with the current query.
                binding.searchView.queryTextChangeFlow()
                    .map<String, String?> { it }
                    // A null query marks the initial load, which scrolls to the selected account
                    .onStart { emit(null) }
                    .debounce(400L)
                    .distinctUntilChanged()
                    .flatMapLatest {
                        // The list is copied into a mutable one because `setAccounts` removes
                        // items from it in place.
                        mDatabase.accountDao.getAllWithCurrency().map { accounts ->
                            Pair(accounts.toMutableList(), it)
                        }
                    }
                    .collectLatest {
                        // Only the null query asks for a scroll, so typing never jumps the list.
                        // Every database emission while the query is still null scrolls again.
                        setAccounts(scrollList = it.second == null, searchText = it.second ?: "", accounts = it.first)
                    }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Changes the given list: it is reordered and non-matching items are removed.
     */
    fun setAccounts(accounts: MutableList<AccountWithCurrency>, searchText: String = "", scrollList: Boolean = true) {
        // Reordering comes before filtering, so the shown order is whatever `PreferencesHelper`
        // sets.
        PreferencesHelper.reorderAccountList(accounts, context)
        val isSearching = searchText.isNotBlank()
        // Matching is a case-insensitive substring test using the default locale.
        val searchTextLowercase = searchText.lowercase(Locale.getDefault())

        if (isSearching) {
            var i = 0

            // When an item is removed, `i--` undoes the `i++` that follows, so the next item, now
            // at the same index, is checked. For [A, B, C], removing B at i=1 leaves i at 1, which
            // now points to C.
            while (i < accounts.size) {
                if (!accounts[i].account.name.lowercase(Locale.getDefault()).contains(searchTextLowercase)) {
                    accounts.removeAt(i)
                    i--
                }

                i++
            }
        }

        // Exclusions affect the displayed items, and the scroll target is searched in that same list.
        val excludeIds = arguments?.getStringArray(ARG_EXCLUDE)?.map { it.toUUID() } ?: listOf()
        // Exclusions are applied after the name search, and the scroll search below uses this same
        // list, so positions match the adapter.
        val shownAccounts = accounts.filter { !excludeIds.contains(it.account.id) }
        mAdapter?.setItems(shownAccounts.map { it.account })

        // Scrolling is skipped for search results and when there are no arguments.
        if (!scrollList || arguments == null)
            return

        arguments?.getUUID(ARG_ACCOUNT_ID)?.let { selectedId ->
            for (i in 0 until shownAccounts.size) {
                if (shownAccounts[i].account.id == selectedId) {
                    (binding.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(i, 20) ?: return
                    return
                }
            }
        }
    }

    /**
     * Only a real selection is saved as `last_used_account_id`. Without a listener nothing is
     * reported, but the dialog is still dismissed.
     */
    private fun setSelectedAccount(account: Account?) {
        mAccountSelectionDialogListener?.also {
            if (account != null)
                PreferenceManager.getDefaultSharedPreferences(context).edit().putUUID("last_used_account_id", account.id).apply()

            it(account)
        }
        dismiss()
    }

    private inner class AccountAdapter : RecyclerView.Adapter<AccountHolder>() {

        private val mAccounts: MutableList<Account> = arrayListOf()

        /**
         * Caches each currency by its id, so the database is queried at most once per currency
         * while this adapter lives.
         */
        private val mCurrencies: Dictionary<UUID, Currency?> = Hashtable()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHolder {
            return AccountHolder(
                LayoutInflater.from(this@AccountSelectionDialogFragment.context),
                parent
            )
        }

        override fun onBindViewHolder(holder: AccountHolder, position: Int) {
            val account = mAccounts[position]
            // A cache miss queries `currencyDao` on the binding thread, sets `preserveDecimals`
            // from preferences and stores the result in the cache.
            val currency = mCurrencies.get(account.currencyId)
                ?: mDatabase.currencyDao.get(account.currencyId)
                    ?.also { it.preserveDecimals = PreferencesHelper.getPreserveDecimals(holder.itemView.context) }
                    .also { mCurrencies.put(account.currencyId, it) }
            holder.bind(account, currency)
        }

        override fun getItemCount(): Int {
            return mAccounts.size
        }

        fun setItems(accounts: List<Account>) {
            mAccounts.clear()
            mAccounts.addAll(accounts)
            // Every row is rebound, which may trigger currency and balance lookups.
            notifyDataSetChanged()
        }
    }

    private inner class AccountHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_simple_account, parent, false)),
        View.OnClickListener {

        /**
         * The holder is its own click listener; a click uses the account from the last `bind`.
         */
        init {
            itemView.setOnClickListener(this)
        }

        private var mAccount: Account? = null

        private val mNameTextView: TextView = itemView.findViewById(R.id.account_simple_name)
        private val mBalanceTextView: TextView = itemView.findViewById(R.id.account_simple_balance)

        fun bind(account: Account?, currency: Currency?) {
            mAccount = account
            mNameTextView.text = account!!.name
            // The balance is loaded only once and stored on the `Account` object, so later binds
            // of the same instance reuse it.
            if (account.balance == null) {
                account.balance = this@AccountSelectionDialogFragment.mDatabase.accountDao.getBalance(account.id)
            }
            mBalanceTextView.text = currency!!.amountToText(account.balance)
            // A balance below zero gets the negative colour; a balance of zero or more gets the
            // positive colour.
            mBalanceTextView.setTextColor(
                ContextCompat.getColor(
                    this@AccountSelectionDialogFragment.context!!,
                    if (account.balance!! < BigDecimal.ZERO) R.color.accountNegativeBalance else R.color.accountPositiveBalance
                )
            )
        }

        override fun onClick(view: View) {
            // Reports the bound account; `setSelectedAccount` then dismisses the dialog.
            setSelectedAccount(mAccount!!)
        }
    }
}
