/*
 * Computes a budget's balance over a date range by running two SQL sums and adding them: one over
 * whole transactions and one over splits, each amount scaled by the SQL expression from
 * SQLQueryHelper.getCurrencyRateStatement(). The first overload turns a Budget into period bounds
 * through BudgetTypeHelper and delegates to the second. The second fetches the budget's linked
 * accounts, categories, projects and receivers from budgetDao and turns them into WHERE clauses.
 * The receiver clause is built once and appended to both queries.
 */
package ru.sylevex.moneywallet.helpers

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.models.Budget
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver
import java.math.BigDecimal
import java.util.Date
import java.util.UUID

object BudgetBalanceHelper {
    /**
     * The period bounds come from BudgetTypeHelper, which is given the budget's type, start date
     * and end date; the dates may be null.
     */
    fun getBudgetBalance(budget: Budget, db: MoneyWalletDatabase) : BigDecimal {
        val helper = BudgetTypeHelper(budget.type, budget.startDate, budget.endDate)
        return getBudgetBalance(budget.id, db, helper.dateStart, helper.dateEnd)
    }

    /**
     * The range is half-open: transactions dated at startDate count, those dated at endDate do
     * not. Both sums are read as Double, so the BigDecimal result has only double precision.
     */
    fun getBudgetBalance(budgetId: UUID, db: MoneyWalletDatabase, startDate: Date?, endDate: Date?) : BigDecimal {
        val accountsWithBudget = db.budgetDao.getAccounts(budgetId)
        val categoriesWithBudget = db.budgetDao.getCategories(budgetId)
        val projectsWithBudget: List<Project?> = db.budgetDao.getProjects(budgetId)
        val receiversWithBudget: List<Receiver?> = db.budgetDao.getReceivers(budgetId)

        val cmd = StringBuilder(
            "SELECT TOTAL(`Transaction`.Amount * (${SQLQueryHelper.getCurrencyRateStatement()})) " +
                    "FROM `Transaction` " + "JOIN Account ON (`Transaction`.AccountAccountID=Account.AccountID)"
        )
        // The two ? placeholders are bound in order to the start and end dates, as converted by
        // DateTypeConverter.toString in the query call below.
        cmd.append(" WHERE (`Transaction`.Date>=?) AND (`Transaction`.Date<?) AND (Account.ConsiderBalance=1)")
        // With no linked accounts, the query does not narrow by account, so every account with
        // ConsiderBalance=1 counts.
        if (accountsWithBudget.isNotEmpty()) {
            cmd.append(" AND (`Transaction`.AccountAccountID IN (")
            cmd.append(accountsWithBudget.joinToString(separator = ",") { "'" + it.id.asString() + "'" })
            cmd.append("))")
        }
        // Unlike the account, project and receiver clauses, the category clause is always
        // appended.
        cmd.append(" AND (`Transaction`.CategoryCategoryID IN (")
        cmd.append(categoriesWithBudget.joinToString(separator = ",") { "'" + it.id.asString() + "'" })
        cmd.append("))")
        if (projectsWithBudget.isNotEmpty()) {
            cmd.append(" AND (")
            // a null entry selects transactions without a project
            val noProjects = projectsWithBudget.contains(null)
            val projectList = projectsWithBudget.filterNotNull()
            if (projectList.isNotEmpty()) {
                cmd.append("(`Transaction`.ProjectProjectID IN (")
                cmd.append(
                    projectList.joinToString(separator = ",") { "'" + it.id.asString() + "'" })
                cmd.append("))")
            }
            if (noProjects) {
                // For example, projects [P1, null] give "((…ProjectProjectID IN ('P1')) OR
                // (…ProjectProjectID IS NULL))". A list holding only null has size 1, so it gives
                // just the IS NULL test with no OR.
                if (projectsWithBudget.size > 1)
                    cmd.append(" OR ")
                cmd.append("(`Transaction`.ProjectProjectID IS NULL)")
            }
            cmd.append(")")
        }
        // The receiver clause reads the transaction's receiver, so the split sum below reuses it.
        val receiversFilter = StringBuilder()
        if (receiversWithBudget.isNotEmpty()) {
            receiversFilter.append(" AND (")
            // a null entry selects transactions without a receiver
            val noReceivers = receiversWithBudget.contains(null)
            val receiverList = receiversWithBudget.filterNotNull()
            if (receiverList.isNotEmpty()) {
                receiversFilter.append("(`Transaction`.ReceiverReceiverID IN (")
                receiversFilter.append(
                    receiverList.joinToString(separator = ",") { "'" + it.id.asString() + "'" })
                receiversFilter.append("))")
            }
            if (noReceivers) {
                if (receiversWithBudget.size > 1)
                    receiversFilter.append(" OR ")
                receiversFilter.append("(`Transaction`.ReceiverReceiverID IS NULL)")
            }
            receiversFilter.append(")")
        }
        cmd.append(receiversFilter)

        // SQLite's TOTAL returns 0.0 rather than NULL when no rows match, so getDouble(0) reads a
        // number. The else branch covers a cursor with no row, and use closes the cursor.
        var total = db.query(cmd.toString(), arrayOf(DateTypeConverter.toString(startDate), DateTypeConverter.toString(endDate))).use {
            if (it.moveToNext())
                it.getDouble(0)
            else
                0.0
        }

        // Split amounts are added as a second sum. Each split is matched by its own category and
        // project, but by its parent transaction's date, account and receiver.
        val cmd2 = StringBuilder(
            "SELECT total(Split.Amount * (${SQLQueryHelper.getCurrencyRateStatement()})) " +
                    "FROM Split " +
                    "JOIN `Transaction` ON Split.ParentTransactionTransactionID=`Transaction`.TransactionID " +
                    "JOIN Account ON (`Transaction`.AccountAccountID=Account.AccountID)"
        )
        // The date bounds here test the parent transaction's date, because a split has no date of
        // its own in this query.
        cmd2.append(" WHERE (`Transaction`.Date>=?) AND (`Transaction`.Date<?) AND (Account.ConsiderBalance=1)")
        if (accountsWithBudget.isNotEmpty()) {
            cmd2.append(" AND (`Transaction`.AccountAccountID IN (")
            cmd2.append(accountsWithBudget.joinToString(separator = ",") { "'" + it.id.asString() + "'" })
            cmd2.append("))")
        }
        // The category test uses the split's own CategoryCategoryID, not the parent transaction's.
        cmd2.append(" AND (Split.CategoryCategoryID IN (")
        cmd2.append(categoriesWithBudget.joinToString(separator = ",") { "'" + it.id.asString() + "'" })
        cmd2.append("))")
        if (projectsWithBudget.isNotEmpty()) {
            cmd2.append(" AND (")
            val noProjects = projectsWithBudget.contains(null)
            val projectList = projectsWithBudget.filterNotNull()
            if (projectList.isNotEmpty()) {
                cmd2.append("(Split.ProjectProjectID IN (")
                cmd2.append(
                    projectList.joinToString(separator = ",") { "'" + it.id.asString() + "'" })
                cmd2.append("))")
            }
            if (noProjects) {
                if (projectsWithBudget.size > 1)
                    cmd2.append(" OR ")
                cmd2.append("(Split.ProjectProjectID IS NULL)")
            }
            cmd2.append(")")
        }
        // This clause refers to `Transaction` columns, and the join above makes them available in
        // the split query.
        cmd2.append(receiversFilter)

        // If the cursor has no row, nothing is added and the transaction sum stands alone.
        db.query(cmd2.toString(), arrayOf(DateTypeConverter.toString(startDate), DateTypeConverter.toString(endDate))).use {
            if (it.moveToNext())
                total += it.getDouble(0)
        }

        // BigDecimal.valueOf goes through the double's canonical string. For example, 12.5 from
        // transactions plus 3.25 from splits gives 15.75.
        return BigDecimal.valueOf(total)
    }
}
