/*
 * Shows a list of PeriodInfo rows in a RecyclerView, binding each position through
 * BudgetStatisticsHolder. setItems replaces the whole backing list and redraws every row.
 */
package ru.sylevex.moneywallet.budgets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.sylevex.moneywallet.viewModels.BudgetDetailsViewModel.PeriodInfo

class BudgetStatisticsAdapter : RecyclerView.Adapter<BudgetStatisticsHolder>() {
    private var statistics: ArrayList<PeriodInfo> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BudgetStatisticsHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BudgetStatisticsHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: BudgetStatisticsHolder, position: Int) {
        holder.bind(statistics[position])
    }

    override fun getItemCount() = statistics.size

    fun setItems(value: List<PeriodInfo>) {
        // The adapter copies the elements into its own list, so later changes to the caller's list
        // stay hidden until setItems is called again. notifyDataSetChanged then rebinds every row.
        statistics.clear()
        statistics.addAll(value)
        notifyDataSetChanged()
    }
}
