/*
 * Builds a per-tag report. Tags come from the configured tag ids, or from every tag when none are
 * configured. For each tag it sums the matching transactions' amounts converted into the report
 * currency and counts them. Both queries share one filter clause. Tags with no matching
 * transactions are dropped, and the rest become the results and the total text.
 * createTransactionsQuery rebuilds the same filter, so the drill-down list for a chart item covers
 * the transactions summed for it.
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
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.models.Tag

class TagsReportViewModel
@Inject
constructor(database: MoneyWalletDatabase) :
        CustomReportViewModel(database), ReportItemTransaction {
    override fun hasListView(): Boolean {
        return true
    }

    override fun hasBarView(): Boolean {
        return true
    }

    override fun getReportSettings(): Array<ReportSettings> {
        return arrayOf(
                ReportSettings.Dates,
                ReportSettings.ReportFrequency,
                ReportSettings.AtLeastOneTag,
                ReportSettings.Accounts,
                ReportSettings.Receivers,
                ReportSettings.Categories,
                ReportSettings.Projects,
                ReportSettings.TransactionConfirmStatus,
                ReportSettings.ReportCurrency
        )
    }

    override fun updateInternal() {
        // Returns before any results or progress are set when the database holds no transactions
        // at all.
        if (database.transactionDao.noTransactions()) return

        // Must stay index-aligned with chartItems, because the removal loop below deletes the same
        // index from both; mapNotNull skips configured ids that tagDao.get does not resolve.
        var tags: MutableList<Tag> = (
                configuration.tags?.mapNotNull { database.tagDao.get(it) }
                        ?: database.tagDao.all()
                ).toMutableList()

        // dates[0] is bound as the inclusive lower bound and dates[1] as the exclusive upper bound
        // of `Transaction`.Date.
        val dates = arrayOfNulls<Date>(2)
        getDateRange(dates)
        val currency =
                if (configuration.currencyId.isNotEmpty()) {
                    database.currencyDao[configuration.currencyId]
                } else {
                    database.currencyDao.getMainCurrency()
                }

        // The !! throws when the configured currency id is not found or no main currency is
        // returned.
        currency!!.preserveDecimals = preserveDecimals

        // Placeholders are bound in order: tag id, start date, end date; the apply* calls extend
        // this builder, so both queries below filter identically.
        var statement =
                StringBuilder(
                        "(TagTransaction.TagId=?)" +
                                " AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)"
                )

        applyAccountsFilter(statement)
        applyReceiversFilter(statement)
        applyCategoriesFilter(statement, "Transaction")
        applyProjectsFilter(statement, "Transaction")
        applyConfirmationFilter(statement)

        // For a non-main currency each amount is scaled by the ratio of the two rate statements,
        // e.g. amount 10 with results 2 and 4 gives 10 × 2 / 4 = 5; SQLite TOTAL yields 0.0 rather
        // than NULL when no rows match.
        val chartsQuery =
                "SELECT TOTAL(`Transaction`.Amount * (${
                    if (currency.isMain) SQLQueryHelper.getCurrencyRateStatement()
                    else "(%s) / (%s)".format(SQLQueryHelper.getCurrencyRateStatement(),
                    SQLQueryHelper.getCurrencyRateStatementForCurrency(currency.id.asString()))
                })) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID " +
                        "INNER JOIN TagTransaction ON TagTransaction.TransactionId=`Transaction`.TransactionID " +
                        "WHERE $statement"

        val countQuery = "SELECT COUNT(`Transaction`.Amount) FROM `Transaction` " +
                "INNER JOIN TagTransaction ON TagTransaction.TransactionId=`Transaction`.TransactionID " +
                "WHERE $statement"

        var chartItems = ArrayList<ChartItem>()
        tags.forEachIndexed { i, tag ->
            val chartItem = ChartItem(tag.id, title = tag.name)
            chartItem.value = database.query(
                    chartsQuery,
                    arrayOf(tag.id.asString(), DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(dates[1]))
            ).use {
                var sum = BigDecimal.ZERO
                // The sum arrives as a double and is converted through BigDecimal.valueOf.
                if (it.moveToNext()) sum = sum.add(BigDecimal.valueOf(it.getDouble(0)))
                sum
            }

            chartItem.valueText = currency.amountToText(chartItem.value)

            chartItem.count = database.query(
                    countQuery,
                    arrayOf(tag.id.asString(), DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(dates[1]))
            ).use {
                // An empty cursor gives 0, which marks the tag for removal below.
                if (it.moveToNext()) it.getInt(0) else 0
            }

            chartItems.add(chartItem)

            // Progress is reported before the current tag counts as done, so with 4 tags it
            // reports 0, 25, 50 and 75.
            setProgress((i.toDouble() / tags.size * 100).toInt())
        }

        // Drop tags that have no matching transactions
        var i = 0
        // i advances only when nothing was removed, since removeAt shifts the next item into
        // position i.
        while (i < chartItems.size) {
            val item = chartItems[i]
            if (item.count == 0) {
                chartItems.removeAt(i)
                tags.removeAt(i)
                continue
            }
            i++
        }

        setResults(chartItems)

        var totalAmount = BigDecimal.valueOf(0)

        // The total only covers the kept items, all already converted into the report currency.
        chartItems.forEach { chartItem -> totalAmount += chartItem.value }

        updateTotalValueText(currency.amountToText(totalAmount))
    }

    // Binds the chart item's id as the tag id and reads the date range again when called, so the
    // list follows the range in effect at that moment.
    override fun createTransactionsQuery(chartItem: ChartItem): SupportSQLiteQuery {
        var statement = StringBuilder(
                "(TagTransaction.TagId=?)" +
                        " AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)"
        )

        applyAccountsFilter(statement)
        applyReceiversFilter(statement)
        applyCategoriesFilter(statement, "Transaction")
        applyProjectsFilter(statement, "Transaction")
        applyConfirmationFilter(statement)

        // Ordered newest first by transaction date.
        val query =
                "SELECT `Transaction`.* FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID " +
                        "INNER JOIN TagTransaction ON TagTransaction.TransactionId=`Transaction`.TransactionID " +
                        "WHERE $statement ORDER BY Date DESC"

        val dates = arrayOfNulls<Date>(2)
        getDateRange(dates)

        return SimpleSQLiteQuery(
                query,
                arrayOf(
                        chartItem.id.asString(),
                        DateTypeConverter.toString(dates[0]),
                        DateTypeConverter.toString(dates[1])
                )
        )
    }
}
