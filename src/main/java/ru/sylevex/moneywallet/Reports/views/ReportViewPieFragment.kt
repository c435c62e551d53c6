/*
 * Draws the report's chart items as a pie of absolute amounts, with a checkbox that switches slice
 * labels between report-currency amounts and percentages. onCreateView styles the chart and wires
 * the checkbox. onViewCreated rebuilds the PieData on every chartItems update, folding small items
 * into an "other" slice. The showPercent field is shared by the observer and the checkbox handler.
 * Both go through triggerPercents, so rebuilt data keeps the current label mode.
 */
package ru.sylevex.moneywallet.Reports.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import java.math.BigDecimal
import java.math.MathContext
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.databinding.FragmentReportViewPieBinding
import ru.sylevex.moneywallet.models.Currency

class ReportViewPieFragment : ReportViewFragmentBase() {

    private var _binding: FragmentReportViewPieBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Starts false, so amounts are shown until the checkbox is checked.
     */
    private var showPercent = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!hasReport) return null

        _binding = FragmentReportViewPieBinding.inflate(inflater, container, false)

        setupPieChart()
        binding.showPercent.setOnCheckedChangeListener { _, isChecked ->
            showPercentChecked(isChecked)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.chartItems().observe(viewLifecycleOwner) {
            // Clearing first means an empty list leaves a blank chart instead of stale slices.
            binding.pieChart.clear()
            if (it.isNotEmpty()) {
                // Summing absolute values lets negative and positive amounts both count by their
                // size.
                var totalSum = BigDecimal.ZERO
                it.forEach { item ->
                    totalSum = totalSum.add(item.value.abs())
                }
                val entries = mutableListOf<PieEntry>()
                var otherSum = BigDecimal.ZERO
                // Items of at most 1% of the total are merged into a single "other" slice
                it.forEach { item ->
                    val share = if (totalSum.compareTo(BigDecimal.ZERO) == 0) 0f
                        else item.value.abs().divide(totalSum, MathContext.DECIMAL128).toFloat()
                    // With a total of 1000, an item of 10 has share 0.01, which is not above 0.01,
                    // so it goes to "other"; an item of 11 gets its own slice. If the total is
                    // zero, every share is 0 and otherSum stays zero, so the data set ends up
                    // empty.
                    if (share > 0.01f) {
                        entries.add(PieEntry(item.value.abs().toFloat(), item.title))
                    }
                    else {
                        otherSum = otherSum.add(item.value.abs())
                    }
                }
                if (otherSum.compareTo(BigDecimal.ZERO) != 0) {
                    entries.add(PieEntry(otherSum.toFloat(), getString(R.string.report_view_pie_other)))
                }
                val dataSet = PieDataSet(entries, "")
                // Several template palettes are concatenated so that many slices can get distinct
                // colors.
                val colors = ColorTemplate.VORDIPLOM_COLORS.toMutableList()
                colors += ColorTemplate.JOYFUL_COLORS.toList()
                colors += ColorTemplate.COLORFUL_COLORS.toList()
                colors += ColorTemplate.LIBERTY_COLORS.toList()
                colors += ColorTemplate.PASTEL_COLORS.toList()
                colors += ColorTemplate.getHoloBlue()
                dataSet.colors = colors
                // Labels drawn outside the slices need the side offsets set in setupPieChart.
                dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
                dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
                dataSet.sliceSpace = 3f
                dataSet.selectionShift = 5f
                val data = PieData(dataSet)
                data.setValueTextColor(textColor)
                // The formatter is applied before the data is attached, so the first draw already
                // uses the current mode.
                triggerPercents(showPercent, binding.pieChart, data, viewModel.reportCurrency())
                binding.pieChart.data = data
                // Passing null drops any highlight left over from the previous data.
                binding.pieChart.highlightValues(null)
                binding.pieChart.invalidate()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun showPercentChecked(checked: Boolean) {
        showPercent = checked
        // Before any data arrives, pieChart.data can be null; triggerPercents then only switches
        // the chart's percent mode.
        triggerPercents(showPercent, binding.pieChart, binding.pieChart.data, viewModel.reportCurrency())
        binding.pieChart.invalidate()
    }

    private fun setupPieChart() {
        binding.pieChart.description.isEnabled = false
        binding.pieChart.animateXY(500, 500)
        // Both radii are percentages of the pie radius, so the translucent ring is 3 points wider
        // than the hole.
        binding.pieChart.holeRadius = 58f
        binding.pieChart.transparentCircleRadius = 61f
        binding.pieChart.setExtraOffsets(15f, 0f, 15f, 0f)
        binding.pieChart.isDrawHoleEnabled = true
        binding.pieChart.setEntryLabelColor(textColor)
        val legend = binding.pieChart.legend
        legend.setDrawInside(false)
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.textColor = textColor
    }

    private fun triggerPercents(showPercent: Boolean, chart: PieChart, data: PieData?, reportCurrency: Currency) {
        // In percent mode, the chart turns slice values into percentages of the total and
        // PercentFormatter labels them. Otherwise, the float value goes back through BigDecimal to
        // the currency formatter; 12.5f, for example, becomes 12.5 before amountToText formats it.
        chart.setUsePercentValues(showPercent)
        data?.setValueFormatter(if (showPercent) PercentFormatter() else IValueFormatter { value, _, _, _ ->
            reportCurrency.amountToText(value.toDouble().toBigDecimal())
        })
    }
}
