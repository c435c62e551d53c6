/*
 * Shows one currency row: bind fills the name, ISO code and main-currency marker, plus the rate
 * and its date for non-main currencies, and stores the currency for the context menu listener that
 * is attached once per holder.
 */
package ru.sylevex.moneywallet.currencies

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.text.DateFormat
import java.util.Locale

import kotlin.math.max

import ru.sylevex.moneywallet.databinding.ListItemCurrencyBinding
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.CurrencyRate

class CurrencyHolder(
	private val binding: ListItemCurrencyBinding,
	contextMenuHandler: (Currency) -> Unit
) :
	RecyclerView.ViewHolder(binding.root) {

	/**
	 * Set by bind; the context menu listener reads it, so a menu opened before the first bind
	 * would throw.
	 */
	private lateinit var currency: Currency

	init {
		itemView.setOnCreateContextMenuListener { _, _, _ -> contextMenuHandler(currency) }
	}

	fun bind(currency: Currency, currencyRate: CurrencyRate?) {
		this.currency = currency
		binding.currencyName.text = this.currency.name
		binding.currencyIsocode.text = this.currency.isoCode
		binding.currencyMaincurrency.visibility = if (this.currency.isMain) View.VISIBLE else View.GONE
		if (!currency.isMain && currencyRate != null) {
			// Shows twice the currency's digits, with at least two places: digits 2 gives "%.4f",
			// and digits 0 gives "%.2f".
			val rateFormat = "%.${max(currency.digits, 1) * 2}f"
			binding.currencyRate.text = String.format(Locale.getDefault(), rateFormat, currencyRate.rate)
			if (currencyRate.date != null)
				binding.currencyUpdateDate.text = DateFormat.getDateInstance().format(currencyRate.date!!)
			else
				binding.currencyUpdateDate.text = null
		}
		else {
			binding.currencyRate.text = null
			binding.currencyUpdateDate.text = null
		}
	}
}
