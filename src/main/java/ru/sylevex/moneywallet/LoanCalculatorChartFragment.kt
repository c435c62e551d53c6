/*
 * Draws a bar chart of a loan schedule taken from the activity-scoped LoanCalculatorViewModel.
 * onCreate injects the ViewModel factory and fetches the shared ViewModel, and onCreateView
 * inflates the chart. onViewCreated then observes chartData, so each new list rebuilds two bar
 * series over the months: debt left and interest paid. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package ru.sylevex.moneywallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import javax.inject.Inject
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentLoanCalculatorChartBinding
import ru.sylevex.moneywallet.viewModels.LoanCalculatorViewModel

/** The schedule of the loan the options describe: per month, the debt left and the interest paid. */
class LoanCalculatorChartFragment : Fragment() {
    private var _binding: FragmentLoanCalculatorChartBinding? = null
    /**
     * Throws if read outside the view's lifetime, so it is touched only from view callbacks and
     * from the observer tied to viewLifecycleOwner.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: LoanCalculatorViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)
        // Injection has to run first because viewModelFactory is lateinit. Scoping the provider to
        // the activity gives every fragment of that activity that asks for LoanCalculatorViewModel
        // the same instance.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[LoanCalculatorViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLoanCalculatorChartBinding.inflate(inflater, container, false)
        binding.chart.description.isEnabled = false
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.chartData().observe(viewLifecycleOwner) { items ->
            binding.chart.clear()
            // An empty list leaves the chart cleared, with no data set.
            if (items.isNotEmpty()) {
                // Months are shifted to start at one: an item with Period 0 and AmountLeft 1000
                // becomes a bar at x 1 with height 1000.
                val left = BarDataSet(items.map { BarEntry(it.Period + 1f, it.AmountLeft.toFloat()) }, getString(R.string.loan_chart_amount_left))
                left.color = ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                val interest = BarDataSet(items.map { BarEntry(it.Period + 1f, it.Percents.toFloat()) }, getString(R.string.loan_chart_percents))
                interest.color = ContextCompat.getColor(requireContext(), R.color.amountNegative)
                binding.chart.data = BarData(left, interest)
                binding.chart.invalidate()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
