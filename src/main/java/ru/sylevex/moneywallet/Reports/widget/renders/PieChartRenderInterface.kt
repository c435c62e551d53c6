/*
 * Contract for drawing a list of chart items as a pie onto a canvas.
 */
package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas

import ru.sylevex.moneywallet.Reports.models.ChartItem

interface PieChartRenderInterface {
    fun renderPieChart(chartItems : List<ChartItem>, canvas: Canvas)

}
