/*
 * Feeds a RecyclerView a list of budgets, each row drawn by a BudgetHolder using the currency,
 * date format and context-menu callback given at construction. New data arrives only through
 * setData, which diffs the old list against the new one so only changed rows are updated.
 */
package ru.sylevex.moneywallet.budgets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.sylevex.moneywallet.models.Budget
import ru.sylevex.moneywallet.models.Currency

class BudgetAdapter(
    private val mCurrency: Currency,
    private val dateFormat: String,
    private val contextMenuHandler: (Budget) -> Unit
)
    : RecyclerView.Adapter<BudgetHolder>() {

    private var mBudgets: List<Budget> = emptyList()

    override fun getItemCount(): Int {
        return mBudgets.size
    }

    override fun onBindViewHolder(holder: BudgetHolder, position: Int) {
        holder.bind(mBudgets[position], mCurrency)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BudgetHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BudgetHolder(inflater, parent, dateFormat, contextMenuHandler)
    }

    fun setData(budgets: List<Budget>) {
        // The diff must be computed against the current list before it is replaced, and the list
        // starts empty, so the first call reports every row as inserted.
        val diffResult = DiffUtil.calculateDiff(BudgetAdapter.BudgetDiffCallback(mBudgets, budgets))
        // A copy is kept so later changes to the caller's list cannot disagree with the updates
        // dispatched; dispatch comes after the swap so rebinding reads the new items.
        mBudgets = budgets.toList()
        diffResult.dispatchUpdatesTo(this)
    }

    private class BudgetDiffCallback(
        val oldItems: List<Budget>,
        var newItems: List<Budget>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Rows are matched by budget id, so a renamed budget is treated as the same row changed
         * rather than a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition].id
            val newItem = newItems[newItemPosition].id
            return oldItem == newItem
        }

        /**
         * Returning true skips rebinding the row, so a field left out here would leave stale text
         * on screen.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return (oldItem.name == newItem.name)
                    && (oldItem.type == newItem.type)
                    && (oldItem.limit == newItem.limit)
                    && (oldItem.balance == newItem.balance)
                    && (oldItem.balance == newItem.balance)
                    && (oldItem.lastUpdate == newItem.lastUpdate)
                    && (oldItem.startDate == newItem.startDate)
                    && (oldItem.endDate == newItem.endDate)
        }
    }
}
