/*
 * Shows the report's chart items as a scrollable list, plus a total line. onCreateView inflates
 * the binding and installs a ReportListAdapter only when hasReport is true. onViewCreated then
 * observes the view model's chartItems and totalValueText for the view's lifetime. Each new list
 * goes through setItems, which diffs it against the previous list so only rows that changed are
 * rebound. Tapping a row hands its ChartItem back to the view model through setChartItem.
 */
package ru.sylevex.moneywallet.Reports.views

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ISecondaryValue
import ru.sylevex.moneywallet.databinding.FragmentReportViewListBinding

class ReportViewListFragment : ReportViewFragmentBase() {

    private var _binding: FragmentReportViewListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning null leaves the fragment with no view, so onViewCreated is not called and the
        // binding is never read.
        if (!hasReport) return null

        _binding = FragmentReportViewListBinding.inflate(inflater, container, false)
        binding.listView.layoutManager = LinearLayoutManager(context)
        binding.listView.adapter = ReportListAdapter()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers use viewLifecycleOwner, so they detach when the view is destroyed and
        // cannot touch a cleared binding.
        val adapter = (binding.listView.adapter as ReportListAdapter?)
        adapter?.let { listAdapter ->
            viewModel.chartItems().observe(viewLifecycleOwner) {
                listAdapter.setItems(it)
            }
        }
        // The total title and value stay hidden until the first total text arrives.
        viewModel.totalValueText().observe(viewLifecycleOwner) {
            binding.totalValueTitle.visibility = View.VISIBLE
            binding.totalValue.visibility = View.VISIBLE
            binding.totalValue.text = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy reference so it can be collected while the fragment itself
        // lives on.
        _binding = null
    }

    /**
     * Declared inner so it and its holders can reach the fragment's context and viewModel.
     */
    private inner class ReportListAdapter: RecyclerView.Adapter<ReportLineHolder>() {

        private var mItems: List<ChartItem> = ArrayList()

        override fun getItemCount(): Int {
            return mItems.size
        }

        override fun onBindViewHolder(reportLineHolder: ReportLineHolder, position: Int) {
            reportLineHolder.bind(mItems[position])
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ReportLineHolder {
            val inflater = LayoutInflater.from(context)
            return ReportLineHolder(inflater, viewGroup)
        }

        fun setItems(items: List<ChartItem>) {
            // The diff must run before mItems is replaced, because it needs the old list. For
            // example, old [A, B] and new [B, C] dispatch a removal of A and an insertion of C,
            // and B is rebound only if its title or value changed.
            val diffResult = DiffUtil.calculateDiff(ChartItemDiffCallback(mItems, items))
            // toList stores a separate list, so later changes to the caller's list cannot desync
            // the adapter from the dispatched diff.
            mItems = items.toList()
            diffResult.dispatchUpdatesTo(this)
        }

        private inner class ChartItemDiffCallback(private val oldItems: List<ChartItem>, private val newItems: List<ChartItem>) : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldItems.size
            }

            override fun getNewListSize(): Int {
                return newItems.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Equal ids mark the same row, even if it moved or its contents changed.
                return oldItems[oldItemPosition].id == newItems[newItemPosition].id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // compareTo ignores BigDecimal scale, so 1.0 and 1.00 count as unchanged and do
                // not trigger a rebind.
                return oldItems[oldItemPosition].title == newItems[newItemPosition].title &&
                       oldItems[oldItemPosition].value.compareTo(newItems[newItemPosition].value) == 0
            }
        }
    }

    /**
     * One report line that also acts as its own click listener.
     */
    private inner class ReportLineHolder(inflater: LayoutInflater, parent: ViewGroup?): RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_report_line, parent, false)),
                                                                                        View.OnClickListener {
        private val mTitle = itemView.findViewById<TextView>(R.id.report_line_title)
        private val mValue = itemView.findViewById<TextView>(R.id.report_line_value)
        private val mSecondaryValue = itemView.findViewById<TextView>(R.id.report_line_value_second)
        private var mChartItem: ChartItem? = null

        /**
         * This runs once per holder, not per bind, so the fade is applied only once even though
         * holders are reused. For example, an alpha of 255 becomes (255 * 0.8).toInt() = 204,
         * about 80% opacity.
         */
        init {
            val color = mValue.currentTextColor
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            val alpha = (Color.alpha(color) * 0.8).toInt()

            mValue.setTextColor(Color.argb(alpha, red, green, blue))
            itemView.setOnClickListener(this)
        }

        fun bind(item: ChartItem) {
            mChartItem = item
            mTitle.text = item.title
            // The secondary amount is shown only when it differs numerically from the main value.
            // Otherwise it is hidden, which also resets a reused holder that had shown it.
            if (item is ISecondaryValue) {
                val sum = (item as ISecondaryValue).secondaryValue
                if (item.value.compareTo(sum) == 0) {
                    mSecondaryValue.visibility = View.GONE
                }
                else {
                    mSecondaryValue.visibility = View.VISIBLE
                    mSecondaryValue.text = viewModel.reportCurrency().amountToText(sum)
                }
            }
            else {
                mSecondaryValue.visibility = View.GONE
            }
            mValue.text = viewModel.reportCurrency().amountToText(item.value)
        }

        override fun onClick(v: View) {
            // mChartItem is set in bind, which RecyclerView calls before the row is displayed.
            viewModel.setChartItem(mChartItem!!)
        }

    }
}
