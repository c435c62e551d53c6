/*
 * Shows a screen that creates or edits a single currency and its exchange rate. onCreate loads the
 * Currency from the id in the arguments, or makes a blank one, and keeps it in mCurrency.
 * onCreateView then writes the text, checkbox and spinner changes straight back into that object,
 * fills the autocomplete lists from the repository, and shows the latest stored rate. Touching the
 * rate field's right-hand icon fetches a fresh rate. saveCurrency checks the fields and writes the
 * currency, plus a new rate row when needed, to the database. The binding may only be used between
 * onCreateView and onDestroyView.
 */
package ru.sylevex.moneywallet.currencies

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentCurrencyBinding
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isEmpty
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.CurrencyRate
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.services.currency.CurrencyInfo
import ru.sylevex.moneywallet.services.currency.CurrencyInfoRepository
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class CurrencyFragment : Fragment() {

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase
    /**
     * The object being edited, changed in place by every listener below. It is set in onCreate,
     * before any view exists.
     */
    internal var mCurrency: Currency? = null

    private var _binding: FragmentCurrencyBinding? = null
    /**
     * Throws if read before inflation or after onDestroyView, so coroutines that use it are tied
     * to viewLifecycleOwner.
     */
    private val binding get() = _binding!!

    /**
     * Becomes true once the rate text parses as a number. For an existing currency, saveCurrency
     * adds a new CurrencyRate row only when it is true. It is kept across recreation through
     * onSaveInstanceState.
     */
    private var rateChanged: Boolean = false

    @Inject
    lateinit var currencyInfoRepository: CurrencyInfoRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)

        // A missing argument falls back to emptyGuid(), which selects the blank-Currency branch
        // and the "create" title.
        val currencyId = arguments?.getUUID(ARG_CURRENCY_ID) ?: emptyGuid()
        mCurrency = if (currencyId.isNotEmpty())
            // Read directly on the calling thread, because the DAO returns the entity itself
            // rather than a flow.
            mDatabase.currencyDao.get(currencyId)
        else
            Currency()
        requireActivity().setTitle(
            if (mCurrency!!.id.isNotEmpty()) R.string.currency_edit_title else R.string.currency_create_title)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(FIELD_RATE_CHANGED, rateChanged)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        _binding = FragmentCurrencyBinding.inflate(inflater, container, false)

        // launchWhenStarted collects only while the view is at least started. collectLatest puts
        // each new text into the model at once.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.currencyName.textChangesFlow()
                    .collectLatest { mCurrency?.name = it }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.currencyIsoCode.textChangesFlow()
                    .collectLatest { mCurrency?.isoCode = it }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.currencySuffix
                    .textChangesFlow().
                    collectLatest { mCurrency?.suffix = it }
        }

        // The checkbox swaps between prefix and suffix placement. suffixOrPrefixChanged also
        // changes its label.
        binding.currencySuffixOrPrefix.setOnCheckedChangeListener { _, checked -> suffixOrPrefixChanged(checked) }

        binding.currencyDigits.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                digitsChanged(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Every edit to the rate field checks it again and updates rateChanged and the field
        // error.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.currencyExchangeRate.textChangesFlow()
                    .collectLatest { rateChanged(it) }
        }

        binding.floatingActionButton.setOnClickListener { saveCurrency() }
        binding.currencyExchangeRate.setOnTouchListener { v, event ->  rateTouch(v, event)}

        binding.currencyName.setText(mCurrency!!.name)
        // Choosing a suggestion fills name, ISO code and suffix together. The ISO field reuses
        // this listener, so choosing a code fills in the same three fields.
        binding.currencyName.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val temp = parent.getItemAtPosition(position)
            if (temp is CurrencyInfo) {
                binding.currencyName.setText(temp.name)
                binding.currencyIsoCode.setText(temp.code)
                binding.currencySuffix.setText(temp.suffix)
            }
        }
        binding.currencyIsoCode.onItemClickListener = binding.currencyName.onItemClickListener
        binding.currencyIsoCode.setText(mCurrency!!.isoCode)
        // AllCaps turns typed ISO codes into upper case as they are entered.
        binding.currencyIsoCode.filters = arrayOf<InputFilter>(InputFilter.AllCaps())

        // Each list the repository emits replaces both adapters. One shows suggestions by name and
        // the other by code. On error the failure is logged and a toast is shown instead of
        // crashing the screen.
        viewLifecycleOwner.lifecycleScope.launch {
            val currencyInfoFlow = currencyInfoRepository.getCurrencyList()
                .catch { ex ->
                    CrashesHelper.logError(ex, "CurrencyFragment.getCurrencyList")

                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, "Error while getting list of currencies", Toast.LENGTH_LONG).show()
                    }
                }

            currencyInfoFlow.collect { currencies ->

                withContext(Dispatchers.Main) {
                        binding.currencyName.setAdapter(
                            CurrencyArrayAdapter(
                                requireActivity(),
                                R.layout.list_item_currency_adapter_name,
                                currencies,
                                { currency -> currency.name }
                            )
                        )

                        binding.currencyIsoCode.setAdapter(
                            CurrencyArrayAdapter(
                                requireActivity(),
                                R.layout.list_item_currency_adapter_iso_code,
                                currencies,
                                { currency -> currency.code }
                            )
                        )
                    }
                }

        }

        binding.currencySuffix.setText(mCurrency!!.suffix)

        binding.currencySuffixOrPrefix.setText(R.string.currency_use_suffix)
        binding.currencySuffixOrPrefix.isChecked = mCurrency!!.isPrefix

        val adapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.currency_digits_values,
                android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.currencyDigits.adapter = adapter
        // Spinner positions map to digits 0, 2, 3, 6, 8
        val currencyDigitsId = when (mCurrency!!.digits) {
            6 -> 3
            8 -> 4
            else -> mCurrency!!.digits - 1
        }
        binding.currencyDigits.setSelection(Math.max(0, currencyDigitsId))

        // Only the first rate returned is shown. A currency with no rate row shows 1.0.
        val currencyRate = mDatabase.currencyRateDao.getForCurrency(mCurrency!!.id).firstOrNull()
        val rate = currencyRate?.rate ?: 1.0
        // Rate is shown with twice as many decimals as the currency has digits
        val power = 10.0.pow(Math.max(mCurrency!!.digits, 1) * 2)
        binding.currencyExchangeRate.setText((Math.floor(rate * power + 0.5) / power).toString())
        // Restored after setText so the saved flag wins, and it defaults to false on a fresh
        // screen.
        rateChanged = savedInstanceState?.getBoolean(FIELD_RATE_CHANGED, false) ?: false

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Returns false for every event except ACTION_UP, so the EditText still handles typing and
     * cursor touches normally. Refreshing is skipped for a blank ISO code or for the main
     * currency, since the rate is fetched against the main currency.
     */
    private fun rateTouch(v: View, event: MotionEvent): Boolean {
            val drawables = binding.currencyExchangeRate.compoundDrawables
            var consumed = false
            if (mCurrency?.isoCode.isNullOrBlank() || mCurrency!!.isMain || drawables.isEmpty())
                return consumed
            if (event.action == MotionEvent.ACTION_UP) {
                // Touch on the right-hand drawable refreshes the rate from the repository
                if (event.x >= binding.currencyExchangeRate.width - (if (drawables[2] != null) drawables[2].bounds?.width() ?: 0 else 0)) {
                    val mainCurrency = mDatabase.currencyDao.getMainCurrency()

                    viewLifecycleOwner.lifecycleScope.launch {

                        // The indefinite snackbar shows when collection starts and is dismissed in
                        // onCompletion, whether the request succeeds or fails.
                        val snackbar = Snackbar.make(
                            requireView(),
                            R.string.currency_refreshing_rate,
                            Snackbar.LENGTH_INDEFINITE
                        )

                        val currencyRateFlow =
                            currencyInfoRepository
                                .getCurrencyRate(mCurrency!!.isoCode, mainCurrency!!.isoCode)
                                .catch { ex ->
                                    CrashesHelper.logError(ex, "CurrencyFragment.rateTouch")

                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(context, "Error while getting currency rate", Toast.LENGTH_LONG).show()
                                    }
                                }
                                .onStart { snackbar.show() }
                                .onCompletion { snackbar.dismiss() }

                        // A null result means the repository has no rate for this pair, so the
                        // user is told by a toast. A non-null rate is rounded the same way as in
                        // onCreateView. Setting the text fires the rate text flow, which updates
                        // rateChanged.
                        currencyRateFlow.collect { rate ->

                            val power = 10.0.pow(Math.max(mCurrency!!.digits, 1) * 2)

                                withContext(Dispatchers.Main) {
                                    if (rate != null)
                                        binding.currencyExchangeRate.setText((Math.floor(rate.rate * power + 0.5) / power).toString())
                                    else
                                        Toast.makeText(context, "Rate for ${mCurrency!!.isoCode} not found", Toast.LENGTH_LONG).show()
                                }
                        }
                    }

                    // Consuming the tap on the icon stops it from also going to the field as a
                    // click.
                    consumed = true
                }
                else
                    consumed = v.performClick()
            }
        return consumed
    }

    private fun suffixOrPrefixChanged(checked: Boolean) {
        binding.currencySuffixOrPrefix.setText(if (checked) R.string.currency_use_prefix else R.string.currency_use_suffix)
        mCurrency?.isPrefix = checked
    }

    /**
     * Spinner positions 1..4 map to 2, 3, 6 and 8 digits. Position 0, or any other position, maps
     * to 0 digits.
     */
    private fun digitsChanged(i: Int) {
        mCurrency?.digits = when (i) {
            1 -> 2
            2 -> 3
            3 -> 6
            4 -> 8
            else -> 0
        }
    }

    /**
     * The flag is set whenever the text parses, even for zero or negative values, which only show
     * the error. Text that does not parse clears the flag and shows the formatted error.
     */
    internal fun rateChanged(value: String) {
        val message = getString(R.string.currency_save_error_parse_rate)
        val formatted = String.format(message, value)
        try {
            rateChanged = true
            binding.currencyExchangeRate.error = if (value.toDouble() > 0) null else formatted
        } catch (ex: NumberFormatException) {
            rateChanged = false
            binding.currencyExchangeRate.error = formatted
        }
    }

    /**
     * All three field errors are set before the isValid check, so the user sees every blank field
     * at once. An invalid currency or a rate that does not parse stops the save without writing
     * anything.
     */
    private fun saveCurrency() {
        binding.currencyName.error = if (mCurrency?.name.isNullOrBlank()) getString(R.string.currency_save_error_empty_name) else null
        binding.currencyIsoCode.error = if (mCurrency?.isoCode.isNullOrBlank()) getString(R.string.currency_save_error_empty_iso_code) else null
        binding.currencySuffix.error = if (mCurrency?.suffix.isNullOrBlank()) getString(R.string.currency_save_error_empty_suffix) else null
        if (!mCurrency!!.isValid())
            return
        val currencyRate = binding.currencyExchangeRate.text?.toString() ?: ""
        var rate: Double
        try {
            // The sign is dropped and a zero rate becomes 1.0. For example, "-2.5" is saved as 2.5
            // and "0" is saved as 1.0.
            rate = abs(currencyRate.toDouble())
            binding.currencyExchangeRate.error = null
        } catch (ex: NumberFormatException) {
            val message = getString(R.string.currency_save_error_parse_rate)
            val formatted = String.format(message, currencyRate)
            binding.currencyExchangeRate.error = formatted
            return
        }
        if (rate == 0.0)
            rate = 1.0
        // A new currency is added before its rate row, which is dated now and refers to mCurrency.
        // An existing currency gets a new dated rate only if the rate was edited, and is then
        // updated.
        if (mCurrency!!.id.isEmpty()) {
            mDatabase.currencyDao.add(mCurrency!!)
            mDatabase.currencyRateDao.add(CurrencyRate(Calendar.getInstance(Locale.getDefault()).time, rate, mCurrency))
        } else {
            if (rateChanged)
                mDatabase.currencyRateDao.add(CurrencyRate(Calendar.getInstance(Locale.getDefault()).time, rate, mCurrency))
            mDatabase.currencyDao.update(mCurrency!!)
        }
        // After a successful save the screen closes by going back through the host activity.
        lifecycleActivity?.onBackPressed()
    }

    companion object {

        private val ARG_CURRENCY_ID = "CURRENCY_ID"
        private val FIELD_RATE_CHANGED = "RATE_CHANGED"


        /**
         * The id placed here is what onCreate reads back under ARG_CURRENCY_ID. Passing an empty
         * UUID opens the create mode.
         */
        fun newInstance(currencyId: UUID) = CurrencyFragment().apply {
            arguments = Bundle().apply {
                putUUID(ARG_CURRENCY_ID, currencyId)
            }
        }
    }
}
