/*
 * Keeps dashboard review totals in shared preferences, and budget balances in the database, in
 * step with transaction changes. On construction it injects its dependencies and subscribes to the
 * EventBus transaction notification queue. Each message pair reverses the effect of its first
 * notification and applies its second, both to the review totals and to every budget whose period
 * and filters the transaction matches. A notification may carry a linked other transaction, which
 * is handled as the second side of a transfer. destroy() ends the subscription.
 */
package ru.sylevex.moneywallet.services

import androidx.preference.PreferenceManager

import io.reactivex.rxjava3.disposables.Disposable

import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.BudgetBalanceHelper
import ru.sylevex.moneywallet.helpers.BudgetTypeHelper
import ru.sylevex.moneywallet.helpers.DashboardHelper
import ru.sylevex.moneywallet.helpers.SQLQueryHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Budget
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.DateTypeConverter
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationModel
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationPair

class TransactionsWatcherService(private val mApp: App) {
    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    @Inject
    lateinit var eventBus: EventBus

    private var subscription: Disposable?

    init {
        // Injection must run first because the subscription below reads eventBus, and a lateinit
        // property that is still unset throws when read.
        mApp.appComponent.inject(this)

        // The Disposable is kept so that destroy() can stop this handler.
        subscription = eventBus.queue(EventQueue.TRANSACTION_NOTIFICATION_EVENT)
            .doOnNext { msg -> onTransactionNotification(msg) }
            .subscribe()
    }

    fun destroy() {
        subscription?.dispose()
    }

    /**
     * The first notification is subtracted (negative = true) and the second is added. A pair with
     * first amount -50 and second amount -70 in the same period moves each affected total by -20.
     * A null side is skipped.
     */
    private fun onTransactionNotification(pair: TransactionNotificationPair) {
        pair.first?.let {
            processTransactionForReview(it, true)
            processTransactionForBudgets(it, true)
        }
        pair.second?.let {
            processTransactionForReview(it, false)
            processTransactionForBudgets(it, false)
        }
    }

    /**
     * The main transaction counts as a transfer only when a linked transaction exists, and the
     * linked one is always a transfer. Transfers therefore change only the total balance, never
     * the day, week or month figures.
     */
    private fun processTransactionForReview(transactionNotification: TransactionNotification, negative: Boolean) {
        doProcessTransactionForReview(transactionNotification.transaction!!, transactionNotification.otherTransaction != null, negative)
        transactionNotification.otherTransaction?.let {
            doProcessTransactionForReview(it, true, negative)
        }
    }

