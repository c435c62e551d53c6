/*
 * Shows and edits a debit card's overdraft, kept as the "Overdraft" entry in the additional info
 * of an AccountEditViewModel. onCreate injects the factory and gets the view model from the
 * activity's ViewModelProvider, so it must run before the view is built. onViewCreated observes
 * the additional info and writes the formatted overdraft into the field. Tapping the field opens
 * an AmountDialogFragment seeded with the current value, and its result is written back to the
 * view model as an absolute amount.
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
import ru.sylevex.moneywallet.databinding.FragmentAccountEditDebitCardBinding
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment
import ru.sylevex.moneywallet.helpers.AccountHelper
import ru.sylevex.moneywallet.viewModels.AccountEditViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class DebitCardEditFragment: Fragment() {
    private var _binding: FragmentAccountEditDebitCardBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private var viewModel: AccountEditViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If this branch is skipped, viewModel stays null, and the later uses of viewModel!!
        // depend on it having run.
        if (lifecycleActivity != null) {
            (this.requireActivity().application as App).appComponent.inject(this)
            // Scoping to the activity means every fragment of the same activity that asks this way
            // shares one view model instance.
            viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[AccountEditViewModel::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAccountEditDebitCardBinding.inflate(inflater, container, false)

        binding.accountOverdraft.setOnClickListener { overdraftClick() }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, before
        // _binding is cleared.
        viewModel!!.additionalInfo().observe(viewLifecycleOwner) {
            // A missing entry is shown as zero.
            val overdraft = AccountHelper.getValue(it, "Overdraft", BigDecimal.ZERO)
            binding.accountOverdraft.setText(viewModel?.currency?.amountToText(overdraft))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun overdraftClick() {
        val overdraft = viewModel!!.getAdditionalValue(
            "Overdraft",
            BigDecimal.ZERO
        )!!

        val dialog = AmountDialogFragment.newInstance(
            overdraft,
            viewModel!!.currency!!,
            false
        )
        // abs() stores an entered -500 as 500, so the overdraft is kept as a non-negative amount.
        dialog.setAmountDialogListener { value ->
            viewModel!!.setAdditionalValue(
                "Overdraft",
                value.abs()
            )
        }
        dialog.show(requireActivity().supportFragmentManager, "OverdraftValueEditDialog")
    }

}
