/*
 * Shows a month calendar with coloured dot markers on days that have transactions, and below it a
 * list of the selected day's scheduled and ordinary transactions, with add and edit handled by
 * TransactionActivity. Page changes, day clicks and activity results all lead to the same pair of
 * steps, each launched in lifecycleScope: refreshEvents redraws the markers and
 * showTransactionsForDay reloads the list. Dependencies are injected in onCreate, before any view
 * exists, and the binding is valid only between onCreateView and onDestroyView. The four result
 * launchers are registered as fields, and a result flagged "Changed" runs both refresh steps.
 */
package ru.sylevex.moneywallet.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.sqlite.db.SimpleSQLiteQuery
import com.applandeo.materialcalendarview.CalendarDay
import com.applandeo.materialcalendarview.EventDay
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener
import com.applandeo.materialcalendarview.listeners.OnDayClickListener
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.take
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentCalendarViewBinding
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.VectorDrawableCreator
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.recyclerView.TransactionAdapter
import ru.sylevex.moneywallet.recyclerView.scheduledTransactions.ScheduledTransactionAdapter
import ru.sylevex.moneywallet.viewModels.CalendarViewModel

class CalendarViewFragment : Fragment() {

    private var _binding: FragmentCalendarViewBinding? = null
    /**
     * Throws if read outside the view's lifetime, because onDestroyView sets the backing field to
     * null.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var database: MoneyWalletDatabase
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Obtained from the activity's ViewModelStore, so it is shared with anything else in the same
     * activity that asks for CalendarViewModel.
     */
    private lateinit var viewModel: CalendarViewModel
    /**
     * Both adapters are created on the first showTransactionsForDay call and reused for every
     * later day, so the RecyclerView keeps one ConcatAdapter.
     */
    private var transactionAdapter: TransactionAdapter? = null
    private var scheduledTransactionAdapter: ScheduledTransactionAdapter? = null
    /**
     * Child Job of the view lifecycle scope that owns the paging collection for the day currently
     * shown; each showTransactionsForDay call cancels and replaces it.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)
        viewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        ).get(CalendarViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding =  FragmentCalendarViewBinding.inflate(inflater, container, false)

        // One listener serves both page directions: markers are recomputed for the new page and
        // the list is reloaded for the date that is still selected.
        val calendarListener = object : OnCalendarPageChangeListener {
            override fun onChange() {
                lifecycleScope.launch {
                    refreshEvents()
                }
                lifecycleScope.launch {
                    showTransactionsForDay(binding.calendarView.firstSelectedDate.time)
                }
            }
        }
        binding.calendarView.setOnForwardPageChangeListener(calendarListener)
        binding.calendarView.setOnPreviousPageChangeListener(calendarListener)
        binding.calendarView.setOnDayClickListener(object : OnDayClickListener {
            override fun onDayClick(eventDay: EventDay) {
                // Clicking the already-selected day does nothing; any other day reloads the list
                // and replaces the calendar's day list with just that day.
                if (binding.calendarView.selectedDates.isEmpty() ||
                    binding.calendarView.firstSelectedDate != eventDay.calendar) {
                    lifecycleScope.launch {
                        showTransactionsForDay(eventDay.calendar.time)
                    }
                    val calendarDay = CalendarDay(eventDay.calendar)
                    binding.calendarView.setCalendarDays(listOf(calendarDay))
                }
            }
        })

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.addButton.inflate(R.menu.menu_calendar_add_action)
        binding.addButton.setOnActionSelectedListener {
            // With no accounts, a dialog explains why nothing can be created, and no activity is
            // started.
            if (!database.accountDao.hasItems()) {
                if (context != null) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.transaction_create_title)
                        .setMessage(R.string.transaction_cannot_create_without_accounts)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .show()
                }
                return@setOnActionSelectedListener false
            } else {
                when (it.id) {
                    // The selected calendar date is passed on as the new item's date.
                    R.id.add_transaction -> addTransactionObserver.launch(binding.calendarView.firstSelectedDate.time)
                    R.id.add_scheduled_transaction -> addScheduledTransactionObserver.launch(binding.calendarView.firstSelectedDate.time)
                }
            }
            return@setOnActionSelectedListener false
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initial fill of markers and list once the binding and calendar exist.
        lifecycleScope.launch {
            refreshEvents()
        }
        lifecycleScope.launch {
            showTransactionsForDay(binding.calendarView.firstSelectedDate.time)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        addTransactionObserver.unregister()
        editTransactionObserver.unregister()
        addScheduledTransactionObserver.unregister()
        editScheduledTransactionObserver.unregister()
    }

    /**
     * Registered as field initializers, during construction, because the Activity Result API
     * requires registration before the fragment is started.
     */
    private val addScheduledTransactionObserver = registerForActivityResult(ScheduleAddActivityContract()) { transactionCallback(it) }
    private val editScheduledTransactionObserver = registerForActivityResult(ScheduleEditActivityContract()) { transactionCallback(it) }
    private val addTransactionObserver = registerForActivityResult(TransactionAddActivityContract()) { transactionCallback(it) }
    private val editTransactionObserver = registerForActivityResult(TransactionEditActivityContract()) { transactionCallback(it) }

