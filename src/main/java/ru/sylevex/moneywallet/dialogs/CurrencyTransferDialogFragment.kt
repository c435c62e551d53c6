/*
 * Shows a dialog that converts an amount between two currencies and hands the converted amount
 * back to the caller as an RxJava Maybe. The companion's transfer puts the amount and both
 * currency ids into fragment arguments, and onCreate passes them once to CurrencyConvertViewModel.
 * The view model's LiveData fills the labels and edit fields, text edits flow back through
 * collectLatestChange into updateRate or updateAmount, and the refresh button asks
 * CurrencyInfoRepository for a current rate. OK reports the view model's destination amount, while
 * Cancel or Back reports null.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.reactivex.rxjava3.core.Maybe
import java.math.BigDecimal
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogCurrencyTransferBinding
import ru.sylevex.moneywallet.dialogs.viewModels.CurrencyConvertViewModel
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.collectLatestChange
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.services.currency.CurrencyInfoRepository
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class CurrencyTransferDialogFragment : DialogFragment() {
    private var _binding: DialogCurrencyTransferBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; reading it outside that window throws
     * through the non-null assertion.
     */
    private val binding get() = _binding!!
    /**
     * Held in a plain field rather than in arguments, so raiseAmount does nothing while it is
     * null.
     */
    private var mListener: ((result: BigDecimal?) -> Unit)? = null
    var mViewModel: CurrencyConvertViewModel? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var currencyInfoRepository: CurrencyInfoRepository

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    private fun setOnCurrencyTransferDialogListener(listener: (result: BigDecimal?) -> Unit) {
        mListener = listener
    }

    private fun raiseAmount(result: BigDecimal?) {
        mListener?.invoke(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)

        mViewModel = ViewModelProvider(this, viewModelFactory)[CurrencyConvertViewModel::class.java]
        // A restored fragment gets back the same view model, so calling init again would overwrite
        // the values the user already edited.
        if (savedInstanceState == null && arguments != null) {
            mViewModel!!.init(
                requireArguments().getSerializable(ARG_AMOUNT) as BigDecimal?,
                requireArguments().getUUID(ARG_SOURCE_CURRENCY),
                requireArguments().getUUID(ARG_DEST_CURRENCY)
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogCurrencyTransferBinding.inflate(LayoutInflater.from(context), null, false)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.currency_transfer)
            .setView(binding.root)
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                this.raiseAmount(this.mViewModel!!.destAmount().value)
            }
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> this.raiseAmount(null) }
            .setCancelable(true)
        val dialog = builder.create()
        // A touch outside does not dismiss the dialog, but Back still cancels because
        // setCancelable is true, and that reaches onCancel.
        dialog.setCanceledOnTouchOutside(false)
        // The binding is already inflated at this point, and the collectors in setupView wait
        // until the fragment is started.
        setupView()
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel reports null, just as the Cancel button does.
        raiseAmount(null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The binding was assigned in onCreateDialog, which runs before this callback, so the
        // observers can write to the views.
        mViewModel!!.sourceCurrencyTitle().observe(this) {
            binding.currencyFrom.text = it
        }
        mViewModel!!.destCurrencyTitle().observe(this) {
            binding.currencyDest.text = it
        }
        mViewModel!!.currencyCode().observe(this) { binding.destCurrencyOne.text = it }
        // Editable fields are only updated when the text differs, so typing is not overwritten
        mViewModel!!.rateText().observe(this) {
            if (it != binding.destAmountSourceCurrency.text?.toString())
                binding.destAmountSourceCurrency.setText(it)
        }
        mViewModel!!.rateCode().observe(this) {
            binding.sourceCurrencyMany.text = it
        }
        // Set without the equality check, because this field is not collected back into the view
        // model in setupView.
        mViewModel!!.sourceAmountText().observe(this) {
            binding.sourceAmountSourceCurrency.setText(it)
        }
        mViewModel!!.sourceCode().observe(this) {
            binding.sourceCurrencyOne.text = it
        }
        mViewModel!!.destAmountText().observe(this) {
            if (it != binding.destAmountDestCurrency.text?.toString())
                binding.destAmountDestCurrency.setText(it)
        }
        mViewModel!!.destCode().observe(this) {
            binding.destCurrencyMany.text = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun refreshRate() {
        lifecycleScope.launch {
            // Both codes must already hold values, or the non-null assertions throw inside the
            // coroutine.
            val currencyRate = currencyInfoRepository.getCurrencyRate(
                mViewModel!!.sourceCode().value!!, mViewModel!!.destCode().value!!
            )

            // Upstream errors are logged and shown as a toast, and the flow then ends without a
            // rate update.
            currencyRate.catch {
                CrashesHelper.logError(it, "CurrencyTransferDialogFragment.refreshRate")
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context, "Error while getting rate for ${mViewModel!!.sourceCode().value}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }.collect {
                // A null item means the repository has no rate for this pair. A found rate goes
                // through updateRate, and the rateText observer then writes it into the field.
                if (it != null) {
                    mViewModel?.updateRate(it.rate)
                } else {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            context, "Rate for ${mViewModel!!.sourceCode().value} not found",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    private fun setupView() {
        // launchWhenStarted pauses collection while the dialog is not started, so edits are not
        // forwarded in the background.
        lifecycleScope.launchWhenStarted {
            binding.destAmountSourceCurrency.collectLatestChange { mViewModel?.updateRate(it) }
        }
        lifecycleScope.launchWhenStarted {
            binding.destAmountDestCurrency.collectLatestChange { mViewModel?.updateAmount(it) }
        }
        binding.refreshButton.setOnClickListener { refreshRate() }
    }

    companion object {
        /**
         * Keys carry the class simple name as a prefix, for example
         * "CurrencyTransferDialogFragment.AMOUNT".
         */
        private val ARG_AMOUNT = CurrencyTransferDialogFragment::class.java.simpleName + ".AMOUNT"
        private val ARG_SOURCE_CURRENCY =
            CurrencyTransferDialogFragment::class.java.simpleName + ".SOURCE_CURRENCY"
        private val ARG_DEST_CURRENCY =
            CurrencyTransferDialogFragment::class.java.simpleName + ".DEST_CURRENCY"

        fun transfer(
            fragmentManager: FragmentManager,
            amount: BigDecimal?, sourceCurrencyId: UUID, destCurrencyId: UUID
        ): Maybe<BigDecimal> {
            // The dialog is built and shown on subscription, so each subscriber gets its own
            // dialog. The Maybe ends with onSuccess or onError and never calls onComplete.
            return Maybe.create { emitter ->
                val dialogWindow = CurrencyTransferDialogFragment()
                val args = Bundle()
                args.putSerializable(ARG_AMOUNT, amount)
                args.putUUID(ARG_SOURCE_CURRENCY, sourceCurrencyId)
                args.putUUID(ARG_DEST_CURRENCY, destCurrencyId)
                dialogWindow.arguments = args
                dialogWindow.setOnCurrencyTransferDialogListener { result ->
                    if (result != null)
                        emitter.onSuccess(result)
                    else
                        emitter.onError(Exception())
                }
                dialogWindow.show(fragmentManager, "CurrencyTransferDialogFragment")
            }
        }
    }
}
