/*
 * Builds a per-category time series of amounts for a bar chart: for each chosen category it walks
 * the report date range in steps of the report frequency and sums the category's plain
 * transactions and split lines for every step. Amounts are converted to the report currency
 * through an SQL rate expression and filtered by the account, receiver, project, confirmation and
 * tag filters from CustomReportViewModel. Each category becomes one DynamicsInCategoryChartItem
 * holding one ChartItem per step. Progress is reported after each step, and all items are
 * published together through setResults at the end.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

import javax.inject.Inject

import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.DynamicsInCategoryChartItem
import ru.sylevex.moneywallet.Reports.models.ReportDateRange
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.SQLQueryHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.DateTypeConverter

class DynamicsInCategoriesReportViewModel @Inject constructor(
    database: MoneyWalletDatabase
) : CustomReportViewModel(database) {

    /**
     * Runs the whole report in one pass; with no transactions or an empty category list it returns
     * without calling setResults, so earlier results stay as they were.
     */
    override fun updateInternal() {
        if (database.transactionDao.noTransactions()) return

        // Configured category IDs that no longer resolve are dropped; a null selection, but not an
        // empty one, falls back to the five most frequent categories.
        var categories = configuration.categories?.mapNotNull { database.categoryDao.get(it) }
        if(categories == null)
            categories = database.categoryDao.getTopFrequentCategories(5)
        if(categories.isEmpty())
            return

        // Start and end pair filled by getDateRange; index 0 is moved forward step by step inside
        // the loop below.
        val dateRange = arrayOfNulls<Date>(2)


        val currencyID = configuration.currencyId
        // Both branches use !!, so a missing currency row throws instead of producing a report.
        val currency =
            if (currencyID.isNotEmpty()) database.currencyDao.get(currencyID)!!
            else database.currencyDao.getMainCurrency()!!
        currency.preserveDecimals = preserveDecimals
        // SQL expression multiplied into each amount; for a non-main currency the base rate is
        // divided by that currency's rate, so totals come out in the chosen currency.
        val currencyRateStatement =
            if (currency.isMain) SQLQueryHelper.getCurrencyRateStatement()
            else String.format(
                "(%s) / (%s)",
                SQLQueryHelper.getCurrencyRateStatement(),
                SQLQueryHelper.getCurrencyRateStatementForCurrency(currency.id.asString())
            )


        // The '%s' is replaced with one category ID per category through String.format, while the
        // two ? placeholders are bound to the step boundaries at query time. Transactions that
        // have split lines are excluded here because the second query sums them per split line, so
        // nothing is counted twice.
        val transactionsConditions = StringBuilder().apply {
            append("(`Transaction`.CategoryCategoryID IN ('%s'))")
            append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
            append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
            applyAccountsFilter(this)
            applyReceiversFilter(this)
            applyProjectsFilter(this, "Transaction")
            applyConfirmationFilter(this)
            applyTagsFilter(this)
            append(" AND ((SELECT COUNT(*) FROM Split WHERE ParentTransactionTransactionID=TransactionID)=0)")
        }
        // Split lines take their category from the split but their date and filters from the
        // parent transaction joined in the query.
        val splitConditions = StringBuilder().apply {
            append("(Split.CategoryCategoryID IN ('%s'))")
            append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")

            append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")

            applyAccountsFilter(this)
            applyReceiversFilter(this)
            applyProjectsFilter(this, "Split")
            applyConfirmationFilter(this)
            applyTagsFilter(this)
        }

        val charts = mutableListOf<DynamicsInCategoryChartItem>()
        val frequency = this.frequency
        val categoriesCount = categories.size
        // Label format for each step: short dates for day and week steps, month with two-digit
        // year for months, the year alone for years.
        val dateFormat: DateFormat = when (frequency) {
            ReportFrequency.Day, ReportFrequency.Week -> DateFormat.getDateInstance(DateFormat.SHORT)
            ReportFrequency.Month -> SimpleDateFormat("MMM yy", Locale.getDefault())
            ReportFrequency.Year -> SimpleDateFormat("yyyy", Locale.getDefault())
        }

        for ((i, category) in categories.withIndex()) {
            val (categoryID, categoryTitle) = category
            val transactionsStatement = String.format(
                transactionsConditions.toString(),
                categoryID.asString()
            )
            // TOTAL yields 0.0 rather than NULL when no row matches, so an empty step gives zero.
            val transactionsNoSubtransactionsPart =
                "SELECT TOTAL(`Transaction`.Amount * (${currencyRateStatement})) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE $transactionsStatement"

            val transactionsSplitPart = String.format(splitConditions.toString(), categoryID.asString())
            val transactionsWithSubtransactionsPart =
                "SELECT TOTAL(Split.Amount * (${currencyRateStatement})) FROM Split JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE $transactionsSplitPart"

            // Read again for every category because the previous category's loop moved
            // dateRange[0] up to the end.
            getDateRange(dateRange)
            // Full span in milliseconds, used only for progress; when it is zero the loop body
            // never runs, so nothing is divided by it.
            val timeLeft = (dateRange[1]!!.time.toFloat() - dateRange[0]!!.time)

            val calendar = Calendar.getInstance(Locale.getDefault())
            calendar.time = dateRange[0]!!
            val categoryItem = DynamicsInCategoryChartItem().apply {
                id = categoryID
                title = categoryTitle
            }
            // Each pass covers the half-open interval from dateRange[0] to the next frequency
            // step; that step is not clipped to dateRange[1], so the last interval can reach past
            // the range end.
            while (dateRange[0]!! < dateRange[1]) {
                increaseDate(calendar, this.frequency)
                val current = calendar.time
                var value: BigDecimal = database.query(
                    transactionsNoSubtransactionsPart,
                    arrayOf(
                        DateTypeConverter.toString(dateRange[0]),
                        DateTypeConverter.toString(current)
                    )
                ).use {
                    if (it.moveToNext()) BigDecimal.valueOf(it.getDouble(0))
                    else BigDecimal.ZERO
                }
                value += database.query(
                    transactionsWithSubtransactionsPart,
                    arrayOf(
                        DateTypeConverter.toString(dateRange[0]),
                        DateTypeConverter.toString(current)
                    )
                ).use {
                    if (it.moveToNext()) BigDecimal.valueOf(it.getDouble(0))
                    else BigDecimal.ZERO
                }
                // Each point is stamped with its interval's start date and labelled with that date
                // in the chosen format.
                categoryItem.months += ChartItem().apply {
                    id = UUID.randomUUID()
                    date = dateRange[0]!!
                    this.value = value
                    title = dateFormat.format(date)
                    valueText = currency.amountToText(value)
                }
                dateRange[0] = current
                // Overall progress: finished categories plus the passed share of the current one
                val passedShare = 1 - (dateRange[1]!!.time - current.time) /
                        timeLeft
                // Example: with 2 categories, i = 1 and half of the span passed, progress is 100 *
                // (1/2 + 0.5/2) = 75.
                setProgress(
                    (100f * (i.toFloat() / categoriesCount + passedShare / categoriesCount)).toInt())
            }
            charts.add(categoryItem)
        }
        setResults(charts)
    }

    /**
     * Setting panels offered for this report, matching the filters applied in updateInternal.
     */
    override fun getReportSettings(): Array<ReportSettings> = arrayOf(
        ReportSettings.SeveralCategories,
        ReportSettings.Dates,
        ReportSettings.ReportFrequency,
        ReportSettings.Accounts,
        ReportSettings.Receivers,
        ReportSettings.Projects,
        ReportSettings.TransactionConfirmStatus,
        ReportSettings.ReportCurrency,
        ReportSettings.Tags
    )

    override val defaultDateRange = ReportDateRange.HalfYear
    override fun hasBarView(): Boolean = true
}
