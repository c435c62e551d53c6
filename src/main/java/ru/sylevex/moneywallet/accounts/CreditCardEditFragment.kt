/*
 * Edits a credit card's credit limit, kept as a BigDecimal under "CreditLimit" in the
 * activity-scoped AccountEditViewModel's additional info. A click opens an amount dialog, the
 * result is stored back through the view model, and the LiveData observer redraws the label from
 * the currency's text form.
 */
package ru.sylevex.moneywallet.accounts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import java.math.BigDecimal
import javax.inject.Inject
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentAccountEditCreditCardBinding
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment
import ru.sylevex.moneywallet.helpers.AccountHelper
import ru.sylevex.moneywallet.viewModels.AccountEditViewModel

class CreditCardEditFragment: Fragment() {
    private var _binding: FragmentAccountEditCreditCardBinding? = null
    private val binding get() = _binding!!
    private var viewModel: AccountEditViewModel? = null
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[AccountEditViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAccountEditCreditCardBinding.inflate(inflater, container, false)

        binding.accountCreditLimit.setOnClickListener {
            creditLimitClick()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel!!.additionalInfo().observe(viewLifecycleOwner){
            // The value is zero when the key is missing.
            val creditLimit = AccountHelper.getValue(it, "CreditLimit", BigDecimal.ZERO)
            // The safe calls leave the text null if the currency is not set.
            binding.accountCreditLimit.text = viewModel?.currency?.amountToText(creditLimit)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun creditLimitClick() {
        var currentValue = viewModel!!.getAdditionalValue("CreditLimit", BigDecimal.ZERO)!!
        val dialog = AmountDialogFragment.newInstance(currentValue,
                viewModel!!.currency!!,
                currentValue <= BigDecimal.ZERO)
        dialog.setAmountDialogListener { newValue ->
            viewModel!!.setAdditionalValue("CreditLimit", newValue.abs().negate())
        }
        dialog.show(requireActivity().supportFragmentManager, "OverdraftValueEditDialog")
    }
}
