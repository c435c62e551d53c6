/*
 * Draws the profit-and-loss report as a combined chart. Each period gets a stacked bar of loss and
 * profit, and a filled line shows the period's value. Each emission stores the list in reportList
 * and builds both data sets. Item k is placed at x = k, and the x-axis formatter turns k back into
 * that item's date using the pattern for the report frequency. One currency formatter labels bar
 * and line values alike. The companion colours share one alpha, so bars and fill are equally
 * translucent.
 */
package ru.sylevex.moneywallet.Reports.views

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.LargeValueFormatter

import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ProfitAndLossChartItem
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.databinding.FragmentReportViewBarProfitAndLossBinding

class ProfitAndLossReportViewBarFragment : ReportViewFragmentBase(),
    ReportBarView {
    private var _binding: FragmentReportViewBarProfitAndLossBinding? = null
    /**
     * This holds the last emitted list so the x-axis formatter can look up each item's date. It is
     * null until the first emission.
     */
    private var reportList: List<ChartItem>? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a report no view is made, so onViewCreated and setupChart never run.
        if (!hasReport) return null
        _binding =
            FragmentReportViewBarProfitAndLossBinding.inflate(inflater, container, false)

        setupChart()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.chartItems().observe(viewLifecycleOwner, {
            reportList = it
            binding.chart.clear()

            val currency = viewModel.reportCurrency()
            if (it.isNotEmpty()) {
                val barEntries = ArrayList<BarEntry>()
                val lineEntries = ArrayList<Entry>()
                // index is the x position, so items are plotted in list order at one unit apart.
                var index = 0
                for (c in it) {
                    val model = c as ProfitAndLossChartItem
                    // In each stacked entry loss is the first segment and profit the second, and
                    // the item's date is attached as the entry's data.
                    barEntries.add(BarEntry(
                        index.toFloat(),
                        floatArrayOf(model.loss.toFloat(), model.profit.toFloat()),
                        model.date
                    ))
                    lineEntries.add(Entry(index.toFloat(), model.value.toFloat()))
                    index++
                }

                val barDataSet = BarDataSet(barEntries, "Profit & Loss")
                // Stack colours are matched to segments by position, so this order must follow the
                // loss-then-profit values above.
                barDataSet.setColors(*intArrayOf(LOSS_COLOR, PROFIT_COLOR))

                val barData = BarData(barDataSet)
                // A width of 0.9 leaves a gap of 0.1 between neighbouring bars.
                barData.barWidth = 0.9f

                val lineDataSet = LineDataSet(lineEntries, "Diff")
                lineDataSet.color = DIFF_COLOR
                lineDataSet.fillColor = DIFF_COLOR
                lineDataSet.fillAlpha = DIFF_ALPHA
                lineDataSet.setDrawFilled(true)
                // fill down to the zero line
                lineDataSet.fillFormatter = IFillFormatter { _, _ -> 0f }
                val lineData = LineData(lineDataSet)
                // Only the line's value text colour is set here, so the bars keep the library's
                // default text colour.
                lineData.setValueTextColor(textColor)

                val combinedData = CombinedData()
                combinedData.setData(barData)
                combinedData.setData(lineData)
                // Setting the formatter on the combined data applies it to both the bar segments
                // and the line points.
                combinedData.setValueFormatter { value, _, _, _ ->
                    currency.amountToText(
                        BigDecimal.valueOf(
                            value.toDouble()
                        )
                    )
                }

                binding.chart.data = combinedData
                // Half-unit padding keeps the edge bars whole. Example: 3 items give an axis from
                // -0.5 to 2.5, which fully contains the 0.9-wide bars centred at 0 and 2.
                binding.chart.xAxis.axisMinimum = -0.5f
                binding.chart.xAxis.axisMaximum = it.size - 0.5f
                binding.chart.invalidate()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupChart() {
        // Bars are drawn first, so the line and its fill are painted on top of them.
        binding.chart.drawOrder = arrayOf(
            CombinedChart.DrawOrder.BAR,
            CombinedChart.DrawOrder.LINE
        )
        binding.chart.axisRight.isEnabled = false
        binding.chart.axisLeft.valueFormatter = LargeValueFormatter()
        val valueFormat = when (viewModel.frequency) {
            ReportFrequency.Day, ReportFrequency.Week -> DateFormat.getDateInstance(DateFormat.SHORT)
            ReportFrequency.Month -> SimpleDateFormat("MMM yy", Locale.getDefault())
            ReportFrequency.Year -> SimpleDateFormat("yyyy", Locale.getDefault())
        }
        binding.chart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String? {
                // toInt truncates the axis position to an item index. That item's date is then
                // formatted with the frequency's pattern, and positions outside the list get a
                // blank label.
                val i = value.toInt()
                return reportList?.let { f ->
                    if (i < 0 || i >= f.size) ""
                    else valueFormat?.format(f[i].date)
                } ?: ""
            }
        }
        // A granularity of 1 keeps labels on whole positions, one per item.
        binding.chart.xAxis.granularity = 1f
        binding.chart.legend.isEnabled = false
        binding.chart.description.isEnabled = false
        binding.chart.animateX(500)
        binding.chart.axisLeft.textColor = textColor
        binding.chart.xAxis.textColor = textColor
    }

    companion object {
        /**
         * A single alpha is shared by all three colours below.
         */
        const val DIFF_ALPHA = 207
        val LOSS_COLOR = Color.argb(DIFF_ALPHA, 255, 0, 0)
        val PROFIT_COLOR = Color.argb(DIFF_ALPHA, 0, 128, 0)
        val DIFF_COLOR = Color.argb(DIFF_ALPHA, 0, 0, 255)
    }

}
