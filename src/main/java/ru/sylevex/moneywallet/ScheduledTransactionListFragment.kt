/*
 * Shows the list of scheduled transactions and lets the user act on each one. In onViewCreated,
 * four database flows (schedules, their transfer counterparts, currencies and latest rates) are
 * combined. Each schedule gets its counterpart's fields, a currency and a rate, then a raw SQL
 * query marks which schedules have splits, and the list goes to the adapter. onCreateView rebuilds
 * that adapter each time the main currency flow emits. A row's menu routes to edit, execute, skip,
 * postpone, delete and duplicate here, which write through the database and record edit history.
 * Every list emission also starts or cancels the unique daily background work, depending on
 * whether any schedule exists.
 */
package ru.sylevex.moneywallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.brandongogetap.stickyheaders.StickyLayoutManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dao.pojo.ScheduledTransactionDetails
import ru.sylevex.moneywallet.databinding.FragmentScheduledTransactionsBinding
import ru.sylevex.moneywallet.dialogs.SchedulePostponeDialogFragment
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.ScannerHelper
import ru.sylevex.moneywallet.helpers.delete
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.execute
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNothingToExecute
import ru.sylevex.moneywallet.helpers.resetTime
import ru.sylevex.moneywallet.helpers.skip
import ru.sylevex.moneywallet.helpers.updateHistory
import ru.sylevex.moneywallet.models.ScheduleEditHistory
import ru.sylevex.moneywallet.models.ScheduledTransaction
import ru.sylevex.moneywallet.recyclerView.scheduledTransactions.ScheduledTransactionAdapter
import ru.sylevex.moneywallet.services.ScheduledTransactionsWorker
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/**
 * Field injection in onCreate fills mDatabase and eventBus, so no member that reads them may run
 * before onCreate.
 */
class ScheduledTransactionListFragment: Fragment() {
    companion object {
        /**
         * Builds the fragment with an empty argument bundle; no arguments are read anywhere in
         * this class.
         */
        fun newInstance(): ScheduledTransactionListFragment {
            val args = Bundle()
            val fragment = ScheduledTransactionListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Turns a schedule id into the editor intent; parseResult always yields null, so no data comes
     * back from the editor.
     */
    inner class ScheduleEditActivityContract : ActivityResultContract<UUID, String?>() {
        override fun createIntent(context: Context, input: UUID): Intent {
            return TransactionActivity.newScheduledIntent(context, input)
        }
        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            return null
        }
    }

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    @Inject
    lateinit var eventBus: EventBus

    private var _binding: FragmentScheduledTransactionsBinding? = null
    private val binding get() = _binding!!

    /**
     * Created in onCreate and used by the add button's scan action, whose !! relies on onCreate
     * having run first.
     */
    private var observer: ScannerHelper.ScanQRCodeLifecycleObserver? = null
    /**
     * Date format for dialog messages, set in onResume; execute, skip and delete read it, so they
     * must not run before the first onResume.
     */
    private lateinit var sdf: SimpleDateFormat

    /**
     * Registered as a property initializer so registration happens before the fragment is created;
     * the empty callback means the editor's result is ignored.
     */
    val contract = registerForActivityResult(ScheduleEditActivityContract()) {
    }

    /**
     * Replaced on every main-currency emission and null until the first one; the list collector
     * skips setItems while it is null.
     */
    var mAdapter: ScheduledTransactionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity!!.application as App).appComponent.inject(this)

