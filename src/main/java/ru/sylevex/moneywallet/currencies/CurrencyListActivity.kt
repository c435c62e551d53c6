/*
 * Shows the currency list: SingleFragmentActivity is given a new CurrencyListFragment to host, and
 * onCreate sets the screen title after the base setup.
 */
package ru.sylevex.moneywallet.currencies

import android.os.Bundle

import androidx.fragment.app.Fragment

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.SingleFragmentActivity

class CurrencyListActivity : SingleFragmentActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTitle(R.string.title_activity_currencies)
	}

	override fun createFragment(): Fragment {
		return CurrencyListFragment()
	}
}
