/*
 * Contract for drawing a list of chart items as a line onto a canvas.
 */
package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas

import ru.sylevex.moneywallet.Reports.models.ChartItem

interface LineChartRenderInterface {
    fun renderLineChart(chartItems: List<ChartItem>, canvas: Canvas)
}
