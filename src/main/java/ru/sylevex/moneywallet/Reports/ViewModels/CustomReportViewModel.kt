/*
 * Backs a custom report screen. It keeps the report's settings in an in-memory copy of per-report
 * shared preferences, reruns the report on a background coroutine when those settings change, and
 * publishes results, progress, title, total text and the selected item as LiveData. setPresenter
 * must run before nearly every other member, because it creates both configuration and the results
 * LiveData. Subclasses override updateInternal to do the work. The apply*Filter helpers append SQL
 * conditions to a query being built, and setResults and setProgress post the outputs.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.sylevex.moneywallet.Reports.InMemorySharedPreferences
import ru.sylevex.moneywallet.Reports.ReportConfiguration
import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ConfirmStatus
import ru.sylevex.moneywallet.Reports.models.ReportDateRange
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.Reports.models.ReportPresenter
import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.resetTime
import ru.sylevex.moneywallet.models.Currency

open class CustomReportViewModel @Inject constructor(protected var database: MoneyWalletDatabase) : ViewModel() {
    /**
     * The refresh coroutine currently running. Each refresh replaces it, and it is cleared only by
     * its own coroutine when that coroutine ends.
     */
    private var reportJob: Job? = null
    private lateinit var reportItemsData: MutableLiveData<List<ChartItem>>
    lateinit var configuration: ReportConfiguration
        protected set
    private val progressData = MutableLiveData<Int?>()
    private val reportTitleData = MutableLiveData<String?>()
    private val totalValueTextData = MutableLiveData<String?>()
    private val selectedChartItemData = MutableLiveData<ChartItem?>()
    /**
     * Set when the configuration is created and on every change reported by its listener.
     * refreshIfChanged reads it and then clears it.
     */
    private var configurationChanged = false

    private var reportItems: List<ChartItem>? = null
    protected var preserveDecimals: Boolean = false
    var presenter: ReportPresenter? = null
        private set

    open fun getReportSettings(): Array<ReportSettings> = emptyArray()

    open val defaultDateRange: ReportDateRange
        get() = ReportDateRange.Months3

    /**
     * Stored in the configuration. When nothing is stored, defaultDateRange is used.
     */
    var dateRange: ReportDateRange
        get() = configuration.getDateRange(this.defaultDateRange)
        set(value) {
            configuration.setDateRange(value, this.defaultDateRange)
        }

    fun getItems(): List<ChartItem>? {
        return reportItems
    }

    open fun hasListView(): Boolean {
        return false
    }

    fun setPresenter(presenter: ReportPresenter, context: Context) {
        setPresenter(presenter, context, false)
    }

    /**
     * When reCreate is true, the results LiveData is replaced and the configuration is reloaded
     * from preferences, so unsaved edits are dropped. When resetSelected is true, a ChartItem
     * built from emptyGuid() is posted as the selection.
     */
    fun setPresenter(presenter: ReportPresenter, context: Context, reCreate: Boolean, resetSelected: Boolean = false) {
        if (resetSelected) {
            selectedChartItemData.postValue(ChartItem(emptyGuid()))
        }
        // A new LiveData object means anything observing the old chartItems() result gets no
        // further updates. Callers must observe it again after a re-creation.
        if (!this::reportItemsData.isInitialized || reCreate) {
            reportItemsData = MutableLiveData<List<ChartItem>>()
        }
        this.presenter = presenter
        preserveDecimals = PreferencesHelper.getPreserveDecimals(context)
        reportTitleData.postValue(presenter.name)
        if (!this::configuration.isInitialized || reCreate) {
            // Work on an in-memory copy; changes are persisted only by saveCurrentConfiguration
            val reportName = String.format("Report_%s_%s",
                    javaClass.getName(),
                    if (presenter.configName.isNullOrBlank()) "Default" else presenter.configName)
            configuration = ReportConfiguration(InMemorySharedPreferences.fromSharedPreferences(context.getSharedPreferences(reportName, Context.MODE_PRIVATE)))
            // Marked changed so the first refreshIfChanged after loading actually runs the report.
            configurationChanged = true
            configuration.setOnChangeListener { configurationChanged = true }
        }
    }

    fun chartItems(): LiveData<List<ChartItem>> {
        return reportItemsData
    }

    fun totalValueText(): LiveData<String?> {
        return totalValueTextData
    }

    fun reportTitle(): LiveData<String?> {
        return reportTitleData
    }

    fun progress(): LiveData<Int?> {
        return progressData
    }

    fun selectedChartItem(): LiveData<ChartItem?> {
        return selectedChartItemData
    }

    open fun updateInternal() {
    }

    /**
     * postValue is used so this can be called from the IO coroutine started by refreshIfChanged.
     */
    protected fun setResults(results: List<ChartItem>) {
        reportItems = results
        reportItemsData.postValue(results)
    }

    protected fun setProgress(progress: Int?) {
        progressData.postValue(progress)
    }

    fun updateTotalValueText(value: String) {
        totalValueTextData.postValue(value)
    }

    fun refreshIfChanged() {
        if (configurationChanged) {
            // Cancels the previous run so only the latest refresh posts results. Coroutine
            // cancellation is cooperative, so the old updateInternal may keep running until it
            // reaches a suspension point.
            if (reportJob != null) reportJob!!.cancel()
            val job = Job()
            reportJob = job
            viewModelScope.launch(Dispatchers.IO + reportJob!!) {
                progressData.postValue(0)
                try {
                    updateInternal()
                } finally {
                    // Identity check on the job: a cancelled older run that finishes after a newer
                    // one started must not clear reportJob or hide the newer run's progress.
                    if (reportJob === job) {
                        reportJob = null
                        progressData.postValue(null)
                    }
                }
            }
        }
        // Cleared whether or not a run was launched. forceRefresh sets the flag first so that a
        // run always starts.
        configurationChanged = false
    }

    fun forceRefresh() {
        configurationChanged = true
        refreshIfChanged()
    }

    /**
     * Returns null when no refresh is running.
     */
    fun cancelReport(): Unit? {
        return reportJob?.cancel()
    }

    /**
     * The text starts with "AND" and no leading space, so the query built so far must end in
     * whitespace. For example, two selected accounts give AND (`Transaction`.AccountAccountID IN
     * ('a','b')).
     */
    fun applyAccountsFilter(query: StringBuilder) {
        val accounts = configuration.accounts
        if (accounts != null && !accounts.isEmpty()) {
            query.append("AND (`Transaction`.AccountAccountID IN ("
            ).append(accounts.joinToString(",", transform = { "'" + it.asString() + "'" }
            )).append("))").append("\n".toString())
        }
    }

    fun applyReceiversFilter(query: StringBuilder) {
        val receivers = configuration.receivers
        val withoutReceiver = configuration.considerEmptyReceiver()
        applyListCondition(query, receivers, withoutReceiver, "`Transaction`.ReceiverReceiverID")

    }

    fun applyCategoriesFilter(query: StringBuilder, table: String): Boolean {
        val categories = configuration.categories
        val withoutCategory = configuration.considerEmptyCategory()
        return applyListCondition(query, categories, withoutCategory, "`$table`.CategoryCategoryID")
    }

    fun applyProjectsFilter(query: StringBuilder, table: String): Boolean {
        val projects = configuration.projects
        val withoutProject = configuration.considerEmptyProject()
        return applyListCondition(query, projects, withoutProject, "`$table`.ProjectProjectID")
    }

    // Returns false when no condition is needed (empty values allowed and no ids selected)
    private fun applyListCondition(query: StringBuilder, values: List<UUID>?, withoutProperty: Boolean, fieldName: String): Boolean {
        // Worked cases for field f: with ids [x] and empty allowed, the result is AND ((f IN
        // ('x')) OR (f IS NULL)). With ids [x] only, it is AND ((f IN ('x'))). With no ids and
        // empty not allowed, it is AND ((NOT f IS NULL)).
        if (withoutProperty && (values == null || values.isEmpty())) return false
        query.append(" AND (")
        if (values != null && !values.isEmpty()) {
            query.append("(").append(fieldName).append(" IN (")
                    .append(values.joinToString(",", transform = { "'" + it.asString() + "'" }
                    )).append("))")
            if (withoutProperty) query.append(" OR (").append(fieldName).append(" IS NULL)")
        } else query.append("(NOT ").append(fieldName).append(" IS NULL)")
        query.append(")\n")
        return true
    }

    /**
     * ConfirmedTransactions adds IsConfirmed=1. Any other status except AnyTransaction adds
     * IsConfirmed=0.
     */
    fun applyConfirmationFilter(query: StringBuilder) {
        val confirmationStatus = configuration.confirmation()
        if (confirmationStatus !== ConfirmStatus.AnyTransaction) {
            query.append(" AND (\"Transaction\".IsConfirmed=")
            if (confirmationStatus === ConfirmStatus.ConfirmedTransactions) query.append("1")
            else query.append("0")
            query.append(")")
        }
    }

    fun applyTagsFilter(query: StringBuilder) {
        val withoutTags = configuration.withoutTags()
        val tags = configuration.tags
        // Cases: with no tag list and untagged excluded, a transaction needs at least one tag of
        // any kind. With a list, it needs a tag from that list, or no tags at all when withoutTags
        // is set. With withoutTags set and no list, no condition is added.
        if (!withoutTags || tags != null) {
            query.append(" AND (")
                    .append("(SELECT COUNT(Id) FROM TagTransaction WHERE (TagTransaction.TransactionId=`Transaction`.TransactionID)")
            if (tags != null) query.append("AND (TagTransaction.TagId IN (")
                    .append(tags.joinToString(",", transform = { "'" + it.asString() + "'" }
                    )).append("))")
            query.append(")>0")
            if (withoutTags) query.append(" OR (SELECT COUNT(Id) FROM TagTransaction WHERE TagTransaction.TransactionId=`Transaction`.TransactionID)=0")
            query.append(")")
        }
    }

    /**
     * Fills dates[0] with the start and dates[1] with the end. All-the-time ranges are taken from
     * the first and last transaction dates in the database.
     */
    fun getDateRange(dates: Array<Date?>) {
        if (!configuration.isAllTheTime(this.dateRange)) configuration.getDateRange(dates, this.dateRange)
        else getAllDateRange(dates)
    }

    fun increaseDate(calendar: Calendar, period: ReportFrequency) {
        when (period) {
            ReportFrequency.Day -> calendar.add(Calendar.DAY_OF_MONTH, 1)
            ReportFrequency.Week -> {
                // Align to the first day of the week before stepping forward
                val startDay = calendar.getFirstDayOfWeek()
                if (calendar.get(Calendar.DAY_OF_WEEK) != startDay) {
                    val day = calendar.get(Calendar.DAY_OF_WEEK)
                    // Steps back to the first day of the week. Example: the week starts on Sunday
                    // (1) and the date is a Wednesday (4). (4-1+7)%7 = 3 days back reaches Sunday,
                    // and adding 7 then gives the next Sunday.
                    calendar.add(Calendar.DAY_OF_MONTH, -((day - startDay + 7) % 7))
                }
                calendar.add(Calendar.DAY_OF_MONTH, 7)
            }
            ReportFrequency.Month -> {
                // Snapping to the 1st keeps each step on a month start. For example, 31 Jan
                // becomes 1 Jan, then 1 Feb, instead of depending on how the calendar handles 31
                // Feb.
                if (calendar.get(Calendar.DAY_OF_MONTH) != 1) calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.add(Calendar.MONTH, 1)
            }
            ReportFrequency.Year -> {
                if (calendar.get(Calendar.DAY_OF_MONTH) != 1) calendar.set(Calendar.DAY_OF_MONTH, 1)
                if (calendar.get(Calendar.MONTH) != Calendar.JANUARY) calendar.set(Calendar.MONTH, Calendar.JANUARY)
                calendar.add(Calendar.YEAR, 1)
            }
            else -> {}
        }
    }

    /**
     * If there are no transactions, both ends fall back to today.
     */
    private fun getAllDateRange(dates: Array<Date?>) {
        val date = Calendar.getInstance(Locale.getDefault())
        val minDate = database.transactionDao.getMinDate()
        date.setTime(minDate ?: Date())
        resetTime(date)
        dates[0] = date.getTime()
        val maxDate = database.transactionDao.getMaxDate()
        date.setTime(maxDate ?: Date())
        resetTime(date)
        // End of the last day
        date.add(Calendar.DAY_OF_MONTH, 1)
        // Moves from the start of the day set by resetTime to one millisecond before the next day.
        // For example, a last transaction on 5 Mar gives an end of 5 Mar 23:59:59.999.
        date.add(Calendar.MILLISECOND, -1)
        dates[1] = date.getTime()
    }

    /**
     * An empty currencyId means the main currency. If the lookup returns null, the !! throws.
     */
    fun reportCurrency(): Currency {
        val currencyId = configuration.currencyId
        val result = (if (currencyId.isNotEmpty()) database.currencyDao.get(currencyId)
        else database.currencyDao.getMainCurrency())!!
        result.preserveDecimals = preserveDecimals
        return result
    }

    /**
     * Unlike getDateRange, this always takes the configuration's own range and never queries
     * transaction dates.
     */
    fun getDates(dates: Array<Date?>) {
        configuration.getDateRange(dates, this.defaultDateRange)
    }

    val frequency: ReportFrequency
        get() = configuration.reportFrequency(this.defaultFrequency)

    private val defaultFrequency: ReportFrequency
        get() = ReportFrequency.Month

    open fun hasPieView(): Boolean {
        return false
    }

    open fun hasBarView(): Boolean {
        return false
    }

    open fun hasLineView(): Boolean {
        return false
    }

    /**
     * The presenter is set first so the save key uses its configName. The following reCreate then
     * reloads that saved configuration and replaces the results LiveData.
     */
    fun saveNewReport(context: Context, presenter: ReportPresenter) {
        this.presenter = presenter
        saveCurrentConfiguration(context)
        setPresenter(presenter, context, true, false)
    }


    /**
     * The key must be built exactly as in setPresenter, or saved settings would not be found on
     * the next load.
     */
    fun saveCurrentConfiguration(context: Context) {
        val key = String.format("Report_%s_%s",
                javaClass.getName(),
                if (presenter!!.configName.isNullOrBlank()) "Default" else presenter!!.configName)
        configuration.saveTo(context.getSharedPreferences(key, Context.MODE_PRIVATE))
    }

    fun setChartItem(chartItem: ChartItem) {
        // Only instances that are also ReportItemTransaction publish the selection. For every
        // other report this call does nothing.
        if (this is ReportItemTransaction) selectedChartItemData.postValue(chartItem)
    }

    companion object {
        const val MAX_PARENT_LEVEL: Int = 128
    }
}
