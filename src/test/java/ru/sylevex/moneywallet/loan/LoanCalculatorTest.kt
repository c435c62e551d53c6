/*
 * Opens the loan calculator from the main menu and types into its fields. It checks the monthly
 * payment and the overpayment it shows, and that clearing the amount leaves the last results in
 * place.
 */
package ru.sylevex.moneywallet.loan

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.sylevex.moneywallet.LoanCalculatorActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.host.Host

@RunWith(RobolectricTestRunner::class)
class LoanCalculatorTest {
    @Test
    fun showsMonthlyPaymentAndOverpaymentAndKeepsThemOnAnEmptyAmount() {
        val main = Host.startMain().get()
        shadowOf(main).clickMenuItem(R.id.main_top_menu_loan_calculator)
        val intent = shadowOf(main).nextStartedActivity
        // Robolectric does not launch the recorded intent, so the activity is built from it.
        val loan = Robolectric.buildActivity(LoanCalculatorActivity::class.java, intent).setup().get()
        Host.idle()

        // Each typed value is followed by an idle, so the screen recalculates before the next
        // field changes.
        fun type(id: Int, text: String) { loan.findViewById<TextView>(id).text = text; Host.idle() }
        val payment = loan.findViewById<TextView>(R.id.loan_payment)
        val price = loan.findViewById<TextView>(R.id.loan_price)
        type(R.id.loan_amount, "1000")
        type(R.id.loan_percent, "12")
        type(R.id.loan_months, "12")
        // The expected values match an annuity at 1% a month: 1000 · 0.01 / (1 − 1.01^−12) ≈
        // 88.85, and twelve unrounded payments less 1000 ≈ 66.19.
        assertEquals("$88.85", payment.text.toString())
        assertEquals("$66.19", price.text.toString())

        type(R.id.loan_amount, "")
        // An empty amount yields no new result, so the last payment stays shown.
        assertEquals("$88.85", payment.text.toString())
    }
}
