/*
 * A chart marker that shows the highlighted entry's ChartItem title and value text, drawn centered
 * above the touched point.
 */
package ru.sylevex.moneywallet.Reports.views

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.models.ChartItem

class TitleValueMarkerView(context: Context) : MarkerView(context, R.layout.custom_marker_view) {
    private val tvContent: TextView = findViewById(R.id.tvContent)
    private val tvContent1: TextView = findViewById(R.id.tvContent1)

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Every entry on a chart using this marker must carry a ChartItem as data, or the cast
        // throws.
        val chartItem = e.data as ChartItem
        tvContent.text = chartItem.title
        tvContent1.text = chartItem.valueText
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // For example, width 200 and height 80 give an offset of (-100, -80), which puts the
        // bottom-center on the point.
        return MPPointF(-(width / 2f), -height.toFloat())
    }
}
