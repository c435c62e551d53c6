/*
 * Edits a bank account's interest rate, which is kept under the "InterestRate" key in the
 * additional info of the AccountEditViewModel scoped to the activity. A click opens an amount
 * dialog seeded with the stored value, and the result is written back to the view model. The
 * LiveData observer then reformats the label, so the text changes only through the view model.
 */
package ru.sylevex.moneywallet.accounts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import java.math.BigDecimal
import java.util.Locale
import javax.inject.Inject
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentAccountEditBankAccountBinding
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment
import ru.sylevex.moneywallet.helpers.AccountHelper
import ru.sylevex.moneywallet.viewModels.AccountEditViewModel
import ru.sylevex.moneywallet.helpers.getLifecycleActivity

class BankAccountEditFragment: Fragment() {
    private var _binding: FragmentAccountEditBankAccountBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView, and throws outside that window.
     */
    private val binding get() = _binding!!
    /**
     * It is assigned only when getLifecycleActivity is non-null, but later code dereferences it
     * with !!, so it must be set by then.
     */
    private var viewModel: AccountEditViewModel? = null
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this.getLifecycleActivity() != null){
            (requireActivity().application as App).appComponent.inject(this)
            viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[AccountEditViewModel::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAccountEditBankAccountBinding.inflate(inflater, container, false)

        binding.accountInterestRate.setOnClickListener {
            interestRateClick()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it stops when onDestroyView clears the
        // binding.
        viewModel!!.additionalInfo().observe(viewLifecycleOwner){
            val value = AccountHelper.getValue(it, "InterestRate", 0.0)
            // The pattern comes from the currency's digits. With digits 2 and a value of 3.5 it is
            // "%.2f%%", giving "3.50%" in an English locale.
            binding.accountInterestRate.text = String.format(
                    Locale.getDefault(),
                    "%." + viewModel!!.currency!!.digits + "f%%",
                    value
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun interestRateClick(){
        // It falls back to 0.0 when the key is absent.
        var currentValue = viewModel!!.getAdditionalValue("InterestRate", 0.0)!!
        val amount = BigDecimal.valueOf(currentValue)
        val dialog = AmountDialogFragment.newInstance(amount, viewModel!!.currency!!, false)
        dialog.setAmountDialogListener { newValue ->
            viewModel!!.setAdditionalValue("InterestRate", newValue.abs().toDouble())
        }
        dialog.show(requireActivity().supportFragmentManager, "InterestRateValueEditDialog")
    }
}
