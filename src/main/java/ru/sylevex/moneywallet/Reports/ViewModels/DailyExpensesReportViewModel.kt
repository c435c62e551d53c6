/*
 * Builds the daily expenses report: a chart of spending per period and, for any chart point, the
 * list of transactions behind it. updateInternal walks the chosen date range one frequency step at
 * a time. For each step it runs four SQL queries: the sum and count of unsplit negative
 * transactions, and the sum and count of negative split rows. Both branches carry the same
 * account, receiver, category, project, confirmation and tag filters. Periods with at least one
 * entry become ChartItem points. createTransactionsQuery rebuilds the same two condition sets for
 * one point's period, using the same frequency, so the listed transactions match that point.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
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

class DailyExpensesReportViewModel @Inject constructor(database: MoneyWalletDatabase)
    : CustomReportViewModel(database), ReportItemTransaction {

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
        );
    }

    override val defaultDateRange: ReportDateRange get() {
        return ReportDateRange.HalfYear
    }

    /**
     * Получить запрос списка транзакций за период точки графика
     */
    override fun createTransactionsQuery(chartItem: ChartItem): SupportSQLiteQuery {
        //Получаем SQL запрос по трансакциям
        var transactionSql = StringBuilder("(`Transaction`.Date>=?)")
                .append(" AND (`Transaction`.Date<?) AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
                .append(" AND (`Transaction`.Amount<0)");
        // Each filter appends to the builder in place, and the same six calls run on both
        // condition sets. Categories and projects get the table name Transaction here and Split
        // below, so in each branch those two filters point at a different table.
        applyAccountsFilter(transactionSql)
        applyReceiversFilter(transactionSql)
        applyCategoriesFilter(transactionSql, "Transaction")
        applyProjectsFilter(transactionSql, "Transaction")
        applyConfirmationFilter(transactionSql)
        applyTagsFilter(transactionSql)
        //Только транзакции без разбивки
        transactionSql.append("AND ((SELECT COUNT(*) FROM Split WHERE ParentTransactionTransactionID=TransactionID)=0)")

        //Строка УСЛОВИЙ для разбивок
        var splitSql = StringBuilder("(`Transaction`.Date>=?)")
                .append(" AND (`Transaction`.Date<?) AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
                .append(" AND (Split.Amount<0)")
        applyAccountsFilter(splitSql)
        applyReceiversFilter(splitSql)
        applyCategoriesFilter(splitSql, "Split")
        applyProjectsFilter(splitSql, "Split")
        applyConfirmationFilter(splitSql)
        applyTagsFilter(splitSql)

        //Находим транзакции без разбивок
        val transactionSql_ =
                "SELECT `Transaction`.* FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE $transactionSql"

        //Находим транзакции по их разбивкам
        val splitSql_ =
                "SELECT `Transaction`.* FROM Split JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE $splitSql"

        // The period is half-open, from the point's date up to but not including the date one
        // frequency step later, the same bounds updateInternal used for that point. With Month
        // frequency, a point dated 1 March lists transactions from 1 March up to 1 April.
        val endDate = Calendar.getInstance(Locale.getDefault())
        endDate.time = chartItem.date
        increaseDate(endDate, frequency)
        // The four arguments fill the date placeholders in text order: start and end for the
        // unsplit branch, then start and end for the split branch. A transaction with several
        // matching splits yields one row per split, and GROUP BY TransactionID keeps one row for
        // each transaction.
        return SimpleSQLiteQuery("SELECT * FROM ($transactionSql_ UNION $splitSql_) GROUP BY TransactionID ORDER BY Date DESC", arrayOf(DateTypeConverter.toString(chartItem.date), DateTypeConverter.toString(endDate.time), DateTypeConverter.toString(chartItem.date), DateTypeConverter.toString(endDate.time)))

    }

    override fun updateInternal() {
        // With no transactions at all, the method returns before setResults, so nothing is set on
        // this pass.
        if (database.transactionDao.noTransactions())
            return

        //Диапазон дат отчёта
        val dateRange = arrayOfNulls<Date>(2)
        // getDateRange fills both slots. Slot 0 is the moving start of the current period and slot
        // 1 is the exclusive end of the report, and both are dereferenced with !! below.
        getDateRange(dateRange)

        var currencyId_ = configuration.currencyId
        // A configured currency id takes precedence over the main currency. If the lookup yields
        // null, the !! on the next line throws.
        var mainCurrency = if (isNotEmpty(currencyId_)) {
            database.currencyDao.get(currencyId_)
        } else {
            database.currencyDao.getMainCurrency()
        }
        mainCurrency!!.preserveDecimals = preserveDecimals

        var items = ArrayList<ChartItem>()
        //Получаем SQL запрос по трансакциям
        var transactionSql = StringBuilder("(`Transaction`.Date>=?)")
                .append(" AND (`Transaction`.Date<?) AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
                .append(" AND (`Transaction`.Amount<0)");
        applyAccountsFilter(transactionSql)
        applyReceiversFilter(transactionSql)
        applyCategoriesFilter(transactionSql, "Transaction")
        applyProjectsFilter(transactionSql, "Transaction")
        applyConfirmationFilter(transactionSql)
        applyTagsFilter(transactionSql)
        //Только транзакции без разбивки
        transactionSql.append("AND ((SELECT COUNT(*) FROM Split WHERE ParentTransactionTransactionID=TransactionID)=0)")

        //Строка УСЛОВИЙ для разбивок
        var splitSql = StringBuilder("(`Transaction`.Date>=?)")
                .append(" AND (`Transaction`.Date<?) AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
                .append(" AND (Split.Amount<0)")
        applyAccountsFilter(splitSql)
        applyReceiversFilter(splitSql)
        applyCategoriesFilter(splitSql, "Split")
        applyProjectsFilter(splitSql, "Split")
        applyConfirmationFilter(splitSql)
        applyTagsFilter(splitSql)

        //Фактор для преобразования валюты
        var currencyRateFactor = if (mainCurrency.isMain) {
            // For the main currency the rate expression is used alone; otherwise it is divided by
            // the report currency's rate. With rate values 90 and 100, an amount of -10 becomes
            // -10 * 90 / 100 = -9.
            SQLQueryHelper.getCurrencyRateStatement()
        } else {
            "(" + SQLQueryHelper.getCurrencyRateStatement() +
                    ") / (" +
                    SQLQueryHelper.getCurrencyRateStatementForCurrency(asString(mainCurrency.id)) +
                    ")"
        }
        //Находим сумму транзакций в нужных единицах
        val transactionSql_ =
                "SELECT TOTAL(`Transaction`.Amount * (" + currencyRateFactor + ")) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE $transactionSql"
        //Находим общее количество транзакций
        val transactionSql2_ =
                "SELECT COUNT(`Transaction`.Amount) FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE $transactionSql"

        //Находим сумму разбивок в нужных единицах
        val splitSql_ =
                "SELECT TOTAL(Split.Amount * (" + currencyRateFactor + ")) FROM Split JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE $splitSql"
        //Находим общее количество разбивок
        val splitSql2_ =
                "SELECT COUNT(Split.Amount) FROM Split JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID WHERE $splitSql"

        // The whole span in milliseconds, as a double, is used only for progress; a zero or
        // negative span skips progress updates.
        val diff = dateRange[1]!!.time.toDouble() - dateRange[0]!!.time
        // calendar starts at the range start and advances in step with slot 0, so nextDate is one
        // frequency step after the current start.
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = dateRange[0]!!
        // Day and Week share one label format, so weekly points are labelled by their first day.
        var dateFormat = when (frequency) {
            ReportFrequency.Day, ReportFrequency.Week ->
                SimpleDateFormat("d MMMM", Locale.getDefault())
            ReportFrequency.Month ->
                SimpleDateFormat("MMM yy", Locale.getDefault())
            ReportFrequency.Year ->
                SimpleDateFormat("yyyy", Locale.getDefault())
        }
        // Each pass covers one period and ends by moving slot 0 to that period's end. The last
        // period's upper bound is nextDate even when it lies past slot 1.
        while (dateRange[0]!! < dateRange[1]) {
            //Календарь сдвигается на конец текущего периода
            increaseDate(calendar, frequency)
            val nextDate = calendar.time

            //Находим сумму транзакций в обычных расходах
            val transactionsSum =
                    database.query(transactionSql_, arrayOf(DateTypeConverter.toString(dateRange[0]), DateTypeConverter.toString(nextDate))).use {
                        // SQLite TOTAL gives 0.0 rather than NULL when no rows match, so the
                        // single row reads as a number; the else branch covers a cursor with no
                        // row.
                        if (it.moveToNext()) {
                            it.getDouble(0).toBigDecimal()
                        } else {
                            BigDecimal.ZERO
                        }
                    }
            //Находим количество транзакций в обычных расходах
            val count1 = database.query(transactionSql2_, arrayOf(DateTypeConverter.toString(dateRange[0]), DateTypeConverter.toString(nextDate))).use {
                if (it.moveToNext()) {
                    it.getInt(0)
                } else {
                    0
                }
            }
            //Находим сумму разбивок в расходах
            val splitsSum =
                    database.query(splitSql_, arrayOf(DateTypeConverter.toString(dateRange[0]), DateTypeConverter.toString(nextDate))).use {
                        if (it.moveToNext()) {
                            it.getDouble(0).toBigDecimal()
                        } else {
                            BigDecimal.ZERO
                        }
                    }
            //Находим количество разбивок в расходах
            val count2 = database.query(splitSql2_, arrayOf(DateTypeConverter.toString(dateRange[0]), DateTypeConverter.toString(nextDate))).use {
                if (it.moveToNext()) {
                    it.getInt(0)
                } else {
                    0
                }
            }
            //Общий расход и количество за период
            var expensesValue = transactionsSum.add(splitsSum)
            val count = count1 + count2

            // Periods with no matching entries produce no point, so the chart skips them rather
            // than showing zeros.
            if (count > 0) {
                var item = ChartItem(UUID.randomUUID())
                item.date = dateRange[0]!!
                // Every counted amount is negative, so abs turns the sum into a positive height:
                // -9 and -3 give -12, plotted as 12.
                item.value = expensesValue.abs()
                item.title = dateFormat.format(item.date)
                item.valueText = mainCurrency.amountToText(item.value)
                item.count = count

                items.add(item)

                //Убираем среднюю из трёх подряд одинаковых точек
                val idx1 = items.size - 3
                // A run of equal values shrinks to its first and last points, which keeps a flat
                // segment's ends. For example, values 7, 5, 5, 5 at indices 0 to 3 drop index 2.
                // idx1 > 0 means index 0 is never removed.
                if (idx1 > 0) {
                    // compareTo is used because BigDecimal.equals also compares scale, so 5.0 and
                    // 5.00 would count as different.
                    if (items[idx1].value.compareTo(items[idx1 + 1].value) == 0
                            && items[idx1 + 1].value.compareTo(items[idx1 + 2].value) == 0) {
                        items.removeAt(idx1 + 1)
                    }
                }
            }

            if (diff > 0) {
                // Progress is the share of the span already covered. With a 100-day range and
                // nextDate 10 days in, (90 / 100) * 100 = 90, so progress is 100 - 90 = 10.
                setProgress(100 - (((dateRange[1]!!.time - nextDate.time) / diff) * 100).toInt())
            }

            dateRange[0] = nextDate
        }

        // The total is summed over the points kept in items, after the middle points of equal runs
        // have been removed.
        setResults(items)
        var amount = 0.toBigDecimal()
        for (item in items) {
            amount = amount.add(item.value)
        }
        updateTotalValueText(mainCurrency.amountToText(amount))
    }

    override fun hasListView(): Boolean {
        return true
    }

    override fun hasLineView(): Boolean {
        return true
    }
}
