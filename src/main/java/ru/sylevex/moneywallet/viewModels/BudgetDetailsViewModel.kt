/*
 * Backs a budget details screen by turning one budget into display-ready LiveData values.
 * setBudget recomputes the budget's balance through BudgetBalanceHelper. If the stored balance is
 * out of date, it writes the budget back and posts nothing. Otherwise it posts the period title,
 * the limit, spent and remaining amounts, a progress percentage and statistics for the three
 * previous periods. transactions() follows budgetData and turns each posted budget into a paged
 * transaction source, built from a raw SQL query over the budget's categories, receivers, projects
 * and accounts.
 */
package ru.sylevex.moneywallet.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.DataSource
import androidx.sqlite.db.SimpleSQLiteQuery
import java.math.BigDecimal
import java.math.MathContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.BudgetBalanceHelper
import ru.sylevex.moneywallet.helpers.BudgetTypeHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.models.Budget
import ru.sylevex.moneywallet.models.BudgetType
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.models.Transaction

class BudgetDetailsViewModel
    @Inject
    constructor(application: Application, private val database: MoneyWalletDatabase) : AndroidViewModel(application) {
        // Set only by setBudget; refreshPeriods dereferences it with !!, so it must run after
        // setBudget has assigned it.
        private var budget: Budget? = null
        // Read once at construction; the formatting paths use it with !!, so they need a main
        // currency to exist in the database.
        private val currency: Currency? = database.currencyDao.getMainCurrency()
        // Posted only when the stored balance already matched; transactions() builds its query
        // from whatever budget is posted here.
        private val budgetData = MutableLiveData<Budget>()
        private val periodData = MutableLiveData<String>()
        private val limitData = MutableLiveData<String>()
        private val spendHeaderData = MutableLiveData<String>()
        private val spendData = MutableLiveData<String>()
        private val leftHeaderData = MutableLiveData<String>()
        private val leftData = MutableLiveData<String>()
        private val progressData = MutableLiveData<Double>()
        private val statisticsData = MutableLiveData<List<PeriodInfo>>()
        private val leftWithPeriodsHeaderData = MutableLiveData<String>()
        private val leftWithPeriodsValueData = MutableLiveData<String>()

        init {
            // Applied once, so every amountToText call in this class follows the preference as it
            // was when the view model was created.
            currency?.preserveDecimals = PreferencesHelper.getPreserveDecimals(getApplication())
        }

        // The period title, headers and statistics are all recomputed from the given budget; the
        // budget's balance field is overwritten in place with the recomputed value.
        fun setBudget(budget: Budget) {
            this.budget = budget
            val budgetBalance = BudgetBalanceHelper.getBudgetBalance(budget, database)
            // compareTo ignores scale, so 10.0 and 10.00 count as equal; a null stored balance
            // makes the safe call yield null, which is not 0, so it is always corrected.
            val needCorrectBalance = budget.balance?.compareTo(budgetBalance) != 0
            budget.balance = budgetBalance

            if (needCorrectBalance) {
                // After the update this call posts nothing; the LiveData stay as they were until
                // setBudget runs with a budget whose stored balance already matches.
                database.budgetDao.update(budget)
            } else {
                budgetData.postValue(budget)
                updateBudgetPeriodTitle(budget)
                // Distance between limit and actual balance, e.g. limit -1000 and balance -1200
                // give 200, while limit 500 and balance 700 give -200.
                val diff = (budget.limit.subtract(budget.balance))
                // A negative limit is treated as a spending budget, a zero or positive one as an
                // earning budget; a positive diff on the spending side (-1000 vs -1200 above)
                // means the limit was exceeded.
                if (budget.limit < BigDecimal.ZERO) {
                    spendHeaderData.postValue(getApplication<Application>().getString(R.string.budget_details_spend))
                    if (diff > BigDecimal.ZERO)
                        leftHeaderData.postValue(getApplication<Application>().getString(R.string.budget_details_spend_overdraft))
                    else
                        leftHeaderData.postValue(getApplication<Application>().getString(R.string.budget_details_left))
                } else {
                    spendHeaderData.postValue(getApplication<Application>().getString(R.string.budget_details_earned))
                    // On the earning side a negative diff, like 500 vs 700, means more was earned
                    // than planned.
                    if (diff < BigDecimal.ZERO)
                        leftHeaderData.postValue(getApplication<Application>().getString(R.string.budget_details_over_earned))
                    else
                        leftHeaderData.postValue(getApplication<Application>().getString(R.string.budget_details_not_earned))
                }
                // Only absolute values are shown; whether the amount is spending or earning,
                // surplus or shortfall, is carried by the headers posted above.
                limitData.postValue(currency!!.amountToText(budget.limit.abs()))
                spendData.postValue(currency.amountToText(budget.balance!!.abs()))
                leftData.postValue(currency.amountToText(diff.abs()))
                // Progress is |balance / limit| × 100, e.g. -750 / -1000 gives 75.0, and it can
                // exceed 100. DECIMAL128 keeps the division from throwing on non-terminating
                // quotients such as 1/3, and a zero limit gives 0.0 instead of dividing by zero.
                progressData.postValue(
                    if (budget.limit.compareTo(BigDecimal.ZERO) != 0)
                        budget
                            .balance
                            !!
                            .divide(budget.limit, MathContext.DECIMAL128)
                            .multiply(BigDecimal.valueOf(100))
                            .abs()
                            .toDouble()
                    else
                        0.0,
                )
                // Needs this.budget and currency, both assigned or checked above.
                refreshPeriods()
            }
        }

        fun period(): LiveData<String> = periodData

        fun limit(): LiveData<String> = limitData

        fun spendHeader(): LiveData<String> = spendHeaderData

        fun spend(): LiveData<String> = spendData

        fun leftHeader(): LiveData<String> = leftHeaderData

        fun left(): LiveData<String> = leftData

        fun progress(): LiveData<Double> = progressData

        fun statistics(): LiveData<List<PeriodInfo>> = statisticsData

        fun leftWithPeriodsHeader(): LiveData<String> = leftWithPeriodsHeaderData

        fun leftWithPeriodsValue(): LiveData<String> = leftWithPeriodsValueData

        // Each posted budget yields a fresh factory. The query has four ? placeholders, two per
        // SELECT of its UNION, so the period start and end are bound twice in that order,
        // selecting Date >= start and Date < end.
        fun transactions(): LiveData<DataSource.Factory<Int, Transaction>> =
            Transformations.map(budgetData) { budget ->
                // Запрос на транзакции
                val budgetId = budget.id
                val dateType = budget.type
                val dateStart = budget.startDate
                val dateEnd = budget.endDate
                val period = BudgetTypeHelper(dateType, dateStart, dateEnd)

                return@map database.transactionDao.getTransactions(
                    SimpleSQLiteQuery(
                        getBudgetTransactionsQuery(budgetId),
                        arrayOf<Any?>(
                            DateTypeConverter.toString(period.dateStart),
                            DateTypeConverter.toString(period.dateEnd),
                            DateTypeConverter.toString(period.dateStart),
                            DateTypeConverter.toString(period.dateEnd),
                        ),
                    ),
                )
            }

        // Types other than Weekly, Monthly and Yearly post nothing, so the title keeps its
        // previous value.
        private fun updateBudgetPeriodTitle(budget: Budget) {
            val budgetPeriod = BudgetTypeHelper(budget.type, budget.startDate, budget.endDate)

            // Weekly budgets show only weekday names of the first and last day, formatted into the
            // budget_details_period pattern.
            if (budget.type === BudgetType.Weekly) {
                val dateFormat = SimpleDateFormat("EEEE", Locale.getDefault())
                periodData.postValue(
                    String.format(
                        Locale.getDefault(),
                        getApplication<Application>().getString(R.string.budget_details_period),
                        dateFormat.format(budgetPeriod.dateStart),
                        dateFormat.format(budgetPeriod.budgetDateEnd),
                    ),
                )
            } else if (budget.type === BudgetType.Monthly) {
                // Without custom dates a monthly budget is titled by its month and year; with
                // either date set it shows a day-and-month range instead.
                if (budget.startDate == null && budget.endDate == null) {
                    val dateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                    periodData.postValue(dateFormat.format(budgetPeriod.dateStart))
                } else {
                    val dateFormat = SimpleDateFormat("dd MMMM", Locale.getDefault())
                    periodData.postValue(
                        String.format(
                            Locale.getDefault(),
                            getApplication<Application>().getString(R.string.budget_details_period),
                            dateFormat.format(budgetPeriod.dateStart),
                            dateFormat.format(budgetPeriod.budgetDateEnd),
                        ),
                    )
                }
            } else if (budget.type === BudgetType.Yearly) {
                // The yearly case follows the same rule: a bare year without custom dates,
                // otherwise a month-and-year range.
                if (budget.startDate == null && budget.endDate == null) {
                    val dateFormat = SimpleDateFormat("yyyy", Locale.getDefault())
                    periodData.postValue(dateFormat.format(budgetPeriod.dateStart))
                } else {
                    val dateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                    periodData.postValue(
                        String.format(
                            Locale.getDefault(),
                            getApplication<Application>().getString(R.string.budget_details_period),
                            dateFormat.format(budgetPeriod.dateStart),
                            dateFormat.format(budgetPeriod.budgetDateEnd),
                        ),
                    )
                }
            }
        }

        // Only the dates are bound parameters; every ID is inlined as a quoted literal, so the
        // returned SQL is specific to this budget's current category, receiver, project and
        // account lists.
        private fun getBudgetTransactionsQuery(budgetId: UUID): String {
            val query = StringBuilder()

            // Категории
            var countryList = ""

            for (category in database.budgetDao.getCategories(budgetId)) {
                countryList +=
                    "'" + category.id.asString() + "',"
            }
            // Drops the trailing comma, e.g. two categories give 'a','b'; with no categories the
            // list stays empty and the IN () clause matches nothing.
            if (countryList.isNotEmpty()) countryList = countryList.substring(0, countryList.length - 1)

            // Получатели
            val receiversQuery = StringBuilder()
            var receivers = ""
            for (receiver in database.budgetDao.getReceivers(budgetId)) {
                // Null entries are skipped here because a null receiver is expressed separately
                // through hasNullReceiver as an IS NULL test.
                if (receiver == null) continue
                receivers += "'" + receiver.id.asString() + "',"
            }
            if (database.budgetDao.hasNullReceiver(budgetId)) {
                receiversQuery.append("(ReceiverReceiverID IS NULL)")
            }
            if (!receivers.isBlank()) {
                receivers = receivers.substring(0, receivers.length - 1)

                // With both parts the result is ((ReceiverReceiverID IS NULL) OR
                // (ReceiverReceiverID IN ('x'))); with only the null part it is just the IS NULL
                // test; with only IDs it is the bare IN clause.
                val wrap = receiversQuery.isNotEmpty()
                if (wrap) {
                    receiversQuery.insert(0, "(").append(" OR")
                }
                receiversQuery.append(" (ReceiverReceiverID IN (").append(receivers).append("))")
                if (wrap) {
                    receiversQuery.append(")")
                }
            }

            // Проекты
            val projectsQuery = StringBuilder()
            var projects = ""
            for (project in database.budgetDao.getProjects(budgetId)) {
                if (project == null) continue
                projects += "'" + project.id.asString() + "',"
            }
            if (database.budgetDao.hasNullProject(budgetId)) {
                projectsQuery.append("(ProjectProjectID IS NULL)")
            }
            // Unlike receivers, the IN clause is also appended when only the null project is
            // allowed, giving ((ProjectProjectID IS NULL) OR (ProjectProjectID IN ())), which
            // matches the same rows as the IS NULL test alone.
            if (projects.isNotBlank() || projectsQuery.isNotEmpty()) {
                if (projects.isNotBlank()) {
                    projects = projects.substring(0, projects.length - 1)
                }

                val wrap = projectsQuery.isNotEmpty()
                if (wrap) {
                    projectsQuery.insert(0, "(").append(" OR")
                }
                projectsQuery.append(" (ProjectProjectID IN (").append(projects).append("))")
                if (wrap) {
                    projectsQuery.append(")")
                }
            }

            // Счета
            val walletQuery = StringBuilder()
            var wallets = ""
            for (account in database.budgetDao.getAccounts(budgetId)) {
                wallets += "'" + account.id.asString() + "',"
            }
            // Accounts have no null case; with no accounts no account filter is added at all.
            if (wallets.isNotBlank()) {
                wallets = wallets.substring(0, wallets.length - 1)
                walletQuery.append(" (AccountAccountID IN (").append(wallets).append("))")
            }

            // First branch: transactions whose own category belongs to the budget, limited to
            // accounts with ConsiderBalance=1 and to the optional receiver, project and account
            // filters.
            query.append("SELECT `Transaction`.* FROM `Transaction`")
            query.append(" JOIN Account ON (Account.AccountID=AccountAccountID)")
            query.append(" WHERE (Date>=?) AND (Date<?) AND (CategoryCategoryID IN (").append(countryList).append("))")
            query.append(" AND (Account.ConsiderBalance=1)")
            if (receiversQuery.isNotEmpty()) {
                query.append(" AND ").append(receiversQuery)
            }
            if (projectsQuery.isNotEmpty()) {
                query.append(" AND ").append(projectsQuery)
            }
            if (walletQuery.isNotEmpty()) {
                query.append(" AND ").append(walletQuery)
            }
            // Second branch: transactions with a split in one of the budget's categories; the
            // receiver filter is not applied here, and the project filter is checked against the
            // split's project.
            query.append(" UNION")
            query.append(" SELECT `Transaction`.* FROM `Transaction`")
            query.append(" JOIN Split ON Split.ParentTransactionTransactionID=`Transaction`.TransactionID")
            query.append(" JOIN Account ON (Account.AccountID=AccountAccountID)")
            query.append(" WHERE (Date>=?) AND (Date<?) AND (Split.CategoryCategoryID IN (").append(countryList).append(")) AND (Account.ConsiderBalance=1)")
            if (projectsQuery.isNotEmpty()) {
                // The textual replace works because projectsQuery names the column only
                // unqualified, in both its IS NULL and IN forms.
                query.append(" AND ").append(projectsQuery.toString().replace("ProjectProjectID", "Split.ProjectProjectID"))
            }
            if (walletQuery.isNotEmpty()) {
                query.append(" AND ").append(walletQuery)
            }

            // SQLite attaches this GROUP BY to the second SELECT, collapsing a transaction with
            // several matching splits into one row; UNION then drops rows identical to those of
            // the first branch.
            query.append(" GROUP BY `Transaction`.TransactionID")

            // ORDER BY applies to the whole compound result, so paging sees the newest
            // transactions first.
            query.append(" ORDER BY `Transaction`.Date DESC")

            return query.toString()
        }

        // The calendar moves back cumulatively, so iterations 0, 1 and 2 describe the periods one,
        // two and three units before now; for other budget types it is not moved at all.
        private fun refreshPeriods() {
            val periodsList = ArrayList<PeriodInfo>()
            val calendar: Calendar = Calendar.getInstance(Locale.getDefault())
            var totalResultValue = BigDecimal.ZERO
            for (i in 0..2) {
                when (budget!!.type) {
                    BudgetType.Weekly -> calendar.add(Calendar.WEEK_OF_YEAR, -1)
                    BudgetType.Monthly -> calendar.add(Calendar.MONTH, -1)
                    BudgetType.Yearly -> calendar.add(Calendar.YEAR, -1)
                    else -> {}
                }
                val budgetPeriod =
                    BudgetTypeHelper(
                        budget!!.type,
                        budget!!.startDate,
                        budget!!.endDate,
                        calendar.time,
                    )
                val periodInfo = PeriodInfo()
                when (budget!!.type) {
                    BudgetType.Weekly -> {
                        val dateFormat = SimpleDateFormat("dd MMMM", Locale.getDefault())
                        periodInfo.period =
                            String.format(
                                "%s - %s",
                                dateFormat.format(budgetPeriod.dateStart),
                                dateFormat.format(budgetPeriod.budgetDateEnd),
                            )
                    }

                    BudgetType.Monthly -> {
                        val dateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                        periodInfo.period = dateFormat.format(budgetPeriod.dateStart)
                    }

                    BudgetType.Yearly -> {
                        val dateFormat = SimpleDateFormat("yyyy", Locale.getDefault())
                        periodInfo.period = dateFormat.format(budgetPeriod.dateStart)
                    }

                    else -> {}
                }

                // Balance of this budget over just that past period.
                val result = BudgetBalanceHelper.getBudgetBalance(budget!!.id, database, budgetPeriod.dateStart, budgetPeriod.dateEnd)

                // Periods with no movement get no row and do not contribute to the total.
                if (result.compareTo(BigDecimal.ZERO) == 0) continue

                periodInfo.amount = currency!!.amountToText(result)

                // Difference from the limit, e.g. limit -1000 and result -800 give 200, shown as
                // "+200"; results under the limit show their own minus sign.
                val limitResult = result.subtract(budget!!.limit)
                if (limitResult > BigDecimal.ZERO) {
                    periodInfo.amountDiff =
                        "+" + currency.amountToText(limitResult)
                } else {
                    periodInfo.amountDiff = currency.amountToText(limitResult)
                }

                // Accumulates only the rows actually added to the list.
                totalResultValue = totalResultValue.add(limitResult)

                periodsList.add(periodInfo)
            }

            // A zero total, including the case where no period had activity, adds no total row and
            // leaves the left-with-periods values as last posted.
            if (totalResultValue.compareTo(BigDecimal.ZERO) != 0) {
                val periodInfo = PeriodInfo()
                periodInfo.period = getApplication<Application>().getString(R.string.total)
                if (totalResultValue.compareTo(BigDecimal.ZERO) > 0) {
                    periodInfo.amountDiff = "+" + currency!!.amountToText(totalResultValue)
                } else {
                    periodInfo.amountDiff = currency!!.amountToText(totalResultValue)
                }
                periodsList.add(periodInfo)

                if (budget!!.limit.compareTo(BigDecimal.ZERO) != 0) {
                    // Both branches compute limit - balance; the total of past differences is then
                    // subtracted, e.g. limit -1000, balance -600 and total 200 give -600.
                    val left =
                        if (budget!!.limit < BigDecimal.ZERO) {
                            budget!!.limit.subtract(budget!!.balance)
                        } else {
                            budget!!.limit.subtract(budget!!.balance)
                        }.subtract(totalResultValue)

                    if (budget!!.limit < BigDecimal.ZERO) {
                        leftWithPeriodsHeaderData.postValue(
                            getApplication<Application>().getString(
                                if (left > BigDecimal.ZERO) {
                                    R.string.budget_details_spend_overdraft
                                } else {
                                    R.string.budget_details_left
                                },
                            ),
                        )
                        // The prefix is fixed by budget direction, "+" for spending and "-" for
                        // earning, while the header posted above carries whether the amount is a
                        // surplus or a shortfall.
                        leftWithPeriodsValueData.postValue(
                            "+" + currency!!.amountToText(
                                left.abs(),
                            ),
                        )
                    } else {
                        leftWithPeriodsHeaderData.postValue(
                            getApplication<Application>().getString(
                                if (left < BigDecimal.ZERO) {
                                    R.string.budget_details_over_earned
                                } else {
                                    R.string.budget_details_not_earned
                                },
                            ),
                        )
                        leftWithPeriodsValueData.postValue(
                            "-" + currency!!.amountToText(
                                left.abs(),
                            ),
                        )
                    }
                } else {
                    // A zero limit has nothing to compare against, so both texts are cleared.
                    leftWithPeriodsHeaderData.postValue("")
                    leftWithPeriodsValueData.postValue("")
                }
            }

            // Posted even when empty, so the statistics view is refreshed on every call.
            statisticsData.postValue(periodsList)
        }

        // One statistics row; the total row fills only period and amountDiff and leaves amount
        // empty.
        class PeriodInfo(var period: String = "", var amount: String = "", var amountDiff: String = "")
    }
