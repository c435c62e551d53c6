/*
 * Computes an annuity loan from an amount, a yearly percent and a number of months. Each setter
 * stores one input and recalculates the monthly payment, the total interest and a month-by-month
 * schedule. Results are kept as doubles for direct reads and are also posted to LiveData. The
 * payment and interest are formatted by the main currency, which is loaded from the database on
 * first use.
 */
package ru.sylevex.moneywallet.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.models.Currency

class LoanCalculatorViewModel : AndroidViewModel {
    private val database: MoneyWalletDatabase
    private var amount: Double = 0.0
    private var percent: Double = 0.0
    private var months: Int = 0
    private val chartDataItems: MutableList<LoanData>

    private var mPayment: Double = 0.0
    private var mPrice: Double = 0.0
    private val mPaymentLiveData = MutableLiveData<String>()
    private val mPriceLiveData = MutableLiveData<String>()
    private val mChartLiveData = MutableLiveData<List<LoanData>>()

    /**
     * Loaded once, and the preserve-decimals preference is read at that time, so later changes to
     * it are not picked up by this instance.
     */
    private val mainCurrency: Currency? by lazy {
        val currency = database.currencyDao.getMainCurrency()
        currency?.preserveDecimals = PreferencesHelper.getPreserveDecimals(getApplication())
        return@lazy currency
    }

    val payment: Double
        get() = mPayment

    val price: Double
        get() = mPrice

    val chartData: List<LoanData>
        get() = chartDataItems

    @Inject
    constructor(database: MoneyWalletDatabase, application: Application) : super(application) {
        this.database = database
        chartDataItems = mutableListOf()
    }

    fun setLoadAmount(value: Double) {
        amount = value
        calculate()
    }

    fun setYearlyPercent(value: Double) {
        percent = value
        calculate()
    }

    fun setMonths(value: Int) {
        months = value
        calculate()
    }

    fun payment(): LiveData<String> {
        return mPaymentLiveData
    }

    fun price(): LiveData<String> {
        return mPriceLiveData
    }

    fun chartData(): LiveData<List<LoanData>> {
        return mChartLiveData
    }

    private fun calculate() {
        mPayment = 0.0
        mPrice = 0.0
        chartDataItems.clear()
        // Zero months or a non-positive rate leave the payment, price and schedule empty.
        if (months > 0 && percent > 0) {
            val p = percent / 100.0 / 12.0
            // The monthly rate is p = yearly%/1200. For 1200 at 12% over 12 months, p = 0.01 and
            // 1.01^12 − 1 ≈ 0.1268, so the payment ≈ 1200 × (0.01 + 0.0788) ≈ 106.62 and the price
            // ≈ 106.62 × 12 − 1200 ≈ 79.42.
            mPayment = amount * (p + p / (Math.pow(1.0 + p, months.toDouble()) - 1.0))
            mPrice = mPayment * months - amount
            val calendar = Calendar.getInstance(Locale.getDefault())
            // Moves to the first of the current month: on the 17th this adds −16 days.
            calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_MONTH))
            var amountLeft = amount
            for (i in 0 until months) {
                val period = i + 1
                // Balance is the sum of payments still due after this period. The local amount
                // below is the total paid so far, and it shadows the field.
                val balance = mPayment * (months - period).toDouble()
                val percents = percent * amountLeft / 100.0 / 12.0
                val amount = mPayment * period.toDouble()
                val chartData = LoanData(
                    i,
                    calendar.time,
                    percents,
                    amountLeft,
                    balance,
                    amount
                )
                chartDataItems.add(chartData)
                calendar.add(Calendar.MONTH, 1)
                // The principal left drops by the part of the payment that is not interest: 1200 +
                // 12 − 106.62 = 1105.38 after the first month.
                amountLeft = amountLeft + percents - mPayment
            }
        }
        // Null is posted when no main currency exists.
        mPaymentLiveData.postValue(if (mainCurrency == null) null else mainCurrency!!.amountToText(BigDecimal(mPayment)))
        mPriceLiveData.postValue(if (mainCurrency == null) null else mainCurrency!!.amountToText(BigDecimal(mPrice)))
        mChartLiveData.postValue(chartDataItems)
    }

    /**
     * One schedule row; Period holds the zero-based index, while the computed period number is one
     * higher.
     */
    inner class LoanData(var Period: Int, var Date: Date, var Percents: Double, var AmountLeft: Double, var Balance: Double, var Amount: Double)
}
