/*
 * Draws daily values either as a red line or as red bars. The scale puts the largest value on the
 * top row and zero on the bottom row. Both methods first find the largest value, then give each
 * item a slot of equal width by its position in the list.
 */
package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import java.math.BigDecimal
import java.math.MathContext

import ru.sylevex.moneywallet.Reports.models.ChartItem

class DailyExpensesReportRender : LineChartRenderInterface, BarChartRenderInterface{
    override fun renderLineChart(chartItems: List<ChartItem>, canvas: Canvas) {
        val canvasW = canvas.width
        val canvasH = canvas.height-1

        // For width 300 and three items each slot is 100 wide, and the line's last point sits at x
        // = 200.
        val stepW = canvasW.toFloat()/chartItems.size

        // The list must not be empty. A zero largest value is replaced by one, because BigDecimal
        // division by zero throws.
        var maxValue = chartItems[0].value

        chartItems.forEachIndexed { _, item -> run {
            maxValue = maxValue.max(item.value)
        }}
        if (maxValue.signum() == 0) maxValue = BigDecimal.ONE

        val paint = Paint()
        paint.color = Color.RED
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 7f

        var i = 0
        while(i < chartItems.size - 1){
            // Arguments are evaluated left to right, so i++ in the second one makes the third and
            // fourth describe the next item. For canvasH 200, value 50 and largest value 200, y is
            // 200 − 50/200·200 = 150.
            canvas.drawLine(
                i * stepW,
                canvasH.toFloat() - chartItems[i++].value.divide(maxValue, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toFloat(),
                i * stepW,
                canvasH.toFloat() - chartItems[i].value.divide(maxValue, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toFloat(),
                paint
            )
        }

    }

    override fun renderBarChart(chartItems: List<ChartItem>, canvas: Canvas) {
        val canvasW = canvas.width
        val canvasH = canvas.height-1

        // Integer division leaves leftover pixels empty at the right, and an empty list throws
        // ArithmeticException here.
        val stepW = canvasW/chartItems.size

        var maxValue = chartItems[0].value

        chartItems.forEachIndexed { _, item -> run {
            maxValue = maxValue.max(item.value)
        }}
        if (maxValue.signum() == 0) maxValue = BigDecimal.ONE

        val paint = Paint()
        paint.color = Color.RED
        paint.alpha = 150
        paint.style = Paint.Style.FILL

        val paintEdge = Paint()
        paintEdge.color = Color.RED
        paintEdge.style = Paint.Style.STROKE
        paintEdge.strokeWidth = 1f

        // toInt truncates each bar height to whole pixels. The translucent fill is drawn first,
        // with the one-pixel outline over it.
        var i = 0
        while(i < chartItems.size){
            canvas.drawRect(
                (i * stepW).toFloat(),
                canvasH.toFloat(),
                ((i+1) * stepW).toFloat(),
                canvasH.toFloat() - chartItems[i].value.divide(maxValue, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toInt(),
                paint
            )

            canvas.drawRect(
                (i * stepW).toFloat(),
                canvasH.toFloat(),
                ((i+1) * stepW).toFloat(),
                canvasH.toFloat() - chartItems[i].value.divide(maxValue, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toInt(),
                paintEdge
            )
            ++i
        }
    }
}
