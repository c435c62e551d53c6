/*
 * Draws the dynamics-in-categories report as a grouped bar chart. Each category gets one group,
 * and each group holds one bar per month. On each emission the list is stored in reportList and
 * the chart data is rebuilt, with one bar data set per month. Bar width is chosen so that
 * groupBars makes every group exactly one unit wide. This lines group j up with the x-axis
 * formatter, which turns an x position into the title of category j. Value labels above the bars
 * are suppressed, and a marker view is attached for touches.
 */
package ru.sylevex.moneywallet.Reports.views

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.DynamicsInCategoryChartItem
import ru.sylevex.moneywallet.databinding.FragmentReportViewBarDynamicsInCategoriesBinding

class DynamicsInCategoriesReportViewBarFragment : ReportViewFragmentBase(),
    ReportBarView {
    /**
     * This holds the last emitted list, which the x-axis formatter reads for category titles. It
     * is null until the first emission.
     */
    private var reportList: List<ChartItem>? = null
    private var _binding: FragmentReportViewBarDynamicsInCategoriesBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a report no view is made, so the observer and chart setup never run.
        if (!hasReport) return null
        _binding = FragmentReportViewBarDynamicsInCategoriesBinding.inflate(
            inflater,
            container,
            false
        )

        // setupChart reads binding and requireContext, so it runs only after the inflate, while
        // the fragment is attached.
        setupChart()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.chartItems().observe(viewLifecycleOwner, {
            // The list is stored before the redraw so the axis labels match the new bars.
            reportList = it
            binding.chart.clear()

            if (it.isNotEmpty()) {
                val reportDataSets = BarData()
                // There are fourteen colours. Data set k takes colour k % 14, so a fifteenth month
                // reuses the first colour.
                val colors = intArrayOf(
                    Color.parseColor("#F44336"),
                    Color.parseColor("#3F51B5"),
                    Color.parseColor("#009688"),
                    Color.parseColor("#FFEB3B"),
                    Color.parseColor("#795548"),
                    Color.parseColor("#E91E63"),
                    Color.parseColor("#2196F3"),
                    Color.parseColor("#4CAF50"),
                    Color.parseColor("#FFC107"),
                    Color.parseColor("#9E9E9E"),
                    Color.parseColor("#9C27B0"),
                    Color.parseColor("#03A9F4"),
                    Color.parseColor("#8BC34A"),
                    Color.parseColor("#FF9800")
                )

                // The month count comes from the first item alone. Every item must have at least
                // that many months, or months[i] throws IndexOutOfBoundsException.
                val valueCount = (it[0] as DynamicsInCategoryChartItem).months.size
                // Pivots the data into one data set per month, with one entry per category. After
                // groupBars, group j holds category j's bars, one per month. A lone month is not
                // grouped, so its entry j is placed at the centre of group j.
                for (i in 0 until valueCount) {
                    val models = it.map { m -> m as DynamicsInCategoryChartItem }

                    // Category j is placed at j + 0.5. The bar height is the amount's magnitude
                    // plus one, so negative and zero amounts still rise above the axis. The month
                    // item is attached as the entry's data object.
                    val dataEntries = models.mapIndexed { j, m ->
                        BarEntry(
                            j + 0.5f,
                            m.months[i].value.abs().toFloat() + 1,
                            m.months[i]
                        )
                    }
                    // The legend label comes from the first item's month titles, which assumes
                    // every item lists its months in the same order.
                    val dataSet = BarDataSet(dataEntries, (it[0] as DynamicsInCategoryChartItem).months[i].title)
                    dataSet.color = colors[reportDataSets.dataSetCount % 14]
                    reportDataSets.addDataSet(dataSet)
                }

                // A width of 0.8/n, with groupBars' group space of 0.2 and bar space of 0, makes
                // each group exactly one unit wide: 0.2 + n × 0.8/n = 1. Example: with 4 months
                // the bars are 0.2 wide, and group j spans j to j + 1.
                reportDataSets.barWidth = 1f * 0.8f / (it[0] as DynamicsInCategoryChartItem).months.size
                // Returning an empty string stops any value text from being drawn above the bars.
                reportDataSets.setValueFormatter(object : LargeValueFormatter() {
                    override fun getFormattedValue(
                        value: Float,
                        entry: Entry,
                        dataSetIndex: Int,
                        viewPortHandler: ViewPortHandler
                    ): String {
                        return ""
                    }
                })

                binding.chart.data = reportDataSets
                // groupBars moves the entries starting from x = 0, so it needs the data set first.
                // With a single data set the bars stay at j + 0.5.
                if (reportDataSets.dataSetCount > 1) {
                    binding.chart.groupBars(0f, 0.2f, 0f)
                }
                binding.chart.xAxis.axisMinimum = 0f
                // An axis from 0 to the category count leaves exactly one unit for each group.
                binding.chart.xAxis.axisMaximum = it.size.toFloat()
                binding.chart.invalidate()
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupChart() {
        binding.chart.axisRight.isEnabled = false
        binding.chart.axisLeft.valueFormatter = LargeValueFormatter()
        binding.chart.xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Centred labels fall at j + 0.5, and toInt truncates that to category index j.
                // Positions outside the list get a blank label.
                val i = value.toInt()
                return reportList?.let { f -> if (i < 0 || i >= f.size) "" else f[i].title }
                    ?: ""
            }
        }
        binding.chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        binding.chart.xAxis.setCenterAxisLabels(true)
        binding.chart.xAxis.granularity = 1f
        binding.chart.legend.isEnabled = true
        binding.chart.description.isEnabled = false
        binding.chart.animateX(500)

        // The marker needs the chart view set before it can draw over touched bars.
        val markerView = TitleValueMarkerView(requireContext())
        markerView.setChartView(binding.chart)
        binding.chart.marker = markerView

        binding.chart.axisLeft.textColor = textColor
        binding.chart.xAxis.textColor = textColor
    }

}
