/*
 * Builds one statistics row from list_item_budget_statistics and looks up its three TextViews
 * once. bind then writes a PeriodInfo's period, amount and difference into them and colours the
 * difference by its sign.
 */
package ru.sylevex.moneywallet.budgets

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.viewModels.BudgetDetailsViewModel.PeriodInfo

class BudgetStatisticsHolder(
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_budget_statistics, parent, false)) {
    /**
     * Looking the views up once per holder means recycled rows skip findViewById on each bind.
     */
    private val periodTextView: TextView = itemView.findViewById(R.id.period)
    private val amountTextView: TextView = itemView.findViewById(R.id.amount)
    private val differenceTextView: TextView = itemView.findViewById(R.id.amount_diff)

    fun bind(info: PeriodInfo) {
        periodTextView.text = info.period
        amountTextView.text = info.amount
        differenceTextView.text = info.amountDiff
        // The colour depends only on the text of amountDiff. For example, "+120" gets
        // amountPositive, while "-40" or an unsigned "0" gets amountNegative.
        differenceTextView.setTextColor(
            ContextCompat.getColor(
                itemView.context,
                when {
                    info.amountDiff.startsWith("+") -> R.color.amountPositive
                    else -> R.color.amountNegative
                }
            )
        )
    }
}
