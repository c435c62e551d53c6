/*
 * Shows one account's transactions as a paged list that can be searched and filtered, under a
 * header with the account name and balance, and lets the user select rows and change them
 * together. onCreate loads the account and its currency and passes the account id to a view model
 * shared with the activity. The view model's filter and the toolbar search query both feed
 * updateUI. updateUI rebuilds the adapter, the pager collection, the selection tracker and the
 * summary snackbar whenever the combined filter and search state changes. A long click turns on
 * selection mode, and the tracker's observer turns it off again; while it is on, the header shows
 * the selection count and sum, and the menu shows transaction actions in place of account actions.
 * Each action writes through the database DAOs and then publishes notifications on the event bus.
 */
package ru.sylevex.moneywallet.accounts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import java.math.MathContext
import java.math.RoundingMode
import java.util.UUID
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.OnBackPressed
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentAccountDetailsBinding
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment
import ru.sylevex.moneywallet.dialogs.CategorySelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.ProjectSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.ReceiverSelectionDialogFragment
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.createSelectionKey
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.id
import ru.sylevex.moneywallet.helpers.position
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.ModelFactory
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationPair
import ru.sylevex.moneywallet.viewModels.AccountDetailsViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/**
 * Requires an ARG_ACCOUNT_ID argument, set by newInstance, before onCreate runs. The filter lives
 * in the activity-scoped view model, while search text, selection state and the current adapter
 * live in the fields below.
 */
class AccountDetailsFragment : Fragment(), OnBackPressed {
    /**
     * Set in onCreateView and cleared in onDestroyView. Callbacks that can fire after the view is
     * gone read this nullable field, not binding.
     */
    internal var _binding: FragmentAccountDetailsBinding? = null
    /**
     * Throws while _binding is null, that is before onCreateView or after onDestroyView.
     */
    internal val binding get() = _binding!!

    /**
     * Supplied by the app component in onCreate. Every non-flow DAO call in this class is made
     * directly from the callback that needs it.
     */
    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var eventBus: EventBus

    /**
     * Obtained through the activity's ViewModelProvider, so it is shared with anything else scoped
     * to that activity and outlives this fragment's view.
     */
    internal lateinit var mViewModel: AccountDetailsViewModel

    /**
     * Set in onCreate and replaced by each non-null emission of the live account query in
     * bindView. It stays unset if the fragment has no arguments.
     */
    internal lateinit var mAccount: Account
    /**
     * Formats every amount this screen shows. It is null when no currency row matches the
     * account's currencyId.
     */
    internal var mCurrency: Currency? = null

    /**
     * Set in onCreateOptionsMenu. Until then, every menu lookup through the safe calls on this
     * field does nothing.
     */
    internal var optionsMenu: Menu? = null
    /**
     * True while the search action view is expanded. It blanks the header and stops live account
     * updates from redrawing it.
     */
    private var searchActive: Boolean = false
    /**
     * Last filter-plus-search key handled by updateUI, used to skip rebuilding for an identical
     * request. Every real key contains an underscore, so null or an empty string here forces the
     * next call to rebuild.
     */
    private var mLastFilterState: String? = null

    /**
     * Parent of the coroutines started by the latest updateUI call. It is cancelled before a new
     * list is built.
     */
    private var job: Job? = null
    /**
     * A fresh instance is created on each rebuild in updateUI.
     */
    internal var adapter: TransactionAdapter? = null

    /**
     * True while the user is multi-selecting rows. The tracker's selection predicate allows state
     * changes only while this is set.
     */
    internal var selectionMode: Boolean = false
    /**
     * Summary bar shown while a search or filter is active. It is created on first use and reused
     * until onDestroyView drops it.
     */
    internal var snackbar: Snackbar? = null
    /**
     * Rebuilt together with each adapter in updateUI. Its keys are strings made by
     * createSelectionKey from an adapter position and a transaction id, and both parts are read
     * back through the position and id helpers.
     */
    internal var tracker: SelectionTracker<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection and the view model lookup run only while the fragment is attached to an
        // activity.
        lifecycleActivity?.let {
            (requireActivity().application as App)
                .appComponent
                .inject(this)

            mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(AccountDetailsViewModel::class.java)
            if (arguments != null) {
                val accountId = requireArguments().getUUID(ARG_ACCOUNT_ID)
                // Hands the account id to the shared view model, which supplies the filter
                // observed in onViewCreated.
                mViewModel.setAccountId(accountId)
            } else {
                // Without arguments there is no account to show, so the fragment asks the activity
                // to go back.
                lifecycleActivity?.onBackPressed()
            }
        }

        // Clears the activity title, because the toolbar header shows the account name.
        requireActivity().title = null

