/*
 * Shows one report row with its name and description and forwards clicks and context menu requests
 * to the supplied callbacks. The presenter is attached in bind, and the listeners set in init read
 * it, so bind must run before any click.
 */
package ru.sylevex.moneywallet.Reports

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.models.ReportPresenter

class ReportItemHolder(inflater: LayoutInflater,
                       parent: ViewGroup,
                       private val click: (ReportPresenter) -> Unit,
                       private val onContextMenuHandler: (ReportPresenter) -> Unit)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_report, parent, false)) {
    /**
     * Accessing this before bind throws UninitializedPropertyAccessException, which is what a
     * click on an unbound row would do.
     */
    private lateinit var presenter: ReportPresenter
    private val mName: TextView = itemView.findViewById(R.id.report_name)
    private val mDescription: TextView = itemView.findViewById(R.id.report_description)

    init {
        itemView.setOnClickListener { click(presenter) }
        // The handler runs only for presenters with a non-blank configName. This listener adds no
        // menu items itself.
        itemView.setOnCreateContextMenuListener { _, _, _ ->
            if (!presenter.configName.isNullOrBlank()) onContextMenuHandler(presenter)
        }
    }

    fun bind(presenter: ReportPresenter) {
        this.presenter = presenter
        mName.setText(presenter.name)
        mDescription.setText(presenter.description)
    }

}
