/*
 * Builds a per-category report of amounts and counts over a date range, converted into one
 * currency, and shapes it for list and pie views. updateInternal queries totals for each category
 * twice: once for transactions that have no splits and once for split rows. It then rolls values
 * up the category tree unless categories are split, drops empty items, and reorders items so each
 * parent precedes its indented subcategories. The results and categories lists stay index-aligned
 * until the ordering step. createTransactionsQuery reuses the same filters to list the
 * transactions behind one chart item.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

import java.math.BigDecimal
import java.util.Date
import java.util.UUID

import javax.inject.Inject

import ru.sylevex.moneywallet.Reports.models.CategoryChartItem
import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.SQLQueryHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.DateTypeConverter

/**
 * Open so that subclasses can override updateInternal and supply getDefaultCategories when no
 * categories are configured.
 */
open class CategoriesReportReportBase @Inject constructor(
    database: MoneyWalletDatabase
) : CustomReportViewModel(database), ReportItemTransaction {

    open override fun updateInternal() {
        // With no transactions at all it returns before calling setResults, so no results or total
        // are published.
        if (database.transactionDao.noTransactions())
            return
        // Configured ids are resolved through the DAO and ids with no category are dropped; a null
        // configuration falls back to getDefaultCategories, which is empty here, so the loop below
        // produces no items.
        var categories = configuration.categories?.mapNotNull { database.categoryDao.get(it) }
                as MutableList?
        if (categories == null)
            categories = getDefaultCategories().toMutableList()
        val splitCategories = configuration.splitCategories()
        val range = arrayOfNulls<Date>(2)
        // range[0] is the inclusive start and range[1] the exclusive end, matching the >= and < in
        // both filters.
        getDateRange(range)
        val currencyId: UUID = configuration.currencyId
        // An empty currency id selects the main currency; the !! throws if the lookup returns
        // null.
        val currency: Currency =
            (if (currencyId.isNotEmpty()) database.currencyDao.get(currencyId)
            else database.currencyDao.getMainCurrency())!!
        currency.preserveDecimals = preserveDecimals

        // Placeholders are bound in the order category id, start date, end date, matching the
        // argument arrays in the loop.
        val transactionFilter1 = StringBuilder("(`Transaction`.CategoryCategoryID=?)")
        transactionFilter1.append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
        transactionFilter1.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
        applyAccountsFilter(transactionFilter1)
        applyReceiversFilter(transactionFilter1)
        applyProjectsFilter(transactionFilter1, "Transaction")
        applyConfirmationFilter(transactionFilter1)
        applyTagsFilter(transactionFilter1)
        // Keeps only transactions with no Split rows, so a split transaction is counted through
        // its splits in the split query and not twice.
        transactionFilter1.append("AND ((SELECT COUNT(*) FROM Split WHERE ParentTransactionTransactionID=TransactionID)=0)")

        val splitFilter = StringBuilder("(Split.CategoryCategoryID=?)")
        splitFilter.append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
        splitFilter.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
        applyAccountsFilter(splitFilter)
        applyReceiversFilter(splitFilter)
        applyProjectsFilter(splitFilter, "Split")
        applyConfirmationFilter(splitFilter)
        applyTagsFilter(splitFilter)

        // For a non-main currency, the per-row rate is divided by the target currency's rate: if
        // the first gives 2 and the second gives 4, an amount of 10 adds 5.
        val currencyStatement =
            if (currency.isMain) SQLQueryHelper.getCurrencyRateStatement()
            else "(${SQLQueryHelper.getCurrencyRateStatement()}) / " +
                    "(${SQLQueryHelper.getCurrencyRateStatementForCurrency(currency.id.asString())})"
        // SQLite's TOTAL yields 0.0 rather than NULL when nothing matches, so the sum cursor
        // returns a number even for an empty category.
        val transactionSumQuery = "SELECT TOTAL(`Transaction`.Amount * ($currencyStatement))" +
                " FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID" +
                " WHERE $transactionFilter1"
        val transactionCountQuery = "SELECT COUNT(`Transaction`.Amount)" +
                " FROM `Transaction` JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID" +
                " WHERE $transactionFilter1"

        val splitQuery = "SELECT TOTAL(Split.Amount * ($currencyStatement)) FROM Split" +
                " JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID" +
                " JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID" +
                " WHERE $splitFilter"
        val splitCountQuery = "SELECT COUNT(Split.Amount) FROM Split" +
                " JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID" +
                " JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID" +
                " WHERE $splitFilter"

        val results = ArrayList<CategoryChartItem>()
        var i = 0
        // Runs four queries per category, all bound with the same three arguments.
        while (i < categories.size) {
            val category = categories[i]
            val transactionSum: BigDecimal = database.query(
                transactionSumQuery,
                arrayOf<Any?>(
                    category.id.asString(),
                    DateTypeConverter.toString(range[0]),
                    DateTypeConverter.toString(range[1])
                )
            ).use { c ->
                if (c.moveToNext())
                    // The sum passes through a double, so the BigDecimal carries double precision
                    // only.
                    BigDecimal.valueOf(c.getDouble(0))
                else
                    BigDecimal.ZERO
            }
            val transactionCount: Int = database.query(
                transactionCountQuery,
                arrayOf<Any?>(
                    category.id.asString(),
                    DateTypeConverter.toString(range[0]),
                    DateTypeConverter.toString(range[1])
                )
            ).use { c ->
                if (c.moveToNext())
                    c.getInt(0)
                else
                    0
            }
            val splitSum: BigDecimal = database.query(
                splitQuery,
                arrayOf<Any?>(
                    category.id.asString(),
                    DateTypeConverter.toString(range[0]),
                    DateTypeConverter.toString(range[1])
                )
            ).use { c ->
                if (c.moveToNext())
                    BigDecimal.valueOf(c.getDouble(0))
                else
                    BigDecimal.ZERO
            }
            val splitCount: Int = database.query(
                splitCountQuery,
                arrayOf<Any?>(
                    category.id.asString(),
                    DateTypeConverter.toString(range[0]),
                    DateTypeConverter.toString(range[1])
                )
            ).use { c ->
                if (c.moveToNext())
                    c.getInt(0)
                else
                    0
            }
            val ci = CategoryChartItem(category.id)
            ci.title = category.name
            ci.value = transactionSum.add(splitSum)
            ci.count = transactionCount + splitCount
            results.add(ci)
            // Progress is reported before the increment: with four categories it reports 0, 25, 50
            // and 75.
            setProgress(((i.toDouble() / categories.size.toDouble()) * 100).toInt())
            i++
        }

        for (chartItem: CategoryChartItem in results) {
            // The rolled-up value is the item's own value plus that of its descendants among the
            // selected categories: a parent with 10 and a child with 5 gives 15.
            chartItem.valueWithChildren = sumSubcategories(chartItem, results, categories, 0)
            chartItem.countWithChildren = countSubcategories(chartItem, results, categories, 0)
            // In unsplit mode each item shows its rolled-up figures instead of its own.
            if (!splitCategories) {
                chartItem.value = chartItem.valueWithChildren
                chartItem.count = chartItem.countWithChildren
            }
            // Text is produced here, before the title indentation and removals below.
            chartItem.valueText = currency.amountToText(chartItem.value)
        }

        // Items and categories share indices, so both lists are trimmed together
        i = 0
        while (i < results.size) {
            val chartItem: CategoryChartItem = results[i]
            // In unsplit mode count already equals countWithChildren, so a parent survives when
            // any descendant has rows.
            if (chartItem.count == 0 && (!splitCategories || chartItem.countWithChildren == 0)) {
                results.removeAt(i)
                categories.removeAt(i)
            } else
                i++
        }

        // Categories whose parent is not among the remaining categories
        val terminalIds = mutableSetOf<UUID>()
        for (category: Category in categories) {
            var isParent = false
            for (c: Category in categories)
                if (category !== c && category.parentId == c.id) {
                    isParent = true
                    break
                }
            if (!isParent)
                terminalIds.add(category.id)
        }

        // In unsplit mode descendants are already folded into their topmost present ancestor, so
        // only those ancestors are kept. With a parent at 15, including a child at 5, only the
        // parent remains and the total is 15, not 20.
        if (!splitCategories) {
            i = 0
            while (i < categories.size) {
                if (categories[i].id !in terminalIds) {
                    categories.removeAt(i)
                    results.removeAt(i)
                } else
                    i++
            }
        }

        // Top-level entries are sorted by name and then expanded depth-first by reorderCategory.
        val sortedCategories = ArrayList<Category>()
        for (category: Category in categories)
            if (category.id in terminalIds || category.parentId == null)
                sortedCategories.add(category)
        if (sortedCategories.size > 1)
            sortedCategories.sortBy { it.name }
        // The one-element array acts as an insertion position shared across the recursion.
        val index = intArrayOf(0)
        for (category: Category in sortedCategories)
            reorderCategory(category, index, results)

        setResults(results)

        // Summed after the removals, so in unsplit mode each amount enters the total once.
        var total = BigDecimal.valueOf(0)
        for (chartItem: CategoryChartItem in results)
            total = total.add(chartItem.value)
        updateTotalValueText(currency.amountToText(total))
    }

    /**
     * Hook for subclasses; an empty list means no categories are reported when none are
     * configured.
     */
    protected open fun getDefaultCategories(): List<Category> = emptyList()

    private fun sumSubcategories(item: CategoryChartItem, items: List<CategoryChartItem>,
                                 categories: List<Category>, level: Int): BigDecimal {
        // The depth cap of 128 stops recursion on cyclic parent links; deeper levels contribute
        // zero.
        if (level < 128) {
            val value: BigDecimal = item.value
            var sum = BigDecimal.valueOf(0)
            val subcategories =
                categories.filter { c: Category ->  c.parentId == item.id }
            for (sub: Category in subcategories) {
                // A match exists because at this point each category in the list has an item built
                // from it; otherwise first would throw.
                val subitem =
                    items.first { chartItem: CategoryChartItem -> chartItem.id == sub.id }
                sum = sum.add(sumSubcategories(subitem, items, categories, level + 1))
            }
            return value.add(sum)
        } else
            return BigDecimal.ZERO
    }

    /**
     * Mirrors sumSubcategories for counts, including the depth cap.
     */
    private fun countSubcategories(item: CategoryChartItem, items: List<CategoryChartItem>,
                                   categories: List<Category>, level: Int): Int {
        if (level < 128) {
            val count = item.count
            var sum = 0
            val subcategories =
                categories.filter { c: Category ->  c.parentId == item.id }
            for (sub: Category in subcategories) {
                val subitem =
                    items.first { chartItem: CategoryChartItem -> chartItem.id == sub.id }
                sum += countSubcategories(subitem, items, categories, level + 1)
            }
            return count + sum
        } else
            return 0
    }

    /**
     * Moves the category's item to the shared position and advances it, indents the title, then
     * recurses into the category's subcategories taken from the DAO. Subcategories without an item
     * are skipped by firstOrNull, and items never reached keep their order after the placed ones.
     */
    private fun reorderCategory(
        category: Category, index: IntArray,
        results: MutableList<CategoryChartItem>
    ) {
        results.firstOrNull { it.id == category.id }?.let {
            results.remove(it)
            results.add(index[0]++, it)
            // Indent the title by five spaces per nesting level
            val indent = CharArray(database.categoryDao.getLevel(category.id) * 5).apply {
                fill(' ')
            }
            it.title = String(indent) + it.title
            database.categoryDao.getSubcategories(category.id)
                .forEach { c -> reorderCategory(c, index, results) }
        }
    }

    override fun hasListView() = true

    override fun hasPieView() = true

    /**
     * With split categories only the item's own category is listed; otherwise the category and its
     * selected descendants are.
     */
    override fun createTransactionsQuery(chartItem: ChartItem): SupportSQLiteQuery {
        val categories = if (configuration.splitCategories())
            listOf(chartItem.id)
        else
            mutableListOf<UUID>().apply { fillCategories(chartItem.id, this) }
        // Ids are inlined as quoted literals; only the dates are bound as parameters.
        val query = categories.joinToString(",") { "'${it.asString()}'" }

        val transactionFilter1 = StringBuilder("(`Transaction`.CategoryCategoryID IN ($query))")
        transactionFilter1.append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
        transactionFilter1.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
        applyAccountsFilter(transactionFilter1)
        applyReceiversFilter(transactionFilter1)
        applyProjectsFilter(transactionFilter1, "Transaction")
        applyConfirmationFilter(transactionFilter1)
        applyTagsFilter(transactionFilter1)
        // Same split exclusion as in updateInternal, so a split transaction is reached only
        // through query2.
        transactionFilter1.append("AND ((SELECT COUNT(*) FROM Split WHERE ParentTransactionTransactionID=TransactionID)=0)")

        val splitFilter = StringBuilder("(Split.CategoryCategoryID IN ($query))")
        splitFilter.append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
        splitFilter.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
        applyAccountsFilter(splitFilter)
        applyReceiversFilter(splitFilter)
        applyProjectsFilter(splitFilter, "Split")
        applyConfirmationFilter(splitFilter)
        applyTagsFilter(splitFilter)

        val query1 = "SELECT `Transaction`.* FROM `Transaction`" +
                " JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID" +
                " WHERE $transactionFilter1"

        // Returns the parent transaction of each matching split row.
        val query2 = "SELECT `Transaction`.* FROM Split" +
                " JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID" +
                " JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID" +
                " WHERE $splitFilter"

        val range = arrayOfNulls<Date>(2)
        getDateRange(range)
        // The four date arguments fill the two placeholders of query1 and then the two of query2.
        // GROUP BY TransactionID leaves one row per transaction when several of its splits match.
        return SimpleSQLiteQuery(
            "SELECT * FROM ($query1 UNION $query2) GROUP BY TransactionID ORDER BY Date DESC",
            arrayOf<Any?>(
                DateTypeConverter.toString(range[0]), DateTypeConverter.toString(range[1]),
                DateTypeConverter.toString(range[0]), DateTypeConverter.toString(range[1])
            )
        )
    }

    /**
     * Depth-first, it adds the parent before its subcategories, keeping only subcategories in the
     * configured selection, or all of them when none is configured. Unlike the sum helpers, it has
     * no depth cap.
     */
    private fun fillCategories(parent: UUID, result: MutableList<UUID>) {
        result.add(parent)
        val subcategories = database.categoryDao.getSubcategories(parent)
        val selectedCategories = configuration.categories
        val categories: List<Category> =
            subcategories.filter { selectedCategories == null || selectedCategories.contains(it.id) }
        for (category: Category in categories) {
            fillCategories(category.id, result)
        }
    }
}
