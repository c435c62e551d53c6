/*
 * Shows ReportPresenter entries in a RecyclerView, putting reports with a configName first and the
 * rest after, optionally with header rows for the sticky-header library. setItems builds a new row
 * list, diffs it against the current one with DiffUtil, stores it and dispatches the updates. View
 * type 0 is a header bound by ReportGroupHolder. View type 1 is a report bound by
 * ReportItemHolder, which receives the click and context-menu callbacks. getAdapterData exposes
 * the same rows to StickyHeaderHandler.
 */
package ru.sylevex.moneywallet.Reports

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler

import ru.sylevex.moneywallet.Reports.models.ReportPresenter

class ReportAdapter(
        private val onClickHandler: (ReportPresenter) -> Unit,
        private val onContextMenuHandler: (ReportPresenter) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderHandler {

    private var mItems: List<CustomReportItem> = emptyList()

    fun setItems(reports: List<ReportPresenter>, addHeaders: Boolean = true) {

        // Named (custom) reports go first, then the unnamed ones, each group optionally under a header
        val list = ArrayList<CustomReportItem>()
        // A null or blank configName counts as unnamed.
        list.addAll(reports.filter { !it.configName.isNullOrBlank() }.map { ReportItem(it) })

        // The named-group header appears only when named reports exist. The unnamed header is
        // added whenever addHeaders is set, even with no unnamed reports: two named and zero
        // unnamed give [header(true), item, item, header(false)].
        if (addHeaders && list.isNotEmpty())
            list.add(0, ReportGroup(true))

        if (addHeaders)
            list.add(ReportGroup(false))
        list.addAll(reports.filter { it.configName.isNullOrBlank() }.map { ReportItem(it) })

        // The diff must run before mItems is replaced, since the callback compares against the old
        // list.
        val result = DiffUtil.calculateDiff(ReportDiffCallback(mItems, list))

        mItems = list.toList()
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = mItems.size

    override fun getItemViewType(position: Int): Int {
        // Header rows get type 0, which onCreateViewHolder maps to ReportGroupHolder.
        return if (mItems[position].isHeader)
            0
        else
            1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mItems[position]
        // The casts assume header rows are ReportGroup and all other rows are ReportItem.
        if (item.isHeader)
            (holder as ReportGroupHolder).bind((item as ReportGroup).isCustom)
        else
            (holder as ReportItemHolder).bind((item as ReportItem).presenter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0)
            ReportGroupHolder(inflater, parent)
        else
            ReportItemHolder(inflater, parent, onClickHandler, onContextMenuHandler)
    }

    override fun getAdapterData(): List<*> = mItems

    private class ReportDiffCallback(val oldItems: List<CustomReportItem>, var newItems: List<CustomReportItem>)
        : DiffUtil.Callback() {

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        /**
         * Whether a row is the same item is decided by the row classes' equals.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int)
                = oldItems[oldItemPosition] == newItems[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows of different classes never count as having the same contents.
            if (oldItems[oldItemPosition]::class.java != newItems[newItemPosition]::class.java) return false

            if (oldItems[oldItemPosition] is ReportGroup)
                return (oldItems[oldItemPosition] as ReportGroup).isCustom == (newItems[newItemPosition] as ReportGroup).isCustom

            // Reports show the same contents when reportType, configName, name and description all
            // match.
            if (oldItems[oldItemPosition] is ReportItem
                    && ((oldItems[oldItemPosition] as ReportItem ).presenter.reportType == (newItems[newItemPosition] as ReportItem ).presenter.reportType
                    &&  (oldItems[oldItemPosition] as ReportItem).presenter.configName == (newItems[newItemPosition] as ReportItem).presenter.configName
                    && (oldItems[oldItemPosition] as ReportItem).presenter.name == (newItems[newItemPosition] as ReportItem).presenter.name
                    && (oldItems[oldItemPosition] as ReportItem).presenter.description == (newItems[newItemPosition] as ReportItem).presenter.description)) return true

            return false
        }
    }

}
