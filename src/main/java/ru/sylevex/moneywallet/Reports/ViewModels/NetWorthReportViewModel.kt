/*
 * Builds a running net-worth line for the report currency. It first totals every matching
 * transaction dated before the range start, then walks the range one frequency step at a time and
 * adds each step's total to that running sum. When category or project filters are active, split
 * rows are summed by a second query, and transactions that have splits are left out of the
 * transaction query. Each non-zero running sum becomes a chart point, setProgress is updated after
 * every step, and the finished list goes to setResults.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ReportDateRange
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.SQLQueryHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.DateTypeConverter

class NetWorthReportViewModel @Inject constructor(database: MoneyWalletDatabase) : CustomReportViewModel(database) {
    /**
     * Dates and frequency drive the stepping loop in updateInternal; the other entries match the
     * filters that updateInternal applies through the apply*Filter builders.
     */
    override fun getReportSettings(): Array<ReportSettings> {
        return arrayOf(
            ReportSettings.Dates,
            ReportSettings.ReportFrequency,
            ReportSettings.Accounts,
            ReportSettings.Receivers,
            ReportSettings.Categories,
            ReportSettings.Projects,
            ReportSettings.TransactionConfirmStatus,
            ReportSettings.ReportCurrency,
            ReportSettings.Tags
        )
    }

    /**
     * With no other range chosen, the report covers a year and is then split by the selected
     * frequency.
     */
    override val defaultDateRange: ReportDateRange get() {
        return ReportDateRange.Year
    }

    /**
     * Both the line view and the list view show the same chart items passed to setResults.
     */
    override fun hasLineView(): Boolean {
        return true
    }

    override fun hasListView(): Boolean {
        return true
    }

    override fun updateInternal() {
        // With no transactions at all, the method returns before setResults is called.
        if (database.transactionDao.noTransactions())
            return
        // getDateRange fills index 0 with the start and index 1 with the end; later code uses !!
        // on both.
        val fromToDates = arrayOfNulls<Date>(2)
        getDateRange(fromToDates)
        val currencyId = configuration.currencyId
        // A configured currency id wins over the main currency; the !! throws if the lookup yields
        // null.
        val currency = (if (currencyId.isNotEmpty())
            database.currencyDao.get(currencyId)
        else
            database.currencyDao.getMainCurrency())!!
        currency.preserveDecimals = preserveDecimals

        val transactionsFilter =
            StringBuilder()

        applyAccountsFilter(transactionsFilter)
        applyReceiversFilter(transactionsFilter)
        // The two booleans record whether a category or project condition was added, and they
        // decide whether split rows are queried at all.
        val filterContainsCategories = applyCategoriesFilter(transactionsFilter, "Transaction")
        val filterContainsProjects = applyProjectsFilter(transactionsFilter, "Transaction")
        applyConfirmationFilter(transactionsFilter)
        applyTagsFilter(transactionsFilter)

        val splitsFilter =
            StringBuilder()

        if (filterContainsCategories || filterContainsProjects) {
            // Transactions with at least one split are excluded here, so that their amounts are
            // counted only through the split query and not twice.
            transactionsFilter.append("AND ((SELECT COUNT(*) FROM Split WHERE ParentTransactionTransactionID=TransactionID)=0)")
            transactionsFilter.append("\n")
        }

        // For a non-main currency, the general rate expression is divided by that currency's rate
        // expression, so each amount times this factor is expressed in the selected currency.
        val selectedCurrencyRateStatement =
            if (currency.isMain)
                SQLQueryHelper.getCurrencyRateStatement()
            else
                "(${SQLQueryHelper.getCurrencyRateStatement()}) / (${
                    SQLQueryHelper.getCurrencyRateStatementForCurrency(
                        currency.id.asString()
                    )
                })"
        // Opening balance: SQLite TOTAL returns 0.0 when no row matches, and the result passes
        // through a double before it becomes a BigDecimal.
        var sum = database.query(
            "SELECT TOTAL(`Transaction`.Amount * ($selectedCurrencyRateStatement)) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (Date<?) $transactionsFilter",
            arrayOf(
                DateTypeConverter.toString(
                    fromToDates[0]
                )
            )
        ).use { cursor ->
            if (cursor.moveToNext())
                BigDecimal.valueOf(cursor.getDouble(0))
            else
                BigDecimal.ZERO
        }

        //Split filter
        if (filterContainsCategories || filterContainsProjects) {
            // The split filter is built only when needed, with columns qualified by Split, and it
            // gets no clause about child splits.
            applyAccountsFilter(splitsFilter)
            applyReceiversFilter(splitsFilter)
            applyCategoriesFilter(splitsFilter, "Split")
            applyProjectsFilter(splitsFilter, "Split")
            applyConfirmationFilter(splitsFilter)
            applyTagsFilter(splitsFilter)
            sum = sum.add(
                database.query(
                    "SELECT TOTAL(Split.Amount * ($selectedCurrencyRateStatement)) FROM Split JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (Date<?) $splitsFilter",
                    arrayOf(DateTypeConverter.toString(fromToDates[0]))
                ).use { c ->
                    if (c.moveToNext())
                        BigDecimal.valueOf(c.getDouble(0))
                    else
                        BigDecimal.ZERO
                }
            )
        }

        // Range length in milliseconds, kept as a double so the progress ratio is not cut off by
        // integer division.
        val volume = fromToDates[1]!!.time - fromToDates[0]!!.time.toDouble()
        val charts = mutableListOf<ChartItem>()

        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = fromToDates[0]!!
        // Labels follow the step size, for example a full day and month for daily or weekly steps,
        // or just the year for yearly steps.
        val dateFormat = when (frequency) {
            ReportFrequency.Day, ReportFrequency.Week -> SimpleDateFormat(
                "d MMMM",
                Locale.getDefault()
            )
            ReportFrequency.Month -> SimpleDateFormat("MMM yy", Locale.getDefault())
            ReportFrequency.Year -> SimpleDateFormat("yyyy", Locale.getDefault())
        }
        // Each pass sums the half-open interval from the current start up to the next step, so the
        // loop ends once the start reaches the end.
        while (fromToDates[0]!! < fromToDates[1]) {
            // The calendar keeps its position across passes, so each call moves it one more
            // frequency unit forward.
            increaseDate(calendar, frequency)
            val currentDate = calendar.time

            sum = sum.add(
                database.query(
                    "SELECT TOTAL(`Transaction`.Amount * ($selectedCurrencyRateStatement)) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (Date>=?) AND (Date<?) $transactionsFilter",
                    arrayOf(
                        DateTypeConverter.toString(fromToDates[0]),
                        DateTypeConverter.toString(
                            currentDate
                        )
                    )
                ).use { cursor ->
                    if (cursor.moveToNext())
                        BigDecimal.valueOf(cursor.getDouble(0))
                    else
                        BigDecimal.ZERO
                }
            )

            //Split filter
            if (filterContainsCategories || filterContainsProjects) {
                sum = sum.add(
                    database.query(
                        "SELECT TOTAL(Split.Amount * ($selectedCurrencyRateStatement)) FROM Split JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (Date>=?) AND (Date<?) $splitsFilter",
                        arrayOf(
                            DateTypeConverter.toString(fromToDates[0]),
                            DateTypeConverter.toString(
                                currentDate
                            )
                        )
                    ).use { c ->
                        if (c.moveToNext())
                            BigDecimal.valueOf(c.getDouble(0))
                        else
                            BigDecimal.ZERO
                    }
                )
            }

            // A point is dated at the start of its step but holds the balance through the step's
            // end. For example, 100 before January plus a net 20 in January gives a January point
            // of 120. Steps whose running sum is exactly zero add no point.
            if (sum.compareTo(BigDecimal.ZERO) != 0) {
                val item = ChartItem(UUID.randomUUID())
                item.id = UUID.randomUUID()
                item.date = fromToDates[0]!!
                item.value = sum
                item.title = dateFormat.format(item.date)
                item.valueText = currency.amountToText(item.value)
                charts.add(item)

                val size = charts.size
                // In a run of three equal values, the middle one is dropped and the first and last
                // still draw the flat segment; e.g. 5, 7, 7, 7 becomes 5, 7, 7. With size > 3, at least
                // four points are needed, so the first point is never removed here.
                if (size > 3) {
                    val value = charts[size - 3].value
                    if (value.compareTo(charts[size - 2].value) == 0 &&
                        charts[size - 2].value.compareTo(charts[size - 1].value) == 0
                    )
                        charts.removeAt(size - 2)
                }
            }

            // Progress is the share of the range already covered. For a 100-day range whose step
            // ends 25 days before the end, progress is 100 - 25 = 75.
            setProgress(100 - ((fromToDates[1]!!.time - currentDate.time) / volume * 100).toInt())
            // The next interval starts exactly where this one stopped, so with the half-open
            // bounds no transaction is counted twice.
            fromToDates[0] = currentDate
        }

        // The list may be empty if every running sum was zero.
        setResults(charts)
    }
}