    /**
     * changed is true only when the result intent carried "Changed" set to true, as decided by
     * ActivityContract.parseResult.
     */
    private fun transactionCallback(changed: Boolean) {
        if (changed) {
            refreshCalendar()
        }
    }

    private fun refreshCalendar() {
        lifecycleScope.launch {
            refreshEvents()
        }
        lifecycleScope.launch {
            showTransactionsForDay(binding.calendarView.firstSelectedDate.time)
        }

    }

    /**
     * Builds one EventDay for each of 50 days, offsets -6 to 43 from currentPageDate; a page dated
     * March 1 in a non-leap year covers February 23 to April 13. Days with nothing to show add no
     * event.
     */
    private suspend fun refreshEvents() {
        val events = mutableListOf<EventDay>()
        // Covers the days around the current page that the calendar grid can show
        for (i in -6..43) {
            // Cloned because add mutates the Calendar, and the original would move the calendar's
            // own page date.
            val targetDate = (binding.calendarView.currentPageDate.clone() as Calendar)
            targetDate.add(Calendar.DATE, i)
            getEvents(targetDate.time)?.let {
                events.add(it)
            }
        }

        // setEvents touches views, so it is switched to the main dispatcher.
        withContext(Dispatchers.Main) {
            binding.calendarView.setEvents(events)
        }
    }

