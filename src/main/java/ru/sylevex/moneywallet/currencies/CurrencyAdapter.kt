/*
 * Feeds a RecyclerView with currencies and their rates: setItems diffs the new list against the
 * held one and dispatches only the changes, onCreateViewHolder builds a CurrencyHolder that
 * carries the context menu handler, and onBindViewHolder hands each row's currency and rate to
 * that holder.
 */
package ru.sylevex.moneywallet.currencies

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToLong

import ru.sylevex.moneywallet.dao.pojo.CurrencyWithRate
import ru.sylevex.moneywallet.databinding.ListItemCurrencyBinding
import ru.sylevex.moneywallet.models.Currency

class CurrencyAdapter(private val contextMenuHandler: (Currency) -> Unit) :
	RecyclerView.Adapter<CurrencyHolder>() {

	private var currencies: List<CurrencyWithRate> = ArrayList()

	override fun getItemCount(): Int = currencies.size

	override fun onBindViewHolder(holder: CurrencyHolder, position: Int) {
		val rate = currencies[position]
		holder.bind(rate.currency, rate.rate)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyHolder {
		val itemBinding =
			ListItemCurrencyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return CurrencyHolder(itemBinding, contextMenuHandler)
	}

	fun setItems(currencies: List<CurrencyWithRate>) {
		// The diff is computed against the old list before it is replaced, and dispatched after,
		// so the adapter already reports the new count when the updates arrive; toList keeps a
		// separate copy of the caller's list.
		val result = DiffUtil.calculateDiff(CurrencyDiffCallback(this.currencies, currencies))
		this.currencies = currencies.toList()
		result.dispatchUpdatesTo(this)
	}

	private class CurrencyDiffCallback(
		val oldItems: List<CurrencyWithRate>,
		var newItems: List<CurrencyWithRate>
	) : DiffUtil.Callback() {

		override fun getOldListSize(): Int = oldItems.size

		override fun getNewListSize(): Int = newItems.size

		/**
		 * Rows are matched by currency id, so an edited currency is updated in place instead of
		 * removed and reinserted.
		 */
		override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			return oldItems[oldItemPosition].currency.id == newItems[newItemPosition].currency.id
		}

		override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

			val oldCurrency = oldItems[oldItemPosition].currency
			val newCurrency = newItems[newItemPosition].currency
			// Rates are compared at the precision the holder displays: with digits 2 both are
			// scaled by 10^4 and rounded, so 0.01234 and 0.01236 give 123 and 124 and differ,
			// while smaller changes count as equal.
			return oldCurrency.name == newCurrency.name
				&& oldCurrency.isoCode == newCurrency.isoCode
				&& oldCurrency.suffix == newCurrency.suffix
				&& oldCurrency.isPrefix == newCurrency.isPrefix
				&& oldCurrency.digits == newCurrency.digits
				&& oldCurrency.isMain == newCurrency.isMain
				&& oldItems[oldItemPosition].rate?.date == newItems[newItemPosition].rate?.date
				&& (oldItems[oldItemPosition].rateValue * 10.0.pow(max(oldCurrency.digits, 1) * 2)).roundToLong() ==
				(newItems[newItemPosition].rateValue * 10.0.pow(max(newCurrency.digits, 1) * 2)).roundToLong()

		}
	}
}
