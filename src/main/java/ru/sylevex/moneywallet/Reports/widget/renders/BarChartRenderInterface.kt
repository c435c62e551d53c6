/*
 * Contract for drawing a list of chart items as bars onto a canvas.
 */
package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas

import ru.sylevex.moneywallet.Reports.models.ChartItem

interface BarChartRenderInterface {
    fun renderBarChart(chartItems: List<ChartItem>, canvas: Canvas)
}