    private fun doProcessTransactionForReview(transaction: TransactionNotificationModel, isTransfer: Boolean, negative: Boolean) {
        // A zero amount cannot change any total, so the method returns before any database or
        // preference access.
        if (transaction.amount!!.compareTo(BigDecimal.ZERO) == 0) return

        // Accounts that the account DAO reports as not considered are left out of every review
        // figure, the total balance included.
        if (!mDatabase.accountDao.isConsidered(transaction.account!!.id)) return
        var reviewAmount = transaction.amount
        val currency = mDatabase.currencyDao.getForAccount(transaction.account!!.id)
        // A non-main currency amount is multiplied by the rate valid on the transaction date, so
        // -10 at a rate of 92.5 becomes -925.0. With no rate row, or a rate of 0, the amount stays
        // unconverted.
        if (!currency.isMain) {
            // do not look for currency for main currency
            val currencyRatesQuery = SQLQueryHelper.getCurrencyRateStatementForCurrency("?", "?");
            val currencyRatesCursor = mDatabase.query(
                currencyRatesQuery,
                arrayOf(
                    DateTypeConverter.toString(transaction.date),
                    asString(currency.id)
                )
            )
            if (currencyRatesCursor.moveToNext()) {
                val rate = currencyRatesCursor.getDouble(0)
                if (rate != 0.0) {
                    reviewAmount = reviewAmount!!.multiply(BigDecimal.valueOf(rate))
                }
            }
            currencyRatesCursor.close()
        }

        // The sign after conversion picks the bucket, so expense totals build up negative values:
        // -30 added to a stored "0" saves "-30".
        val isIncome = reviewAmount!!.compareTo(BigDecimal.ZERO) > 0

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mApp)
        val dashboardHelper = DashboardHelper()
        // A single editor collects every changed key, and apply() at the end writes them together.
        val reviewEditor = sharedPreferences.edit()
        if (!isTransfer) {
            // update day
            val dayIncome = BigDecimal(sharedPreferences.getString("review_day_income", "0"))
            val dayExpense = BigDecimal(sharedPreferences.getString("review_day_expense", "0"))
            val weekIncome = BigDecimal(sharedPreferences.getString("review_week_income", "0"))
            val weekExpense = BigDecimal(sharedPreferences.getString("review_week_expense", "0"))
            val monthIncome = BigDecimal(sharedPreferences.getString("review_month_income", "0"))
            val monthExpense = BigDecimal(sharedPreferences.getString("review_month_expense", "0"))

            // Both bounds are strict, so a transaction dated exactly at dayStart or dayEnd falls
            // outside the day. The week and month checks follow the same rule on their own, so one
            // transaction can update all three periods.
            if (transaction.date!!.after(dashboardHelper.dayStart) &&
                transaction.date!!.before(dashboardHelper.dayEnd)
            ) {
                if (isIncome) {
                    val newDayIncome = if (negative) dayIncome.subtract(reviewAmount) else dayIncome.add(reviewAmount)
                    reviewEditor.putString("review_day_income", newDayIncome.toString())
                } else {
                    val newDayExpense = if (negative) dayExpense.subtract(reviewAmount) else dayExpense.add(reviewAmount)
                    reviewEditor.putString("review_day_expense", newDayExpense.toString())
                }
            }

            if (transaction.date!!.after(dashboardHelper.weekStart) &&
                transaction.date!!.before(dashboardHelper.weekEnd)
            ) {
                if (isIncome) {
                    val newWeekIncome = if (negative) weekIncome.subtract(reviewAmount) else weekIncome.add(reviewAmount)
                    reviewEditor.putString("review_week_income", newWeekIncome.toString())
                } else {
                    val newWeekExpense = if (negative) weekExpense.subtract(reviewAmount) else weekExpense.add(reviewAmount)
                    reviewEditor.putString("review_week_expense", newWeekExpense.toString())
                }
            }

            if (transaction.date!!.after(dashboardHelper.monthStart) &&
                transaction.date!!.before(dashboardHelper.monthEnd)
            ) {
                if (isIncome) {
                    val newMonthIncome = if (negative) monthIncome.subtract(reviewAmount) else monthIncome.add(reviewAmount)
                    reviewEditor.putString("review_month_income", newMonthIncome.toString())
                } else {
                    val newMonthExpense = if (negative) monthExpense.subtract(reviewAmount) else monthExpense.add(reviewAmount)
                    reviewEditor.putString("review_month_expense", newMonthExpense.toString())
                }
            }
        }
        // update total
        val totalBalance = BigDecimal(sharedPreferences.getString("review_total_balance", "0"))
        // The total changes for every considered non-zero transaction, whatever its date.
        val newTotalBalance = if (negative) totalBalance.subtract(reviewAmount) else totalBalance.add(reviewAmount)
        reviewEditor.putString("review_total_balance", newTotalBalance.toString())
        reviewEditor.apply()
    }

    /**
     * Unlike the review path, the account filter here reads isConsiderBalance from the
     * notification model. Only the main transaction's amount and account are checked before the
     * linked transaction is processed too.
     */
    private fun processTransactionForBudgets(notification: TransactionNotification, negative: Boolean) {
        if (notification.transaction!!.amount!!.compareTo(BigDecimal.ZERO) == 0) return

        if (!notification.transaction!!.account!!.isConsiderBalance) return

        for (budget in mDatabase.budgetDao.getAll()) {
            val budgetType = BudgetTypeHelper(budget.type, budget.startDate, budget.endDate)
            // The budget period is half-open: a transaction at dateStart counts, and one at
            // dateEnd does not.
            if (notification.transaction!!.date!! < budgetType.dateStart ||
                notification.transaction!!.date!! >= budgetType.dateEnd
            ) {
                continue
            }

            val categories: List<Category> = mDatabase.budgetDao.getCategories(budget.id)
            val accounts: List<Account> = mDatabase.budgetDao.getAccounts(budget.id)
            val projects: MutableList<Project?> = mDatabase.budgetDao.getProjects(budget.id).toMutableList()
            // A budget that allows a missing project or receiver gets one null entry, so
            // contains() below also matches a transaction whose project or receiver is null.
            if (mDatabase.budgetDao.hasNullProject(budget.id) && !projects.contains(null)) {
                projects.add(null)
            }
            val receivers: MutableList<Receiver?> = mDatabase.budgetDao.getReceivers(budget.id).toMutableList()
            if (mDatabase.budgetDao.hasNullReceiver(budget.id) && !receivers.contains(null)) {
                receivers.add(null)
            }

            // The filter lists are loaded once per budget and used for both the main and the
            // linked transaction.
            doProcessTransactionForBudgets(
                budget,
                notification.transaction!!,
                categories,
                accounts,
                projects,
                receivers,
                negative
            )
            notification.otherTransaction?.let {
                doProcessTransactionForBudgets(
                    budget,
                    it,
                    categories,
                    accounts,
                    projects,
                    receivers,
                    negative
                )
            }
        }
    }

    private fun doProcessTransactionForBudgets(
        budget: Budget,
        transaction: TransactionNotificationModel,
        categories: List<Category>,
        accounts: List<Account>,
        projects: MutableList<Project?>,
        receivers: MutableList<Receiver?>,
        negative: Boolean
    ) {
        // An empty account, project or receiver list matches everything. The category list must
        // contain the transaction's category unless the transaction has splits; in that case
        // category and project are checked for each split below. Account and receiver are always
        // checked on the whole transaction.
        val splits = !transaction.splits.isNullOrEmpty()
        // if transaction doesn't refer to zero budget accounts
        if (accounts.isNotEmpty() && !accounts.contains(transaction.account)) return
        // if transaction doesn't refer to zero budget categories && there are no splits
        if (!categories.contains(transaction.category) && !splits) return
        // if transaction doesn't refer to zero budget projects && there are no splits
        if (projects.isNotEmpty() && !projects.contains(transaction.project) && !splits) return
        // if transaction doesn't refer to zero budget receiver
        if (receivers.isNotEmpty() && !receivers.contains(transaction.receiver)) return

        var budgetBalance = budget.balance
        val activeBudgetType = BudgetTypeHelper(budget.type, budget.startDate, budget.endDate)
        // The stored balance is reused only if it exists and was last updated within the current
        // period [dateStart, dateEnd). Otherwise BudgetBalanceHelper rebuilds it from the database
        // before this transaction is applied.
        if (budgetBalance == null ||
            budget.lastUpdate == null ||
            activeBudgetType.dateStart > budget.lastUpdate ||
            activeBudgetType.dateEnd <= budget.lastUpdate
        ) {
            // recalculate budget balance
            budgetBalance = BudgetBalanceHelper.getBudgetBalance(budget, mDatabase)
        }

        // The budget conversion uses the current rate for the account's currency, not the rate on
        // the transaction date. Without a rate row the factor stays 1. A currency that is not
        // found throws at !!.
        val transactionCurrency = mDatabase.currencyDao.get(transaction.account!!.currencyId)!!
        var rate = BigDecimal.ONE
        mDatabase
            .query(SQLQueryHelper.getCurrencyRateStatementForCurrency("?", "'now'"),
                arrayOf(asString(transactionCurrency.id)))
            .use { rateCursor ->
                if (rateCursor.moveToNext()) {
                    rate = BigDecimal.valueOf(rateCursor.getDouble(0))
                }
            }

        if (!splits) {
            var amount = transaction.amount!!
            amount = amount.multiply(rate)

            // At rate 1, an amount of -40 lowers the balance by 40 when negative is false and
            // raises it by 40 when negative is true.
            budgetBalance =
                if (negative) budgetBalance.subtract(
                    amount
                ) else budgetBalance.add(amount)
        } else {
            // Only matching splits count. With splits of 20 in a budget category and 30 in another
            // category, rate 1 and negative false, the balance rises by 20.
            for (split in transaction.splits!!) {
                if (split.category == null) continue
                if (!categories.contains(split.category)) continue
                if (projects.isNotEmpty() && !projects.contains(split.project)) continue

                var amount = split.amount!!
                amount = amount.multiply(rate)

                budgetBalance =
                    if (negative) budgetBalance!!.subtract(amount) else budgetBalance!!.add(amount)
            }
        }

        // compareTo ignores scale, so 5.0 and 5.00 are equal and nothing is written. A balance
        // that was null before is always saved.
        if (budget.balance != null && budget.balance!!.compareTo(budgetBalance) == 0) return

        budget.balance = budgetBalance
        // Stamping lastUpdate with the current time marks the balance as fresh for this period, so
        // the next event can reuse it instead of recalculating.
        budget.lastUpdate = Calendar.getInstance(Locale.getDefault()).time
        mDatabase.budgetDao.update(budget)
    }
}
