/*
 * Shows a dialog where the user ticks accounts loaded from the database, with search, check-all
 * and uncheck-all, and reports the choice through a coroutine Flow. The companion's select()
 * creates the fragment, connects its OK and cancel callbacks to a Channel, passes the preselected
 * ids as one comma-joined string, and returns the channel as a flow. setupDialog parses those ids
 * and collects every account from the DAO. On the first non-empty list it builds a
 * SelectionTracker keyed by account id strings and hands it to the adapter. Checkbox changes go
 * into the tracker, and every selection change re-runs raiseNoneSelected to enable or disable OK.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.UUID
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogReportAccountSelectionBinding
import ru.sylevex.moneywallet.databinding.ListItemSelectableAccountBinding
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.UUIDTypeConverter
import ru.sylevex.moneywallet.recyclerView.diffCallbacks.AccountDiffCallback
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class BudgetAccountSelectionDialogFragment : DialogFragment() {
    companion object {
        /**
         * One key serves both the creation arguments and the saved instance state, so setupDialog
         * reads either bundle the same way.
         */
        private val ARG_ACCOUNTS = BudgetAccountSelectionDialogFragment::class.java.name + ".ACCOUNTS"

        /**
         * Returns a flow that emits the chosen accounts on OK and completes on Cancel or when the
         * dialog is destroyed. An empty emitted list means every account was selected.
         */
        fun select(fragmentManager: FragmentManager, accounts: List<Account>): Flow<List<Account>> {
            // A Channel built with no arguments has no buffer, so trySend delivers a list only
            // while a collector is waiting to receive it.
            val channel = Channel<List<Account>>()
            val fragment = BudgetAccountSelectionDialogFragment()
            // OK only emits; the channel stays open until cancelListener closes it, which
            // onDestroy always calls.
            fragment.okListener = { channel.trySend(it) }
            fragment.cancelListener = {
                @Suppress("EXPERIMENTAL_API_USAGE")
                channel.close()
            }
            val arguments = Bundle()
            // An empty list writes no key, so setupDialog finds no ids and preselects every
            // account; accounts a and b give the string "a,b".
            if (accounts.isNotEmpty()) {
                arguments.putString(ARG_ACCOUNTS,
                    accounts.joinToString(",") { it.id.asString() })
            }
            fragment.arguments = arguments
            fragment.show(fragmentManager, BudgetAccountSelectionDialogFragment::class.java.name)
            // receiveAsFlow hands each value to one collector, so the returned flow is meant to be
            // collected once.
            return channel.receiveAsFlow()
        }
    }

    private var _binding: DialogReportAccountSelectionBinding? = null
    /**
     * Valid only from onCreateDialog until onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var database: MoneyWalletDatabase

    /**
     * Set only by select(); a fragment the system re-creates has both listeners null.
     */
    private var okListener: ((List<Account>) -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    /**
     * Full list from the latest DAO emission, used by OK and check-all; the adapter may hold a
     * smaller, search-filtered list.
     */
    var items: List<Account>? = null
    var tracker: SelectionTracker<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReportAccountSelectionBinding.inflate(layoutInflater)
        // Saved state holds the current selection, so it wins over the original arguments;
        // select() always sets a Bundle, which the !! relies on.
        setupDialog(savedInstanceState ?: arguments!!)
        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setPositiveButton(R.string.dialog_ok) { d, _ ->
                val selected = mutableListOf<Account>()
                // An empty result means that every account is selected
                val allSelected = tracker?.selection?.let { it.size() == items!!.size } ?: false
                if (!allSelected) {
                    for (account in items!!) {
                        // raiseNoneSelected keeps OK disabled while tracker is null, so the
                        // tracker!! here assumes the tracker has been built.
                        if (tracker!!.selection.contains(UUIDTypeConverter.fromUUID(account.id))) selected.add(account)
                    }
                }
                okListener?.invoke(selected)
                // dismiss, not cancel, so onCancel does not run; the channel is closed later by
                // onDestroy.
                d.dismiss()
            }
            .setNegativeButton(R.string.dialog_cancel) { d, _ ->
                cancelListener?.invoke()
                // cancel also triggers onCancel, which calls cancelListener again; close() on a
                // closed channel just returns false.
                d.cancel()
            }
            .create()
            .apply {
                setOnShowListener {
                    // The positive button exists only once the dialog is shown, so its first
                    // enabled state is set here.
                    raiseNoneSelected()
                }
            }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.invoke()
    }

    override fun onDestroy() {
        // A re-created dialog has no listeners, so the flow ends here instead of staying open.
        // After OK the selection has already been handed over.
        cancelListener?.invoke()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the live selection if the tracker exists; otherwise the ids from arguments, which
        // are not applied until accounts load.
        val ids = tracker?.selection?.joinToString(",") ?: arguments?.getString(ARG_ACCOUNTS)
        // An empty selection writes no key, so a re-created dialog falls back to selecting every
        // account.
        if (!ids.isNullOrEmpty()) outState.putString(ARG_ACCOUNTS, ids)
    }

    //region Setup
    val adapter = AccountAdapter()

    internal fun raiseNoneSelected() {
        // True when there is no tracker or nothing is selected, and that case disables OK.
        val hasSelection = tracker == null || !tracker!!.hasSelection()
        if (dialog != null) {
            (dialog as AlertDialog?)!!.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = !hasSelection
        }
    }

    private fun setupDialog(arguments: Bundle) {
        val ids = mutableListOf<String>()
        if (arguments.containsKey(ARG_ACCOUNTS)) {
            // Splits on a literal comma and drops blanks: "a,b," yields a and b.
            ids.addAll(arguments.getString(ARG_ACCOUNTS, "")
                .split(Regex(Pattern.quote(",")))
                .filter { !it.isBlank() })
        }
        binding.checkAll.setOnClickListener {
            // Selects every account in items, including rows hidden by the current search.
            tracker?.setItemsSelected(
                items!!.map { UUIDTypeConverter.fromUUID(it.id) },
                true
            )
            raiseNoneSelected()
        }
        binding.uncheckAll.setOnClickListener {
            tracker?.clearSelection()
            raiseNoneSelected()
        }
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@BudgetAccountSelectionDialogFragment.context)
            adapter = this@BudgetAccountSelectionDialogFragment.adapter
        }
        lifecycleScope.launch {
            // The tracker is built and the initial selection applied only on the first
            // non-empty emission of the account list.
            database.accountDao.getAll().collectLatest { accounts ->
                items = accounts
                adapter.setItems(accounts)
                // The tracker == null check builds the tracker only once, so later emissions keep
                // the user's selection.
                if (accounts.isNotEmpty() && tracker == null) {
                    tracker = SelectionTracker.Builder(
                        "mySelection",
                        binding.recyclerView,
                        object : ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
                            override fun getKey(position: Int): String {
                                return (binding.recyclerView.adapter as AccountAdapter)
                                    .accounts[position].id.asString()
                            }

                            // Recomputes the stable id from the UUID halves the way getItemId
                            // does; only keys whose view holder is currently attached resolve,
                            // others give NO_POSITION.
                            override fun getPosition(key: String): Int {
                                val uuid = UUID.fromString(key)
                                val viewHolder =
                                    binding.recyclerView.findViewHolderForItemId(
                                        uuid.mostSignificantBits xor uuid.leastSignificantBits)
                                return viewHolder?.layoutPosition ?: RecyclerView.NO_POSITION
                            }

                        },
                        object : ItemDetailsLookup<String>() {
                            override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                                val view = binding.recyclerView.findChildViewUnder(e.x, e.y)
                                if (view != null) {
                                    val viewHolder = binding.recyclerView.getChildViewHolder(view)
                                    if (viewHolder is AccountHolder) {
                                        return object : ItemDetails<String>() {
                                            override fun getPosition(): Int {
                                                // bindingAdapterPosition is the row's position in
                                                // this adapter at the time of the touch.
                                                return viewHolder.bindingAdapterPosition
                                            }

                                            override fun getSelectionKey(): String {
                                                return viewHolder.account!!.id.asString()
                                            }
                                        }
                                    }
                                }
                                return null
                            }
                        },
                        StorageStrategy.createStringStorage()
                    ).build()
                    // The passed or saved ids are selected; with none, every loaded account starts
                    // selected.
                    if (ids.isNotEmpty()) {
                        for (id in ids) {
                            tracker?.select(id)
                        }
                    } else {
                        for (item in accounts) {
                            tracker?.select(item.id.asString())
                        }
                    }
                    tracker?.addObserver(object : SelectionTracker.SelectionObserver<String>() {
                        override fun onSelectionChanged() {
                            raiseNoneSelected()
                        }

                        override fun onItemStateChanged(key: String, selected: Boolean) {}
                    })
                    // onBindViewHolder skips rows until the adapter has a tracker, so it is handed
                    // over after the initial selection.
                    adapter.setTracker(tracker)
                }
                raiseNoneSelected()
            }
        }
        // Queries start 400 ms after typing stops and skip repeats; flatMapLatest drops the
        // previous query's flow when a new query arrives. Results replace only the adapter list,
        // not items.
        lifecycleScope.launchWhenStarted {
            binding.searchView.queryTextChangeFlow()
                .debounce(400)
                .distinctUntilChanged()
                .flatMapLatest {
                    database.accountDao.query(it)
                }
                .collectLatest {
                    adapter.setItems(it)
                }
        }
    }


    inner class AccountHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            (ListItemSelectableAccountBinding.inflate(inflater, parent, false)).root),
        CompoundButton.OnCheckedChangeListener {
        private val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)
        var account: Account? = null

        init {
            // bind sets isChecked in code, which also fires this listener; selecting an already
            // selected key changes nothing.
            checkBox.setOnCheckedChangeListener(this)
        }

        fun bind(account: Account, selected: Boolean) {
            this.account = account
            checkBox.text = account.name
            checkBox.isChecked = selected
        }

        /**
         * Mirrors a user tap into the tracker, whose observer then updates the OK button.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val key = account!!.id.asString()
            if (isChecked) {
                tracker!!.select(key)
            } else {
                tracker!!.deselect(key)
            }
        }
    }

    inner class AccountAdapter : RecyclerView.Adapter<AccountHolder>() {
        private var mTracker: SelectionTracker<String>? = null
        var accounts: List<Account> = ArrayList()

        init {
            setHasStableIds(true)
        }

        fun setTracker(tracker: SelectionTracker<String>?) {
            mTracker = tracker
        }

        override fun getItemCount() = accounts.size

        override fun onBindViewHolder(holder: AccountHolder, position: Int) {
            val item = accounts[position]
            // Without a tracker the row is not bound and shows the layout's defaults.
            mTracker?.let {
                holder.bind(item, it.isSelected(item.id.asString()))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHolder {
            val inflater = LayoutInflater.from(context)
            return AccountHolder(inflater, parent)
        }

        fun setItems(items: List<Account>) {
            // The diff is computed against the old list before accounts is swapped, then
            // dispatched so RecyclerView animates only the changed rows.
            DiffUtil.calculateDiff(AccountDiffCallback(accounts, items)).let { diffResult ->
                accounts = items.toList()
                diffResult.dispatchUpdatesTo(this)
            }
        }

        override fun getItemId(position: Int): Long {
            val account = accounts[position]
            // The stable id XORs the UUID's two halves; getPosition derives the same value to find
            // a row by key.
            return account.id.mostSignificantBits xor account.id.leastSignificantBits
        }
    }
    //endregion
}