    /**
     * Draws up to nine dots in a 3x3 grid: scheduled items first in the accent colour, then
     * transactions coloured by amount sign, with zero counted as negative. For 2 scheduled and 3
     * transactions, i=0 and i=1 are accent at row 0, i=2 uses transactions[0] at row 0 column 2,
     * and i=3 uses transactions[1] at row 1 column 0. Returns null when the day has no items or
     * the drawable cannot be built.
     */
    private fun getEvents(date: Date): EventDay? {
        val transactions = database.transactionDao.getTransactions(DateTypeConverter.toString(date))
            .filter { it.otherTransactionId == null }
        val scheduledTransactions = database.scheduledTransactionDao.getSchedule(DateTypeConverter.toString(date))
        val elementsCount = transactions.size + scheduledTransactions.size

        val pathList = mutableListOf<VectorDrawableCreator.PathData>()
        for (i in 0 until minOf(9, elementsCount)) {
            val pathData = getDot(
                i / 3,
                i % 3,
                ContextCompat.getColor(
                    requireContext(),
                    if (i < scheduledTransactions.size) {
                        R.color.colorAccent
                    } else {
                        if (transactions[i - scheduledTransactions.size].amount > BigDecimal.ZERO) {
                            R.color.amountPositive
                        } else {
                            R.color.amountNegative
                        }
                    })
            )
            pathList.add(pathData)
        }
        if (pathList.isEmpty()) {
            return null
        } else {
            // A 24x24 size with a 24x24 viewport, so getDot coordinates map one to one.
            val drawable = VectorDrawableCreator.getVectorDrawable(
                requireContext(),
                24,
                24,
                24f,
                24f,
                pathList)
            if (drawable != null) {
                // A fresh Calendar per event, so that no EventDay shares a mutable instance.
                val calendar = Calendar.getInstance()
                calendar.time = date
                return EventDay(calendar, drawable)
            }
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // Circle of radius 3 placed in a 3x3 grid cell of a 24x24 viewport
    private fun getDot(row: Int, col: Int, color: Int): VectorDrawableCreator.PathData {
        val offsets = listOf(4, 12, 20)
        val path = "M${offsets[col] - 3},${offsets[row]}" +
                "a3,3 0 1,0 6,0" +
                "a3,3 0 1,0 -6,0"
        return VectorDrawableCreator.PathData(path, color)
    }

    private suspend fun showTransactionsForDay(selectedDate: Date) {
        // Cancelling the old job stops paging for the previous day; the new job is parented to the
        // view lifecycle's Job, so destroying the view cancels it too.
        job?.cancel()
        job = Job(viewLifecycleOwner.lifecycleScope.coroutineContext[Job])

        if (scheduledTransactionAdapter == null) {
            // Waits for the first non-null main currency and uses it, with the current decimals
            // preference, to build the scheduled adapter once.
            database.currencyDao.mainCurrency().take(1).filterNotNull().collect {
                it.preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())
                val calendarDateFormat = PreferencesHelper.getTransactionDateFormat(requireContext())
                scheduledTransactionAdapter = ScheduledTransactionAdapter(
                    it,
                    calendarDateFormat,
                    { uuid -> editScheduledTransactionObserver.launch(uuid) }
                )
            }
        }
        val preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())
        // Pairs the day's scheduled items with all currencies, and gives each item its account's
        // currency or, with no match, the main currency.
        combine(
            database.scheduledTransactionDao.getScheduleFlow(DateTypeConverter.toString(selectedDate)),
            database.currencyDao.observeAll()
        ) { scheduled, currencies ->
            currencies.forEach { it.preserveDecimals = preserveDecimals }
            // Requires a currency marked isMain; first throws when none exists.
            val mainCurrency = currencies.first { it.isMain }

            scheduled.forEach { scheduledTransactionDetails ->
                scheduledTransactionDetails.currency = currencies.find {
                    it.id == scheduledTransactionDetails.account?.currencyId
                } ?: mainCurrency
            }

            scheduled
        }.take(1).collect {
            withContext(Dispatchers.Main) {
                scheduledTransactionAdapter?.setItems(it, false, requireContext())
            }
        }

        // date() on both sides compares the calendar day only, ignoring time of day, and rows are
        // ordered by full timestamp.
        val query = SimpleSQLiteQuery("SELECT * FROM `Transaction` WHERE date(Date)=date(?) ORDER BY Date", arrayOf(DateTypeConverter.toString(selectedDate)))
        if (transactionAdapter == null) {
            transactionAdapter = TransactionAdapter(
                requireContext(),
                database,
                database.transactionDao.getTransactions(query),
                { uuid -> editTransactionObserver.launch(uuid) },
                null
            )
        } else {
            // Reuses the existing adapter and only swaps its data source for the new day's query.
            transactionAdapter!!.setDataSourceFactory(database.transactionDao.getTransactions(query))
        }
        withContext(Dispatchers.Main) {
            // The ConcatAdapter is set once, with scheduled rows above transactions; later calls
            // change the adapters' contents, not the adapter set on the view.
            if (binding.recyclerView.adapter == null) {
                binding.recyclerView.adapter = ConcatAdapter(
                    scheduledTransactionAdapter,
                    transactionAdapter
                )
            }
        }

        job?.let { currentJob ->
            viewLifecycleOwner.lifecycleScope.launch(currentJob) {
                // collectLatest drops an unfinished submitData when a newer PagingData arrives.
                transactionAdapter?.transactionsPager?.flow?.collectLatest {
                    transactionAdapter?.submitData(it)
                }
            }
        }
    }

    abstract class ActivityContract<T : Any> : ActivityResultContract<T, Boolean>() {
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Reports no change when there is no result intent or when the "Changed" extra is
            // absent, as when the user backs out.
            return (intent != null) && intent.getBooleanExtra("Changed", false)
        }
    }

    @Suppress("SpellCheckingInspection")
    class TransactionAddActivityContract : ActivityContract<Date>() {
        override fun createIntent(context: Context, input: Date): Intent {
            // A new transaction starts at the chosen date with a zero amount.
            return TransactionActivity.newIntent(context, input, BigDecimal.ZERO, null)
        }
    }

    @Suppress("SpellCheckingInspection")
    class TransactionEditActivityContract : ActivityContract<UUID>() {
        override fun createIntent(context: Context, input: UUID): Intent {
            return TransactionActivity.newIntent(context, input)
        }
    }

    @Suppress("SpellCheckingInspection")
    class ScheduleAddActivityContract : ActivityContract<Date>() {
        override fun createIntent(context: Context, input: Date): Intent {
            return TransactionActivity.newScheduledIntent(context, input)
        }
    }

    @Suppress("SpellCheckingInspection")
    class ScheduleEditActivityContract : ActivityContract<UUID>() {
        override fun createIntent(context: Context, input: UUID): Intent {
            return TransactionActivity.newScheduledIntent(context, input)
        }
    }

    companion object {
        fun newInstance() =
            CalendarViewFragment().apply {
                // Always given an empty arguments bundle; the fragment reads no arguments itself.
                arguments = Bundle()
            }
    }
}
