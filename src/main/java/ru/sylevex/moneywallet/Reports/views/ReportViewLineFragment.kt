/*
 * Plots report chart items as a line chart over time. onCreateView inflates the binding and
 * configures the chart once, picking an x-axis date format from the view model's frequency.
 * onViewCreated observes the items for the view's lifetime and rebuilds the data on each emission.
 * Each point's x is its item's date in epoch milliseconds and its y is the item's value, and point
 * labels are formatted in the report currency.
 */
package ru.sylevex.moneywallet.Reports.views

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.LargeValueFormatter

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.databinding.FragmentReportViewLineBinding

class ReportViewLineFragment : ReportViewFragmentBase(), ReportLineView {

    private var _binding: FragmentReportViewLineBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class leaves the view model null when no report is selected, so no view is
        // built then.
        if (!hasReport) return null

        _binding = FragmentReportViewLineBinding.inflate(inflater, container, false)

        setupLineChart()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.chartItems().observe(viewLifecycleOwner) { chartItems ->
            binding.lineChart.clear()

            // The currency is read once per emission and captured by the value formatter below.
            val reportCurrency = viewModel.reportCurrency()

            if (chartItems.isNotEmpty()) {

                val entries = ArrayList<Entry>(chartItems.size)

                // The cast is unchecked, so an element of another type fails only when the loop
                // reads it as a ChartItem.
                for (chartItem in chartItems as List<ChartItem>) {
                    // x is the date in milliseconds converted to Float, which the x-axis formatter
                    // turns back into a date.
                    entries.add(Entry(
                            chartItem.date.time.toFloat(),
                            chartItem.value.toFloat()
                        ))
                }

                val dataSet = LineDataSet(entries, viewModel.reportTitle().value)
                dataSet.color = Color.rgb(107, 212, 224)

                val data = LineData(dataSet)
                // Each point's value label shows its y value as an amount in the report currency.
                data.setValueFormatter { value, _, _, _ ->
                    reportCurrency.amountToText(
                        value.toDouble().toBigDecimal()
                    )
                }
                data.setValueTextColor(textColor)

                binding.lineChart.data = data
                binding.lineChart.invalidate()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupLineChart() {
        with(binding.lineChart) {
            axisRight.isEnabled = false
            axisLeft.valueFormatter = LargeValueFormatter()

            // Frequency is read only here, when the view is created; day and week use the locale's
            // short date, month shows abbreviated month and two-digit year, and year shows four
            // digits.
            val dateFormat: DateFormat = when(viewModel.frequency) {
                ReportFrequency.Day -> DateFormat.getDateInstance(DateFormat.SHORT)
                ReportFrequency.Week -> DateFormat.getDateInstance(DateFormat.SHORT)
                ReportFrequency.Month -> SimpleDateFormat("MMM yy", Locale.getDefault())
                ReportFrequency.Year -> SimpleDateFormat("yyyy", Locale.getDefault())
            }

            // DateFormat.format accepts a Number and treats it as milliseconds, so the axis value
            // is shown as a date.
            xAxis.valueFormatter = IAxisValueFormatter { value, axis ->
                dateFormat.format(value.toDouble())
            }

            legend.isEnabled = false
            description.isEnabled = false

            animateX(500)

            axisLeft.setTextColor(textColor)
            xAxis.setTextColor(textColor)
        }
    }
}
