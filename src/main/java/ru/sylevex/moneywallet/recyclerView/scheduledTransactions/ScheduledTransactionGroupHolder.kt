/*
 * Holds the view for one group header. It looks up the title and amount views once, and bind fills
 * them from a ScheduleHeader, formatting the total through the given currency.
 */
package ru.sylevex.moneywallet.recyclerView.scheduledTransactions

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.models.Currency

class ScheduledTransactionGroupHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_scheduled_transaction_group, parent, false)) {
    private val mTitleTextView: TextView = itemView.findViewById(R.id.schedule_group_title)
    private val mAmountTextView: TextView = itemView.findViewById(R.id.schedule_group_amount)

    /**
     * The adapter passes its main currency, so every group total is shown in that single currency.
     */
    fun bind(item: ScheduleHeader, currency: Currency) {
        mTitleTextView.text = item.GroupTitle
        mAmountTextView.text = currency.amountToText(item.Amount)
    }
}
