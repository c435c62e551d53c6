/*
 * Shows report chart items as a bar chart. onCreateView inflates the binding and configures the
 * axes, label formatter and animation once. onViewCreated then observes the view model's items for
 * the view's lifetime. On each emission it clears the chart and, for a non-empty list, builds one
 * bar per item at consecutive x positions. Each bar carries its item title as entry data, and the
 * x-axis formatter reads that title back to label the bar.
 */
package ru.sylevex.moneywallet.Reports.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ColorTemplate

import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.databinding.FragmentReportViewBarBinding

class ReportViewBarFragment : ReportViewFragmentBase() {

    private var _binding: FragmentReportViewBarBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!hasReport) return null

        _binding = FragmentReportViewBarBinding.inflate(inflater, container, false)

        // setupBarChart reads binding, so it must run after inflate has assigned _binding, or the
        // getter would throw.
        setupBarChart()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.chartItems().observe(viewLifecycleOwner) { chartItems ->
            binding.barChart.clear()

            // An empty list leaves the chart cleared, with no data set attached.
            if (chartItems.isNotEmpty()) {
                val values = ArrayList<BarEntry>(chartItems.size)
                for ((idx, slice) in chartItems.withIndex()) {
                    val chartItem = slice as ChartItem
                    // The x position is the item's index, so three items sit at x = 0, 1 and 2;
                    // the title stored as entry data is what the axis formatter later casts to
                    // String.
                    values.add(BarEntry(idx.toFloat(), chartItem.value.toFloat(), chartItem.title))
                }

                val set1 = BarDataSet(values, "Tags")
                set1.setColors(*ColorTemplate.COLORFUL_COLORS)
                val dataSets: ArrayList<IBarDataSet> = ArrayList()
                dataSets.add(set1)

                val data = BarData(dataSets)
                // Bars are one x unit apart, so a width of 0.9 leaves a 0.1 gap between
                // neighbouring bars.
                data.barWidth = 0.9f

                // Asking for one label per item lines each label up with its bar.
                binding.barChart.xAxis.setLabelCount(chartItems.size)
                binding.barChart.data = data
                binding.barChart.setFitBars(true)
                binding.barChart.invalidate()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupBarChart() {
        with(binding.barChart) {
            axisRight.isEnabled = false
            axisLeft.valueFormatter = LargeValueFormatter()

            // The axis value is a bar's x position, so toInt() recovers the entry index; when the
            // data set has no entries, the label is an empty string.
            xAxis.valueFormatter = IAxisValueFormatter { value, axis ->
                when (binding.barChart.barData.entryCount) {
                    0 ->
                        ""
                    else ->
                        binding.barChart.barData.getDataSetByIndex(0).getEntryForIndex(value.toInt()).data as String
                }
            }

            legend.isEnabled = false
            description.isEnabled = false

            animateX(500)

            // textColor comes from the base class and follows the current night mode.
            axisLeft.setTextColor(textColor)
            xAxis.setTextColor(textColor)
        }
    }
}
