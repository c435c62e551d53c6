/*
 * Backs a currency conversion dialog: init loads two currencies and their stored rates, derives an
 * exchange rate and a converted amount, and posts display strings to LiveData that the getters
 * expose read-only. After init, the dialog edits either the rate through updateRate or the
 * converted amount through updateAmount, and each edit recomputes the other value from the fixed
 * source amount. The rate and amount fields and the mRevertRate flag are state shared by every
 * update method, so init must run first or their !! accesses throw. All values go out through
 * postValue, so observers receive them asynchronously.
 */
package ru.sylevex.moneywallet.dialogs.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.math.BigDecimal
import java.math.MathContext
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlin.math.abs
import ru.sylevex.moneywallet.dao.CurrencyDao
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.models.Currency

class CurrencyConvertViewModel @Inject constructor(
    private val mDatabase: MoneyWalletDatabase
) : ViewModel() {

    private val mSourceCurrencyTitle = MutableLiveData<String>()
    private val mDestCurrencyTitle = MutableLiveData<String>()
    private val mCurrencyCode = MutableLiveData<String>()
    private val mExchangeRateText = MutableLiveData<String>()
    private val mExchangeCode = MutableLiveData<String>()
    private val mSourceAmountText = MutableLiveData<String>()
    private val mSourceCode = MutableLiveData<String>()
    private val mDestAmountLiveData = MutableLiveData<BigDecimal>()
    private val mDestAmountText = MutableLiveData<String>()

    private val mDestCode = MutableLiveData<String>()

    private var mExchangeRate: BigDecimal? = null
    private var mSourceAmount: BigDecimal? = null
    private var mDestAmount: BigDecimal? = null
    private var mDestCurrency: Currency? = null

    /**
     * When true the destination amount is mSourceAmount divided by mExchangeRate, otherwise
     * multiplied by it.
     */
    private var mRevertRate = false

    /**
     * Reads both currencies and both rates from the DAOs synchronously; a missing currency or a
     * null sourceAmount throws NullPointerException at its first !!.
     */
    fun init(sourceAmount: BigDecimal?, sourceCurrencyId: UUID, destCurrencyId: UUID) {
        mSourceAmount = sourceAmount
        mDestAmount = mSourceAmount
        val currencyDao: CurrencyDao = mDatabase.currencyDao
        val sourceCurrency = currencyDao.get(sourceCurrencyId)
        mDestCurrency = currencyDao.get(destCurrencyId)
        mSourceCurrencyTitle.postValue("${sourceCurrency!!.name}, ${sourceCurrency.suffix}")
        mDestCurrencyTitle.postValue("${mDestCurrency!!.name}, ${mDestCurrency!!.suffix}")
        mSourceAmountText.postValue(mSourceAmount!!.abs().toString())
        mSourceCode.postValue(sourceCurrency.isoCode)
        mDestCode.postValue(mDestCurrency!!.isoCode)
        val sourceRate = mDatabase.currencyRateDao.getRateForCurrency(sourceCurrencyId)
        val destRate = mDatabase.currencyRateDao.getRateForCurrency(destCurrencyId)
        // Rate precision is twice the digits of the non-main side when the source is main,
        // otherwise of the source, e.g. 2 digits give a scale of 4.
        val scale = 2 * if (sourceCurrency.isMain) mDestCurrency!!.digits else sourceCurrency.digits
        // With neither currency main, the rate is the ratio of their stored rates, e.g. 2.0 / 0.5
        // gives 4.0, and the destination is source times rate.
        if (!sourceCurrency.isMain && !mDestCurrency!!.isMain) {
            mCurrencyCode.postValue(sourceCurrency.isoCode)
            mExchangeCode.postValue(mDestCurrency!!.isoCode)
            mExchangeRate = BigDecimal.valueOf(sourceRate / destRate)
            mRevertRate = false
        } else {
            // Otherwise the non-main currency's stored rate is used directly; when the source is
            // the main one that is the destination's rate and revert mode divides, e.g. 100 / 4.0
            // gives 25.
            mCurrencyCode.postValue(
                if (sourceCurrency.isMain) mDestCurrency!!.isoCode
                else sourceCurrency.isoCode
            )
            mExchangeCode.postValue(
                if (sourceCurrency.isMain) sourceCurrency.isoCode
                else mDestCurrency!!.isoCode
            )
            mExchangeRate = BigDecimal.valueOf(if (sourceCurrency.isMain) destRate else sourceRate)
            mRevertRate = sourceCurrency.isMain
        }
        mExchangeRate = round(mExchangeRate, scale)
        mExchangeRateText.postValue(
            String.format(
                Locale.getDefault(),
                "%.${mDestCurrency!!.digits * 2}f",
                mExchangeRate!!
            )
        )
        // A zero rate passes the source amount through unchanged; DECIMAL128 bounds the quotient,
        // which would otherwise throw for non-terminating results such as 100 / 3.
        mDestAmount = if (mRevertRate) {
            if (mExchangeRate!!.compareTo(BigDecimal.ZERO) != 0)
                mSourceAmount!!.divide(mExchangeRate, MathContext.DECIMAL128)
            else
                mSourceAmount
        } else {
            mSourceAmount!!.multiply(mExchangeRate)
        }
        // Truncated to the destination's digits; the text shows the absolute value while the
        // LiveData keeps the sign.
        mDestAmount = round(mDestAmount, mDestCurrency!!.digits)
        mDestAmountText.postValue(
            String.format(
                Locale.getDefault(),
                "%.${mDestCurrency!!.digits}f",
                mDestAmount!!.abs()
            )
        )
        mDestAmountLiveData.postValue(mDestAmount)

    }

    /**
     * Parses user text, retrying with commas turned into dots and then dots into commas; if every
     * attempt fails the rate becomes 1.0. Passing false leaves the rate text as the user typed it.
     */
    fun updateRate(value: String) {
        var rate: Double
        try {
            rate = value.toDouble()
        } catch (e: NumberFormatException) {
            val coercedValue = value.replace(",", ".")
            try {
                rate = coercedValue.toDouble()
            } catch (e: NumberFormatException) {
                val again =  coercedValue.replace(".", ",")
                rate = 1.0
                try {
                    rate = again.toDouble()
                } catch (e: NumberFormatException) {

                }
            }
        }
        updateRate(rate, revertExchangeRate = false)
    }

    /**
     * In revert mode the value is inverted, e.g. 0.25 becomes 4.0, and the rate text is re-posted.
     */
    fun updateRate(value: Double) {
        updateRate(if (mRevertRate) 1 / value else value, revertExchangeRate = true)
    }

    private fun updateRate(rate: Double, revertExchangeRate: Boolean) {
        // Changes within 1e-6 of the current rate are ignored, so a repeated value posts nothing.
        if (abs(rate - mExchangeRate!!.toDouble()) > 1e-6) {
            mExchangeRate = BigDecimal.valueOf(rate)
            mExchangeRate = round(mExchangeRate, 2 * mDestCurrency!!.digits)
            if (revertExchangeRate)
                mExchangeRateText.postValue(
                    String.format(
                        Locale.getDefault(),
                        "%.${mDestCurrency!!.digits * 2}f",
                        mExchangeRate!!
                    )
                )
            // Same derivation as in init, so the destination follows the new rate with the same
            // zero-rate fallback.
            mDestAmount = if (mRevertRate) {
                if (mExchangeRate!!.compareTo(BigDecimal.ZERO) != 0)
                    mSourceAmount!!.divide(mExchangeRate, MathContext.DECIMAL128)
                else
                    mSourceAmount
            } else {
                mSourceAmount!!.multiply(mExchangeRate)
            }
            mDestAmount = round(mDestAmount, mDestCurrency!!.digits)
            mDestAmountText.postValue(
                String.format(
                    Locale.getDefault(),
                    "%.${mDestCurrency!!.digits}f",
                    mDestAmount!!.abs()
                )
            )

            mDestAmountLiveData.postValue(mDestAmount)
        }
    }
    /**
     * Same parsing fallback as updateRate, ending at 1.0. The value is compared with the absolute
     * destination amount because the amount text is shown unsigned.
     */
    fun updateAmount(value: String) {
        val amount = try {
            value.toDouble()
        } catch (e: NumberFormatException) {
            val coercedValue = value.replace(",", ".")
            try {
                coercedValue.toDouble()
            } catch (e: NumberFormatException) {
                val again =  coercedValue.replace(".", ",")
                var newAmount = 1.0
                try {
                    newAmount = again.toDouble()
                } catch (e: NumberFormatException) {

                }
                newAmount
            }
        }
        if (abs(amount - mDestAmount!!.abs().toDouble()) > 1e-6) {
            mDestAmount = BigDecimal.valueOf(amount)
            // The destination takes the source's sign, so the revert ratio below comes out
            // non-negative.
            if (mSourceAmount!! < BigDecimal.ZERO)
                mDestAmount = mDestAmount!!.negate()
            // Only the numeric LiveData is posted; the amount text is left as the user typed it.
            mDestAmountLiveData.postValue(mDestAmount)
            // The rate is solved back from the amounts: revert mode gives source / dest, e.g. 100
            // / 25 = 4; otherwise dest / source, e.g. 250 / 100 = 2.5, keeping the current rate
            // when the source is zero.
            mExchangeRate = if (mRevertRate) {
                if (mDestAmount!!.compareTo(BigDecimal.ZERO) != 0)
                    mSourceAmount!!.divide(mDestAmount, MathContext.DECIMAL128)
                else
                    mSourceAmount
            } else {
                if (mSourceAmount!!.compareTo(BigDecimal.ZERO) != 0)
                    mDestAmount!!.divide(mSourceAmount, MathContext.DECIMAL128).abs()
                else
                    mExchangeRate
            }
            mExchangeRate = round(mExchangeRate, 2 * mDestCurrency!!.digits)
            mExchangeRateText.postValue(
                String.format(
                    Locale.getDefault(),
                    "%.${mDestCurrency!!.digits * 2}f",
                    mExchangeRate!!
                )
            )
        }
    }

    /**
     * Read-only views of the posted values for the dialog to observe.
     */
    fun sourceCurrencyTitle() : LiveData<String> = mSourceCurrencyTitle
    fun destCurrencyTitle() : LiveData<String> = mDestCurrencyTitle
    fun sourceAmountText() : LiveData<String> = mSourceAmountText
    fun sourceCode() : LiveData<String> = mSourceCode
    fun currencyCode() : LiveData<String> = mCurrencyCode
    fun rateText() : LiveData<String> = mExchangeRateText
    fun rateCode() : LiveData<String> = mExchangeCode
    fun destAmount() : LiveData<BigDecimal> = mDestAmountLiveData
    fun destAmountText() : LiveData<String> = mDestAmountText
    fun destCode() : LiveData<String> = mDestCode

    /**
     * Truncates toward zero to decimalPoints places by shifting, cutting to a long and shifting
     * back, then strips trailing zeros: 1.23456 at 2 gives 1.23, -1.239 gives -1.23, and 2.50
     * becomes 2.5. A null value throws at !!.
     */
    fun round(value: BigDecimal?, decimalPoints: Int): BigDecimal {
        var temp = value!!.scaleByPowerOfTen(decimalPoints)
        temp = BigDecimal.valueOf(temp.toLong())
        temp = temp.scaleByPowerOfTen(-decimalPoints)
        temp = temp.stripTrailingZeros()
        return temp
    }
}
