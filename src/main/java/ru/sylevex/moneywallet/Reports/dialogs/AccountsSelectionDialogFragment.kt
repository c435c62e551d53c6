/*
 * Shows a cancellable dialog that lists the database's accounts as checkboxes and reports the
 * user's choice through the RxJava Maybe returned by select. onCreate injects dependencies and
 * fetches the report view model for the report currently selected in ReportsViewModel.
 * onCreateDialog inflates the binding, wires the list, the search box and the buttons, then builds
 * the AlertDialog. Selection lives in a SelectionTracker built from the first account emission.
 * Checkbox clicks, the check-all and uncheck-all buttons, and the tracker observer all call
 * raiseNoneSelected, which disables OK while nothing is selected. OK runs saveState and then
 * succeeds the Maybe, while cancel, back or destruction complete it empty.
 */
package ru.sylevex.moneywallet.Reports.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.Date
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogReportAccountSelectionBinding
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.toUUID
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class AccountsSelectionDialogFragment : DialogFragment() {
    /**
     * Stays null when ReportsViewModel has no selected report. The preselection and saveState
     * dereference it with !!, so both require a selected report.
     */
    private var viewModel: CustomReportViewModel? = null

    /**
     * These three callbacks are set only by select, before show.
     */
    private var mOkListener: View.OnClickListener? = null
    private var mCancelListener: View.OnClickListener? = null
    /**
     * Receives true when the selection is empty.
     */
    private var mNoneSelected: ((Boolean) -> Unit)? = null

    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds the latest full list from getAll, not the search results. saveState compares the
     * selection size against it.
     */
    private var items: List<Account>? = null

    /**
     * Null until the first account emission, so check-all or uncheck-all pressed before loading
     * only reports the empty state.
     */
    private var tracker: SelectionTracker<String>? = null

    private var _binding: DialogReportAccountSelectionBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView.
     */
    internal val binding get() = _binding!!

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var database: MoneyWalletDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (lifecycleActivity?.application as App?)?.appComponent?.inject(this)

        // Scoped to the activity, so the dialog reads the same selected report as the screen that
        // opened it.
        val reportsVm = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        )[ReportsViewModel::class.java]
        val presenter = reportsVm.selectedReport.value

        presenter?.let {
            // The selected report's reportType decides which activity-scoped view model is
            // fetched.
            viewModel = ViewModelProvider(
                requireActivity(),
                viewModelFactory
            )[presenter.reportType]

            viewModel!!.setPresenter(it, requireActivity())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated here because the AlertDialog hosts the view. setupDialog below relies on this
        // binding already existing.
        _binding = DialogReportAccountSelectionBinding.inflate(LayoutInflater.from(context))

        setupDialog()

        val dialog = AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setTitle(R.string.report_settings_accounts)
            .setNegativeButton(R.string.dialog_cancel) { _, _ ->
                mCancelListener?.onClick(null);
            }.setPositiveButton(R.string.dialog_ok) { _, _ ->
                mOkListener?.onClick(null);
            }.create()

        // The positive button is looked up only once the dialog is shown, so the first enabled
        // state is applied here.
        dialog.setOnShowListener { raiseNoneSelected() }

        return dialog
    }

    private fun setupDialog() {
        binding.checkAll.setOnClickListener {
            // Selects every account in the full list, including accounts hidden by the current
            // search.
            tracker?.setItemsSelected(items!!.map { it.id.asString() }, true)

            raiseNoneSelected()
        }
        binding.uncheckAll.setOnClickListener {
            tracker?.clearSelection()

            raiseNoneSelected()
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = AccountAdapter()
        binding.recyclerView.adapter = adapter

        // The collect keeps running for each database change, and each emission refreshes items
        // and the adapter.
        lifecycleScope.launch {
            database.accountDao.getAll().collect { l ->
                items = l
                adapter.setItems(l)
                if (tracker != null) return@collect

                // Built only after the account list arrives, because the key provider and initial
                // selection depend on it. Only the first emission of getAll builds the tracker.
                tracker = SelectionTracker.Builder(
                    "mySelection",
                    binding.recyclerView,
                    object : ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
                        // Keys and positions come from adapter.accounts, the currently displayed
                        // and possibly filtered list.
                        override fun getKey(position: Int): String {
                            val adapter = binding.recyclerView.adapter as AccountAdapter
                            return adapter.accounts[position].id.asString()
                        }

                        override fun getPosition(key: String): Int {
                            val key1 = key.toUUID()
                            val adapter = binding.recyclerView.adapter as AccountAdapter
                            // Returns -1 when the key's account is filtered out by the search.
                            return adapter.accounts.indexOfFirst { it.id == key1 }
                        }
                    },
                    object : ItemDetailsLookup<String>() {
                        // Returns null for touches that are not over an AccountHolder, so the
                        // tracker ignores them.
                        override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                            val view = binding.recyclerView.findChildViewUnder(e.x, e.y)
                            if (view != null) {
                                val holder = binding.recyclerView.getChildViewHolder(view)
                                if (holder is AccountHolder) {
                                    return object : ItemDetails<String>() {
                                        override fun getPosition(): Int {
                                            return holder.bindingAdapterPosition
                                        }

                                        override fun getSelectionKey(): String {
                                            return holder.account!!.id.asString()
                                        }
                                    }
                                }
                            }
                            return null
                        }
                    },
                    StorageStrategy.createStringStorage()
                ).build()

                // Without a saved configuration, preselect every account, or the first three open ones
                val selectedIds: List<UUID> = when {
                    // saveState stores null when every account is chosen, so a non-null list here
                    // is a partial selection to restore.
                    viewModel!!.configuration.accounts != null -> {
                        viewModel!!.configuration.accounts!!
                    }
                    arguments?.getBoolean(ARG_SEVERAL_ACCOUNTS) == true -> {
                        // Example: accounts A open, B closed, C open, D open and E open give A, C
                        // and D.
                        l.filter { i -> i.isOpen }.take(3).map { i -> i.id }
                    }
                    else -> {
                        l.map { i -> i.id }
                    }
                }

                // The observer is not registered yet, so these selections do not call
                // raiseNoneSelected one by one. The single call at the end covers them.
                selectedIds.forEach { uuid ->
                    tracker?.select(uuid.asString())
                }

                tracker!!.addObserver(
                    object : SelectionTracker.SelectionObserver<String>() {
                        override fun onSelectionChanged() {
                            raiseNoneSelected()
                        }
                    }
                )

                // onBindViewHolder binds a row only when the adapter has a tracker.
                adapter.tracker = tracker

                raiseNoneSelected()
            }
        }

        // Search results replace the displayed list only. items and the tracker's selection keep
        // accounts that the query hides.
        lifecycleScope.launchWhenStarted {
            val searchView = binding.searchView
            searchView.queryTextChangeFlow()
                .debounce(400)
                .distinctUntilChanged()
                .flatMapLatest { query -> database.accountDao.query(query) }
                .collectLatest(adapter::setItems)
        }
    }

    /**
     * Compares counts only. With 5 accounts, selecting 5 stores null, which means all accounts,
     * while selecting 3 stores those three ids.
     */
    private fun saveState() {
        if (tracker != null) {
            if (tracker!!.selection.size() != items!!.size) {
                viewModel!!.configuration.accounts = tracker!!.selection.map { it.toUUID() }
            } else {
                viewModel!!.configuration.accounts = null
            }
        }
    }

    private fun raiseNoneSelected() {
        // A missing tracker counts as nothing selected.
        mNoneSelected?.invoke(!(tracker?.hasSelection() ?: false))
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs for back presses and outside touches, which bypass the negative button.
        mCancelListener?.onClick(null)
    }

    override fun onDestroy() {
        // A re-created dialog has no listeners, so the Maybe completes here instead of staying
        // pending. After a result it is already terminated and this does nothing.
        mCancelListener?.onClick(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so that the views are not held after they are destroyed.
        _binding = null
        compositeDisposable.dispose()
    }

    /**
     * Each row's checkbox drives the tracker directly and then refreshes the OK button state.
     */
    inner class AccountHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        inflater.inflate(R.layout.list_item_report_receiver, parent, false)
    ), CompoundButton.OnCheckedChangeListener {
        var account: Account? = null

        /**
         * Attached once, when the view holder is created, and reused across binds.
         */
        private val mCheckBox: CheckBox = itemView.findViewById<CheckBox>(R.id.checkBox).apply {
            setOnCheckedChangeListener(this@AccountHolder)
        }

        fun bind(account: Account, isActivated: Boolean) {
            this.account = account

            mCheckBox.text = account.name
            // Setting isChecked also fires onCheckedChanged, which selects or deselects a key that
            // is already in that state.
            mCheckBox.isChecked = isActivated
        }

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Relies on bind having set account. Binding happens only after the tracker exists.
            val key = account!!.id.asString()

            if (isChecked) {
                tracker!!.select(key)
            } else {
                tracker!!.deselect(key)
            }

            raiseNoneSelected()
        }
    }

    inner class AccountAdapter : RecyclerView.Adapter<AccountHolder>() {
        init {
            // Stable ids come from getItemId below and must stay fixed for each account.
            setHasStableIds(true)
        }

        var accounts = emptyList<Account>()
        var tracker: SelectionTracker<String>? = null

        override fun getItemCount(): Int {
            return accounts.size
        }

        override fun onBindViewHolder(holder: AccountHolder, position: Int) {
            val account = accounts[position]
            tracker?.let {
                holder.bind(account, it.isSelected(account.id.asString()))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHolder {
            val inflater = LayoutInflater.from(parent.context)

            return AccountHolder(inflater, parent)
        }

        fun setItems(l: List<Account>) {
            // The diff is computed against the old list before the swap. Updates are dispatched
            // after the swap, so the adapter then reads the new list.
            val result = DiffUtil.calculateDiff(AccountDiffCallback(accounts, l))
            // Stores a copy, so later changes to the caller's list do not affect the adapter.
            accounts = l.toList()
            result.dispatchUpdatesTo(this)
        }

        override fun getItemId(position: Int): Long {
            val account = accounts[position]
            // Folds the 128-bit UUID into a Long by XOR of its two halves.
            return account.id.mostSignificantBits xor account.id.leastSignificantBits
        }
    }

    private class AccountDiffCallback(
        val oldItems: List<Account>,
        var newItems: List<Account>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            // Only the name is compared, so changes to other fields do not rebind a row.
            return oldItem.name == newItem.name
        }
    }

    companion object {
        private const val ARG_SEVERAL_ACCOUNTS = "SEVERAL_ACCOUNTS"

        /**
         * A new fragment is created and shown for each subscription. Adding the current time to
         * the tag gives each dialog a different tag.
         */
        fun select(fragmentManager: FragmentManager, severalAccounts: Boolean): Maybe<Unit> {
            return Maybe.create<Unit> { emitter ->
                val fragment = AccountsSelectionDialogFragment().apply {
                    arguments = bundleOf(ARG_SEVERAL_ACCOUNTS to severalAccounts)

                    mOkListener = View.OnClickListener {
                        // Runs before onSuccess so the subscriber reads the updated configuration.
                        saveState()

                        emitter.onSuccess(Unit)
                    }
                    mCancelListener = View.OnClickListener {
                        emitter.onComplete()
                    }
                    mNoneSelected = { empty ->
                        if (dialog != null) {
                            val alertDialog = dialog as AlertDialog
                            val button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            button?.isEnabled = !empty
                        }
                    }
                }

                fragment.show(
                    fragmentManager,
                    AccountsSelectionDialogFragment::class.java.simpleName + Date().time
                )
            }
        }
    }
}
