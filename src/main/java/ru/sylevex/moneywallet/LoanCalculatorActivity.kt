/*
 * Hosts the loan calculator screen: it sets the title, inflates the layout and places an options
 * fragment and a chart fragment into their two containers. newIntent builds the Intent that opens
 * this activity from any Context.
 */
package ru.sylevex.moneywallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ru.sylevex.moneywallet.databinding.ActivityLoanCalculatorBinding

/** The loan calculator: the options (amount, rate, months, results) and the schedule chart. */
class LoanCalculatorActivity : FragmentActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_loan_calculator)
        val binding = ActivityLoanCalculatorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Fragments are added only on a first start, because after recreation the fragment manager
        // restores both fragments itself and adding them again would stack duplicates in the
        // containers.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.loan_options, LoanCalculatorOptionsFragment())
                .add(R.id.loan_chart, LoanCalculatorChartFragment())
                .commit()
        }
    }

    companion object {
        fun newIntent(packageContext: Context) = Intent(packageContext, LoanCalculatorActivity::class.java)
    }
}