        if (arguments != null) {
            val accountId = requireArguments().getUUID(ARG_ACCOUNT_ID)
            // Falls back to the first account when the stored id matches no row. The !! throws if
            // the database holds no accounts at all.
            mAccount = mDatabase.accountDao.get(accountId) ?: mDatabase.accountDao.first()!!
            mCurrency = mDatabase.currencyDao.get(mAccount.currencyId)
            // Copies the user's preserve-decimals preference onto the currency before any amount
            // is formatted with it.
            mCurrency?.preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // An empty string never equals a real filter key, so the next updateUI call after a state
        // save always rebuilds the list.
        mLastFilterState = ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this, onCreateOptionsMenu is not called, and the search and filter items never
        // appear.
        setHasOptionsMenu(true)
        _binding = FragmentAccountDetailsBinding.inflate(inflater, container, false)

        binding.newTransaction.setOnClickListener { newTransactionClick() }

        // bindView reads mAccount and the inflated binding, so it must run after inflation and
        // after onCreate has set the account.
        bindView()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rebuilds the list whenever the filter changes, combining it with the current search
        // query. Before the menu exists, or when the action view is not a SearchView, the query
        // counts as empty.
        mViewModel.filter().observe(viewLifecycleOwner) { filter ->
            val searchText = optionsMenu?.findItem(R.id.account_details_menu_search)?.actionView.let { searchView ->
                if (searchView is SearchView) {
                    searchView.query?.toString()
                        ?: ""
                } else
                    ""
            }
            updateUI(searchText, filter)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing these with the view means the next view builds a new snackbar and a new list,
        // instead of reusing the old snackbar or skipping the rebuild.
        snackbar = null
        mLastFilterState = null
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        transactionEditObserver.unregister()
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, as the Activity Result API requires. It is launched with a transaction id by
     * the row click listener in updateUI.
     */
    private val transactionEditObserver = registerForActivityResult(TransactionEditContract()) { changed ->
        if (changed) {
            // The adapter's cached balance is cleared only when the editor reports that something
            // changed.
            adapter?.clearBalance()
        }
    }

    private fun newTransactionClick() {
        // Opens the transaction editor preset to this account. This launch does not go through
        // transactionEditObserver, so no result is read.
        startActivity(TransactionActivity.newIntentForAccount(requireContext(), mAccount.id))
    }

    private fun bindView() {
        (lifecycleActivity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        binding.transactionRecyclerView.layoutManager = LinearLayoutManager(lifecycleActivity)
        // Hides the add button while the list scrolls and shows it again once scrolling stops.
        binding.transactionRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.newTransaction.show()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // && binds before ||, so a downward scroll always hides the button, and an upward
                // scroll hides it only while it is shown.
                if (dy > 0 || dy < 0 && _binding?.newTransaction?.isShown == true)
                    _binding?.newTransaction?.hide()
            }
        })

        // The confirmed-balance row is shown only for bank accounts, credit cards and debit cards,
        // judged once from the account type at bind time. For those types, collect keeps updating
        // the text until the view's lifecycle scope ends.
        viewLifecycleOwner.lifecycleScope.launch {
            if (mAccount.type == AccountType.BankAccount ||
                mAccount.type == AccountType.CreditCard ||
                mAccount.type == AccountType.DebitCard) {
                binding.confirmedBalanceLayout.visibility = View.VISIBLE
                mDatabase.accountDao.getConfirmedBalance(mAccount.id)
                    .collect { confirmedBalance ->
                        binding.accountConfirmedBalance.text = mCurrency?.amountToText(confirmedBalance, true)
                    }
            } else {
                binding.confirmedBalanceLayout.visibility = View.GONE
            }
        }

        // Keeps mAccount in step with the database. A null emission is ignored, so the last known
        // account stays in use.
        viewLifecycleOwner.lifecycleScope.launch {
            mDatabase.accountDao.getLive(mAccount.id)
                .collect { account ->
                    if (account != null) {
                        mAccount = account
                        // While search is open the header is deliberately blank, so it is not
                        // redrawn.
                        if (!searchActive)
                            updateSelectionMode()
                    }
                }
        }
    }

    /**
     * Builds a new adapter, pager collection, selection tracker and summary for one pair of search
     * text and filter. The key is the filter's string form, an underscore and the search text, so
     * an empty search gives a key ending in an underscore. A repeat call with the same pair
     * returns at once.
     */
    internal fun updateUI(searchText: String, filter: TransactionFilterModeEnum) {
        val newFilterState = filter.toString() + "_" + searchText
        if (mLastFilterState == newFilterState)
            return
        mLastFilterState = newFilterState

        // Stops the old pager collection and summary collectors, so they cannot write to the new
        // list or the shared snackbar.
        job?.cancel()
        // The parent is the view lifecycle scope's job, so destroying the view cancels these
        // children too. Cancelling this job leaves the scope itself running.
        job = Job(viewLifecycleOwner.lifecycleScope.coroutineContext[Job])

        adapter = TransactionAdapter(
            context = requireContext(),
            database = mDatabase,
            searchText = searchText,
            filter = filter,
            clickListener = {id ->
                if (!selectionMode)
                    transactionEditObserver.launch(id)
            },
            longClickListener = {id, i ->
                if (!selectionMode) {
                    selectionMode = true
                    tracker?.select(createSelectionKey(i, id))
                }
            },
            account = mAccount
        )
        // The listener updates the empty-list message and tells the adapter when a refresh has
        // finished.
        adapter!!.addLoadStateListener(loadStateListener)

        // Runs under the new job. collectLatest abandons submitting an older batch of pages as
        // soon as a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch(job!!) {
            adapter!!
                .transactionsPager
                .flow
                .onCompletion {
                    binding.transactionRecyclerView.restoreScrollPosition
                }
                .collectLatest { transactions ->
                    adapter!!.submitData(transactions)
                }
        }

