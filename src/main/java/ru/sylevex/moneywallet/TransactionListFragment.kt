/*
 * Shows a paged list of transactions for one review type, with search, a filter mode and batch
 * actions on several selected rows. onCreate reads the review type from the arguments and gets a
 * view model owned by the activity. Changes to the view model's filter and to the search text both
 * feed updateUI, which points the adapter at a new query, restarts the page and sum collections,
 * and builds the selection tracker on first use. Changes to the selection call
 * updateSelectionMode, which sets the action bar title, subtitle and menu items. Menu actions loop
 * over the selected keys and call private helpers that write through the DAOs and publish event
 * bus notifications.
 */
package ru.sylevex.moneywallet

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.accounts.IdHolder
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentTransactionListBinding
import ru.sylevex.moneywallet.dialogs.CategorySelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.ProjectSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.ReceiverSelectionDialogFragment
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.helpers.createSelectionKey
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getId
import ru.sylevex.moneywallet.helpers.getPosition
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.ReviewType
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum
import ru.sylevex.moneywallet.recyclerView.TransactionAdapter
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.ModelFactory
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationPair
import ru.sylevex.moneywallet.viewModels.TransactionsListViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class TransactionListFragment : Fragment(), OnBackPressed {
    /**
     * Set by appComponent.inject in onCreate, so it can only be used after that call, which is why
     * injection runs before the ViewModelProvider lookup.
     */
    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory

    /**
     * Obtained with the activity as ViewModelStoreOwner, so the same instance survives this
     * fragment's view and is returned to any other caller that asks the activity for this class.
     */
    internal var mViewModel: TransactionsListViewModel? = null

    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that may run outside that
     * window read this field with ?. instead of using binding.
     */
    internal var _binding: FragmentTransactionListBinding? = null
    /**
     * Throws if read after onDestroyView or before onCreateView.
     */
    internal val binding get() = _binding!!

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    @Inject
    lateinit var eventBus: EventBus

    /**
     * Null until onCreate runs; updateUI and the title getter depend on it, and updateUI
     * dereferences it with !!.
     */
    private var mReviewType: ReviewType? = null

    /**
     * Key of the last query that updateUI ran, built as filter name, "_", then search text. A call
     * with an equal key returns early, so repeated LiveData or SearchView events for the same
     * query do not rebuild the list.
     */
    private var mLastFilterState: String? = null

    /**
     * Null until onCreateOptionsMenu runs. Until then the search text read in onViewCreated falls
     * back to "", and updateSelectionMode changes no menu items.
     */
    internal var optionsMenu: Menu? = null

    /**
     * Job that owns the coroutines started by the latest updateUI call; it is lateinit and checked
     * with isInitialized before it is cancelled.
     */
    private lateinit var job: Job

    /**
     * Created on the first updateUI call and reused afterwards; later queries only swap its data
     * source.
     */
    internal var adapter: TransactionAdapter? = null

    /**
     * True from the first row selected through the adapter callback until the selection empties or
     * back is pressed. The tracker's selection predicate returns this flag, so the tracker refuses
     * state changes while it is false.
     */
    internal var selectionMode = false

    /**
     * Keys are strings from createSelectionKey(position, id). The tracker is created once in
     * updateUI and shared with the adapter.
     */
    internal var tracker: SelectionTracker<String>? = null

    /**
     * Runs before the view exists. It injects dependencies, resolves the view model, decodes the
     * review type and sets the action bar title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)

        (lifecycleActivity?.application as App).appComponent.inject(this)
        // Needs mViewModelFactory from the injection on the previous line.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(
            TransactionsListViewModel::class.java
        )

        // The argument holds an enum ordinal and is mapped back by index. Bundle.getInt returns 0
        // for a missing key, so the MonthExpense fallback applies only when arguments itself is
        // null, and an ordinal outside 0 until values().size throws.
        val reviewTypes = ReviewType.values()
        mReviewType = reviewTypes[arguments?.getInt(ARG_REVIEW_TYPE) ?: ReviewType.MonthExpense.ordinal]

        (lifecycleActivity as? SingleFragmentActivity)?.supportActionBar?.title = title
    }

    /**
     * Clearing the key means the next updateUI call always rebuilds the list. A real key always
     * contains "_", so it can never equal "".
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mLastFilterState = ""
    }

    /**
     * Sets up the list, the scroll behaviour of the add button and the add action. The query
     * itself is attached later by updateUI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = FragmentTransactionListBinding.inflate(inflater, container, false)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@TransactionListFragment.context)
            addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // && binds tighter than ||, so the button hides on any downward scroll and on
                    // an upward scroll only while it is shown. Example: dy = 12 hides it; dy = -12
                    // hides it only if isShown is true.
                    if (dy > 0 || dy < 0 && _binding?.addTransaction?.isShown == true)
                        binding.addTransaction.hide()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The button comes back as soon as scrolling stops, whatever the direction
                    // was.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                        binding.addTransaction.show()
                }
            })
        }

        binding.addTransaction.setOnClickListener {
            // No transaction id is passed, unlike editTransaction and the duplicate or schedule
            // actions.
            val intent = TransactionActivity.newIntent(requireContext())
            startActivity(intent)
        }

        return binding.root
    }

    /**
     * Each filter value, including the current one delivered on subscription, reruns the query
     * through updateUI together with the search text currently in the menu.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Escapes the backslash first, then _ and %, so the backslashes added for _ and % are not
        // doubled. Example: "50%_A" becomes "50\%\_a". The text is lowercased before it is
        // compared with the cached key.
        mViewModel!!.filter().observe(viewLifecycleOwner) { newFilter ->
            val queryText = ((optionsMenu?.findItem(R.id.list_transaction_menu_search)?.actionView as? SearchView)?.query?.toString() ?: "")
                .replace("\\", "\\\\")
                .replace("_", "\\_")
                .replace("%", "\\%").lowercase()
            updateUI(queryText, newFilter)
        }
    }

    /**
     * Inflates the menu, wires the search box to updateUI, limits the income and expense filters
     * to the Total review, and keeps the filter icon in step with the view model.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_list_transaction, menu)
        // Stored so that updateSelectionMode, the search text lookup and the filter observer below
        // can reach the items later.
        optionsMenu = menu

        val searchItem = menu.findItem(R.id.list_transaction_menu_search)
        // The listener is attached only once the lifecycle reaches STARTED, and only while the
        // view binding still exists.
        lifecycleScope.launchWhenStarted {
            _binding?.let { _binding ->
                val searchView = searchItem.actionView as SearchView
                searchView.setOnQueryTextListener(object :
                    SearchView.OnQueryTextListener {
                    // Returning false leaves submit handling to the SearchView; the list already
                    // follows every text change.
                    override fun onQueryTextSubmit(query: String): Boolean {
                        return false
                    }

                    // Applies the same escaping as onViewCreated, so both paths produce equal keys
                    // for equal input and the early return in updateUI still works. It needs the
                    // filter LiveData to hold a value, because of the !!.
                    override fun onQueryTextChange(newText: String): Boolean {
                        val queryText = newText.replace("\\", "\\\\")
                            .replace("_", "\\_")
                            .replace("%", "\\%").lowercase()

                        updateUI(queryText, mViewModel!!.filter().value!!)
                        return false
                    }
                })
            }
        }

        // The Incomes and Expenses filters are offered only for the Total review type.
        menu.findItem(R.id.menu_filter_incomes).isVisible = mReviewType == ReviewType.Total
        menu.findItem(R.id.menu_filter_expenses).isVisible = mReviewType == ReviewType.Total

        // Each filter value swaps the filter button icon and checks the matching radio item, so
        // the menu always shows the mode the view model holds.
        mViewModel!!.filter().observe(viewLifecycleOwner) { newFilter ->
            when (newFilter) {
                TransactionFilterModeEnum.None -> {
                    optionsMenu!!.findItem(R.id.list_transaction_menu_filter)
                        .setIcon(R.drawable.ic_filter_none_white_24dp)
                    optionsMenu!!.findItem(R.id.menu_filter_none).isChecked = true
                }
                TransactionFilterModeEnum.ConfirmedOnly -> {
                    optionsMenu!!.findItem(R.id.list_transaction_menu_filter)
                        .setIcon(R.drawable.ic_filter_confirmed_white_24dp)
                    optionsMenu!!.findItem(R.id.menu_filter_confirmed).isChecked = true
                }
                TransactionFilterModeEnum.NotConfirmedOnly -> {
                    optionsMenu!!.findItem(R.id.list_transaction_menu_filter)
                        .setIcon(R.drawable.ic_filter_not_confirmed_white_24dp)
                    optionsMenu!!.findItem(R.id.menu_filter_not_confirmed).isChecked = true
                }
                TransactionFilterModeEnum.ExcludeTransfers -> {
                    optionsMenu!!.findItem(R.id.list_transaction_menu_filter)
                        .setIcon(R.drawable.ic_filter_no_transfers_white_24dp)
                    optionsMenu!!.findItem(R.id.menu_filter_no_transfers).isChecked = true
                }
                TransactionFilterModeEnum.Incomes -> {
                    optionsMenu!!.findItem(R.id.list_transaction_menu_filter)
                        .setIcon(R.drawable.ic_arrow_income_24dp)
                    optionsMenu!!.findItem(R.id.menu_filter_incomes).isChecked = true
                }
                TransactionFilterModeEnum.Expenses -> {
                    optionsMenu!!.findItem(R.id.list_transaction_menu_filter)
                        .setIcon(R.drawable.ic_arrow_expense_24dp)
                    optionsMenu!!.findItem(R.id.menu_filter_expenses).isChecked = true
                }
            }
        }
    }

    /**
     * Filter items only change the view model; the observers above then rerun the query and update
     * the icon. Batch items act on every key in tracker.selection and clear the selection when
     * they finish.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_filter_none -> {
                mViewModel!!.setFilter(TransactionFilterModeEnum.None)
                return true
            }
            R.id.menu_filter_confirmed -> {
                mViewModel!!.setFilter(TransactionFilterModeEnum.ConfirmedOnly)
                return true
            }
            R.id.menu_filter_not_confirmed -> {
                mViewModel!!.setFilter(TransactionFilterModeEnum.NotConfirmedOnly)
                return true
            }
            R.id.menu_filter_no_transfers -> {
                mViewModel!!.setFilter(TransactionFilterModeEnum.ExcludeTransfers)
                return true
            }
            R.id.menu_filter_incomes -> {
                mViewModel!!.setFilter(TransactionFilterModeEnum.Incomes)
                return true
            }
            R.id.menu_filter_expenses -> {
                mViewModel!!.setFilter(TransactionFilterModeEnum.Expenses)
                return true
            }

            // Opens the receiver chooser, then asks for confirmation with the name and the
            // selected count. On confirm each key is decoded to an id and loaded; ids that return
            // null are skipped.
            R.id.change_receiver -> {
                val activity = lifecycleActivity as AppCompatActivity?
                        activity?.let {
                    val dialogChooser = ReceiverSelectionDialogFragment.newInstance(
                        emptyGuid(),
                        true
                    )
                    // The listener is set before the dialog is shown, so the selection made in the
                    // dialog reaches it.
                    dialogChooser.setOnReceiverSelectionDialogListener { receiver: Receiver ->
                        AlertDialog.Builder(it)
                            .setTitle(R.string.transactions_change_receiver_title)
                            .setMessage(
                                getString(
                                    R.string.transactions_change_receiver_message,
                                    receiver.name,
                                    tracker!!.selection.size()
                                )
                            )
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .setPositiveButton(R.string.transactions_change_receiver) { _, _ ->
                                val transactionDb = mDatabase.transactionDao

                                // Transactions that have otherTransactionId set are ignored by
                                // changeReceiverTransaction, so the count shown in the message can
                                // be larger than the number of rows changed.
                                tracker!!.selection.forEach {
                                    transactionDb.get(it.getId())?.let { transaction ->
                                        changeReceiverTransaction(
                                            transaction,
                                            receiver
                                        )
                                    }
                                }
                                // Clearing fires the selection observer for each removed key. Once
                                // the selection is empty, selectionMode becomes false and the menu
                                // switches back.
                                tracker!!.clearSelection()
                            }.show()
                    }
                    dialogChooser.show(it.supportFragmentManager, "ChangeReceiver")
                }
                return true
            }
            // Same flow as the receiver change, through a listener object because this dialog's
            // interface also carries onAccountSelected, which does nothing here.
            R.id.change_category -> {
                lifecycleActivity?.let {
                    val listener = object :
                        CategorySelectionDialogFragment.CategorySelectionDialogListener {
                        // category is dereferenced with !!, so a null selection from the dialog
                        // would throw here.
                        override fun onCategorySelected(category: Category?) {
                            AlertDialog.Builder(requireActivity())
                                .setTitle(R.string.transactions_change_category_title)
                                .setMessage(
                                    getString(
                                        R.string.transactions_change_category_message,
                                        category!!.fullName,
                                        tracker!!.selection.size()
                                    )
                                )
                                .setNegativeButton(R.string.dialog_cancel, null)
                                .setPositiveButton(R.string.transactions_change_category) { _, _ ->
                                    val transactionDb = mDatabase.transactionDao

                                    // Each transaction goes through changeCategoryTransaction,
                                    // which writes the category to its splits when it has them.
                                    tracker!!.selection.forEach {
                                        transactionDb.get(it.getId())?.let { transaction ->
                                            changeCategoryTransaction(
                                                transaction,
                                                category
                                            )
                                        }
                                    }
                                    tracker!!.clearSelection()
                                }.show()
                        }

                        override fun onAccountSelected(account: Account?) {}
                    }
                    val dialogChooser = CategorySelectionDialogFragment.newInstance(emptyGuid())
                    dialogChooser.setOnCategorySelectionDialogListener(listener)
                    dialogChooser.show(requireActivity().supportFragmentManager, "ChangeCategory")
                }
                return true
            }
            // Same flow as the receiver change, applied by changeProjectTransaction.
            R.id.change_project -> {
                lifecycleActivity?.let {
                    val dialogChooser = ProjectSelectionDialogFragment.newInstance(emptyGuid())
                    dialogChooser.setOnProjectSelectionDialogListener { project: Project ->
                        AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.transactions_change_project_title)
                            .setMessage(
                                getString(
                                    R.string.transactions_change_project_message,
                                    project.fullName,
                                    tracker!!.selection.size()
                                )
                            )
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .setPositiveButton(R.string.transactions_change_project) { _, _ ->
                                val transactionDb = mDatabase.transactionDao

                                tracker!!.selection.forEach {
                                    transactionDb.get(it.getId())?.let { transaction ->
                                        changeProjectTransaction(
                                            transaction,
                                            project
                                        )
                                    }
                                }
                                tracker!!.clearSelection()
                            }.show()
                    }
                    dialogChooser.show(requireActivity().supportFragmentManager, "ChangeProject")
                }
                return true
            }
            // Asks for confirmation and then removes the location of each selected transaction;
            // removeTransactionLocation skips rows that have no location.
            R.id.remove_location -> {
                lifecycleActivity?.let {
                    AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.transactions_remove_location_title)
                        .setMessage(getString(R.string.transactions_remove_location_message, tracker!!.selection.size()))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.transaction_remove_location) { _, _ ->
                            tracker!!.selection.forEach {
                                removeTransactionLocation(it.getId())
                            }
                            tracker!!.clearSelection()
                        }.show()
                }
                return true
            }
            // The dialog appears only when something is selected and the fragment is still
            // attached to a context.
            R.id.confirm_transaction -> {
                if (tracker!!.hasSelection() && context != null) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.transaction_confirm_title)
                        .setMessage(getString(R.string.transaction_confirm_several_message, tracker!!.selection.size()))
                        .setNegativeButton(R.string.dialog_no, null)
                        .setPositiveButton(R.string.transaction_confirm) { _, _ ->
                            if (adapter!!.itemCount > 0) {
                                val transactionDb = mDatabase.transactionDao
                                tracker!!.selection.forEach {
                                    transactionDb.get(it.getId())?.let { transaction -> confirmTransaction(transaction) }
                                }
                            }
                            tracker!!.clearSelection()
                        }.show()
                }
                return true
            }
            // Deletes each selected transaction through deleteTransaction, which also adjusts
            // account balances. After the loop the dashboard preferences are reset and every
            // widget is refreshed.
            R.id.delete_transaction -> {
                if (tracker!!.hasSelection() && context != null) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.transaction_delete_title)
                        .setMessage(getString(R.string.transaction_delete_several_message, tracker!!.selection.size()))
                        .setNegativeButton(R.string.dialog_no, null)
                        .setPositiveButton(R.string.budget_delete) { _, _ ->
                            tracker!!.selection.forEach {
                                mDatabase.transactionDao.get(it.getId())?.let { transaction -> deleteTransaction(transaction) }
                            }
                            tracker!!.clearSelection()

                            // The safe cast leaves out the dashboard and widget refresh if the
                            // fragment is no longer attached when the button is pressed.
                            val activity = lifecycleActivity as? Activity
                            activity?.let {
                                PreferencesHelper.resetDashboard(it)
                                WidgetHelper.updateAllWidgets(it)
                            }
                        }.show()
                }
                return true
            }
            // Uses only the first selected key. updateSelectionMode shows this item only when
            // exactly one row is selected.
            R.id.schedule_transaction -> {
                val intent = TransactionActivity.newIntent(requireContext(), tracker!!.selection.iterator().next().getId(), false, true)
                startActivity(intent)
                tracker!!.clearSelection()
                return true
            }
            // Same single-key rule as the schedule action, passing true as the third argument
            // instead.
            R.id.duplicate_transaction -> {
                val intent = TransactionActivity.newIntent(requireContext(), tracker!!.selection.iterator().next().getId(), true)
                startActivity(intent)
                tracker!!.clearSelection()
                return true
            }
        }

        // Items that none of the branches handle fall back to the default Fragment handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Dropping the binding lets the view be freed. Listeners and the load state callback check
     * _binding for null instead.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Runs one query for filter and searchText. Example: filter None with text "tea" builds the
     * key "None_tea"; a second call with the same pair returns at once. Otherwise it cancels the
     * previous collections, points the adapter at getReviewTransactions, starts collecting pages,
     * builds the tracker once, and shows or hides the count and sum snackbar.
     */
    @OptIn(ExperimentalCoroutinesApi::class, ExperimentalStdlibApi::class)
    internal fun updateUI(searchText: String, filter: TransactionFilterModeEnum) {
        val filterState = "${filter}_$searchText"
        if (mLastFilterState == filterState) return
        else mLastFilterState = filterState

        // Cancels the pager and sum collections started for the previous query. Each query gets a
        // fresh Job under the fragment's scope, so old pages and sums are not shown after new ones.
        if (this::job.isInitialized) job.cancel()
        // The new Job's parent is the fragment lifecycleScope's Job, so it is also cancelled when
        // the fragment is destroyed, and the next call can cancel it alone.
        job = Job(lifecycleScope.coroutineContext[Job])

        // Null only on the first call; later calls reuse the adapter and its load state listener.
        if (adapter == null) {
            // Tapping a row opens it for editing, except in selection mode, where taps go to the
            // tracker.
            fun onTransactionOpen(id: UUID) {
                if (!selectionMode)
                    editTransaction(id)
            }

            // The only way into selection mode. selectionMode must become true before select, or
            // the predicate would refuse the key.
            fun onTransactionFirstSelect(id: UUID, position: Int) {
                if (!selectionMode) {
                    selectionMode = true
                    tracker!!.select(createSelectionKey(position, id))
                }
            }

            // The adapter holds the database and builds its pager from the query source passed
            // here.
            adapter = TransactionAdapter(
                requireContext(), mDatabase,
                mDatabase.transactionDao.getReviewTransactions(mReviewType!!, searchText, filter),
                ::onTransactionOpen, ::onTransactionFirstSelect
            )
            adapter!!.addLoadStateListener(loadStateListener)
            binding.recyclerView.adapter = adapter
        } else adapter!!.setDataSourceFactory(mDatabase.transactionDao.getReviewTransactions(mReviewType!!, searchText, filter))

        // Passing job as the context makes this coroutine a child of job instead of the view
        // scope's own Job, so cancelling job in the next updateUI call stops it. collectLatest
        // drops a page set still being submitted when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch(job) {
            adapter!!.transactionsPager.flow.onCompletion { cause ->
                if (cause == null)
                    updateSelectionMode()
            }.collectLatest { adapter!!.submitData(it) }
        }

        // The tracker is built once, on the first query, and then handed to the adapter. A selection
        // key combines the adapter position and the transaction id, so getPosition decodes the
        // position straight from the key.
        if (tracker == null) {
        // SCOPE_MAPPED lets the tracker ask for keys and positions of rows beyond the ones on
        // screen. getKey reads the id from the view holder bound at that position, which must
        // implement IdHolder.
        tracker = SelectionTracker.Builder(
            "mySelection",
            binding.recyclerView,
            object: ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
                override fun getKey(position: Int): String =
                    createSelectionKey(position, (binding.recyclerView.findViewHolderForAdapterPosition(position) as IdHolder).id)

                override fun getPosition(key: String): Int =
                    key.getPosition()
            },
            object: ItemDetailsLookup<String>() {
                // Maps a touch point to the row under it. It returns null when the touch is not on
                // a row, and the tracker then treats the touch as hitting no item.
                override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                    val view = binding.recyclerView.findChildViewUnder(e.x, e.y)
                    if (view != null) {
                        return binding.recyclerView.getChildViewHolder(view)?.let { holder ->
                            object : ItemDetails<String>() {
                                override fun getPosition(): Int = holder.adapterPosition

                                override fun getSelectionKey(): String =
                                    createSelectionKey(holder.adapterPosition, (holder as IdHolder).id)
                            }
                        }
                    }
                    return null
                }
            },
            StorageStrategy.createStringStorage()).withSelectionPredicate(object: SelectionTracker.SelectionPredicate<String>() {
                // Returning selectionMode blocks the tracker from starting a selection by itself;
                // a selection can only begin through onTransactionFirstSelect.
                override fun canSetStateForKey(key: String, nextState: Boolean): Boolean = selectionMode

                override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean = selectionMode

                override fun canSelectMultiple(): Boolean = true

            }).build()

        // Each selection or deselection refreshes the title and menu. When the last key is
        // removed, selectionMode is switched off first, so updateSelectionMode draws the normal
        // state.
        tracker!!.addObserver(object: SelectionTracker.SelectionObserver<String>() {
            override fun onItemStateChanged(key: String, selected: Boolean) {
                if (!tracker!!.hasSelection())
                    selectionMode = false

                updateSelectionMode()
            }
        })

        // The adapter needs the tracker to mark rows as selected.
        adapter!!.setTracker(tracker)
        }

        // The summary appears only when the list is narrowed by search text or by a filter mode.
        // With neither, any snackbar left from an earlier query is dismissed.
        if (searchText.isNotBlank() || filter.isNotNone) {
            // Read once per query, so the format stays the same for every sum emitted by this
            // collection.
            val mainCurrency = mDatabase.currencyDao.getMainCurrency()
            lifecycleScope.launch(job) {
                // combine emits a new pair whenever either the sum or the count flow emits, always
                // using the latest value of each, so the text changes when the underlying rows
                // change.
                combine(
                    mDatabase.transactionDao.getReviewSum(mReviewType!!, searchText, filter),
                    mDatabase.transactionDao.getReviewCount(mReviewType!!, searchText, filter))
                { a, b -> Pair(a, b) }.collectLatest { result ->
                    if (snackbar?.isShown != true) {
                        (requireActivity() as SingleFragmentActivity).binding.coordinator
                            .let {
                                // LENGTH_INDEFINITE keeps the summary visible until it is
                                // dismissed. Later emissions reuse it through setText instead of
                                // stacking new snackbars.
                                snackbar = Snackbar.make(
                                    it,
                                    getString(
                                        R.string.transactions_count_sum_message,
                                        result.second,
                                        mainCurrency?.amountToText(result.first, false)
                                    ),
                                    Snackbar.LENGTH_INDEFINITE
                                )
                                snackbar?.show()
                            }

                    } else {
                        snackbar?.setText(getString(R.string.transactions_count_sum_message, result.second, mainCurrency?.amountToText(result.first)))
                    }
                }
            }
        } else {
            snackbar?.dismiss()
        }
    }

    /**
     * Refreshes the action bar and menu for the current selection. In selection mode the title is
     * the selected count, for example "3", and the subtitle is the main currency text of
     * sumTransactions over the selected ids; otherwise the title reverts to the review title.
     */
    internal fun updateSelectionMode() {
        (lifecycleActivity as? SingleFragmentActivity)?.supportActionBar?.let {
            it.title = if (selectionMode) tracker!!.selection.size().toString() else title
            if (selectionMode) {
                // preserveDecimals is set from preferences on the fetched currency before
                // formatting. If there is no main currency, the subtitle becomes null.
                val currency = mDatabase.currencyDao.getMainCurrency()
                currency?.preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())
                val sumTransactions = mDatabase.transactionDao.sumTransactions(tracker!!.selection.map { it.getId() })
                it.subtitle = currency?.let { curr -> curr.amountToText(sumTransactions) }
            } else {
                it.subtitle = null
            }

            // The home icon becomes a clear icon while selecting, to match onBackPressed, which
            // leaves selection mode.
            it.setHomeAsUpIndicator(if (selectionMode) R.drawable.ic_clear_black_24dp else R.drawable.ic_arrow_back_black_24dp)
        }

        optionsMenu?.findItem(R.id.list_transaction_menu_filter)?.isVisible = !selectionMode
        optionsMenu?.findItem(R.id.list_transaction_menu_search)?.isVisible = !selectionMode

        optionsMenu?.findItem(R.id.delete_transaction)?.isVisible = selectionMode
        optionsMenu?.findItem(R.id.confirm_transaction)?.isVisible = selectionMode

        // These depend on the selection size rather than on selectionMode, so they show only when
        // exactly one row is selected, matching the first-key lookup in onOptionsItemSelected.
        optionsMenu?.findItem(R.id.duplicate_transaction)?.isVisible = tracker?.selection?.size() == 1
        optionsMenu?.findItem(R.id.schedule_transaction)?.isVisible = tracker?.selection?.size() == 1

        optionsMenu?.findItem(R.id.change_receiver)?.isVisible = selectionMode
        optionsMenu?.findItem(R.id.change_category)?.isVisible = selectionMode
        optionsMenu?.findItem(R.id.change_project)?.isVisible = selectionMode
        optionsMenu?.findItem(R.id.remove_location)?.isVisible = selectionMode
    }

    /**
     * Returns false after leaving selection mode and clearing the selection, and true when no
     * selection mode was active.
     */
    override fun onBackPressed(): Boolean {
        return if (selectionMode) {
            selectionMode = false
            tracker!!.clearSelection()
            false
        } else true
    }

    private fun editTransaction(transactionId: UUID) {
        startActivity(TransactionActivity.newIntent(requireContext(), transactionId))
    }

    /**
     * Publishes a notification holding the transaction's state and null before anything changes.
     * It then subtracts the amount from the account balance, loading the balance first if it is
     * not cached: balance 500 and amount 120 give 380. A linked transaction's account is adjusted
     * the same way by that transaction's own amount, and finally the row is removed.
     */
    private fun deleteTransaction(it: Transaction) {
        val db = mDatabase

        val oldTransaction = ModelFactory.toNotification(db, it)
        eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(oldTransaction, null))

        // The account must exist, or !! throws and the transaction is left in place.
        val account = db.accountDao.get(it.accountId)!!
        if (account.balance == null) account.balance = db.accountDao.getBalance(account.id)
        account.balance = account.balance!! - it.amount
        db.accountDao.update(account)

        // For a linked transaction only its account balance is changed here; removing it is left
        // to removeTransaction.
        if (it.otherTransactionId != null) {
            db.transactionDao.get(it.otherTransactionId!!)?.let { transaction2 ->
                val account2 = db.accountDao.get(transaction2.accountId)!!
                if (account2.balance == null) account2.balance = db.accountDao.getBalance(account2.id)
                account2.balance = account2.balance!! - transaction2.amount
                db.accountDao.update(account2)
            }
        }
        db.transactionDao.removeTransaction(it)

        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Transaction", it))
    }

    /**
     * Takes a snapshot before the change, marks the transaction and any linked transaction as
     * confirmed, then publishes the before and after pair and a data change event.
     */
    private fun confirmTransaction(it: Transaction) {
        val db = mDatabase
        val oldTransaction = ModelFactory.toNotification(db, it)
        it.isConfirmed = true
        db.transactionDao.update(it)
        it.otherTransactionId?.let { otherId ->
            db.transactionDao.get(otherId)?.let { transaction2 ->
                transaction2.isConfirmed = true
                db.transactionDao.update(transaction2)
            }
        }

        val updatedTransaction = ModelFactory.toNotification(db, it)
        eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(oldTransaction, updatedTransaction))
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Transaction", it))
    }

    /**
     * Applies only to transactions with no otherTransactionId; linked transactions are skipped and
     * no events are sent for them.
     */
    internal fun changeReceiverTransaction(it: Transaction, receiver: Receiver) {
        if (it.otherTransactionId == null) {
            val db = mDatabase

            val oldTransaction = ModelFactory.toNotification(db, it)
            it.receiverId = receiver.id
            db.transactionDao.update(it)

            val updatedTransaction = ModelFactory.toNotification(db, it)
            eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(oldTransaction, updatedTransaction))

            eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Transaction", it))
        }
    }

    /**
     * Skips linked transactions like the receiver change. When the transaction has splits, the
     * category is written to each split and the parent's own categoryId is left as it was.
     */
    private fun changeCategoryTransaction(it: Transaction, category: Category?) {
        if (it.otherTransactionId == null) {
            val db = mDatabase

            val oldTransaction = ModelFactory.toNotification(db, it)
            val transactionDb = db.transactionDao
            if (transactionDb.hasSplits(it.id)) {
                transactionDb.getSplits(it.id).forEach { split ->
                    split.categoryId = category!!.id
                    transactionDb.update(split)
                }
            } else {
                it.categoryId = category!!.id
                transactionDb.update(it)
            }

            val updatedTransaction = ModelFactory.toNotification(db, it)
            eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(oldTransaction, updatedTransaction))

            eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Transaction", it))
        }
    }

    /**
     * Follows the same rules as changeCategoryTransaction, but for projectId.
     */
    private fun changeProjectTransaction(it: Transaction, project: Project) {
        if (it.otherTransactionId == null) {
            val db = mDatabase

            val oldTransaction = ModelFactory.toNotification(db, it)
            val transactionDb = db.transactionDao
            if (transactionDb.hasSplits(it.id)) {
                transactionDb.getSplits(it.id).forEach { split ->
                    split.projectId = project.id
                    transactionDb.update(split)
                }
            } else {
                it.projectId = project.id
                transactionDb.update(it)
            }

            val updatedTransaction = ModelFactory.toNotification(db, it)
            eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(oldTransaction, updatedTransaction))

            eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Transaction", it))
        }
    }

    /**
     * Does nothing when the transaction has no location, so no events are sent for it. The data
     * change event names "TransactionLocation" and carries no object.
     */
    private fun removeTransactionLocation(transactionId: UUID) {
        val db = mDatabase
        val transactionDb = db.transactionDao
        if (transactionDb.hasLocation(transactionId)) {
            val transaction = transactionDb.get(transactionId)
            val oldTransaction = ModelFactory.toNotification(db, transaction)
            transactionDb.removeLocation(transactionId)

            val updatedTransaction = ModelFactory.toNotification(db, transaction)
            eventBus.publish(EventQueue.TRANSACTION_NOTIFICATION_EVENT, TransactionNotificationPair(oldTransaction, updatedTransaction))

            eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("TransactionLocation", null))
        }
    }

    /**
     * Title for the review type, used in onCreate and when selection mode ends. Review types not
     * listed give null.
     */
    private val title: String?
        get() = when (mReviewType) {
            ReviewType.DayIncome -> getString(R.string.review_title_day_incomes)
            ReviewType.DayExpense -> getString(R.string.review_title_day_expenses)
            ReviewType.WeekIncome -> getString(R.string.review_title_week_incomes)
            ReviewType.WeekExpense -> getString(R.string.review_title_week_expenses)
            ReviewType.MonthExpense -> getString(R.string.review_title_month_expenses)
            ReviewType.MonthIncome -> getString(R.string.review_title_month_incomes)
            ReviewType.Total -> getString(R.string.review_title_all_transactions)
            else -> null
        }

    /**
     * Kept across queries so that updateUI can update or dismiss the snackbar it showed earlier.
     */
    internal var snackbar: Snackbar? = null

    // Shows the empty-list hint once loading has finished with no items
    internal val loadStateListener: (CombinedLoadStates) -> Unit = { loadState ->
        _binding?.noTransactions?.let { noTransactions ->
            noTransactions.visibility =
                if (loadState.source.refresh is LoadState.NotLoading
                    && loadState.append.endOfPaginationReached
                    && (adapter?.itemCount ?: 0) < 1
                ) View.VISIBLE
                else View.GONE
        }
    }

    /**
     * Holds the argument key and the factory that stores the review type.
     */
    companion object {
        /**
         * The key is prefixed with the class name so it cannot clash with other entries in the
         * arguments bundle.
         */
        private val ARG_REVIEW_TYPE = TransactionListFragment::class.java.name + ".REVIEW_TYPE"

        /**
         * Stores the enum ordinal, which onCreate maps back by index, so the order of the
         * ReviewType entries decides which type each stored value means.
         */
        fun newInstance(reviewType: ReviewType): TransactionListFragment {
            val fragment = TransactionListFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_REVIEW_TYPE, reviewType.ordinal)
            fragment.arguments = bundle
            return fragment
        }
    }
}
