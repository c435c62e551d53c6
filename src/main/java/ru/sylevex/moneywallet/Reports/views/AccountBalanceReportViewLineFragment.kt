/*
 * Draws the report's account balances as a line chart, one coloured line per account. Each
 * chart-items emission rebuilds the chart. The first account that has points sets referenceTime,
 * and every point's x value is its distance from that time in minutes. The x-axis formatter, set
 * up once in setupLineChart, reads referenceTime to turn x back into a date. So the labels follow
 * whichever emission was drawn last. Point labels show amounts in the report currency, and the
 * date pattern on the x axis depends on the report frequency.
 */
package ru.sylevex.moneywallet.Reports.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.utils.ColorTemplate

import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import ru.sylevex.moneywallet.Reports.models.AccountChartItem
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.databinding.FragmentReportViewLineBinding

/**
 * Plots one line per account; x is the point's time in minutes after the first plotted point and y its balance.
 */
class AccountBalanceReportViewLineFragment : ReportViewFragmentBase(), ReportLineView {
    /**
     * The backing field holds a binding only between onCreateView and onDestroyView, and the
     * getter throws outside that window.
     */
    private var _binding: FragmentReportViewLineBinding? = null
    private val binding get() = _binding!!

    /** Epoch milliseconds of the first plotted point; x values are minutes after it. */
    private var referenceTime: Long? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no report there is no view, and Android then skips onViewCreated, so neither the
        // observer nor the chart setup runs.
        if (!hasReport) return null
        _binding = FragmentReportViewLineBinding.inflate(inflater, container, false)

        // setupLineChart reads binding, so it must come after the inflate.
        setupLineChart()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to viewLifecycleOwner, so it stops before onDestroyView clears the
        // binding.
        viewModel.chartItems().observe(viewLifecycleOwner, {
            // Clearing first means an empty list leaves a blank chart instead of the previous
            // lines.
            binding.lineChart.clear()

            val currency = viewModel.reportCurrency()
            if (it.isNotEmpty()) {
                val reportDataSets = LineData()
                val colors = ColorTemplate.JOYFUL_COLORS
                // The reset makes each emission measure from its own first point, not from an
                // older report's point.
                referenceTime = null
                for (i in it.indices) {
                    // Every item must be an AccountChartItem, or the cast throws
                    // ClassCastException.
                    val model = it[i] as AccountChartItem
                    // An account with no points adds no line but still uses up colour index i.
                    if (model.data.isEmpty()) continue
                    // The first account with data fixes the base, and later accounts reuse it so
                    // all lines share one x scale. Example: with a base of 1,000,000 ms, a point
                    // at 4,600,000 ms gets x = 60.
                    val base = referenceTime ?: model.data[0].date.time.also { t -> referenceTime = t }
                    val dataEntries =
                        model.data.map { m -> Entry(TimeUnit.MILLISECONDS.toMinutes(m.date.time - base).toFloat(), m.value.toFloat()) }
                    val dataSet = LineDataSet(dataEntries, model.title)
                    // Colours cycle through the template by item index and wrap with the modulo.
                    dataSet.color = colors[i % colors.size]
                    dataSet.circleColor = colors[i % colors.size]
                    reportDataSets.addDataSet(dataSet)
                }
                // Point labels show the balance in the report currency, so the float is widened to
                // double for BigDecimal.
                reportDataSets.setValueFormatter { value, _, _, _ ->
                    currency.amountToText(
                        BigDecimal.valueOf(
                            value.toDouble()
                        )
                    )
                }
                // textColor is applied only while the fragment has a context.
                if (context != null) reportDataSets.setValueTextColor(textColor)
                binding.lineChart.data = reportDataSets
                binding.lineChart.invalidate()
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupLineChart() {
        binding.lineChart.axisRight.isEnabled = false
        binding.lineChart.axisLeft.valueFormatter = LargeValueFormatter()
        // The when covers every ReportFrequency: Day and Week use the short locale date, Month
        // uses month and two-digit year, and Year uses the year alone.
        val valueFormat = when (viewModel.frequency) {
            ReportFrequency.Day, ReportFrequency.Week -> DateFormat.getDateInstance(DateFormat.SHORT)
            ReportFrequency.Month -> SimpleDateFormat("MMM yy", Locale.getDefault())
            ReportFrequency.Year -> SimpleDateFormat("yyyy", Locale.getDefault())
        }
        binding.lineChart.xAxis.valueFormatter = object : IAxisValueFormatter {
            // Math.round absorbs float error, so an x of 59.99 becomes 60 minutes, which is base +
            // 3,600,000 ms. Before any data arrives referenceTime is null, and labels then count
            // from epoch 0.
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // The x value is turned back into epoch milliseconds, which DateFormat.format reads
                // from a Number.
                return valueFormat.format((referenceTime ?: 0L) + TimeUnit.MINUTES.toMillis(Math.round(value.toDouble())))
            }
        }
        binding.lineChart.legend.isEnabled = true
        binding.lineChart.description.isEnabled = false

        // The x-axis reveal animation runs over 500 ms.
        binding.lineChart.animateX(500)
        if (context != null) {
            binding.lineChart.axisLeft.textColor = textColor
            binding.lineChart.xAxis.textColor = textColor
        }
    }

}
