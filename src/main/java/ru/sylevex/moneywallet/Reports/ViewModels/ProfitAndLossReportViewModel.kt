/*
 * Builds a profit-and-loss report by walking the chosen date range one period at a time, at the
 * step set by the report frequency. For each period it runs SQL totals and counts over positive
 * and negative amounts, once for unsplit transactions and once for splits, converted into the
 * report currency. Periods with at least one matching entry become chart items, and the chart
 * items' net values are then summed into the total text. The per-period queries share the two
 * filter strings, the currency rate expression and the dates array, whose start element moves
 * forward after each period.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import ru.sylevex.moneywallet.Reports.models.ProfitAndLossChartItem
import ru.sylevex.moneywallet.Reports.models.ReportDateRange
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.SQLQueryHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.DateTypeConverter

class ProfitAndLossReportViewModel : CustomReportViewModel {
    @Inject
    constructor(database: MoneyWalletDatabase) : super(database) {}

    override fun hasBarView(): Boolean {
        return true
    }

    override fun hasListView(): Boolean {
        return true
    }

    override fun getReportSettings(): Array<ReportSettings> {
        return arrayOf<ReportSettings>(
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
     * A newly opened report covers a year unless the user picks another range.
     */
    override val defaultDateRange: ReportDateRange
        get() = ReportDateRange.Year

    override fun updateInternal() {
        // With no transactions at all, the method returns before setResults, setProgress or the
        // total text are touched, so earlier results stay as they were.
        if (database.transactionDao.noTransactions()) {
            return
        }

        // getDateRange fills index 0 with the start and index 1 with the end; the loop below later
        // overwrites index 0 as each period is consumed.
        val dates = arrayOfNulls<Date>(2)
        this.getDateRange(dates)

        var currency: Currency? = null
        val currencyId: UUID = configuration.currencyId
        // An empty currency id in the configuration selects the main currency. If neither lookup
        // finds a currency, the !! on the next line throws.
        if (isNotEmpty(currencyId)) {
            currency = database.currencyDao.get(currencyId)
        } else {
            currency = database.currencyDao.getMainCurrency()
        }
        // This is set before any amountToText call so every formatted amount follows the same
        // decimal setting.
        currency!!.preserveDecimals = this.preserveDecimals

        val transactionFilters = StringBuilder()
        applyAccountsFilter(transactionFilters)
        applyReceiversFilter(transactionFilters)
        applyCategoriesFilter(transactionFilters, "Transaction")
        applyProjectsFilter(transactionFilters, "Transaction")
        applyConfirmationFilter(transactionFilters)
        applyTagsFilter(transactionFilters)
        // Rows that carry an OtherTransactionTransactionID are left out of the report.
        transactionFilters.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
        // Transactions that own any Split rows are excluded here because their amounts are counted
        // through the split queries instead, so no amount is summed twice.
        transactionFilters.append(" AND ((SELECT COUNT(*) FROM Split WHERE ParentTransactionTransactionID=TransactionID)=0)")

        // The split filters are built separately because the category and project filters are
        // applied against the Split table, and the split-count condition does not apply to them.
        val splitFilters = StringBuilder()
        applyAccountsFilter(splitFilters)
        applyReceiversFilter(splitFilters)
        applyCategoriesFilter(splitFilters, "Split")
        applyProjectsFilter(splitFilters, "Split")
        applyConfirmationFilter(splitFilters)
        applyTagsFilter(splitFilters)
        splitFilters.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")

        var currencyRateStatement: String? = null
        // For the main currency the rate expression is used as is. For any other currency it is
        // divided by that currency's rate; for example, a rate of 2.0 over a report-currency rate
        // of 4.0 multiplies each amount by 0.5.
        if (currency.isMain) {
            currencyRateStatement = SQLQueryHelper.getCurrencyRateStatement()
        } else {
            currencyRateStatement = String.format(
                "(%s) / (%s)",
                SQLQueryHelper.getCurrencyRateStatement(),
                SQLQueryHelper.getCurrencyRateStatementForCurrency(asString(currency.id))
            )
        }

        val chartItems = ArrayList<ProfitAndLossChartItem>()
        // totalRange is the span in milliseconds and is kept as a double so the progress ratio
        // below is not truncated by integer division.
        val totalRange = dates[1]!!.time.toDouble() - dates[0]!!.time.toDouble()
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.setTime(dates[0]!!)

        // The label format follows the period length, and day and week share one format. The when
        // covers every ReportFrequency, so adding a frequency requires a branch here.
        val dateFormatter: SimpleDateFormat = when (this.frequency) {
            ReportFrequency.Day, ReportFrequency.Week -> SimpleDateFormat("d MMMM", Locale.getDefault())
            ReportFrequency.Month -> SimpleDateFormat("MMM yy", Locale.getDefault())
            ReportFrequency.Year -> SimpleDateFormat("yyyy", Locale.getDefault())
        }

        // Each pass covers the half-open period from dates[0] up to, but not including, the
        // advanced calendar date. The final period runs a full step, so it can reach beyond
        // dates[1].
        while (dates[0]!!.compareTo(dates[1]) < 0) {
            increaseDate(calendar, this.frequency)
            val date = calendar.getTime()

            // SQLite's TOTAL gives 0.0 rather than NULL when nothing matches, so an empty period
            // yields zero. The sum passes through a double before becoming a BigDecimal.
            val transactionProfit = database.query(
                "SELECT TOTAL(`Transaction`.Amount * (" + currencyRateStatement +
                        ")) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (`Transaction`.Date>=?) AND (`Transaction`.Date<?) AND (`Transaction`.Amount>0) " +
                        transactionFilters,
                arrayOf<Any?>(DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(date))
            ).use { cursor ->
                if (cursor.moveToNext()) BigDecimal.valueOf(cursor.getDouble(0)) else BigDecimal.ZERO
            }

            // The counts tell an empty period apart from one whose total happens to be zero; they
            // alone decide whether a chart item is added.
            val transactionProfitCount = database.query(
                "SELECT COUNT(`Transaction`.Amount) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (`Transaction`.Date>=?) AND (`Transaction`.Date<?) AND (`Transaction`.Amount>0) " +
                        transactionFilters,
                arrayOf<Any?>(DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(date))
            ).use { cursor ->
                if (cursor.moveToNext()) cursor.getInt(0) else 0
            }

            val splitProfit = database.query(
                "SELECT TOTAL(Split.Amount * (" + currencyRateStatement +
                        ")) FROM Split JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (`Transaction`.Date>=?) AND (`Transaction`.Date<?) AND (Split.Amount>0) " +
                        splitFilters,
                arrayOf<Any?>(DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(date))
            ).use { cursor ->
                if (cursor.moveToNext()) BigDecimal.valueOf(cursor.getDouble(0)) else BigDecimal.ZERO
            }
            val profit = transactionProfit.add(splitProfit)

            val splitProfitCount = database.query(
                "SELECT COUNT(Split.Amount) FROM Split JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (`Transaction`.Date>=?) AND (`Transaction`.Date<?) AND (Split.Amount>0) " +
                        splitFilters,
                arrayOf<Any?>(DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(date))
            ).use { cursor ->
                if (cursor.moveToNext()) cursor.getInt(0) else 0
            }
            val profitCount = transactionProfitCount + splitProfitCount

            // Loss queries select negative amounts, so loss is zero or negative.
            val transactionLoss = database.query(
                "SELECT TOTAL(`Transaction`.Amount * (" + currencyRateStatement +
                        ")) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (`Transaction`.Date>=?) AND (`Transaction`.Date<?) AND (`Transaction`.Amount<0) " +
                        transactionFilters,
                arrayOf<Any?>(DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(date))
            ).use { cursor ->
                if (cursor.moveToNext()) BigDecimal.valueOf(cursor.getDouble(0)) else BigDecimal.ZERO
            }

            val transactionLossCount = database.query(
                "SELECT COUNT(`Transaction`.Amount) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (`Transaction`.Date>=?) AND (`Transaction`.Date<?) AND (`Transaction`.Amount<0) " +
                        transactionFilters,
                arrayOf<Any?>(DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(date))
            ).use { cursor ->
                if (cursor.moveToNext()) cursor.getInt(0) else 0
            }

            val splitLoss = database.query(
                "SELECT TOTAL(Split.Amount * (" + currencyRateStatement +
                        ")) FROM Split JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (`Transaction`.Date>=?) AND (`Transaction`.Date<?) AND (Split.Amount<0) " +
                        splitFilters,
                arrayOf<Any?>(DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(date))
            ).use { cursor ->
                if (cursor.moveToNext()) BigDecimal.valueOf(cursor.getDouble(0)) else BigDecimal.ZERO
            }
            val loss = transactionLoss.add(splitLoss)

            val splitLossCount = database.query(
                "SELECT COUNT(Split.Amount) FROM Split JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE (`Transaction`.Date>=?) AND (`Transaction`.Date<?) AND (Split.Amount<0) " +
                        splitFilters,
                arrayOf<Any?>(DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(date))
            ).use { cursor ->
                if (cursor.moveToNext()) cursor.getInt(0) else 0
            }

            // Only periods that contain at least one matching entry are added to the chart
            if (profitCount + (transactionLossCount + splitLossCount) > 0) {
                val chartItem = ProfitAndLossChartItem()
                // The item is stamped with the period's start date, not its end.
                chartItem.date = dates[0]!!
                chartItem.title = dateFormatter.format(chartItem.date)

                chartItem.profit = profit
                chartItem.profitText = currency.amountToText(profit)

                chartItem.loss = loss
                chartItem.lossText = currency.amountToText(loss)

                // Loss is negative, so adding gives the net result; for example, a profit of 150
                // and a loss of -40 give 110.
                chartItem.value = (profit.add(loss))
                chartItem.valueText = (currency.amountToText(chartItem.value))

                chartItems.add(chartItem)
            }

            // Progress is the share of the range already covered. For example, with 365 days in
            // total and date 73 days past the start, 292/365 = 0.8, giving 100 - 80 = 20.
            this.setProgress(100 - (((dates[1]!!.getTime() - date.getTime()) / totalRange) * 100).toInt())
            // The start is advanced only after all eight queries, because each of them uses
            // dates[0] as its lower bound.
            dates[0] = date
        }

        this.setResults(chartItems)

        // Only emitted items are summed. Skipped periods had no matching entries, so they add
        // nothing to the total.
        var profit = BigDecimal.valueOf(0L)
        for (chartItem in chartItems) {
            profit = profit.add(chartItem!!.value)
        }
        this.updateTotalValueText(currency.amountToText(profit))
    }
}
