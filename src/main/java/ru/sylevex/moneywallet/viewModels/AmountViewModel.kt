/*
 * Drives a calculator-style amount keypad. Digits build the current operand from its unscaled
 * value and scale. Operators fold that operand into a running total with a pending operation, and
 * equals applies the operation and makes the result the new operand. setup must run before any
 * division, since division reads the currency's digits. Each change posts the operand and a
 * history text such as "5 + 3 - " to LiveData, and mStartInput marks that the next digit replaces,
 * rather than extends, the shown number.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import java.math.RoundingMode
import javax.inject.Inject
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.NegativeSignUsage

class AmountViewModel : ViewModel {

    /**
     * Running total between operators; null while no operation is pending.
     */
    private var mAmount: BigDecimal? = null
    /**
     * Count of entered significant digits; zeros typed before any other digit are not counted.
     */
    private var mDigits: Int = 0
    /**
     * Digits typed after the separator, used as the operand's scale.
     */
    private var mFraction: Int = 0
    private var mHasFraction: Boolean = false

    /**
     * When set, typed digits are subtracted, so the operand grows away from zero on the negative
     * side.
     */
    private var mIsNegative: Boolean = false
    private var mCurrentNumber: BigDecimal = BigDecimal.ZERO
    /**
     * Expression text; each entry is an operand followed by " op ", which operation trims by three
     * characters to swap the operator.
     */
    private var mHistory: StringBuilder = StringBuilder()

    private var mCurrency: Currency? = null
    /**
     * One of "+", "-", "×", "÷", or empty when none is pending.
     */
    private var mOperation: String = ""
    private var mStartInput: Boolean = true

    private var signUsage: NegativeSignUsage = NegativeSignUsage.DontCare

    private val mCurrentNumberSubject = MutableLiveData<String>()
    private val mHistorySubject = MutableLiveData<String>()

    val currentNumber: BigDecimal
        get() = mCurrentNumber

    /**
     * Only DontCare allows toggling; sign() itself does not consult this.
     */
    val canChangeSign: Boolean
        get() = signUsage == NegativeSignUsage.DontCare

    @Inject
    constructor() { }

    fun setup(amount: BigDecimal, currency: Currency, isNegative: Boolean, signUsage: NegativeSignUsage) {
        mAmount = null
        mCurrency = currency
        this.signUsage = signUsage
        // The amount counts as negative either on request or because it already is.
        mIsNegative = isNegative || amount < BigDecimal.ZERO
        mCurrentNumber = amount
        if (amount.compareTo(BigDecimal.ZERO) != 0) {
            // For 12.50 the unscaled value 1250 gives 4 digits and scale 2, so later digits and
            // back continue from it.
            mDigits = mCurrentNumber.unscaledValue().toString().length
            mFraction = mCurrentNumber.scale()
        } else {
            mDigits = 0
            mFraction = 0
        }
        mHasFraction = mFraction > 0
        mHistory = StringBuilder()
        mOperation = ""
        mStartInput = true
        raiseCurrentNumber()
        raiseHistory()
    }

    fun inputNumber(digit: String) {
        if (mStartInput) {
            mCurrentNumber = BigDecimal.ZERO
            mDigits = 0
            mFraction = 0
            mHasFraction = false
            mStartInput = false
            // After an operator the new operand starts positive, while the first entry after setup
            // keeps the sign given to setup.
            if (mHistory.isNotEmpty()) {
                mIsNegative = false
            }
        }
        val number = Integer.parseInt(digit)
        if (mDigits > 0) {
            // Shifts the digits left: 1.5 has unscaled value 15, giving 150.
            mCurrentNumber = BigDecimal(mCurrentNumber.unscaledValue()) * BigDecimal.TEN
        }
        if (mDigits > 0 || number != 0) { ++mDigits }
        if (number != 0) {
            mCurrentNumber = when {
                mIsNegative -> mCurrentNumber - BigDecimal.valueOf(number.toLong())
                else -> mCurrentNumber + BigDecimal.valueOf(number.toLong())
            }
        }
        // Rescales the grown unscaled value: 150 + 2 = 152 with fraction 2 gives 1.52, and right
        // after the separator 3 becomes 35 at scale 1, which is 3.5.
        if (mHasFraction) {
            ++mFraction
            mCurrentNumber = BigDecimal.valueOf(mCurrentNumber.toLong(), mFraction)
        }
        raiseCurrentNumber()
    }

    fun separator() {
        // A second separator in the same operand is ignored.
        if (!mHasFraction) {
            mHasFraction = true
            if (mStartInput) {
                mStartInput = false
                mCurrentNumber = BigDecimal.ZERO
                if (mHistory.isNotEmpty()) {
                    mIsNegative = false
                }
                raiseCurrentNumber()
            }
        }
    }

    fun back() {
        // Right after an operator the shown number is the running total, which cannot be edited.
        if (mStartInput && mOperation.isNotBlank()) return
        if (mDigits > 0) {
            mStartInput = false
            --mDigits
            // Integer division by ten drops the last digit: 1.52 becomes 15 at scale 1, which is
            // 1.5. With the separator but no fraction digits, an integer digit is dropped and the
            // separator flag is cleared.
            if (mHasFraction) {
                if (mFraction > 0) {
                    --mFraction
                    mCurrentNumber = BigDecimal(mCurrentNumber.unscaledValue().divide(BigInteger.TEN), mFraction)
                } else {
                    mCurrentNumber = BigDecimal(mCurrentNumber.unscaledValue().divide(BigInteger.TEN))
                    mHasFraction = false
                }
            } else {
                mCurrentNumber = BigDecimal(mCurrentNumber.unscaledValue().divide(BigInteger.TEN))
            }
            raiseCurrentNumber()
        }
    }

    fun plus() { operation("+") }

    fun minus() { operation("-") }

    fun multiply() { operation("×") }

    fun divide() { operation("÷") }

    fun equals() {
        // Nothing happens when no operation is pending or the divisor is zero.
        if (calculate()) {
            mCurrentNumber = mAmount!!
            mAmount = null
            // The digit and scale counters are rebuilt from the result so further input extends
            // it.
            mDigits = mCurrentNumber.unscaledValue().toString().length
            mFraction = mCurrentNumber.scale()
            mHasFraction = mFraction > 0
            mHistory = StringBuilder()
            mStartInput = true
            raiseCurrentNumber()
            raiseHistory()
        }
    }

    fun sign() {
        mIsNegative = !mIsNegative
        // Negating the operand keeps it in step with mIsNegative for later digits.
        mCurrentNumber = mCurrentNumber.negate()
        raiseCurrentNumber()
    }

    fun reset() {
        mAmount = null
        mCurrentNumber = BigDecimal.ZERO
        mDigits = 0
        mFraction = 0
        mHasFraction = false
        mStartInput = true
        mHistory = StringBuilder()
        mOperation = ""
        raiseCurrentNumber()
        raiseHistory()
    }

    private fun operation(operation: String) {
        // With a total already held, a newly typed operand is folded in first; a failed division
        // leaves everything as it was.
        if (mAmount != null) {
            if (!mStartInput && !calculate()) return
        } else {
            mAmount = mCurrentNumber
        }
        // Pressing operators twice in a row replaces the last " op " instead of stacking them;
        // otherwise the typed operand is written to history.
        if (mOperation.isNotBlank()) {
            mHistory.delete(mHistory.length - 3, mHistory.length)
        } else {
            mHistory.append(mCurrentNumber)
        }
        // The display shows the running total until the next digit starts a new operand.
        mCurrentNumber = mAmount!!
        mHistory.append(" ").append(operation).append(" ")
        mOperation = operation
        mStartInput = true
        raiseCurrentNumber()
        raiseHistory()
    }

    private fun calculate(): Boolean {
        if (mOperation.isNotBlank()) {
            when (mOperation) {
                "+" -> mAmount = mAmount!! + mCurrentNumber
                "-" -> mAmount = mAmount!! - mCurrentNumber
                "×" -> mAmount = mAmount!! * mCurrentNumber
                "÷" -> {
                    if (mCurrentNumber.compareTo(BigDecimal.ZERO) == 0) {
                        return false
                    }
                    // DECIMAL128 keeps 34 significant digits. A negative scale, as in 10 ÷ 0.5
                    // giving 2E+1, is normalised to 20, and a longer fraction is rounded half-even
                    // to the currency's digits, so 10 ÷ 3 with 2 digits gives 3.33.
                    mAmount = mAmount!!.divide(mCurrentNumber, MathContext.DECIMAL128)
                    if (mAmount!!.scale() < 0) {
                        mAmount = mAmount!!.setScale(0)
                    }
                    if (mAmount!!.scale() > mCurrency!!.digits) {
                        mAmount = mAmount!!.setScale(mCurrency!!.digits, RoundingMode.HALF_EVEN)
                    }
                }
            }
            // Clearing the operation makes equals do nothing until another operator is pressed.
            mOperation = ""
            return true
        }
        return false
    }

    private fun raiseHistory() {
        // postValue delivers on the main thread and may merge rapid updates into the last one.
        mHistorySubject.postValue(mHistory.toString())
    }

    fun history(): LiveData<String> {
        return mHistorySubject
    }

    fun getHistory(): String {
        // Returns a snapshot of the text, read directly rather than through LiveData.
        return mHistory.toString()
    }

    private fun raiseCurrentNumber() {
        mCurrentNumberSubject.postValue(mCurrentNumber.toString())
    }

    fun currentNumber(): LiveData<String> {
        return mCurrentNumberSubject
    }
}
