/*
 * Builds a per-receiver report: for each selected receiver, or every receiver when none is
 * configured, it runs two SQL queries over Transaction that share one WHERE clause and the same
 * three bound arguments. One query totals amounts converted into the report currency and the other
 * counts rows. Receivers with no matching transactions are dropped, and the rest are sorted and
 * published with a formatted grand total. createTransactionsQuery rebuilds the same filter to list
 * the transactions behind one chart item.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import java.math.BigDecimal
import java.util.Date
import javax.inject.Inject
import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.SQLQueryHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.DateTypeConverter

class ReceiversReportViewModel @Inject constructor(
    database: MoneyWalletDatabase,
) : CustomReportViewModel(database), ReportItemTransaction {
    override fun getReportSettings(): Array<ReportSettings> =
                arrayOf(ReportSettings.AtLeastOneReceiver,
                        ReportSettings.Dates,
                        ReportSettings.Accounts,
                        ReportSettings.Categories,
                        ReportSettings.Projects,
                        ReportSettings.TransactionConfirmStatus,
                        ReportSettings.ReportCurrency,
                        ReportSettings.Tags)

    override fun updateInternal() {
        // if there are no transactions then report has nothing to be based on
        if (database.transactionDao
                .noTransactions()
        ) {
            return
        }

        val receiversIds = configuration.receivers
        // mapNotNull drops configured IDs whose receiver lookup returns null, and a null ID list
        // means every receiver is reported. The list is mutable so it can be pruned in step with
        // chartItems below.
        val receivers = (receiversIds?.mapNotNull { database.receiverDao[it] }
            ?: database.receiverDao.all()).toMutableList()
        // Two slots filled by getDateRange: slot 0 is bound as the inclusive lower bound of Date
        // and slot 1 as the exclusive upper bound.
        val dateRange = arrayOfNulls<Date>(2)
        getDateRange(dateRange)
        // Uses the configured currency when one is set, otherwise the main currency; the !! throws
        // if the chosen lookup returns null.
        val currency = (if (configuration.currencyId.isNotEmpty()) database.currencyDao
            .get(configuration.currencyId) else database.currencyDao.getMainCurrency())!!
        currency.preserveDecimals = preserveDecimals
        val filterBuilder = StringBuilder()

        // The filter's first three placeholders are receiver ID, start date and end date, in that
        // order. Both queries bind exactly those three arguments, so the account, category,
        // project, confirmation and tag conditions appended after them must add no further
        // placeholders.
        filterBuilder.append("`Transaction`.ReceiverReceiverID=?")

        // selecting transaction only within TO - FROM range
        filterBuilder.append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
        applyAccountsFilter(filterBuilder)
        applyCategoriesFilter(filterBuilder, "Transaction")
        applyProjectsFilter(filterBuilder, "Transaction")
        applyConfirmationFilter(filterBuilder)
        applyTagsFilter(filterBuilder)

        // Each amount is multiplied by the rate expression; when the report currency isn't the
        // main one, that rate is divided by the report currency's own rate. SQLite's TOTAL yields
        // 0.0 rather than NULL when no rows match, so the cursor gives a number even for an empty
        // set.
        val selectIncomeStatement = "SELECT TOTAL(`Transaction`.Amount * (${
            if (currency.isMain) SQLQueryHelper.getCurrencyRateStatement()
            else "(${SQLQueryHelper.getCurrencyRateStatement()}) / (${
                SQLQueryHelper.getCurrencyRateStatementForCurrency(
                    asString(currency.id)
                )
            })"
        })) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID" +
                " WHERE $filterBuilder"

        // Counts the same rows without the Account join. The count, not the sum, decides below
        // whether a receiver stays in the chart, so a receiver whose amounts net to zero is still
        // kept.
        val countStatement = "SELECT COUNT(*) FROM `Transaction` WHERE $filterBuilder"

        val chartItems: MutableList<ChartItem> = ArrayList()
        val size = receivers.size
        for (i in 0 until size) {
            val receiver = receivers[i]
            val chartItem = ChartItem()
            chartItem.id = receiver.id
            chartItem.title = receiver.name
            var sum: BigDecimal
            database.query(
                selectIncomeStatement,
                arrayOf(
                    asString(receiver.id),
                    DateTypeConverter.toString(dateRange[0]),
                    DateTypeConverter.toString(dateRange[1])
                )
            ).use { cursor ->
                sum = BigDecimal.ZERO
                if (cursor.moveToNext()) {
                    sum = sum.add(BigDecimal.valueOf(cursor.getDouble(0)))
                }
            }
            chartItem.value = sum
            chartItem.valueText = currency.amountToText(chartItem.value)
            database.query(
                countStatement,
                arrayOf(
                    asString(receiver.id),
                    DateTypeConverter.toString(dateRange[0]),
                    DateTypeConverter.toString(dateRange[1])
                )
            ).use { cursor1 ->
                chartItem.count = if (cursor1.moveToNext()) cursor1.getInt(0) else 0
            }
            chartItems.add(chartItem)
            // Progress is reported before the current receiver counts as done, e.g. with 4
            // receivers it goes 0, 25, 50, 75.
            setProgress(
                ((i.toDouble() / receivers.size) * 100).toInt()
            )
        }

        // if some receiver haven't got any transactions then we should remove it from chart items
        var i = 0
        // The index advances only when nothing is removed, so the element shifted into slot i is
        // checked next; receivers is trimmed in step to stay index-aligned with chartItems.
        while (i < chartItems.size) {
            val chartItem = chartItems[i]
            if (chartItem.count == 0) {
                chartItems.removeAt(i)
                receivers.removeAt(i)
            } else {
                i++
            }
        }
        if (chartItems.size > 1) {
            // Ordered by magnitude, so a -50 item comes before a 30 item.
            chartItems.sortByDescending { it.value.abs() }
        }
        setResults(chartItems)
        // The total adds signed values, so items of -50 and 30 give -20.
        var totalSum = BigDecimal.valueOf(0)
        for (item in chartItems) {
            totalSum = totalSum.add(item.value)
        }
        updateTotalValueText(currency.amountToText(totalSum))
    }

    /**
     * Rebuilds the same filter as updateInternal and binds the chart item's id as the receiver, so
     * the listed transactions match what was summed for that item, newest first.
     */
    override fun createTransactionsQuery(chartItem: ChartItem): SupportSQLiteQuery {
        val filterBuilder = StringBuilder()

        filterBuilder.append("(`Transaction`.ReceiverReceiverID=?)")
        filterBuilder.append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
        applyAccountsFilter(filterBuilder)
        applyCategoriesFilter(filterBuilder, "Transaction")
        applyProjectsFilter(filterBuilder, "Transaction")
        applyConfirmationFilter(filterBuilder)
        applyTagsFilter(filterBuilder)

        val query =
            "SELECT `Transaction`.* FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID" +
                    " WHERE $filterBuilder ORDER BY Date DESC"

        val dateRange = arrayOfNulls<Date>(2)
        getDateRange(dateRange)
        return SimpleSQLiteQuery(
            query, arrayOf<Any?>(
                asString(chartItem.id),
                DateTypeConverter.toString(dateRange[0]),
                DateTypeConverter.toString(dateRange[1])
            )
        )
    }

    override fun hasListView(): Boolean = true

    override fun hasPieView(): Boolean = true
}
