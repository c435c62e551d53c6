/*
 * Binds one budget to a list row: name, limit and balance formatted by the currency, a spending
 * percentage shown as text and as a progress bar, and the budget period as a date range. Tapping
 * the row opens BudgetDetailsActivity and long-pressing calls the context-menu callback; both use
 * the budget stored by the latest bind.
 */
package ru.sylevex.moneywallet.budgets

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.math.MathContext
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.min
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.helpers.BudgetTypeHelper
import ru.sylevex.moneywallet.models.Budget
import ru.sylevex.moneywallet.models.BudgetType
import ru.sylevex.moneywallet.models.Currency

class BudgetHolder(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val dayMonthFormat: String,
    contextMenuHandler: (Budget) -> Unit
)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_budget, parent, false))
{

    /**
     * Set in bind; the listeners read it at click time, so a recycled row acts on the budget last
     * bound to it.
     */
    private lateinit var mBudget: Budget

    private val mNameTextView: TextView = itemView.findViewById(R.id.budget_name)
    private val mPeriodTextView: TextView = itemView.findViewById(R.id.budget_period)
    private val mLimitTextView: TextView = itemView.findViewById(R.id.budget_limit)
    private val mBalanceTextView: TextView = itemView.findViewById(R.id.budget_balance)
    private val mPercentTextView: TextView = itemView.findViewById(R.id.budget_percent)
    private val mProgressBar: ProgressBar = itemView.findViewById(R.id.budget_progress)

    init {
        itemView.setOnClickListener {
            val intent = BudgetDetailsActivity.newIntent(itemView.context, mBudget.id)
            itemView.context.startActivity(intent)
        }
        itemView.setOnCreateContextMenuListener { _, _, _ ->
            contextMenuHandler(mBudget) }
    }

    fun bind(budget: Budget, currency: Currency?) {
        mBudget = budget

        mNameTextView.text = budget.name
        mLimitTextView.text = currency!!.amountToText(mBudget.limit)
        mBalanceTextView.text = currency.amountToText(mBudget.balance)

        var progressValue = 0.0
        if (mBudget.balance != null) {
            // compareTo ignores scale, so a limit of 0.00 also counts as zero and the division is
            // skipped, leaving 0%.
            if (mBudget.limit.compareTo(BigDecimal.ZERO) != 0) {
                // DECIMAL128 rounds quotients like 1/3 that would otherwise throw. Example:
                // balance -50 with limit 200 gives 25.0; balance 300 gives 150.0.
                progressValue = mBudget.balance!!.divide(
                    mBudget.limit, MathContext.DECIMAL128
                )
                .multiply(BigDecimal.valueOf(100L))
                .abs()
                .toDouble()
            }
        }
        // The bar is capped at 100 and truncated, while the text keeps the uncapped value: 150.0
        // gives a full bar and "150.00%".
        mProgressBar.progress = min(progressValue, 100.0).toInt()
        val text = String.format(Locale.getDefault(), "%.2f%%", progressValue)
        mPercentTextView.text = text

        val helper = BudgetTypeHelper(mBudget.type, mBudget.startDate, mBudget.endDate)

        // Weekly periods show day-of-week names, yearly periods month names, and monthly ones use
        // the format passed in from the adapter.
        val dateFormatter = when (mBudget.type) {
            BudgetType.Weekly -> SimpleDateFormat("E", Locale.getDefault())
            BudgetType.Monthly -> SimpleDateFormat(dayMonthFormat, Locale.getDefault())
            BudgetType.Yearly -> SimpleDateFormat("MMM", Locale.getDefault())
        }

        val periodText = dateFormatter.format(helper.dateStart) + " - " +
                dateFormatter.format(helper.budgetDateEnd)
        mPeriodTextView.text = periodText
    }
}
