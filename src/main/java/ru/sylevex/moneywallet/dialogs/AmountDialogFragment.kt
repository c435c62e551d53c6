/*
 * Shows a calculator-style dialog for entering a money amount, returned through a callback.
 * Buttons and hardware keys forward digits, operators, sign changes and edits to AmountViewModel.
 * The view model's LiveData then pushes the running number and history text back into the layout.
 * onCreate must run first: it injects the database and the factory and creates the view model, all
 * of which setupDialog uses. Settings come from saved state if present, else from the fragment
 * arguments. OK or Enter calls equals, then hands currentNumber to the listener.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import java.math.BigDecimal
import java.text.DecimalFormatSymbols
import java.util.Locale
import javax.inject.Inject
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogCalculatorBinding
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.NegativeSignUsage
import ru.sylevex.moneywallet.viewModels.AmountViewModel

class AmountDialogFragment : DialogFragment(), DialogInterface.OnKeyListener {
    companion object {
        /**
         * Keys carry the fully qualified class name as a prefix so they don't clash with other
         * entries in a shared Bundle.
         */
        private val ARG_CURRENCY_ID = AmountDialogFragment::class.java.name + ".CURRENCY_ID"
        private val ARG_AMOUNT = AmountDialogFragment::class.java.name + ".AMOUNT"
        private val ARG_IS_NEGATIVE = AmountDialogFragment::class.java.name + ".IS_NEGATIVE"
        private val ARG_SIGN_USAGE = AmountDialogFragment::class.java.name + ".SIGN_USAGE"

        fun newInstance(
            amount: BigDecimal,
            currency: Currency,
            isNegative: Boolean,
            usage: NegativeSignUsage = NegativeSignUsage.DontCare
        ): AmountDialogFragment {
            val fragment = AmountDialogFragment()

            val arguments = Bundle()
            arguments.putSerializable(ARG_AMOUNT, amount)
            arguments.putUUID(ARG_CURRENCY_ID, currency.id)
            arguments.putBoolean(ARG_IS_NEGATIVE, isNegative)
            // The sign usage is stored as an ordinal and read back by indexing values(), so
            // reordering the enum constants changes the meaning of stored values.
            arguments.putInt(ARG_SIGN_USAGE, usage.ordinal)

            fragment.arguments = arguments

            return fragment
        }
    }

    /**
     * The listener lives only in this field and is not put in any Bundle, so a recreated fragment
     * has none until it is set again.
     */
    private var mAmountDialogListener: ((BigDecimal) -> Unit)? = null

    fun setAmountDialogListener(listener: ((BigDecimal) -> Unit)?) {
        mAmountDialogListener = listener
    }

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory
    private var mViewModel: AmountViewModel? = null

    /**
     * Read from the default locale on each access, so the separator button shows ',' or '.'
     * depending on the device locale.
     */
    private val decimalSeparator: Char
        get() {
            val symbols = DecimalFormatSymbols.getInstance(Locale.getDefault())
            return symbols.decimalSeparator
        }

    private var mCurrency: Currency? = null
    private var _binding: DialogCalculatorBinding? = null
    /**
     * Throws if read before onCreateDialog inflates the layout or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private var mInitialized = false

    private var mIsNegative = false
    private var mSignUsage: NegativeSignUsage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as App).appComponent.inject(this)

        mViewModel = ViewModelProvider(
            this,
            mViewModelFactory
        ).get(AmountViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogCalculatorBinding.inflate(LayoutInflater.from(context))

        binding.dialogCalculatorDigit0.setOnClickListener { mViewModel?.inputNumber("0") }
        binding.dialogCalculatorDigit1.setOnClickListener { mViewModel?.inputNumber("1") }
        binding.dialogCalculatorDigit2.setOnClickListener { mViewModel?.inputNumber("2") }
        binding.dialogCalculatorDigit3.setOnClickListener { mViewModel?.inputNumber("3") }
        binding.dialogCalculatorDigit4.setOnClickListener { mViewModel?.inputNumber("4") }
        binding.dialogCalculatorDigit5.setOnClickListener { mViewModel?.inputNumber("5") }
        binding.dialogCalculatorDigit6.setOnClickListener { mViewModel?.inputNumber("6") }
        binding.dialogCalculatorDigit7.setOnClickListener { mViewModel?.inputNumber("7") }
        binding.dialogCalculatorDigit8.setOnClickListener { mViewModel?.inputNumber("8") }
        binding.dialogCalculatorDigit9.setOnClickListener { mViewModel?.inputNumber("9") }

        binding.dialogCalculatorSeparator.setOnClickListener { mViewModel?.separator() }
        binding.dialogCalculatorChangeSign.setOnClickListener { mViewModel?.sign() }

        binding.dialogCalculatorClear.setOnClickListener { mViewModel?.reset() }
        binding.dialogCalculatorBackspace.setOnClickListener { mViewModel?.back() }

        binding.dialogCalculatorEquals.setOnClickListener { mViewModel?.equals() }
        binding.dialogCalculatorAdd.setOnClickListener { mViewModel?.plus() }
        binding.dialogCalculatorSubstract.setOnClickListener { mViewModel?.minus() }
        binding.dialogCalculatorMultiply.setOnClickListener { mViewModel?.multiply() }
        binding.dialogCalculatorDivide.setOnClickListener { mViewModel?.divide() }

        // The init flag is restored before setupDialog runs, so a recreated dialog skips view
        // model setup and keeps the view model's state.
        savedInstanceState?.let {
            mInitialized = it.getBoolean("init", false)
        }

        // Saved state wins over the arguments. It holds no amount entry, so setupDialog falls back
        // to zero there, but the restored init flag keeps that zero out of the view model.
        val args = savedInstanceState ?: arguments ?: Bundle()
        setupDialog(args)

        return AlertDialog.Builder(requireContext())
            .setPositiveButton(R.string.dialog_ok) { di, _ ->
                mViewModel!!.equals()
                // equals runs first so a pending operation is folded into the value that the
                // listener receives.
                mAmountDialogListener?.invoke(mViewModel!!.currentNumber)
                di.dismiss()
            }
            .setNegativeButton(R.string.dialog_cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .setOnKeyListener(this)
            .setView(binding.root)
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Requires that setupDialog has already run, since mCurrency and mSignUsage are non-null
        // only after it.
        outState.putUUID(ARG_CURRENCY_ID, mCurrency!!.id)
        outState.putBoolean(ARG_IS_NEGATIVE, mIsNegative)
        outState.putInt(ARG_SIGN_USAGE, mSignUsage!!.ordinal)

        outState.putBoolean("init", mInitialized)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only key-down events are handled, so one physical press triggers one action rather than
        // two.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                // Key codes 0 to 9 are consecutive, so subtracting the code for 0 gives the digit;
                // KEYCODE_7 minus KEYCODE_0 yields 7, sent as "7".
                mViewModel?.inputNumber((keyCode - KeyEvent.KEYCODE_0).toString())
            }
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> {
                mViewModel?.inputNumber((keyCode - KeyEvent.KEYCODE_NUMPAD_0).toString())
            }
            KeyEvent.KEYCODE_EQUALS, KeyEvent.KEYCODE_NUMPAD_EQUALS -> {
                mViewModel?.equals()
            }
            KeyEvent.KEYCODE_PLUS -> {
                mViewModel?.plus()
            }
            KeyEvent.KEYCODE_MINUS -> {
                mViewModel?.minus()
            }
            KeyEvent.KEYCODE_NUMPAD_MULTIPLY -> {
                mViewModel?.multiply()
            }
            KeyEvent.KEYCODE_NUMPAD_DIVIDE -> {
                mViewModel?.divide()
            }
            KeyEvent.KEYCODE_NUMPAD_DOT, KeyEvent.KEYCODE_NUMPAD_COMMA, KeyEvent.KEYCODE_COMMA -> {
                mViewModel?.separator()
            }
            KeyEvent.KEYCODE_DEL -> {
                mViewModel?.back()
            }
            KeyEvent.KEYCODE_ESCAPE -> {
                dialog.dismiss()
            }
            // Enter repeats what the OK button does: evaluate, report, close.
            KeyEvent.KEYCODE_ENTER -> {
                mViewModel?.equals()
                mAmountDialogListener?.invoke(mViewModel!!.currentNumber)
                dialog.dismiss()
            }
            else -> return false
        }
        return true
    }

    private fun setupDialog(bundle: Bundle) {
        mCurrency = mDatabase.currencyDao.get(bundle.getUUID(ARG_CURRENCY_ID))

        var amount: BigDecimal
        // A missing amount entry (as in saved state) leaves the amount at zero.
        bundle.getSerializable(ARG_AMOUNT)?.let {
            amount = it as BigDecimal
        } ?: run {
            amount = BigDecimal.ZERO
        }

        mSignUsage = NegativeSignUsage.values()[bundle.getInt(ARG_SIGN_USAGE, 0)]

        // With no stored flag, the sign defaults to the amount's own sign. The amount is then
        // forced to match the flag: 5 with the flag true becomes -5, and -5 with the flag false
        // becomes 5.
        mIsNegative = bundle.getBoolean(
            ARG_IS_NEGATIVE,
            amount.compareTo(BigDecimal.ZERO) < 0
        )
        amount = if (mIsNegative) {
            amount.abs().negate()
        } else {
            amount.abs()
        }

        binding.dialogCalculatorSeparator.text = String(charArrayOf(decimalSeparator))
        // A currency with zero fraction digits, or one not found in the database, disables the
        // separator button.
        binding.dialogCalculatorSeparator.isEnabled = (mCurrency?.digits ?: 0) > 0

        // Existing observers are removed before new ones are added, so running setupDialog again
        // does not stack duplicate observers.
        mViewModel!!.currentNumber().removeObservers(this)
        mViewModel!!.currentNumber().observe(this) {
            binding.dialogCalculatorAmount.text = it
        }

        mViewModel!!.history().removeObservers(this)
        mViewModel!!.history().observe(this) {
            binding.dialogCalculatorHistory.text = it
        }

        // The view model is seeded only once per fragment instance chain; later calls reuse its
        // current number and history.
        if (!mInitialized) {
            mViewModel!!.setup(
                amount,
                mCurrency!!,
                mIsNegative,
                mSignUsage!!
            )

            mInitialized = true
        }

        // Read after setup so the enabled state comes from the configured view model.
        binding.dialogCalculatorChangeSign.isEnabled = mViewModel!!.canChangeSign
    }
}
