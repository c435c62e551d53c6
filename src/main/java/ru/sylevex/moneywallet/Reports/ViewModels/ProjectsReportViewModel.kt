/*
 * Builds a report of money per project. For each selected project it sums and counts matching
 * transactions and splits, converted to the report currency, within the configured dates and
 * filters. It then rolls these totals up the project tree and drops rows that are empty or, when
 * not splitting, rows below the top level. It orders the rows as an indented tree and publishes
 * them with their grand total. createTransactionsQuery builds the drill-down list for one row
 * using the same filters, and widens it to all descendants when projects are not split.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

import java.math.BigDecimal
import java.util.Date
import java.util.UUID

import javax.inject.Inject

import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ProjectChartItem
import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.SQLQueryHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.models.Project

class ProjectsReportViewModel 
@Inject constructor(
    database: MoneyWalletDatabase
): CustomReportViewModel(database), ReportItemTransaction {
    // Settings the report exposes; updateInternal and createTransactionsQuery read their values
    // through configuration.
    override fun getReportSettings(): Array<ReportSettings> {
        return arrayOf(
            ReportSettings.AtLeastOneProject, ReportSettings.SplitProjects, ReportSettings.Dates,
            ReportSettings.Accounts, ReportSettings.Receivers, ReportSettings.Categories,
            ReportSettings.TransactionConfirmStatus, ReportSettings.ReportCurrency,
            ReportSettings.Tags
        )
    }

    override fun hasListView(): Boolean = true

    override fun hasPieView(): Boolean = true

    override fun updateInternal() {
        // With no transactions at all the method returns before setResults, so no new results are
        // published.
        if (database.transactionDao.noTransactions()) {
            return
        }
        val projectsIds = configuration.projects
        // A null id list means all projects; ids that do not resolve are dropped. Entries are
        // later removed from this list and from chartItems at the same index, so projects[i] must
        // always match chartItems[i].
        val projects: ArrayList<Project> = ArrayList(
            projectsIds?.mapNotNull { database.projectDao.get(it) }
                ?: database.projectDao.all()
        )
        val split = configuration.splitProjects()
        val dates = arrayOfNulls<Date>(2)
        getDateRange(dates)

        // Determine the currency
        val currencyId = configuration.currencyId
        // Uses the configured currency, falling back to the main one; the !! throws if neither is
        // found.
        val currency = if (currencyId.isNotEmpty()) {
            database.currencyDao.get(currencyId)
        } else {
            database.currencyDao.getMainCurrency()
        }!!
        currency.preserveDecimals = preserveDecimals

        // The three placeholders are bound per project as project id, start date, end date; dates
        // form a half-open range [from, to).
        val transactionsWhere = StringBuilder("`Transaction`.ProjectProjectID=?")
        transactionsWhere.append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
        transactionsWhere.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
        applyAccountsFilter(transactionsWhere)
        applyReceiversFilter(transactionsWhere)
        applyCategoriesFilter(transactionsWhere, "Transaction")
        applyConfirmationFilter(transactionsWhere)
        applyTagsFilter(transactionsWhere)
        // Transactions that have splits are left out here, because their amounts are counted
        // through their splits instead.
        transactionsWhere.append(" AND ((SELECT COUNT(*) FROM Split WHERE " +
                "ParentTransactionTransactionID=TransactionID)=0)")

        val splitsWhere = StringBuilder("(Split.ProjectProjectID=?)")
        splitsWhere.append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
        splitsWhere.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
        applyAccountsFilter(splitsWhere)
        applyReceiversFilter(splitsWhere)
        applyCategoriesFilter(splitsWhere, "Split")
        applyConfirmationFilter(splitsWhere)
        applyTagsFilter(splitsWhere)

        // Calculate sum of all transactions
        val dateFrom = DateTypeConverter.toString(dates[0])
        val dateTo = DateTypeConverter.toString(dates[1])
        // For a non-main currency the amount factor is the first rate expression divided by the
        // second, e.g. factors 2 and 4 turn an amount of 10 into 10 × 2 / 4 = 5.
        val statement = if (currency.isMain) {
            SQLQueryHelper.getCurrencyRateStatement()
        } else {
            "(" + SQLQueryHelper.getCurrencyRateStatement() + ") / (" +
                    SQLQueryHelper.getCurrencyRateStatementForCurrency(currency.id.asString()) + ")"
        }
        // SQLite TOTAL yields 0.0 rather than NULL when no row matches, so the sum is always
        // numeric.
        val transactionsSumSelect = ("SELECT " +
                "TOTAL(`Transaction`.Amount * (" +
                statement + ")) " +
                "FROM `Transaction` " +
                "JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID " +
                "WHERE " + transactionsWhere)
        val transactionsCountSelect = ("SELECT " +
                "COUNT(`Transaction`.Amount) " +
                "FROM `Transaction` " +
                "JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID " +
                "WHERE " + transactionsWhere)
        val splitsSumSelect = ("SELECT TOTAL(Split.Amount * (" + statement + ")) " +
                "FROM Split " +
                "JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID " +
                "JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID " +
                "WHERE " + splitsWhere)
        val splitsCountSelect = ("SELECT COUNT(Split.Amount) " +
                "FROM Split " +
                "JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID " +
                "JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID " +
                "WHERE " + splitsWhere)

        // One item per project, built in the same order as projects, which keeps the two lists
        // aligned.
        val chartItems: ArrayList<ProjectChartItem> = ArrayList()
        for (i in projects.indices) {
            val project = projects[i]
            // Split rows and plain transactions are summed separately and added, so a split
            // transaction counts once, through its splits.
            val transactionsSum = database.query(transactionsSumSelect,
                arrayOf(project.id.asString(), dateFrom, dateTo)).use {
                if (it.moveToNext()) BigDecimal.valueOf(it.getDouble(0)) else BigDecimal.ZERO
            }
            val transactionsCount = database.query(transactionsCountSelect,
                arrayOf(project.id.asString(), dateFrom, dateTo)).use {
                if (it.moveToNext()) it.getInt(0) else 0
            }
            val splitsSum = database.query(splitsSumSelect,
                arrayOf(project.id.asString(), dateFrom, dateTo)).use {
                if (it.moveToNext()) BigDecimal.valueOf(it.getDouble(0)) else BigDecimal.ZERO
            }
            val sum = transactionsSum.add(splitsSum)
            val splitsCount = database.query(splitsCountSelect,
                arrayOf(project.id.asString(), dateFrom, dateTo)).use {
                if (it.moveToNext()) it.getInt(0) else 0
            }
            val item = ProjectChartItem(project.id)
            item.title = project.name
            item.value = sum
            item.count = transactionsCount + splitsCount
            chartItems.add(item)
            // Progress is reported before each next project, e.g. with 3 projects it reports 33
            // and 66 after the first two, and 100 is not reached inside the loop.
            setProgress((i / projects.size.toDouble() * 100).toInt())
        }
        for (item in chartItems) {
            // Children's values are read before any value is replaced, so this loop must finish
            // before the split check below.
            item.valueWithChildren = sumSubprojects(item, chartItems, projects, 0)
            item.countWithChildren = countSubprojects(item, chartItems, projects, 0)
        }
        // Without splitting, each row shows its project plus all descendants; with splitting it
        // keeps only its own totals.
        for (item in chartItems) {
            if (!split) {
                item.value = item.valueWithChildren
                item.count = item.countWithChildren
            }
            item.valueText = currency.amountToText(item.value)
        }

        // Remove projects which have no transactions
        var i = 0
        while (i < chartItems.size) {
            val item = chartItems[i]
            // When not splitting, count already holds the rolled-up count. When splitting, a
            // parent with no own transactions stays if descendants have some, so the tree keeps
            // its header row.
            if (item.count == 0 && (!split || item.countWithChildren == 0)) {
                chartItems.removeAt(i)
                projects.removeAt(i)
                continue
            }
            i++
        }

        // Collect projects whose parent is not in the report; without splitting, only these are kept
        val leafProjectsIds: MutableSet<UUID?> = HashSet()
        // A project's parent is looked for only among the projects still in the report, not the
        // whole database.
        for (project in projects) {
            var hasSub = false
            for (sub in projects) {
                if (project !== sub && project.parentId == sub.id) {
                    hasSub = true
                }
            }
            if (!hasSub) {
                leafProjectsIds.add(project.id)
            }
        }
        // Only top-level rows remain without splitting; their rolled-up values already include
        // their children, so the grand total counts nothing twice.
        if (!split) {
            var j = 0
            while (j < projects.size) {
                if (!leafProjectsIds.contains(projects[j].id)) {
                    chartItems.removeAt(j)
                    projects.removeAt(j)
                    continue
                }
                j++
            }
        }

        // Construct the tree of project while sorting it
        val rootProjects = ArrayList<Project?>()
        for (project in projects) {
            // Top-level projects are the starting points of the tree walk; everything else is
            // placed by recursion under them.
            if (leafProjectsIds.contains(project.id) || project.parentId == null) {
                rootProjects.add(project)
            }
        }
        if (rootProjects.size > 1) {
            rootProjects.sortBy { it!!.name }
        }
        // A one-element array lets every recursive call advance the same insert position.
        val nextIndex = intArrayOf(0)
        for (project in rootProjects) {
            reorderProject(project, nextIndex, chartItems)
        }

        // Update UI
        setResults(chartItems)
        // Sums the values of the rows that remain, so the total follows the split setting.
        var totalAmount = BigDecimal.valueOf(0)
        for (item in chartItems) {
            totalAmount = totalAmount.add(item.value)
        }
        updateTotalValueText(currency.amountToText(totalAmount))
    }

    // Returns the item's value plus, recursively, those of its report subprojects. For example A =
    // 10 with child B = 5 and grandchild C = 2 gives C 2, B 7 and A 17. Past depth 128 the result
    // is zero, which stops runaway recursion. It reads value before the caller replaces it, so it
    // must run before that step.
    private fun sumSubprojects(item: ProjectChartItem, chartItems: List<ProjectChartItem>,
                               projects: List<Project>, nesting: Int): BigDecimal {
        var sum = BigDecimal.ZERO
        if (nesting < 128) {
            val projectAmount = item.value
            val subprojects = projects.filter { it.parentId == item.id }
            var subSum = BigDecimal.valueOf(0)
            for (subproject in subprojects) {
                // Every project still has a matching item at this point; first throws if one were
                // missing.
                val sub = chartItems.first { it.id == subproject.id }
                subSum = subSum.add(sumSubprojects(sub, chartItems, projects, nesting + 1))
            }
            sum = projectAmount.add(subSum)
        }
        return sum
    }

    // Counts the same way as sumSubprojects: own count plus the counts of all report descendants,
    // zero beyond depth 128.
    private fun countSubprojects(item: ProjectChartItem, chartItems: List<ProjectChartItem>,
                                 projects: List<Project>, nesting: Int): Int {
        var count = 0
        if (nesting < 128) {
            val projectCount = item.count
            val subprojects = projects.filter { it.parentId == item.id }
            for (subproject in subprojects) {
                val sub = chartItems.first { it.id == subproject.id }
                count += countSubprojects(sub, chartItems, projects, nesting + 1)
            }
            count += projectCount
        }
        return count
    }

    // Moves the project's item to the next tree position and indents its title, then walks the
    // project's subprojects from the database depth first. A project with no item is skipped
    // together with its whole subtree.
    private fun reorderProject(project: Project?, nextIndex: IntArray, items: MutableList<ProjectChartItem>) {
        val item = items.firstOrNull { it.id == project!!.id }
        if (item != null) {
            items.remove(item)
            items.add(nextIndex[0]++, item)
            // Five spaces per level, e.g. level 2 gives a ten-space prefix.
            val spaces = CharArray(5 * database.projectDao.getLevel(project!!.id))
            spaces.fill(' ')
            item.title = String(spaces) + item.title
            val subProjects = database.projectDao.getSubProjects(project.id)
            for (subProject in subProjects) {
                reorderProject(subProject, nextIndex, items)
            }
        }
    }

    // Returns the transactions behind one row: split mode uses that project alone, otherwise the
    // project and every descendant, matching how the row's value was computed.
    override fun createTransactionsQuery(chartItem: ChartItem): SupportSQLiteQuery {
        val projectsIds: List<UUID> = if (configuration.splitProjects()) {
            listOf(chartItem.id)
        } else {
            val allProjectsIds: ArrayList<UUID> = ArrayList()
            fillProjects(chartItem.id, allProjectsIds)
            allProjectsIds
        }
        // Ids go into the SQL as quoted literals; only the dates are bound as arguments.
        val idsString = projectsIds.joinToString(",") { "'" + it.asString() + "'" }

        val transactionsWhere = StringBuilder("(`Transaction`.ProjectProjectID IN (${idsString}))")
        transactionsWhere.append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
        transactionsWhere.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
        applyAccountsFilter(transactionsWhere)
        applyReceiversFilter(transactionsWhere)
        applyCategoriesFilter(transactionsWhere, "Transaction")
        applyConfirmationFilter(transactionsWhere)
        applyTagsFilter(transactionsWhere)
        // As in updateInternal, transactions with splits are reached only through their split
        // rows.
        transactionsWhere.append("AND ((SELECT COUNT(*) FROM Split WHERE " +
                "ParentTransactionTransactionID=TransactionID)=0)")

        val splitsWhere = StringBuilder("(Split.ProjectProjectID IN (${idsString}))")
        splitsWhere.append(" AND (`Transaction`.Date>=?) AND (`Transaction`.Date<?)")
        splitsWhere.append(" AND (`Transaction`.OtherTransactionTransactionID IS NULL)")
        applyAccountsFilter(splitsWhere)
        applyReceiversFilter(splitsWhere)
        applyCategoriesFilter(splitsWhere, "Split")
        applyConfirmationFilter(splitsWhere)
        applyTagsFilter(splitsWhere)

        val accTransactionsSelect = ("SELECT `Transaction`.* " +
                "FROM `Transaction` " +
                "JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID " +
                "WHERE " + transactionsWhere)
        // Selects the parent transaction of each matching split, so both halves return whole
        // transaction rows.
        val catTransactionsSelect = ("SELECT `Transaction`.* " +
                "FROM Split " +
                "JOIN `Transaction` ON `Transaction`.TransactionID=Split.ParentTransactionTransactionID " +
                "JOIN Account ON Account.AccountID=`Transaction`.AccountAccountID " +
                "WHERE " + splitsWhere)
        val dates = arrayOfNulls<Date>(2)
        getDateRange(dates)
        // Both halves have two date placeholders, so the dates are bound twice. GROUP BY
        // TransactionID keeps one row per transaction when several of its splits match, and
        // results are listed newest first.
        val query = SimpleSQLiteQuery("SELECT * FROM ($accTransactionsSelect UNION $catTransactionsSelect) " +
                "GROUP BY TransactionID ORDER BY Date DESC", arrayOf(
            DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(dates[1]),
            DateTypeConverter.toString(dates[0]), DateTypeConverter.toString(dates[1])))
        return query
    }

    // Adds the parent id and then, depth first, each descendant from the database, parent before
    // children.
    private fun fillProjects(parentId: UUID, allProjects: MutableList<UUID>) {
        allProjects.add(parentId)
        val subProjects = database.projectDao.getSubProjects(parentId)
        for (subProject in subProjects) {
            fillProjects(subProject.id, allProjects)
        }
    }
}
