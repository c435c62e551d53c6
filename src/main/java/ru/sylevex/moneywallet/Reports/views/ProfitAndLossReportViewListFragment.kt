/*
 * Renders profit-and-loss report data as a table rather than a chart. onCreateView inflates the
 * binding only when the base class found a report, and onViewCreated observes the view model's
 * chart items for the lifetime of the view. On each emission the table is cleared and rebuilt. It
 * gets a bold header row, one row per item with the item's pre-formatted income, expense and
 * difference texts, and a bold total row. The totals are summed during the same loop and formatted
 * in the report currency. The binding exists only between onCreateView and onDestroyView, and
 * every table update happens inside that window.
 */
package ru.sylevex.moneywallet.Reports.views

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.models.ProfitAndLossChartItem
import ru.sylevex.moneywallet.databinding.FragmentReportViewListProfitLossBinding

class ProfitAndLossReportViewListFragment : ReportViewFragmentBase() {
    private var _binding: FragmentReportViewListProfitLossBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no report, no binding is created and no view is returned, so onViewCreated is not
        // called and the view model is never read.
        if (!hasReport) return null

        _binding = FragmentReportViewListProfitLossBinding.inflate(inflater, container, false)

        setupListView()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, before
        // onDestroyView clears the binding; every emission replaces the whole table rather than
        // appending to it.
        viewModel.chartItems().observe(viewLifecycleOwner) { chartItems ->

            binding.table.removeAllViews()

            // The header row always sits at index 0, and the item rows start at index 1 after it.
            val tableRowHeader = TableRow(this.context)
            tableRowHeader.layoutParams = TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
            )

            val viewHeaderDate = TextView(this.context).apply {
                setText(R.string.report_settings_dates)
                textSize = FONT_SIZE
                setTypeface(null, Typeface.BOLD)
            }
            tableRowHeader.addView(viewHeaderDate, 0)

            val viewHeaderIncomes = TextView(this.context).apply {
                setText(R.string.review_incomes)
                textSize = FONT_SIZE
                setTypeface(null, Typeface.BOLD)
            }
            tableRowHeader.addView(viewHeaderIncomes, 1)

            val viewHeaderExpenses = TextView(this.context).apply {
                setText(R.string.review_expenses)
                textSize = FONT_SIZE
                setTypeface(null, Typeface.BOLD)
            }
            tableRowHeader.addView(viewHeaderExpenses, 2)

            val viewHeaderDifference = TextView(this.context).apply {
                setText(R.string.report_profit_and_loss_difference)
                textSize = FONT_SIZE
                setTypeface(null, Typeface.BOLD)
            }
            tableRowHeader.addView(viewHeaderDifference, 3)

            binding.table.addView(tableRowHeader, 0)

            // The pixel margin shrinks as density grows; for example, a density of 2.0 gives 50 /
            // 2.0 = 25 pixels, used only as the bottom margin of the total row.
            val margin = (50 / resources.displayMetrics.density).toInt()

            // i holds the next free row index; with three items, the rows land at 1, 2 and 3, and
            // the loop leaves i at 4 for the total row.
            var i = 1
            // The sums are BigDecimal, so they add without rounding; for an empty list they stay
            // zero, and the total row still shows formatted zeros.
            var total = 0.toBigDecimal()
            var totalIncome = 0.toBigDecimal()
            var totalExpense = 0.toBigDecimal()
            for (slice in chartItems) {
                // Every item must be a ProfitAndLossChartItem; any other type throws
                // ClassCastException here.
                val chartItem = slice as ProfitAndLossChartItem

                val tableRowLabels = TableRow(this.context)
                tableRowLabels.layoutParams = TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT
                )

                // Item rows show texts the item already formatted, while the totals below are
                // formatted here from the raw profit, loss and value amounts.
                val viewDate = TextView(this.context).apply {
                    text = chartItem.title
                }
                tableRowLabels.addView(viewDate, 0)

                val viewIncome = TextView(this.context).apply {
                    text = chartItem.profitText
                }
                tableRowLabels.addView(viewIncome, 1)

                val viewExpense = TextView(this.context).apply {
                    text = chartItem.lossText
                }
                tableRowLabels.addView(viewExpense, 2)

                val viewTotal = TextView(this.context).apply {
                    text = chartItem.valueText
                }
                tableRowLabels.addView(viewTotal, 3)

                binding.table.addView(tableRowLabels, i)

                totalIncome = totalIncome.plus(chartItem.profit)
                totalExpense = totalExpense.plus(chartItem.loss)
                total = total.plus(chartItem.value)
                i++
            }

            val tableRowTotal = TableRow(this.context)
            val layoutParamsTotal = TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParamsTotal.setMargins(0, 0, 0, margin)
            tableRowTotal.layoutParams = layoutParamsTotal

            // The report currency turns each BigDecimal total into display text, so the totals
            // match the report's currency.
            val currency = viewModel.reportCurrency()

            val viewTotalDate = TextView(this.context).apply {
                setText(R.string.total)
                setTypeface(null, Typeface.BOLD)
            }
            tableRowTotal.addView(viewTotalDate, 0)

            val viewTotalIncomes = TextView(this.context).apply {
                text = currency.amountToText(totalIncome)
                setTypeface(null, Typeface.BOLD)
            }
            tableRowTotal.addView(viewTotalIncomes, 1)

            val viewTotalExpenses = TextView(this.context).apply {

                text = currency.amountToText(totalExpense)
                setTypeface(null, Typeface.BOLD)
            }
            tableRowTotal.addView(viewTotalExpenses, 2)

            val viewTotalSummary = TextView(this.context).apply {

                text = currency.amountToText(total)
                typeface = Typeface.DEFAULT_BOLD
            }
            tableRowTotal.addView(viewTotalSummary, 3)

            // After the loop, i equals the item count plus one, which places the total row last.
            binding.table.addView(tableRowTotal, i)

            binding.table.invalidate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupListView() {
    }

    companion object {
        private const val FONT_SIZE = 16f
    }
}
