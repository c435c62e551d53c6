/*
 * Supplies currency suggestions to a filterable list view: the Filter matches the typed text
 * against the name and ISO code of each entry in the full list, swaps the shown list for the
 * matches, and remembers the text so getView can color its occurrences. The shown list and the
 * full list are kept apart so every query searches all entries, not just the previous matches.
 */
package ru.sylevex.moneywallet.currencies

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.util.Locale

import kotlin.math.min

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.services.currency.CurrencyInfo

class CurrencyArrayAdapter(
	context: Context,
	private val mResourceId: Int,
	private var mItems: List<CurrencyInfo>,
	private val mToStringOperation: (CurrencyInfo) -> String
) : ArrayAdapter<CurrencyInfo>(context, mResourceId, mItems) {
	/**
	 * Full list captured at construction; filtering reads only this, never mItems.
	 */
	private val mTempItems = ArrayList(mItems)
	private val mSuggestions: MutableList<CurrencyInfo> = ArrayList()
	/**
	 * Lowercased text of the last query; when blank, getView highlights nothing.
	 */
	private var mTemplate: String = ""
	private val mColorSpan: Int = ContextCompat.getColor(context, R.color.colorAccent)

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		// Inflating through a cast to Activity requires that the adapter was built with an
		// Activity context.
		val row = convertView ?: (context as Activity).layoutInflater.inflate(mResourceId, parent, false)
		val currency = getItem(position)
		val nameView: TextView = row.findViewById(R.id.currency_name)
		val name: Spannable = SpannableString(currency.name)
		highlightSpan(name, currency.name, mTemplate, mColorSpan)
		nameView.text = name
		val isoCodeView: TextView = row.findViewById(R.id.currency_iso_code)
		val isoCode: Spannable = SpannableString(currency.code)
		highlightSpan(isoCode, currency.code, mTemplate, mColorSpan)
		isoCodeView.text = isoCode
		val suffixView: TextView = row.findViewById(R.id.currency_suffix)
		suffixView.text = currency.suffix
		return row
	}

	/**
	 * Reads from the filtered list rather than the one handed to ArrayAdapter, so item, count and
	 * id all follow the last filter result.
	 */
	override fun getItem(position: Int): CurrencyInfo = mItems[position]

	override fun getItemId(position: Int): Long {
		return position.toLong()
	}

	override fun getCount(): Int = mItems.size

	override fun getFilter(): Filter = mFilter

	private val mFilter: Filter = object : Filter() {
		override fun convertResultToString(resultValue: Any): CharSequence {
			return mToStringOperation(resultValue as CurrencyInfo)
		}

		// Runs on the filter's worker thread. A blank constraint returns empty results with count
		// 0, so publishResults clears the list instead of showing every currency.
		override fun performFiltering(constraint: CharSequence): FilterResults {
			mTemplate = constraint.toString().lowercase(Locale.getDefault())
			var results = FilterResults()
			if (!constraint.isBlank()) {
				val element = constraint.toString().lowercase(Locale.getDefault())
				mSuggestions.clear()
				for (ci in mTempItems) {
					if (ci.name.lowercase(Locale.getDefault()).contains(element) ||
						ci.code.lowercase(Locale.getDefault()).contains(element)
					) {
						mSuggestions.add(ci)
					}
				}
				results = FilterResults()
				results.values = ArrayList(mSuggestions)
				results.count = mSuggestions.size

			}
			return results
		}

		override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
			// The values are an ArrayList copy of mSuggestions, so this cast succeeds for non-empty results.
			val filterList = results?.values as? ArrayList<*>
			if ((results?.count ?: 0) > 0) {
				mItems = filterList?.map { o -> o as CurrencyInfo }?.toList()
					?: emptyList()
				notifyDataSetChanged()
			} else {
				// With no matches, the list is emptied and invalidated rather than only reported
				// as changed.
				mItems = emptyList()
				notifyDataSetInvalidated()
			}
		}
	}

	/**
	 * Colors each non-overlapping, case-insensitive occurrence of template in text: for text
	 * "Euro" and template "u", the match at 1 gets a span over 1..2, the search resumes at 2,
	 * finds nothing and stops.
	 */
	private fun highlightSpan(
		span: Spannable,
		text: String,
		template: String,
		color: Int
	) {
		if (template.isBlank())
			return
		var templateIndex = 0
		val lowered = text.lowercase(Locale.getDefault())
		val lowerTemplate = template.lowercase(Locale.getDefault())
		var start: Int

		do {
			start = lowered.indexOf(lowerTemplate, templateIndex)
			if (start >= 0) {
				span.setSpan(
					ForegroundColorSpan(color),
					start,
					min(start + lowerTemplate.length, lowered.length),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				)
				// The next search starts at the end of this match; the loop stops
				// at the end of the text.
				templateIndex = start + lowerTemplate.length
			}
		} while (start >= 0 && templateIndex > 0 && templateIndex < lowered.length)
	}
}