        observer = ScannerHelper.ScanQRCodeLifecycleObserver(
            requireActivity().activityResultRegistry,
            {
                // The scan's result code and data are handed to ScannerHelper together with the
                // hosting activity.
                ScannerHelper.processScanResult(requireActivity(), it.resultCode, it.data)
            }
        )
        lifecycle.addObserver(observer!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        _binding = FragmentScheduledTransactionsBinding.inflate(inflater, container, false)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        binding.scheduledTransactionRecyclerView.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The add button reappears once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) binding.buttonAdd.show()
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Hides the button on any downward scroll and on upward scroll while it is shown;
                // the null-safe _binding access tolerates scroll events after onDestroyView.
                if (dy > 0 || (dy < 0 && _binding?.buttonAdd?.isShown == true)) _binding?.buttonAdd?.hide()
            }
        })

        binding.buttonAdd.inflate(R.menu.menu_scheduled_transaction_add_action)
        binding.buttonAdd.setOnActionSelectedListener {
            // With no account, every add action is refused with a dialog; the check is a plain
            // call made inside the click listener.
            if (!mDatabase.accountDao.hasItems()) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.transaction_create_title)
                    .setMessage(R.string.transaction_cannot_create_without_accounts)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .show()
                return@setOnActionSelectedListener false
            }

            when (it.id) {
                R.id.add_transaction -> {
                    startActivity(TransactionActivity.newIntent(requireContext()))
                }
                R.id.add_scheduled_transaction -> {
                    // Passes emptyGuid instead of a schedule id, as the options menu does.
                    startActivity(TransactionActivity.newScheduledIntent(requireContext(), emptyGuid()))
                }
                R.id.scan_qrcode -> observer!!.scan()
            }

            // The listener returns false for every action, including the refused one above.
            false
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each main-currency emission builds a fresh adapter and layout manager; the !!
            // requires the flow never to emit null.
            mDatabase.currencyDao.mainCurrency().collect {
                it!!.preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())

                mAdapter = ScheduledTransactionAdapter(
                    it,
                    PreferencesHelper.getTransactionDateFormat(requireContext()),
                    {
                        // Row tap: opens the schedule editor for that id through the registered
                        // contract.
                        id -> contract.launch(id)
                    }
                ) {
                    // Second callback: opens a bottom sheet for the row and points each of its
                    // actions at the matching method of this fragment.
                    val menuBottomSheetFragment =
                        ScheduledTransactionMenuBottomSheetFragment.newInstance(it)

                    menuBottomSheetFragment.onEdit = ::edit
                    menuBottomSheetFragment.onExecute = ::execute
                    menuBottomSheetFragment.onEditAndExecute = ::editAndExecute
                    menuBottomSheetFragment.onSkip = ::skip
                    menuBottomSheetFragment.onPostpone = ::postpone
                    menuBottomSheetFragment.onDelete = ::delete
                    menuBottomSheetFragment.onDuplicate = ::duplicate

                    menuBottomSheetFragment.show(requireActivity().supportFragmentManager,
                        menuBottomSheetFragment.tag)
                }

                with(binding.scheduledTransactionRecyclerView) {
                    // StickyLayoutManager takes the adapter as its header source, so it is
                    // recreated together with the adapter.
                    layoutManager = StickyLayoutManager(context, mAdapter!!).apply {
                        elevateHeaders(true)
                    }
                    adapter = mAdapter
                }
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Read once when collection starts, so a changed preference takes effect only when the
            // view is recreated.
            val preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())
            // Recomputes whenever any of the four flows emits; the lambda mutates the schedule
            // items in place and returns the same list.
            combine(
                mDatabase.scheduledTransactionDao.getLiveScheduleDetails(),
                mDatabase.scheduledTransactionDao.getLiveScheduleTransferDetails(),
                mDatabase.currencyDao.observeAll(),
                mDatabase.currencyRateDao.latestRates()
            ) { schedule, other, groups, rates ->
                schedule.filter { it.otherTransaction != null }.forEach { item ->
                    other.firstOrNull { it.transaction.otherTransactionId == item.transaction.id }?.let {
                        with (item) {
                            otherAccount = it.account
                            otherReceiver = it.receiver
                            otherCategory = it.category
                            otherProject = it.project
                        }
                    }
                }

                groups.forEach {
                    // Every currency instance gets the same flag, since items are given these
                    // shared instances below.
                    it.preserveDecimals = preserveDecimals
                }
                // Requires one currency with isMain set; first throws NoSuchElementException
                // otherwise.
                val baseCurrency = groups.first { it.isMain }
                for (item in schedule) {
                    // Example: an item with no account, or whose currencyId matches no currency,
                    // gets the main currency. If no rate has a parentCurrencyId equal to that
                    // currency's id, its rate is 1.0.
                    item.currency = groups.find { it.id == item.account?.currencyId } ?: baseCurrency
                    item.rate = rates.find { it.parentCurrencyId == item.currency?.id }?.rate ?: 1.0
                }
                schedule
            }.onEach { list ->
                // Mark the schedules that have splits
                mDatabase.query(
                    "SELECT ScheduleID, EXISTS(SELECT SplitID FROM ScheduledSplit WHERE ParentTransactionScheduleID=ScheduleID) " +
                        "FROM ScheduledTransaction WHERE Type<>0",
                    null
                ).use { cursor ->
                    val scheduleIdPosition = 0
                    // Columns follow the SELECT order: 0 is ScheduleID and 1 is the EXISTS result,
                    // which is 1 when the schedule has any split.
                    val hasSplitsPosition = 1
                    // Rows cover every schedule with Type other than 0, not just the listed ones.
                    // Rows with no matching item are ignored, and items without a row keep their
                    // previous hasSplits.
                    while (cursor.moveToNext()) {
                        val scheduleUUID = cursor.getUUID(scheduleIdPosition)
                        list.firstOrNull { it.transaction.id == scheduleUUID }?.hasSplits =
                            cursor.getInt(hasSplitsPosition) > 0
                    }
                }
            }.collect {
                // setItems is skipped while no adapter has been built yet.
                mAdapter?.setItems(it, requireContext())
                val ctx = requireContext()
                // launchBackgroundTasks blocks on a WorkManager future, so it runs on the IO
                // dispatcher with the context captured beforehand.
                withContext(Dispatchers.IO) {
                    launchBackgroundTasks(ctx, it.isNotEmpty())
                }
                // The empty-state view is shown exactly when the list is empty, after the
                // background-work call returns.
                binding.noScheduledTransactions.visibility =
                    if (it.isNotEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on every resume, so a date format changed in settings reaches the dialogs.
        sdf = SimpleDateFormat(
            PreferencesHelper.getTransactionDateFormat(requireContext()),
            Locale.getDefault()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on, binding throws until onCreateView runs again.
        _binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_scheduled_transactions, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consumes the add item by opening the editor with emptyGuid; any other item goes to the
        // default handling.
        return if (item.itemId == R.id.menu_schedule_add) {
            startActivity(TransactionActivity.newScheduledIntent(
                requireContext(),
                emptyGuid()
            ))
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun edit(transaction: ScheduledTransactionDetails) {
        startActivity(
            TransactionActivity.newScheduledIntent(
                requireContext(),
                transaction.transaction.id
            )
        )
    }

    fun execute(transaction: ScheduledTransactionDetails) {
        // The confirmation preference defaults to true, so with no stored value the user is asked
        // first; when it is off, execution happens immediately.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "schedule_execution_confirmation",
                true
            )) {
            with (AlertDialog.Builder(requireContext())) {
                setTitle(R.string.schedule_execute_title)
                // The string's placeholders take the next pay date formatted by sdf and the amount
                // as text in the item's currency.
                setMessage(getString(R.string.schedule_execute_message).format(
                    sdf.format(transaction.transaction.nextPayDate),
                    transaction.currency?.amountToText(transaction.transaction.amount)
                ))
                setNegativeButton(R.string.dialog_no, null)
                setPositiveButton(R.string.schedule_execute) { dialog, which ->
                    executeScheduledTransaction(requireContext(), mDatabase, transaction.transaction)
                }
                show()
            }
        } else executeScheduledTransaction(requireContext(), mDatabase, transaction.transaction)
    }

    fun editAndExecute(transaction: ScheduledTransactionDetails) {
        startActivity(
            TransactionActivity.newScheduleExecuteIntent(
                requireContext(),
                transaction.transaction.id
            )
        )
    }

    fun skip(transaction: ScheduledTransactionDetails) {
        with (AlertDialog.Builder(requireContext())) {
            setTitle(R.string.schedule_skip_title)
            setMessage(getString(R.string.schedule_skip_message).format(
                sdf.format(transaction.transaction.nextPayDate),
                transaction.currency?.amountToText(transaction.transaction.amount)
            ))
            setNegativeButton(R.string.dialog_no, null)
            setPositiveButton(R.string.schedule_skip) { dialog, which ->
                val oldSplits = mDatabase.scheduledTransactionDao.getSplits(transaction.transaction.id)

                transaction.transaction.skip(mDatabase, transaction.otherTransaction)

                transaction.transaction.updateHistory(
                    mDatabase,
                    transaction.otherTransaction,
                    oldSplits,
                    ScheduleEditHistory.Skip
                )

                // When nothing is left to execute after the skip, a second history entry of kind
                // NothingToExecute follows the Skip entry.
                if (transaction.transaction.isNothingToExecute()) {
                    transaction.transaction.updateHistory(
                        mDatabase,
                        transaction.otherTransaction,
                        oldSplits,
                        ScheduleEditHistory.NothingToExecute
                    )
                }

                // Listeners on the event bus get the changed ScheduledTransaction after history
                // has been written.
                eventBus.publish(
                    EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                    DataChangeNotification("ScheduledTransaction", transaction.transaction)
                )
            }
            show()
        }
    }

    fun postpone(transaction: ScheduledTransactionDetails) {
        val dialog = SchedulePostponeDialogFragment.newInstance(transaction.transaction.nextPayDate)
        dialog.setListener { date ->
            if (date.before(transaction.transaction.nextPayDate)) {
                with (AlertDialog.Builder(requireContext())) {
                    setTitle(R.string.schedule_postpone_wrong_date_title)
                    setMessage(R.string.schedule_postpone_wrong_date_message)
                    show()
                }
            } else {
                val oldSplits = mDatabase.scheduledTransactionDao.getSplits(transaction.transaction.id)

                postponeScheduledTransaction(
                    transaction.transaction,
                    transaction.otherTransaction,
                    date
                )

                // History gets the splits read before the date change and the Postpone kind.
                transaction.transaction.updateHistory(
                    mDatabase,
                    transaction.otherTransaction,
                    oldSplits,
                    ScheduleEditHistory.Postpone
                )
            }
        }
        dialog.show(requireActivity().supportFragmentManager, "SchedulePostponeDialog")
    }

    fun delete(transaction: ScheduledTransactionDetails) {
        with (AlertDialog.Builder(requireContext())) {
            setTitle(R.string.schedule_delete_title)
            setMessage(getString(R.string.schedule_delete_message).format(
                sdf.format(transaction.transaction.nextPayDate),
                transaction.currency?.amountToText(transaction.transaction.amount)
            ))
            setNegativeButton(R.string.dialog_no, null)
            setPositiveButton(R.string.budget_delete) { dialog, which ->
                val oldSplits = mDatabase.scheduledTransactionDao.getSplits(transaction.transaction.id)

                // The paired schedule goes along with the schedule; the splits were read before
                // the deletion.
                transaction.transaction.delete(mDatabase, transaction.otherTransaction)

                transaction.transaction.updateHistory(
                    mDatabase,
                    transaction.otherTransaction,
                    oldSplits,
                    ScheduleEditHistory.Delete
                )
            }
            show()
        }
    }

    /**
     * Differs from edit only by the true third argument passed to newScheduledIntent.
     */
    fun duplicate(transaction: ScheduledTransactionDetails) {
        startActivity(
            TransactionActivity.newScheduledIntent(
                requireContext(),
                transaction.transaction.id,
                true
            )
        )
    }

    private fun executeScheduledTransaction(context: Context, database: MoneyWalletDatabase,
            transaction: ScheduledTransaction) {
        // Shared by the confirmed and unconfirmed paths of execute, both passing true and the
        // event bus.
        transaction.execute(context, database, true, eventBus)
    }

    /**
     * Gives both sides of a paired schedule the same date, each saved with its own update call;
     * with a null otherModel, only model is written.
     */
    fun postponeScheduledTransaction(
        model: ScheduledTransaction,
        otherModel: ScheduledTransaction?,
        nextPayDate: Date
    ) {
        with(mDatabase.scheduledTransactionDao) {
            model.nextPayDate = nextPayDate
            update(model)

            otherModel?.apply {
                otherModel.nextPayDate = nextPayDate
                update(this)
            }
        }
    }

    /**
     * Called on IO from the list collector with enabled true when any schedule exists, and false
     * when the list is empty.
     */
    fun launchBackgroundTasks(context: Context, enabled: Boolean) {
        if (enabled) {
            // Chooses the policy for enqueueUniquePeriodicWork. No infos, a finished last entry or
            // a first entry not ENQUEUED give KEEP, and a first entry already ENQUEUED returns
            // without enqueuing. A failed or interrupted get gives REPLACE; e.g. a RUNNING first
            // entry with an unfinished last one gives KEEP.
            val replace = try {
                val infos = WorkManager
                    .getInstance(context)
                    .getWorkInfosForUniqueWork("ScheduledTransactions")
                    .get()
                if (infos.isNotEmpty()) {
                    if (infos.last().state.isFinished) {
                        ExistingPeriodicWorkPolicy.KEEP
                    } else if (infos[0].state != WorkInfo.State.ENQUEUED) {
                        ExistingPeriodicWorkPolicy.KEEP
                    } else {
                        return
                    }
                } else {
                    ExistingPeriodicWorkPolicy.KEEP
                }
            } catch (ex: ExecutionException) {
                ExistingPeriodicWorkPolicy.REPLACE
            } catch (ex: InterruptedException) {
                ExistingPeriodicWorkPolicy.REPLACE
            }

            // First run at the next 12:00
            val now = Calendar.getInstance(Locale.getDefault())
            val startTime = Calendar.getInstance(Locale.getDefault()).apply {
                resetTime()
                set(Calendar.HOUR_OF_DAY, 12)
                // If now is past the computed noon, the start moves one day ahead so the delay is
                // never negative; at 18:00 the first run is noon tomorrow, 18 hours later.
                if (now.after(this)) add(Calendar.DATE, 1)
            }
            // Runs once a day; failed runs retry with exponential backoff starting at 5 * 60 *
            // 1000 ms, which is five minutes.
            val request = PeriodicWorkRequest.Builder(
                ScheduledTransactionsWorker::class.java,
                1,
                TimeUnit.DAYS
            )
                .setInitialDelay(startTime.timeInMillis - now.timeInMillis, TimeUnit.MILLISECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 5 * 60L * 1000, TimeUnit.MILLISECONDS)
                .build()
            // Uses the same unique name as the lookup above, so the chosen policy applies to that
            // existing work.
            WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork("ScheduledTransactions", replace, request)
        } else {
            // With no schedules, the unique work is cancelled by the same name.
            WorkManager
                .getInstance(context)
                .cancelUniqueWork("ScheduledTransactions")
        }
    }

}
