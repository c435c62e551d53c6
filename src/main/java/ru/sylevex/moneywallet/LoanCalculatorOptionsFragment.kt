/*
 * Binds three text inputs of a loan form to a view model shared at activity scope, and shows two
 * computed strings from it. Injection runs in onCreate before the view model is fetched, because
 * the factory is needed to build it. In onCreateView each field's text changes are parsed and
 * pushed into the view model, and text that fails to parse calls no setter. onViewCreated observes
 * payment and price to fill the output labels, and onDestroyView clears the binding.
 */
package ru.sylevex.moneywallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentLoanCalculatorOptionsBinding
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.viewModels.LoanCalculatorViewModel
import javax.inject.Inject
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class LoanCalculatorOptionsFragment : Fragment() {

    private var _binding: FragmentLoanCalculatorOptionsBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView, when _binding is
     * null.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    var viewModel: LoanCalculatorViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)
        // Scoping to requireActivity() means every fragment of the same activity gets this same
        // view model instance.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[LoanCalculatorViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLoanCalculatorOptionsBinding.inflate(inflater, container, false)

        // Collection runs only while the view is at least STARTED; collectLatest cancels
        // handling of superseded text.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.loanAmount.textChangesFlow().collectLatest {
                try {
                    // Empty text or a lone "-" throws NumberFormatException, so clearing the field
                    // leaves the view model untouched.
                    viewModel?.setLoadAmount(it.toDouble())
                } catch (e: NumberFormatException) {}
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.loanMonths.textChangesFlow().collectLatest {
                try {
                    // toInt() also rejects decimals such as "12.5", so such input sends no month
                    // count.
                    viewModel?.setMonths(it.toInt())
                } catch (e: NumberFormatException) {}
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.loanPercent.textChangesFlow().collectLatest {
                try {
                    viewModel?.setYearlyPercent(it.toDouble())
                } catch (e: NumberFormatException) {}
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers tied to viewLifecycleOwner stop at view destruction, so binding is never read
        // after it is cleared.
        viewModel?.payment()?.observe(viewLifecycleOwner) {
            binding.loanPayment.text = it
        }

        viewModel?.price()?.observe(viewLifecycleOwner) {
            binding.loanPrice.text = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references; any later binding access throws.
        _binding = null
    }
}
