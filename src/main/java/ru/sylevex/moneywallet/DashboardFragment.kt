/*
 * Shows a dashboard of day, week and month income and expense totals plus an overall balance, all
 * in the main currency, and animates each figure from its previous value to its new one.
 * updateValues computes the totals with SQL over the Transaction and Account tables and caches
 * them as strings in the default SharedPreferences, together with a last-update timestamp.
 * readValues loads those strings into paired current and Old fields, and updateView animates from
 * each Old field to its current one. Two things trigger a recalculation: the main-currency Flow,
 * collected while the view exists, and changes to review_ preferences, which pass through a
 * conflated channel and an 800 ms debounce before the same read-then-animate step runs.
 */
package ru.sylevex.moneywallet

import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentDashboardBinding
import ru.sylevex.moneywallet.helpers.AppHelper
import ru.sylevex.moneywallet.helpers.DashboardHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.SQLQueryHelper
import ru.sylevex.moneywallet.helpers.ScannerHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.models.ReviewType

/**
 * Listens to the default SharedPreferences itself, so writes of the cached review keys reach
 * onSharedPreferenceChanged, including the writes made by updateValues.
 */
class DashboardFragment : Fragment(), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set in onCreateView; the getter below throws while this is null, and the animator listeners
     * in updateView read views through it.
     */
    private var _binding: FragmentDashboardBinding? = null
    private val binding get() = _binding!!

    /**
     * Injected in onCreate through the App component; every query and the reset path use it, so
     * nothing may touch it before that injection.
     */
    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    /**
     * Created in onCreate and used by the scan_qrcode action; its result callback hands the result
     * code and data to ScannerHelper.processScanResult.
     */
    private var observer: ScannerHelper.ScanQRCodeLifecycleObserver? = null

    /**
     * Main currency from the currency DAO flow. While it is null, updateValues shows the reset
     * dialog instead of computing, and updateView does nothing.
     */
    var mCurrency: Currency? = null

    /**
     * Each figure has a current value and an Old value. The Old one is where updateView's
     * animation starts and the current one is where it ends, so every writer shifts current into
     * Old before replacing it.
     */
    var mDayIncome: BigDecimal = BigDecimal.ZERO
    var mDayIncomeOld: BigDecimal = BigDecimal.ZERO
    var mDayExpense: BigDecimal = BigDecimal.ZERO
    var mDayExpenseOld: BigDecimal = BigDecimal.ZERO

    var mWeekIncome: BigDecimal = BigDecimal.ZERO
    var mWeekIncomeOld: BigDecimal = BigDecimal.ZERO
    var mWeekExpense: BigDecimal = BigDecimal.ZERO
    var mWeekExpenseOld: BigDecimal = BigDecimal.ZERO

    var mMonthIncome: BigDecimal = BigDecimal.ZERO
    var mMonthIncomeOld: BigDecimal = BigDecimal.ZERO
    var mMonthExpense: BigDecimal = BigDecimal.ZERO
    var mMonthExpenseOld: BigDecimal = BigDecimal.ZERO

    /**
     * Sum over all balance-counted accounts, each converted at the current rate; it is recomputed
     * whenever any period is stale.
     */
    var mTotalBalance: BigDecimal = BigDecimal.ZERO
    var mTotalBalanceOld: BigDecimal = BigDecimal.ZERO

    /**
     * Conflated, so trySend always succeeds and the latest key waits while the collector is paused.
     */
    private val mPreferencesChannel = Channel<String>(Channel.CONFLATED)

    companion object {
        // Attaches an empty arguments Bundle and configures nothing else.
        fun newInstance(): DashboardFragment {
            val fragment = DashboardFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)

        // Builds the scan observer from the activity's result registry and adds it to this
        // fragment's lifecycle; its callback forwards the result code and data to ScannerHelper.
        val registry = requireActivity().activityResultRegistry
        observer = ScannerHelper.ScanQRCodeLifecycleObserver(registry) { result ->
            ScannerHelper.processScanResult(requireActivity(), result.resultCode, result.data)
        }
        lifecycle.addObserver(observer!!)

        // Registered here and unregistered in onDestroy, so the listener lives for the whole
        // fragment rather than just its view.
        if (context != null) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            preferences.registerOnSharedPreferenceChangeListener(this)
        }
        // Collection runs only while the fragment is at least started. Keys sent in the meantime
        // wait in the conflated channel, so only the latest one is handled on restart.
        // debounce(800) waits for 800 ms without a new key, so the burst of puts from one
        // editor.apply() in updateValues yields a single pass.
        lifecycleScope.launchWhenStarted {
            mPreferencesChannel
                .receiveAsFlow()
                .debounce(800)
                .flowOn(Dispatchers.Main)
                .filter { context != null }
                .collect { _ ->
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
                    // When the total-balance key is present, the cached strings are read as they
                    // are. Without it, the totals are queried again, which writes the keys and
                    // fires the listener once more; readValues writes nothing, so that second pass
                    // ends the cycle.
                    if (preferences.contains("review_total_balance")) readValues(preferences)
                    else updateValues()
                    // Animates from the Old values that readValues or updateValues left behind.
                    updateView()
                }
        }
    }

    /**
     * Context is still attached here, so the listener can be unregistered. Closing the channel
     * then makes later trySend calls fail without throwing and completes the collector's flow.
     */
    override fun onDestroy() {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .unregisterOnSharedPreferenceChangeListener(this)
        }
        mPreferencesChannel.close()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Period titles come from the device clock and locale at view creation and are not
        // refreshed while the view lives. The day uses dd MMM, the week puts the Calendar
        // WEEK_OF_YEAR number into review_week_text, and the month uses MMM yyyy.
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        val currentDate = Calendar.getInstance(Locale.getDefault())
        binding.reviewDayTitle.text = SimpleDateFormat("dd MMM", Locale.getDefault()).format(
            currentDate.time
        )
        binding.reviewWeekTitle.text = String.format(
            Locale.getDefault(),
            getString(R.string.review_week_text),
            currentDate.get(Calendar.WEEK_OF_YEAR)
        )
        binding.reviewMonthTitle.text = SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(
            currentDate.time
        )

        // Every menu action first checks for accounts: with none, a dialog explains why and no
        // screen opens. The listener returns false on both paths.
        binding.buttonReviewAddTransaction.inflate(R.menu.menu_review_add_action)
        binding.buttonReviewAddTransaction.setOnActionSelectedListener { item ->
            if (!mDatabase.accountDao.hasItems()) {
                if (context != null) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.transaction_create_title)
                        .setMessage(R.string.transaction_cannot_create_without_accounts)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .show()
                }
                return@setOnActionSelectedListener false
            }

            // scan_qrcode relies on observer, which onCreate sets before this view is created.
            when (item.id) {
                R.id.add_transaction -> startActivity(TransactionActivity.newIntent(requireContext()))
                R.id.add_scheduled_transaction -> startActivity(
                    TransactionActivity.newScheduledIntent(requireContext(), emptyGuid())
                )
                R.id.scan_qrcode -> {
                    observer!!.scan()
                }
            }
            false
        }

        // Each tile opens the transaction list filtered by the ReviewType of the figure it shows.
        binding.reviewIncomesDay.setOnClickListener {
            startActivity(TransactionListActivity.newIntent(context, ReviewType.DayIncome))
        }
        binding.reviewExpensesDay.setOnClickListener {
            startActivity(TransactionListActivity.newIntent(context, ReviewType.DayExpense))
        }
        binding.reviewIncomesWeek.setOnClickListener {
            startActivity(TransactionListActivity.newIntent(context, ReviewType.WeekIncome))
        }
        binding.reviewExpensesWeek.setOnClickListener {
            startActivity(TransactionListActivity.newIntent(context, ReviewType.WeekExpense))
        }
        binding.reviewIncomesMonth.setOnClickListener {
            startActivity(TransactionListActivity.newIntent(context, ReviewType.MonthIncome))
        }
        binding.reviewExpensesMonth.setOnClickListener {
            startActivity(TransactionListActivity.newIntent(context, ReviewType.MonthExpense))
        }
        binding.reviewTotalBalance.setOnClickListener {
            startActivity(TransactionListActivity.newIntent(context, ReviewType.Total))
        }

        // Tied to the view lifecycle, so collection stops when the view is destroyed and starts
        // again with a new view. Each emitted currency is stored, given the current
        // preserve-decimals setting and used to recompute. The Old fields are then set equal to
        // the new ones, so each animator runs from a value to itself and the figures appear at
        // once.
        viewLifecycleOwner.lifecycleScope.launch {
            mDatabase.currencyDao.mainCurrency().collect { currency ->
                mCurrency = currency
                mCurrency?.preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())

                updateValues()
                mDayIncomeOld = mDayIncome
                mDayExpenseOld = mDayExpense
                mWeekIncomeOld = mWeekIncome
                mWeekExpenseOld = mWeekExpense
                mMonthIncomeOld = mMonthIncome
                mMonthExpenseOld = mMonthExpense
                mTotalBalanceOld = mTotalBalance
                updateView()
            }
        }

        return binding.root
    }

    /**
     * Recomputes only the periods whose range no longer contains the last update time, stores the
     * results as strings with a fresh timestamp, then loads all seven figures from preferences.
     * The fields therefore end up holding the stored strings whether or not any query ran.
     */
    internal fun updateValues() {
        // Nothing can be converted without a main currency. The dialog cannot be cancelled: No
        // dismisses it and leaves every figure as it is, while OK closes the database, deletes
        // moneywallet.sqlite, marks preferences ready to restore and restarts into MainActivity.
        if (mCurrency == null) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.review_main_currency_null_title)
                .setMessage(R.string.review_main_currency_null_message)
                .setNegativeButton(R.string.dialog_no, null)
                .setPositiveButton(R.string.dialog_ok) { _, _ ->
                    mDatabase.close()

                    SQLiteDatabase.deleteDatabase(
                        requireContext().getDatabasePath("moneywallet.sqlite")
                    )
                    PreferencesHelper.readyToRestore(context)

                    AppHelper.triggerRebirth(requireContext(), MainActivity::class.java);
                }
                .setCancelable(false)
                .show()
            return
        }

        val preferences = PreferenceManager.getDefaultSharedPreferences(context)

        // Refreshed on each call, so a changed preserve-decimals preference affects the next
        // rendering.
        mCurrency?.preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())

        val lastUpdateDate = Calendar.getInstance(Locale.getDefault())

        // A stored timestamp is used as it is. With none, the calendar is moved far into the past,
        // so it lies before every period start and all three periods plus the balance get queried.
        if (preferences.contains("review_last_update_date")) {
            lastUpdateDate.timeInMillis = preferences.getLong("review_last_update_date", 0)
        } else {
            lastUpdateDate.timeInMillis = preferences.getLong("review_last_update_date", 0)
            lastUpdateDate.set(1900, Calendar.JANUARY, 0)
        }
        val actualDates = DashboardHelper()

        // Stale means the last update lies outside the current day, week or month bounds. Example:
        // a last update on the previous day of the same week and month fails only the day test, so
        // only the day queries run, plus the total balance, which this block always recomputes.
        if (lastUpdateDate.time.before(actualDates.dayStart) ||
            lastUpdateDate.time.after(actualDates.dayEnd) ||
            lastUpdateDate.time.before(actualDates.weekStart) ||
            lastUpdateDate.time.after(actualDates.weekEnd) ||
            lastUpdateDate.time.before(actualDates.monthStart) ||
            lastUpdateDate.time.after(actualDates.monthEnd)
        ) {
            // Both queries total Amount times the rate expression from SQLQueryHelper. They cover
            // rows dated from start inclusive to end exclusive on accounts with ConsiderBalance=1,
            // and skip rows linked through OtherTransactionTransactionID. Income takes positive
            // amounts and expense negative ones. SQLite total() yields 0.0 when no row matches, so
            // the cursor has one row even for an empty period.
            val incomeQuery = "SELECT total(\"Transaction\".Amount * " +
                    "(${SQLQueryHelper.getCurrencyRateStatement()}" +
                    ")) FROM \"Transaction\" JOIN Account ON AccountID=AccountAccountID " +
                    "WHERE (Date>=?) AND (Date<?) " +
                    "AND (ConsiderBalance=1) AND (OtherTransactionTransactionID IS NULL) AND (Amount > 0)"
            val expenseQuery = "SELECT total(\"Transaction\".Amount * " +
                    "(${SQLQueryHelper.getCurrencyRateStatement()}" +
                    ")) FROM \"Transaction\" JOIN Account ON AccountID=AccountAccountID " +
                    "WHERE (Date>=?) AND (Date<?) " +
                    "AND (ConsiderBalance=1) AND (OtherTransactionTransactionID IS NULL) AND (Amount < 0)"
            // All puts go into one editor that is applied at the end; each changed review_ key
            // then reaches onSharedPreferenceChanged.
            val editor = preferences.edit()

            // Each query shifts the current value into Old before storing the new total and its
            // string.
            if (lastUpdateDate.time.before(actualDates.dayStart)
                || lastUpdateDate.time.after(actualDates.dayEnd)
            ) {
                mDatabase.query(
                    incomeQuery,
                    arrayOf(
                        DateTypeConverter.toString(actualDates.dayStart),
                        DateTypeConverter.toString(actualDates.dayEnd)
                    )
                ).use { cursor ->
                    if (cursor.moveToNext()) {
                        mDayIncomeOld = mDayIncome
                        // BigDecimal.valueOf goes through the double's shortest decimal string, so
                        // 12.5 read from SQLite becomes 12.5 rather than a long binary expansion.
                        mDayIncome = BigDecimal.valueOf(cursor.getDouble(0))
                        editor.putString("review_day_income", mDayIncome.toString())
                    }
                }
                mDatabase.query(
                    expenseQuery,
                    arrayOf(
                        DateTypeConverter.toString(actualDates.dayStart),
                        DateTypeConverter.toString(actualDates.dayEnd)
                    )
                ).use { cursor ->
                    if (cursor.moveToNext()) {
                        mDayExpenseOld = mDayExpense
                        mDayExpense = BigDecimal.valueOf(cursor.getDouble(0))
                        editor.putString("review_day_expense", mDayExpense.toString())
                    }
                }
            }
            // Same pair of queries with the week bounds.
            if (lastUpdateDate.time.before(actualDates.weekStart)
                || lastUpdateDate.time.after(actualDates.weekEnd)
            ) {
                mDatabase.query(
                    incomeQuery,
                    arrayOf(
                        DateTypeConverter.toString(actualDates.weekStart),
                        DateTypeConverter.toString(actualDates.weekEnd)
                    )
                ).use { cursor ->
                    if (cursor.moveToNext()) {
                        mWeekIncomeOld = mWeekIncome
                        mWeekIncome = BigDecimal.valueOf(cursor.getDouble(0))
                        editor.putString("review_week_income", mWeekIncome.toString())
                    }
                }
                mDatabase.query(
                    expenseQuery,
                    arrayOf(
                        DateTypeConverter.toString(actualDates.weekStart),
                        DateTypeConverter.toString(actualDates.weekEnd)
                    )
                ).use { cursor ->
                    if (cursor.moveToNext()) {
                        mWeekExpenseOld = mWeekExpense
                        mWeekExpense = BigDecimal.valueOf(cursor.getDouble(0))
                        editor.putString("review_week_expense", mWeekExpense.toString())
                    }
                }
            }
            // Same pair of queries with the month bounds.
            if (lastUpdateDate.time.before(actualDates.monthStart)
                || lastUpdateDate.time.after(actualDates.monthEnd)
            ) {
                mDatabase
                    .query(
                        incomeQuery,
                        arrayOf(
                            DateTypeConverter.toString(actualDates.monthStart),
                            DateTypeConverter.toString(actualDates.monthEnd)
                        )
                    ).use { cursor ->
                        if (cursor.moveToNext()) {
                            mMonthIncomeOld = mMonthIncome
                            mMonthIncome = BigDecimal.valueOf(cursor.getDouble(0))
                            editor.putString("review_month_income", mMonthIncome.toString())
                        }
                    }
                mDatabase
                    .query(
                        expenseQuery,
                        arrayOf(
                            DateTypeConverter.toString(actualDates.monthStart),
                            DateTypeConverter.toString(actualDates.monthEnd)
                        )
                    ).use { cursor ->
                        if (cursor.moveToNext()) {
                            mMonthExpenseOld = mMonthExpense
                            mMonthExpense = BigDecimal.valueOf(cursor.getDouble(0))
                            editor.putString("review_month_expense", mMonthExpense.toString())
                        }
                    }
            }

            // The inner query sums Amount per balance-counted account and carries each account's
            // currency. The outer query multiplies each account sum by the rate SQLQueryHelper
            // builds for that currency at 'now' and totals the results. Example: accounts summing
            // to 100 and 50 at rates 1 and 2 give 200.
            val query = "SELECT total(Amount * (${
                SQLQueryHelper.getCurrencyRateStatementForCurrency(
                    "CurrencyCurrencyID", "'now'"
                )
            }" +
                    ")) FROM " +
                    "(SELECT AccountAccountID, " +
                    "total(Amount) AS \"Amount\", " +
                    "Account.CurrencyCurrencyID AS CurrencyCurrencyID FROM \"Transaction\" " +
                    "INNER JOIN Account ON Account.AccountID=\"Transaction\".AccountAccountID " +
                    "WHERE Account.ConsiderBalance=1 " +
                    "GROUP BY AccountAccountID)"

            mDatabase.query(query, null).use { cursor ->
                if (cursor.moveToNext()) {
                    mTotalBalanceOld = mTotalBalance
                    mTotalBalance = BigDecimal.valueOf(cursor.getDouble(0))
                    editor.putString("review_total_balance", mTotalBalance.toString())
                }
            }

            // Stores the moment of this write, so a later call whose bounds still contain it runs
            // no query. The key ends in _date, so it does not pass the listener's filter.
            editor.putLong(
                "review_last_update_date",
                Calendar.getInstance(Locale.getDefault()).timeInMillis
            )
            editor.apply()
        }

        // apply() updates the in-memory preferences at once, so this reads the values just written
        // as well as values cached by earlier calls.
        readValues(preferences)

    }

    /**
     * Parses each stored string with BigDecimal(String), defaulting to "0" when a key is absent;
     * strings written by updateValues come from BigDecimal.toString and parse back to the same
     * value. Each current value moves to Old first, so updateView animates from what was on
     * screen.
     */
    internal fun readValues(preferences: SharedPreferences) {
        mDayIncomeOld = mDayIncome
        mDayIncome = BigDecimal(preferences.getString("review_day_income", "0"))
        mDayExpenseOld = mDayExpense
        mDayExpense = BigDecimal(preferences.getString("review_day_expense", "0"))

        mWeekIncomeOld = mWeekIncome
        mWeekIncome = BigDecimal(preferences.getString("review_week_income", "0"))
        mWeekExpenseOld = mWeekExpense
        mWeekExpense = BigDecimal(preferences.getString("review_week_expense", "0"))

        mMonthIncomeOld = mMonthIncome
        mMonthIncome = BigDecimal(preferences.getString("review_month_income", "0"))
        mMonthExpenseOld = mMonthExpense
        mMonthExpense = BigDecimal(preferences.getString("review_month_expense", "0"))

        mTotalBalanceOld = mTotalBalance
        mTotalBalance = BigDecimal(preferences.getString("review_total_balance", "0"))

    }

    /**
     * Starts seven independent 500 ms decelerating animators, one per figure, each running from
     * the Old value to the current value.
     */
    internal fun updateView() {
        if (mCurrency == null) return

        // This one interpolator instance is shared by all seven animators.
        val interpolator = DecelerateInterpolator()

        // Values pass through Float, which keeps about seven significant digits, so intermediate
        // frames are approximate; the last frame shows the exact end value.
        val reviewIncomesDayAnimator = ValueAnimator.ofFloat(
            mDayIncomeOld.toFloat(),
            mDayIncome.toFloat()
        ).apply {
            duration = 500
            this.interpolator = interpolator
            // Rechecks the currency on every frame. Frames whose float is infinite or NaN leave
            // the text unchanged, because BigDecimal.toFloat gives infinity for magnitudes beyond
            // the Float range. On the last frame, animatedFraction is 1 and the exact BigDecimal
            // is shown instead of the float.
            addUpdateListener { animation ->
                if (mCurrency != null) {
                    val animatedIncomeValue = animation.animatedValue as Float
                    if (!animatedIncomeValue.isInfinite()
                        && !animatedIncomeValue.isNaN()
                    ) binding.reviewIncomesDay.text =
                        mCurrency!!.amountToText(
                            if (animation.animatedFraction == 1f) mDayIncome
                            else BigDecimal.valueOf(animatedIncomeValue.toDouble())
                        )
                }
            }
            start()
        }
        // Same pattern as the day income animator; the remaining animators differ only in their
        // pair of fields and their target view.
        val reviewExpensesDayAnimator = ValueAnimator.ofFloat(
            mDayExpenseOld.toFloat(),
            mDayExpense.toFloat()
        ).apply {
            duration = 500
            this.interpolator = interpolator
            addUpdateListener { animation ->
                if (mCurrency != null) {
                    val animatedExpenseValue = animation.animatedValue as Float
                    if (!animatedExpenseValue.isInfinite()
                        && !animatedExpenseValue.isNaN()
                    ) binding.reviewExpensesDay.text =
                        mCurrency!!.amountToText(
                            if (animation.animatedFraction == 1f) mDayExpense
                            else BigDecimal.valueOf(animatedExpenseValue.toDouble())
                        )
                }
            }
            start()
        }

        val reviewIncomesWeekAnimator = ValueAnimator.ofFloat(
            mWeekIncomeOld.toFloat(),
            mWeekIncome.toFloat()
        ).apply {
            duration = 500
            this.interpolator = interpolator
            addUpdateListener { animation ->
                if (mCurrency != null) {
                    val animatedIncomeValue = animation.animatedValue as Float
                    if (!animatedIncomeValue.isInfinite()
                        && !animatedIncomeValue.isNaN()
                    ) binding.reviewIncomesWeek.text =
                        mCurrency!!.amountToText(
                            if (animation.animatedFraction == 1f) mWeekIncome
                            else BigDecimal.valueOf(animatedIncomeValue.toDouble())
                        )
                }
            }
            start()
        }
        val reviewExpensesWeekAnimator = ValueAnimator.ofFloat(
            mWeekExpenseOld.toFloat(),
            mWeekExpense.toFloat()
        ).apply {
            duration = 500
            this.interpolator = interpolator
            addUpdateListener { animation ->
                if (mCurrency != null) {
                    val animatedExpenseValue = animation.animatedValue as Float
                    if (!animatedExpenseValue.isInfinite()
                        && !animatedExpenseValue.isNaN()
                    ) binding.reviewExpensesWeek.text =
                        mCurrency!!.amountToText(
                            if (animation.animatedFraction == 1f) mWeekExpense
                            else BigDecimal.valueOf(animatedExpenseValue.toDouble())
                        )
                }
            }
            start()
        }

        val reviewIncomesMonthAnimator = ValueAnimator.ofFloat(
            mMonthIncomeOld.toFloat(),
            mMonthIncome.toFloat()
        ).apply {
            duration = 500
            this.interpolator = interpolator
            addUpdateListener { animation ->
                if (mCurrency != null) {
                    val animatedIncomeValue = animation.animatedValue as Float
                    if (!animatedIncomeValue.isInfinite()
                        && !animatedIncomeValue.isNaN()
                    ) binding.reviewIncomesMonth.text =
                        mCurrency!!.amountToText(
                            if (animation.animatedFraction == 1f) mMonthIncome
                            else BigDecimal.valueOf(animatedIncomeValue.toDouble())
                        )
                }
            }
            start()
        }
        val reviewExpensesMonthAnimator = ValueAnimator.ofFloat(
            mMonthExpenseOld.toFloat(),
            mMonthExpense.toFloat()
        ).apply {
            duration = 500
            this.interpolator = interpolator
            addUpdateListener { animation ->
                if (mCurrency != null) {
                    val animatedExpenseValue = animation.animatedValue as Float
                    if (!animatedExpenseValue.isInfinite()
                        && !animatedExpenseValue.isNaN()
                    ) binding.reviewExpensesMonth.text =
                        mCurrency!!.amountToText(
                            if (animation.animatedFraction == 1f) mMonthExpense
                            else BigDecimal.valueOf(animatedExpenseValue.toDouble())
                        )
                }
            }
            start()
        }

        // Total balance uses the same animation, running from mTotalBalanceOld to mTotalBalance.
        val reviewTotalBalanceAnimator = ValueAnimator.ofFloat(
            mTotalBalanceOld.toFloat(),
            mTotalBalance.toFloat()
        ).apply {
            duration = 500
            this.interpolator = interpolator
            addUpdateListener { animation ->
                if (mCurrency != null) {
                    val animatedBalanceValue = animation.animatedValue as Float
                    if (!animatedBalanceValue.isInfinite()
                        && !animatedBalanceValue.isNaN()
                    ) binding.reviewTotalBalance.text =
                        mCurrency!!.amountToText(
                            if (animation.animatedFraction == 1f) mTotalBalance
                            else BigDecimal.valueOf(animatedBalanceValue.toDouble())
                        )
                }
            }
            start()
        }
    }

    /**
     * Forwards only keys that start with review_ and end in _income, _expense or _balance. Thus
     * review_day_income and review_total_balance are sent, while review_last_update_date is not.
     * Called on the main thread for each changed key; the channel keeps only the newest.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if (key.startsWith("review_")
            && (key.endsWith("_income")
                    || key.endsWith("_expense")
                    || key.endsWith("_balance"))
        ) {
            mPreferencesChannel.trySend(key)
        }
    }
}