        binding.transactionRecyclerView.adapter = adapter

        // SCOPE_MAPPED lets the tracker ask for keys only for rows it can currently resolve.
        tracker = SelectionTracker.Builder(
            "mySelection",
            binding.transactionRecyclerView,
            object : ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
                // Returns a key only for positions whose view holder is currently laid out. Any
                // other position yields null.
                override fun getKey(position: Int): String? =
                    (binding.transactionRecyclerView.findViewHolderForAdapterPosition(position) as? IdHolder)?.let { createSelectionKey(position, it.id) }

                // The position is parsed back out of the key. A key therefore stays tied to the
                // position it was created at, even if rows shift later.
                override fun getPosition(key: String): Int = key.position
            },
            object : ItemDetailsLookup<String>() {
                // Resolves a touch to the row under it. Touches outside any row return null, which
                // the tracker treats as touching no item.
                override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                    val view = _binding?.transactionRecyclerView?.findChildViewUnder(e.x, e.y)
                    if (view != null) {
                        val holder = binding.transactionRecyclerView.getChildViewHolder(view)
                        if (holder != null) {
                            return object : ItemDetailsLookup.ItemDetails<String>() {
                                override fun getPosition(): Int = holder.adapterPosition

                                /**
                                 * The cast assumes every view holder in this list implements
                                 * IdHolder.
                                 */
                                override fun getSelectionKey(): String? =
                                    createSelectionKey(holder.adapterPosition, (holder as IdHolder).id)
                            }
                        }
                    }
                    return null
                }
            },
            StorageStrategy.createStringStorage()
        ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
            // Both position-based and key-based changes follow selectionMode. Taps can change the
            // selection only after a long click has turned the mode on.
            override fun canSetStateForKey(key: String, nextState: Boolean): Boolean = selectionMode
            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean = selectionMode
            override fun canSelectMultiple(): Boolean = true
        }).build().apply {
            // Leaves selection mode when the last item is deselected, then refreshes the header
            // and menu after every single change.
            addObserver(object : SelectionTracker.SelectionObserver<String>() {
                override fun onItemStateChanged(key: String, selected: Boolean) {
                    if (!tracker!!.hasSelection())
                        selectionMode = false
                    updateSelectionMode()
                }
            })
        }
        adapter?.setTracker(tracker!!)

        // The summary appears only when a search text or a filter narrows the list. Otherwise any
        // existing bar is dismissed.
        if (searchText.isNotBlank() || filter.isNotNone) {
            viewLifecycleOwner.lifecycleScope.launch(job!!) {
                // combine emits a new Summary whenever either the sum or the count flow emits,
                // once both have emitted at least once.
                combine(
                    mDatabase.transactionDao.getSumForAccount(mAccount.id, searchText, filter),
                    mDatabase.transactionDao.getCountForAccount(mAccount.id, searchText, filter)
                ) { sum, count -> Summary(sum.income, sum.expense, sum.total, count) }
                    .collectLatest { summary ->
                        if (snackbar == null) {
                            snackbar = Snackbar.make(binding.clayout, "", Snackbar.LENGTH_INDEFINITE)
                            snackbar!!.anchorView = binding.newTransaction
                        }
                        // Single-line mode is switched off every time, so the four-part text can
                        // wrap.
                        snackbar!!.view.findViewById<TextView>(R.id.snackbar_text).isSingleLine = false
                        // The first line is the count with its plural noun. The next line lists
                        // income, expense and balance, each formatted in the account currency.
                        snackbar!!.setText("${summary.count} " + requireContext().resources.getQuantityString(R.plurals.transactions_count_plurals, summary.count) + "\n" +
                                requireContext().getString(R.string.transactions_summary_income).format(mCurrency?.amountToText(summary.income, true)) + ", " +
                                requireContext().getString(R.string.transactions_summary_expense).format(mCurrency?.amountToText(summary.expense, true)) + ", " +
                                requireContext().getString(R.string.transactions_summary_balance).format(mCurrency?.amountToText(summary.total, true)))
                        snackbar!!.show()
                    }
            }
        } else {
            snackbar?.dismiss()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_account_details, menu)

        // Kept so that updateSelectionMode and the filter observer can later change item
        // visibility and icons.
        optionsMenu = menu

        val searchView = menu.findItem(R.id.account_details_menu_search).actionView as SearchView
        // Recolours every text view inside the search view with the theme's inverse primary text
        // colour.
        changeSearchViewTextColor(searchView)

        menu.findItem(R.id.account_details_menu_search)
            .setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                // Expanding the search blanks the header, and collapsing it restores the header.
                // Both handlers return true so the expand or collapse actually goes ahead.
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    searchActive = true
                    updateSelectionMode()
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    searchActive = false
                    updateSelectionMode()
                    return true
                }

            })
        // Tied to the fragment's lifecycle rather than the view's, and suspended whenever the
        // fragment is below STARTED. A new collector starts each time the menu is created.
        lifecycleScope.launchWhenStarted {
            // Emits the search view's query text whenever it changes
            fun SearchView.getQueryTextChangeStateFlow(): StateFlow<String> {

                // Starts with an empty string, so after the debounce the first value passed on is
                // the empty query.
                val query = MutableStateFlow("")
                // Replaces any query listener set earlier on this search view.
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        // Returning false leaves submit handling to the search view itself.
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        query.value = newText.orEmpty()
                        return true
                    }
                })

                return query
            }

            // Queries are debounced for 300 ms, non-empty ones shorter than 2 characters are
            // ignored, and repeats are dropped. Each query is applied to the list with the current
            // filter.
            searchView.getQueryTextChangeStateFlow()
                .debounce(300)
                .filter { query ->
                    return@filter query.isEmpty() || query.length >= 2
                }
                .distinctUntilChanged()
                .flatMapLatest { query ->
                    delay(1)
                    return@flatMapLatest flowOf(query)
                }
                .flowOn(Dispatchers.Default)
                .catch { }
                .collect { query -> updateUI(query, mViewModel.filter().value ?: TransactionFilterModeEnum.None) }
        }
        // Removes only observers registered with the fragment as owner, so creating the menu again
        // does not stack duplicates. The observer owned by the view, added in onViewCreated,
        // stays.
        mViewModel.filter().removeObservers(this)
        mViewModel.filter().observe(this) { filter ->
            when (filter) {
                TransactionFilterModeEnum.NotConfirmedOnly -> {
                    optionsMenu?.findItem(R.id.list_transaction_menu_filter)?.setIcon(R.drawable.ic_filter_not_confirmed_white_24dp)
                    optionsMenu?.findItem(R.id.menu_filter_not_confirmed)?.isChecked = true
                }
                TransactionFilterModeEnum.ConfirmedOnly -> {
                    optionsMenu?.findItem(R.id.list_transaction_menu_filter)?.setIcon(R.drawable.ic_filter_confirmed_white_24dp)
                    optionsMenu?.findItem(R.id.menu_filter_confirmed)?.isChecked = true
                }
                TransactionFilterModeEnum.ExcludeTransfers -> {
                    optionsMenu?.findItem(R.id.list_transaction_menu_filter)?.setIcon(R.drawable.ic_filter_no_transfers_white_24dp)
                    optionsMenu?.findItem(R.id.menu_filter_no_transfers)?.isChecked = true
                }
                TransactionFilterModeEnum.Incomes -> {
                    optionsMenu?.findItem(R.id.list_transaction_menu_filter)?.setIcon(R.drawable.ic_arrow_income_24dp)
                    optionsMenu?.findItem(R.id.menu_filter_incomes)?.isChecked = true
                }
                TransactionFilterModeEnum.Expenses -> {
                    optionsMenu?.findItem(R.id.list_transaction_menu_filter)?.setIcon(R.drawable.ic_arrow_expense_24dp)
                    optionsMenu?.findItem(R.id.menu_filter_expenses)?.isChecked = true
                }
                TransactionFilterModeEnum.None -> {
                    optionsMenu?.findItem(R.id.list_transaction_menu_filter)?.setIcon(R.drawable.ic_filter_none_white_24dp)
                    optionsMenu?.findItem(R.id.menu_filter_none)?.isChecked = true
                }
            }
        }
    }

    /**
     * Changes the provided SearchView text colour dynamically.
     */
    private fun changeSearchViewTextColor(view: View?) {
        // Walks the view tree depth-first and colours every TextView it finds. Leaf views of other
        // kinds are left alone.
        if (view != null) {
            if (view is TextView && context != null) {
                // If the attribute is missing, the default of 0 is used. The TypedArray is
                // recycled in finally, even if setting the colour throws.
                val ta = requireContext().theme.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimaryInverse))
                try {
                    view.setTextColor(ta.getColor(0, 0))
                } finally {
                    ta.recycle()
                }
            } else if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    changeSearchViewTextColor(view.getChildAt(i))
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When the fragment is detached, no action runs here.
        if (context == null || lifecycleActivity == null)
            return super.onOptionsItemSelected(item)
        when (item.itemId) {
            // Filter items only update the view model. The observers in onViewCreated and
            // onCreateOptionsMenu then rebuild the list and update the icon.
            R.id.menu_filter_none -> mViewModel.setFilter(TransactionFilterModeEnum.None)
            R.id.menu_filter_not_confirmed -> mViewModel.setFilter(TransactionFilterModeEnum.NotConfirmedOnly)
            R.id.menu_filter_confirmed -> mViewModel.setFilter(TransactionFilterModeEnum.ConfirmedOnly)
            R.id.menu_filter_no_transfers -> mViewModel.setFilter(TransactionFilterModeEnum.ExcludeTransfers)
            R.id.menu_filter_incomes -> mViewModel.setFilter(TransactionFilterModeEnum.Incomes)
            R.id.menu_filter_expenses -> mViewModel.setFilter(TransactionFilterModeEnum.Expenses)
            R.id.account_details_menu_edit -> startActivity(AccountEditActivity.newIntent(requireContext(), mAccount.id))
            R.id.account_details_menu_delete -> {
                // The message inserts the account name into the confirmation text.
                val warning = String.format(getString(R.string.account_delete_message), mAccount.name)
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.account_delete_title)
                    .setMessage(warning)
                    .setPositiveButton(R.string.account_delete_button_yes) { _, _ ->
                        val relatedAccounts = mDatabase.accountDao.getRelatedAccounts(mAccount.id)
                        mDatabase.accountDao.remove(mAccount)
                        relatedAccounts.indices.forEach { i ->
                            val account = mDatabase.accountDao.get(relatedAccounts[i])
                            if (account != null) {
                                account.balance = mDatabase.accountDao.getBalance(account.id)
                                mDatabase.accountDao.update(account)
                            }
                        }
                        // Other screens learn of the deletion through the event bus. The dashboard
                        // preference is then reset and the fragment backs out.
                        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Account", null))
                        PreferencesHelper.resetDashboard(lifecycleActivity)
                        lifecycleActivity?.onBackPressed()
                    }
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setCancelable(true)
                    .show()
            }
            R.id.account_details_match_balance -> {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.account_details_match_balance)
                    .setMessage(R.string.account_details_match_balance_description)
                    .setCancelable(false)
                    .setPositiveButton(R.string.account_details_match_balance) { _, _ ->
                        var balance: BigDecimal = mDatabase.accountDao.getBalance(mAccount.id)
                        balance = balance.scaleByPowerOfTen(mCurrency!!.digits)
                        balance = balance.round(MathContext(balance.abs().toInt().toString().length, RoundingMode.HALF_EVEN))
                        balance = balance.scaleByPowerOfTen(-mCurrency!!.digits)
                        // The dialog opens with the rounded balance and is marked negative when
                        // that balance is below zero.
                        val fragment = AmountDialogFragment.newInstance(
                            amount = balance,
                            currency = mCurrency!!,
                            isNegative = balance < BigDecimal.ZERO
                        )
                        // The listener first writes the entered amount into this holder, which is
                        // also given to BalanceMatchHandler, and then calls the handler with the
                        // amount.
                        val entered = Ref.ObjectRef<BigDecimal?>()
                        val matchBalance = BalanceMatchHandler(this, entered)
                        fragment.setAmountDialogListener { amount ->
                            entered.element = amount
                            matchBalance(amount)
                        }
                        fragment.show(requireActivity().supportFragmentManager, "InitialBalanceEditDialog")
                    }
                    .setNegativeButton(R.string.dialog_no, null)
                    .show()
            }
            // Removes the location from each selected transaction. Clearing the selection
            // afterwards ends selection mode through the tracker observer.
            R.id.remove_location -> {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.transactions_remove_location_title)
                    .setMessage(getString(R.string.transactions_remove_location_message, tracker!!.selection.size()))
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.transaction_remove_location) { _, _ ->
                        for (key in tracker!!.selection) {
                            removeTransactionLocation(key.id)
                        }
                        tracker!!.clearSelection()
                    }
                    .show()
            }
            R.id.delete_transaction -> {
                // Acts only when something is selected and the fragment is attached.
                if (tracker!!.hasSelection() && context != null) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.transaction_delete_title)
                        .setMessage(getString(R.string.transaction_delete_several_message, tracker!!.selection.size()))
                        .setNegativeButton(R.string.dialog_no, null)
                        .setPositiveButton(R.string.budget_delete) { _, _ ->
                            var position = -1
                            for (key in tracker!!.selection) {
                                val transaction: Transaction? = mDatabase.transactionDao.get(key.id)
                                if (transaction != null)
                                    position = max(position, deleteTransaction(transaction))
                            }
                            // One data-change event follows the whole batch, after which the
                            // dashboard and all widgets are refreshed.
                            eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Transaction", null))
                            adapter?.waitForList(position - tracker!!.selection.size() + 1)
                            tracker?.clearSelection()
                            PreferencesHelper.resetDashboard(lifecycleActivity)
                            WidgetHelper.updateAllWidgets(lifecycleActivity)
                        }
                        .show()
                }
            }
            R.id.duplicate_transaction -> {
                // Opens the editor in duplicate mode with the first selected id. The menu item is
                // visible only when exactly one row is selected.
                if (!tracker!!.selection.isEmpty()) {
                    startActivity(TransactionActivity.newIntent(
                            requireContext(),
                            tracker!!.selection.iterator().next().id,
                            duplicate = true
                    ))
                    tracker!!.clearSelection()
                }
            }
            // iterator().next() throws on an empty selection. The item is shown only when exactly
            // one row is selected, which avoids that case.
            R.id.schedule_transaction -> {
                startActivity(
                    TransactionActivity.newIntent(
                        requireContext(),
                        tracker!!.selection.iterator().next().id,
                        schedule = true)
                )
                tracker!!.clearSelection()
            }
            // Confirms every selected transaction that still exists, then clears the selection.
            R.id.confirm_transaction -> {
                if (tracker!!.hasSelection()) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.transaction_confirm_title)
                        .setMessage(getString(R.string.transaction_confirm_several_message, tracker!!.selection.size()))
                        .setNegativeButton(R.string.dialog_no, null)
                        .setPositiveButton(R.string.transaction_confirm) { _, _ ->
                            for (key in tracker!!.selection) {
                                val transaction: Transaction? = mDatabase.transactionDao.get(key.id)
                                if (transaction != null) {
                                    confirmTransaction(transaction)
                                }
                            }
                            tracker!!.clearSelection()
                        }
                        .show()
                }
            }
            R.id.change_receiver -> {
                // Returns true with no action when the host is not an AppCompatActivity.
                val activity: AppCompatActivity = lifecycleActivity as AppCompatActivity? ?: return true
                val fragment: ReceiverSelectionDialogFragment = ReceiverSelectionDialogFragment.newInstance(
                    receiverId = emptyGuid(),
                    locateReceiver = true
                )
                // The chosen receiver is applied to each selected transaction that still exists.
                // changeReceiverTransaction skips transfers.
                fragment.setOnReceiverSelectionDialogListener { receiver ->
                    for (key in tracker!!.selection) {
                        val transaction: Transaction? = mDatabase.transactionDao.get(key.id)
                        if (transaction != null) {
                            changeReceiverTransaction(transaction, receiver)
                        }
                    }
                    tracker!!.clearSelection()
                }
                fragment.show(activity.supportFragmentManager, "ChangeReceiver")
            }
            R.id.change_category -> {
                lifecycleActivity ?: return true
                val fragment: CategorySelectionDialogFragment = CategorySelectionDialogFragment.newInstance(emptyGuid())
                fragment.setOnCategorySelectionDialogListener(object : CategorySelectionDialogFragment.CategorySelectionDialogListener {
                    // The confirmation shows the category's full name and the selection count. The
                    // !! requires the dialog to pass a non-null category.
                    override fun onCategorySelected(category: Category?) {
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.transactions_change_category_title)
                            .setMessage(this@AccountDetailsFragment.getString(R.string.transactions_change_category_message, category!!.fullName, tracker!!.selection.size()))
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .setPositiveButton(R.string.transactions_change_category) { _, _ ->
                                for (key in tracker!!.selection) {
                                    val transaction: Transaction? = mDatabase.transactionDao.get(key.id)
                                    if (transaction != null) {
                                        changeCategoryTransaction(transaction, category)
                                    }
                                }
                                tracker!!.clearSelection()
                            }
                            .show()
                    }

                    // Account picks from this dialog are ignored.
                    override fun onAccountSelected(account: Account?) {
                        return
                    }
                })
                fragment.show(requireActivity().supportFragmentManager, "ChangeCategory")
            }
            R.id.change_project -> {
                val fragment: ProjectSelectionDialogFragment = ProjectSelectionDialogFragment.newInstance(emptyGuid())
                // Follows the same confirm-then-apply flow as the category change.
                fragment.setOnProjectSelectionDialogListener { project ->
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.transactions_change_project_title)
                        .setMessage(this@AccountDetailsFragment.getString(R.string.transactions_change_project_message, project.fullName, tracker!!.selection.size()))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.transactions_change_project) { _, _ ->
                            for (key in tracker!!.selection) {
                                val transaction: Transaction? = mDatabase.transactionDao.get(key.id)
                                if (transaction != null) {
                                    changeProjectTransaction(transaction, project)
                                }
                            }
                            tracker!!.clearSelection()
                        }
                        .show()
                }
                fragment.show(requireActivity().supportFragmentManager, "ChangeProject")
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Every handled item reports true, including dialogs that the user later cancels.
        return true
    }

    /**
     * In selection mode, back clears the selection and returns false. Otherwise it returns true
     * and changes nothing.
     */
    override fun onBackPressed(): Boolean {
        if (selectionMode) {
            selectionMode = false
            tracker!!.clearSelection()
            return false
        }
        return true
    }

    /**
     * Publishes the old snapshot with no new one, adjusts balances, removes the row and returns
     * the index reported by the adapter. The balance is read before removal and the amount
     * subtracted: a balance of 100 with an amount of -30 becomes 130.
     */
    private fun deleteTransaction(transaction: Transaction): Int {
        val notification = ModelFactory.toNotification(mDatabase, transaction)
        eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(notification, null))
        val account = mDatabase.accountDao.get(transaction.accountId)!!
        account.balance = mDatabase.accountDao.getBalance(transaction.accountId).subtract(transaction.amount)
        mDatabase.accountDao.update(account)

        // For a transfer, the opposite account's balance is adjusted in the same way, using the
        // linked transaction's amount.
        if (transaction.otherTransactionId != null) {
            var otherTransaction = mDatabase.transactionDao.get(transaction.otherTransactionId!!)
            if (otherTransaction != null) {
                val otherAccount = mDatabase.accountDao.get(otherTransaction.accountId)!!
                otherAccount.balance = mDatabase.accountDao.getBalance(otherTransaction.accountId).subtract(otherTransaction.amount)
                mDatabase.accountDao.update(otherAccount)
            }
        }

        mDatabase.transactionDao.removeTransaction(transaction)
        // The !! requires updateUI to have created an adapter.
        return adapter!!.itemDeleted(transaction)
    }

    /**
     * Marks both legs of a transfer as confirmed. The old snapshot is taken before the flag
     * changes and the new one after both updates.
     */
    private fun confirmTransaction(transaction: Transaction) {
        val notificationOld = ModelFactory.toNotification(mDatabase, transaction)
        transaction.isConfirmed = true
        mDatabase.transactionDao.update(transaction)
        if (transaction.otherTransactionId != null) {
            var otherTransaction = mDatabase.transactionDao.get(transaction.otherTransactionId!!)
            if (otherTransaction != null) {
                otherTransaction.isConfirmed = true
                mDatabase.transactionDao.update(otherTransaction)
            }
        }
        val notificationNew = ModelFactory.toNotification(mDatabase, transaction)
        eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(notificationOld, notificationNew))
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Transaction", transaction))
    }

    /**
     * Applies only to non-transfers. Transfers are left unchanged and no event is published for
     * them.
     */
    internal fun changeReceiverTransaction(transaction: Transaction, receiver: Receiver) {
        if (transaction.otherTransactionId == null) {
            val notificationOld = ModelFactory.toNotification(mDatabase, transaction)
            transaction.receiverId = receiver.id
            mDatabase.transactionDao.update(transaction)
            val notificationNew = ModelFactory.toNotification(mDatabase, transaction)
            eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(notificationOld, notificationNew))
            eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Transaction", transaction))
        }
    }

    private fun changeCategoryTransaction(transaction: Transaction, category: Category?) {
        if (transaction.otherTransactionId == null) {
            val notificationOld = ModelFactory.toNotification(mDatabase, transaction)
            val transactionDao = mDatabase.transactionDao
            // When the transaction is split, the category is written to every split and the parent
            // row is not updated. Otherwise it is written to the transaction itself.
            if (transactionDao.hasSplits(transaction.id)) {
                transactionDao.getSplits(transaction.id).forEach { split ->
                    split.categoryId = category!!.id
                    transactionDao.update(split)
                }
            } else {
                // A null category throws here through the !!.
                transaction.categoryId = category!!.id
                transactionDao.update(transaction)
            }
            val notificationNew = ModelFactory.toNotification(mDatabase, transaction)
            eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(notificationOld, notificationNew))
            eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Transaction", transaction))
        }
    }

    /**
     * Follows the same rules as the category change: transfers are skipped, and split transactions
     * get the project on every split.
     */
    private fun changeProjectTransaction(transaction: Transaction, project: Project) {
        if (transaction.otherTransactionId == null) {
            val notificationOld = ModelFactory.toNotification(mDatabase, transaction)
            val transactionDao = mDatabase.transactionDao
            if (transactionDao.hasSplits(transaction.id)) {
                transactionDao.getSplits(transaction.id).forEach { split ->
                    split.projectId = project.id
                    transactionDao.update(split)
                }
            } else {
                transaction.projectId = project.id
                transactionDao.update(transaction)
            }
            val notificationNew = ModelFactory.toNotification(mDatabase, transaction)
            eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(notificationOld, notificationNew))
            eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Transaction", transaction))
        }
    }

    /**
     * Does nothing unless the transaction has a stored location. For a transfer, the linked
     * transaction's location is removed as well. The data-change event carries no transaction.
     */
    private fun removeTransactionLocation(transactionId: UUID) {
        val transactionDao = mDatabase.transactionDao
        if (transactionDao.hasLocation(transactionId)) {
            val transaction = transactionDao.get(transactionId)
            val notificationOld = ModelFactory.toNotification(mDatabase, transaction)
            transactionDao.removeLocation(transactionId)
            // The !! throws if the transaction row was not found, even though a location exists
            // for its id.
            if (transaction!!.otherTransactionId != null) {
                transactionDao.removeLocation(transaction.otherTransactionId!!)
            }
            val notificationNew = ModelFactory.toNotification(mDatabase, transaction)
            eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(notificationOld, notificationNew))
            eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("TransactionLocation", null))
        }
    }

    /**
     * Redraws the header and the menu for one of three states, with search checked first. Search
     * blanks the name and balance; selection shows the count and the sum of the selected
     * transactions; otherwise the account name and balance text are shown. Returns early once the
     * view is gone.
     */
    internal fun updateSelectionMode() {
        if (_binding == null)
            return
        binding.name.text = when {
            searchActive -> null
            selectionMode -> tracker!!.selection.size().toString()
            else -> mAccount.name
        }
        binding.balance.text = when {
            searchActive -> null
            selectionMode -> mCurrency!!.amountToText(
                mDatabase.transactionDao.sumTransactionsForAccount(tracker!!.selection.map { it.id })
            )
            else -> getBalanceText()
        }

        // The navigation icon becomes a clear icon while in selection mode and an arrow otherwise.
        binding.toolbar.setNavigationIcon(
            if (selectionMode) R.drawable.ic_clear_white_24dp
            else R.drawable.ic_arrow_back_white_24dp
        )
        // Account-level items show outside selection mode and transaction actions inside it.
        // Duplicate and schedule show only with exactly one row selected; the duplicate line reads
        // tracker with !!, so updateUI must have built the tracker before this runs.
        optionsMenu?.findItem(R.id.list_transaction_menu_filter)?.isVisible = !selectionMode
        optionsMenu?.findItem(R.id.account_details_menu_search)?.isVisible = !selectionMode
        optionsMenu?.findItem(R.id.account_details_match_balance)?.isVisible = !selectionMode
        optionsMenu?.findItem(R.id.account_details_menu_edit)?.isVisible = !selectionMode
        optionsMenu?.findItem(R.id.account_details_menu_delete)?.isVisible = !selectionMode
        optionsMenu?.findItem(R.id.delete_transaction)?.isVisible = selectionMode
        optionsMenu?.findItem(R.id.confirm_transaction)?.isVisible = selectionMode
        optionsMenu?.findItem(R.id.duplicate_transaction)?.isVisible = tracker!!.selection.size() == 1
        optionsMenu?.findItem(R.id.schedule_transaction)?.isVisible = tracker?.selection?.size() == 1
        optionsMenu?.findItem(R.id.change_receiver)?.isVisible = selectionMode
        optionsMenu?.findItem(R.id.change_category)?.isVisible = selectionMode
        optionsMenu?.findItem(R.id.change_project)?.isVisible = selectionMode
        optionsMenu?.findItem(R.id.remove_location)?.isVisible = selectionMode
    }

    /**
     * A null balance counts as zero. For loans, the absolute value follows an owes-you label when
     * the balance is positive and a you-owe label when it is negative, so -50 shows the you-owe
     * label with 50. Zero shows the dialog_ok string. Other account types format the signed
     * balance.
     */
    internal fun getBalanceText(): String {
        val balance = mAccount.balance ?: BigDecimal.ZERO
        return if (mAccount.type == AccountType.Loan) {
            val value = mCurrency!!.amountToText(balance.abs())
            when {
                balance > BigDecimal.ZERO -> getString(R.string.account_loan_owes_you) + " $value"
                balance < BigDecimal.ZERO -> getString(R.string.account_loan_you_owe) + " $value"
                else -> getString(R.string.dialog_ok)
            }
        } else {
            mCurrency!!.amountToText(balance)
        }
    }

    /**
     * When the source refresh finishes, the adapter is told the load is done. The empty-state
     * message shows only if the refresh is finished, the append end is reached and the list holds
     * no items. It uses _binding because load events can arrive after the view is destroyed.
     */
    internal val loadStateListener = { loadState: CombinedLoadStates ->
        if (loadState.source.refresh is LoadState.NotLoading) {
            adapter?.loaded()
        }

        val visible = loadState.source.refresh is LoadState.NotLoading &&
                loadState.append.endOfPaginationReached &&
                (adapter?.itemCount ?: 0) < 1

        _binding?.noTransactions?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val ARG_ACCOUNT_ID = "ACCOUNT_ID"

        fun newInstance(accountId: UUID): AccountDetailsFragment {
            val fragment = AccountDetailsFragment()

            val arguments = Bundle()
            // Stored as a string under ARG_ACCOUNT_ID. onCreate reads it back with getUUID under
            // the same key.
            arguments.putString(ARG_ACCOUNT_ID, asString(accountId))

            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Maps a transaction id to an editor intent. The result is true only when the returned intent
     * carries Changed set to true; the result code is not checked.
     */
    class TransactionEditContract : ActivityResultContract<UUID, Boolean>() {
        override fun createIntent(context: Context, input: UUID): Intent {
            return TransactionActivity.newIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return intent != null && intent.getBooleanExtra("Changed",false)
        }
    }
}
