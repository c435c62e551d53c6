/*
 * Builds one running-balance line per account across the report's date range, one point per
 * frequency step. updateInternal picks the accounts and the currency, and builds SQL filter
 * fragments from the configuration. For each account it queries the balance before the range
 * start, then walks forward period by period, adding each period's total to that balance. When
 * category or project filters apply, split parents are left out of the transaction queries and
 * their splits are summed by a second set of queries. Progress is reported after every period, and
 * the finished series are published together at the end.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import ru.sylevex.moneywallet.Reports.models.AccountChartItem
import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ReportDateRange
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.SQLQueryHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.DateTypeConverter

class AccountBalanceReportViewModel @Inject constructor(database: MoneyWalletDatabase) :
    CustomReportViewModel(database) {

    override fun hasLineView(): Boolean {
        return true
    }

    override fun updateInternal() {
        // With no transactions at all, the method returns before setResults is called, so no
        // results are published from this run.
        if (database.transactionDao.noTransactions()) {
            return
        }
        // getDateRange fills index 0 with the start and index 1 with the end. Index 0 is later
        // reused as the moving start of the current period.
        val dateRange = arrayOfNulls<Date>(2)
        getDateRange(dateRange)
        // When no accounts are configured, the first three open accounts in the order returned by
        // accountDao.all() are used. A configured but empty list ends the run at the next check.
        var selectedAccounts = configuration.accounts
        if (selectedAccounts == null) {
            selectedAccounts = database.accountDao.all()
                .filter { a -> a.isOpen }
                .take(3)
                .map { it.id }
        }
        if (selectedAccounts.isEmpty()) return
        val currencyID = configuration.currencyId
        // Uses the configured currency when its id is present, otherwise the main currency.
        val currency = if (currencyID.isNotEmpty()) {
            database.currencyDao.get(currencyID)
        } else {
            database.currencyDao.getMainCurrency()
        }
        // Sets the decimal mode on this currency object so that amountToText below formats values
        // with it.
        currency!!.preserveDecimals = preserveDecimals
        // Every fragment appended here follows the fixed WHERE conditions in the queries below,
        // which is why the split guard begins with AND.
        val whereStatement = StringBuilder()
        val groupSplitWhereStatement = StringBuilder()
        val willProcessSplit: Boolean
        applyReceiversFilter(whereStatement)
        val hasCategories = applyCategoriesFilter(whereStatement, "Transaction")
        val hasProjects = applyProjectsFilter(whereStatement, "Transaction")
        // The Boolean results of the category and project filters decide whether splits need their
        // own queries.
        willProcessSplit = hasCategories || hasProjects
        applyConfirmationFilter(whereStatement)
        applyTagsFilter(whereStatement)
        if (willProcessSplit) {
            // Split transactions are counted through their splits instead
            whereStatement.append("AND ((SELECT COUNT(*) FROM Split ")
                .appendLine("WHERE ParentTransactionTransactionID=TransactionID)=0)")
            // The same filters are built again, with categories and projects checked against the
            // Split table instead of Transaction.
            applyReceiversFilter(groupSplitWhereStatement)
            applyCategoriesFilter(groupSplitWhereStatement, "Split")
            applyProjectsFilter(groupSplitWhereStatement, "Split")
            applyConfirmationFilter(groupSplitWhereStatement)
            applyTagsFilter(groupSplitWhereStatement)
        }
        // For the main currency the row rate expression is used as is. Otherwise it is divided by
        // the rate expression of the report currency, so the sums come out in that currency.
        val amountFormula = if (currency.isMain) {
            SQLQueryHelper.getCurrencyRateStatement()
        } else {
            "(${SQLQueryHelper.getCurrencyRateStatement()}) / (${
                SQLQueryHelper.getCurrencyRateStatementForCurrency(
                    asString(
                        currency.id
                    )
                )
            })"
        }
        // The label pattern gets coarser as the step grows; days and weeks share the day-month
        // form.
        val dateFormat = when (frequency) {
            ReportFrequency.Day, ReportFrequency.Week -> {
                SimpleDateFormat("d MMMM", Locale.getDefault())
            }
            ReportFrequency.Month -> {
                SimpleDateFormat("MMM yy", Locale.getDefault())
            }
            ReportFrequency.Year -> {
                SimpleDateFormat("yyyy", Locale.getDefault())
            }
        }
        val chartData = ArrayList<AccountChartItem>()
        val startDate = dateRange[0]
        for ((accountIndex, accountID) in selectedAccounts.withIndex()) {
            // An account id that no longer resolves is skipped, and no series is added for it.
            val account = database.accountDao[accountID] ?: continue
            // Each account's series starts at the beginning of the range
            dateRange[0] = startDate
            // Uses the account's second data-class component as the series label.
            val chartItem = AccountChartItem(
                accountID,
                account.component2()
            )
            var priorAmount: BigDecimal
            // Sums everything before the range start, giving the opening balance that the first
            // point builds on.
            val priorQuery =
                "SELECT TOTAL(`Transaction`.Amount * ($amountFormula)) FROM `Transaction` " +
                        "JOIN Account ON " +
                        "Account.AccountID=`Transaction`.AccountAccountID " +
                        "WHERE (AccountAccountID=?) AND (Date<?) " +
                        "$whereStatement"
            database.query(
                priorQuery,
                arrayOf<Any?>(asString(accountID), DateTypeConverter.toString(dateRange[0]))
            ).use {
                // SQLite TOTAL returns 0.0 rather than NULL when no rows match, so the zero branch
                // only covers an empty cursor.
                priorAmount = if (it.moveToNext()) {
                    val total = it.getDouble(0)
                    BigDecimal.valueOf(total)
                } else {
                    BigDecimal.ZERO
                }
            }
            // Adds split amounts for split parents that the guard dropped from the query above.
            if (willProcessSplit) {
                val groupPriorSplitQuery = "SELECT TOTAL(Split.Amount * ($amountFormula)) FROM Split " +
                        "JOIN `Transaction` ON " +
                        "`Transaction`.TransactionID=Split.ParentTransactionTransactionID " +
                        "JOIN Account ON " +
                        "Account.AccountID=`Transaction`.AccountAccountID " +
                        "WHERE (`Transaction`.AccountAccountID=?) AND (Date<?) " +
                        "$groupSplitWhereStatement"
                database.query(groupPriorSplitQuery, arrayOf<Any?>(asString(accountID), DateTypeConverter.toString(dateRange[0])))
                    .use {
                        val groupPriorAmount = if (it.moveToNext()) {
                            val total = it.getDouble(0)
                            BigDecimal.valueOf(total)
                        } else {
                            BigDecimal.ZERO
                        }
                        priorAmount = priorAmount.add(groupPriorAmount)
                    }
            }
            // The span is taken after the reset at the top of the loop, so it is the full range
            // for every account. When start equals end the loop body never runs, so the division
            // below never uses a zero span.
            val dateSpan = (dateRange[1]!!.time - dateRange[0]!!.time).toDouble()
            val cal: Calendar = Calendar.getInstance(Locale.getDefault())
            cal.time = dateRange[0]!!
            // Each pass covers the half-open period from dateRange[0] up to one frequency step
            // later. The step is not clamped, so the last period can end after the range end.
            while (dateRange[0]!!.before(dateRange[1])) {
                increaseDate(cal, frequency)
                val date = cal.time
                val amountQuery =
                "SELECT TOTAL(`Transaction`.Amount * ($amountFormula)) FROM `Transaction` " +
                        "JOIN Account ON " +
                        "Account.AccountID=`Transaction`.AccountAccountID " +
                        "WHERE (AccountAccountID=?) " +
                        "AND (Date>=?) AND (Date<?) " +
                        "$whereStatement"
                database.query(
                    amountQuery,
                    arrayOf<Any?>(
                        asString(accountID),
                        DateTypeConverter.toString(dateRange[0]),
                        DateTypeConverter.toString(date)
                    )
                ).use {
                    val amount = if (it.moveToNext()) {
                        val total = it.getDouble(0)
                        BigDecimal.valueOf(total)
                    } else {
                        BigDecimal.ZERO
                    }
                    // The balance accumulates, so each point is the running total through the end
                    // of its period.
                    priorAmount = priorAmount.add(amount)
                }
                if (willProcessSplit) {
                    val groupSplitQuery =
                    "SELECT TOTAL(Split.Amount * ($amountFormula)) FROM Split " +
                            "JOIN `Transaction` ON " +
                            "`Transaction`.TransactionID=Split.ParentTransactionTransactionID " +
                            "JOIN Account ON " +
                            "Account.AccountID=`Transaction`.AccountAccountID " +
                            "WHERE (`Transaction`.AccountAccountID=?) " +
                            "AND (Date>=?) AND (Date<?) " +
                            "$groupSplitWhereStatement"
                    database.query(groupSplitQuery,
                        arrayOf<Any?>(
                            asString(accountID),
                            DateTypeConverter.toString(dateRange[0]),
                            DateTypeConverter.toString(date)
                        )
                    ).use {
                        val groupPriorAmount = if (it.moveToNext()) {
                            val total = it.getDouble(0)
                            BigDecimal.valueOf(total)
                        } else {
                            BigDecimal.ZERO
                        }
                        priorAmount = priorAmount.add(groupPriorAmount)
                    }
                }
                // Leading periods with a zero balance are skipped until the first non-zero value;
                // after that, every period adds a point, zeros included.
                if (priorAmount.signum() != 0 || chartItem.data.isNotEmpty()) {
                    val item = ChartItem()
                    item.date = dateRange[0]!!
                    item.value = priorAmount
                    item.title = dateFormat.format(item.date)
                    item.valueText = currency.amountToText(item.value)
                    chartItem.data.add(item)

                    // Drop the middle one of three equal consecutive points
                    val index = chartItem.data.size - 3
                    // Example: values 5, 7, 7, 7 give index 1, and the second 7 is removed,
                    // leaving 5, 7, 7. A run of equal values therefore shrinks to its first and
                    // last point. With only three points the index is 0, so nothing is removed.
                    if (index > 0 && chartItem.data[index].value.compareTo(chartItem.data[index + 1].value) == 0
                        && chartItem.data[index + 1].value.compareTo(chartItem.data[index + 2].value) == 0
                    ) {
                        chartItem.data.removeAt(index + 1)
                    }
                }
                // Example: the first of two accounts, a 100-day span, and 25 days left gives
                // (0.25 + 1) / 2 = 0.625, so progress is 100 − 62 = 38.
                val currProgress = ((dateRange[1]!!.time - date.time) / dateSpan +
                        (selectedAccounts.size - 1 - accountIndex)) / selectedAccounts.size
                // currProgress is the remaining fraction over all accounts, so this converts it to
                // a percentage done.
                setProgress(100 - (currProgress * 100).toInt())

                // The end of this period becomes the start of the next, and the loop stops once it
                // is no longer before the range end.
                dateRange[0] = date
            }
            chartData.add(chartItem)
        }
        // Results are published once, after every account has been processed.
        setResults(chartData)
    }

    override val defaultDateRange: ReportDateRange get() {
        return ReportDateRange.Year
    }

    /**
     * Lists the nine settings this report exposes, including selecting several accounts and
     * choosing the report currency.
     */
    override fun getReportSettings(): Array<ReportSettings> {
        return arrayOf(
            ReportSettings.Dates,
            ReportSettings.ReportFrequency,
            ReportSettings.SeveralAccounts,
            ReportSettings.Receivers,
            ReportSettings.Categories,
            ReportSettings.Projects,
            ReportSettings.TransactionConfirmStatus,
            ReportSettings.ReportCurrency,
            ReportSettings.Tags
        )
    }
}
