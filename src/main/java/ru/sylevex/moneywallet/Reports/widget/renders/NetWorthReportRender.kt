/*
 * Draws values that may be negative as a red line or as red bars. The scale runs from the smallest
 * value on the bottom row to the largest on the top row. Both methods find that range in one pass
 * and draw nothing when all values are equal. Bars grow up or down from the row of value zero.
 */
package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import java.math.BigDecimal
import java.math.MathContext

import ru.sylevex.moneywallet.Reports.models.ChartItem

class NetWorthReportRender : LineChartRenderInterface, BarChartRenderInterface{
    override fun renderLineChart(chartItems: List<ChartItem>, canvas: Canvas) {
        val canvasW = canvas.width
        val canvasH = canvas.height-1

        val stepW = canvasW.toFloat()/chartItems.size

        // The list must not be empty: chartItems[0] throws on an empty list.
        var maxValue = chartItems[0].value
        var minValue = chartItems[0].value

        chartItems.forEachIndexed { _, item -> run {
            maxValue = maxValue.max(item.value)
            minValue = minValue.min(item.value)
        }}

        val dValue = maxValue.subtract(minValue)

        // all values are equal, nothing to scale
        if(dValue.compareTo(BigDecimal.ZERO) == 0)
            return

        val paint = Paint()
        paint.color = Color.RED
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 7f

        var i = 0
        while(i < chartItems.size - 1){
            // Segment from item i to item i + 1, since i++ in the second argument moves the third
            // and fourth to the next item. For max 300, min −100 and canvasH 199, a value of 100
            // maps to 200/400·199 = 99.5.
            canvas.drawLine(
                i * stepW,
                (maxValue - chartItems[i++].value).divide(dValue, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toFloat(),
                i * stepW,
                (maxValue - chartItems[i].value).divide(dValue, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toFloat(),
                paint
            )
        }

    }

    override fun renderBarChart(chartItems: List<ChartItem>, canvas: Canvas) {
        val canvasW = canvas.width
        val canvasH = canvas.height-1

        // Integer slot width, so an empty list throws ArithmeticException here.
        val stepW = canvasW/chartItems.size

        var maxValue = chartItems[0].value
        var minValue = chartItems[0].value

        chartItems.forEachIndexed { _, item -> run {
            maxValue = maxValue.max(item.value)
            minValue = minValue.min(item.value)
        }}

        val dValue = maxValue.subtract(minValue)

        // all values are equal, nothing to scale
        if(dValue.compareTo(BigDecimal.ZERO) == 0)
            return

        val paint = Paint()
        paint.color = Color.RED
        paint.alpha = 150
        paint.style = Paint.Style.FILL

        val paintEdge = Paint()
        paintEdge.color = Color.RED
        paintEdge.style = Paint.Style.STROKE
        paintEdge.strokeWidth = 1f

        // This is the y of value zero, kept within the canvas. For max 300, min -100 and
        // canvasH 199, it is 300/400*199 = 149.25.
        val zeroHeight = ((maxValue.max(BigDecimal.ZERO).min(dValue)).divide(dValue, MathContext.DECIMAL128) * BigDecimal.valueOf(canvasH.toLong())).toFloat();

        // When all values are positive, the clamp to dValue puts zero on the bottom row: max 300
        // and min 100 give 200/200·canvasH. When all values are negative, zero sits on the top
        // row, y = 0.
        var i = 0
        while(i < chartItems.size){
            // A value of zero or more spans from its own y down to zeroHeight, and a negative
            // value from zeroHeight down to its y, so top never exceeds bottom. Each bar is one
            // pixel narrower than its slot, which leaves a gap.
            canvas.drawRect(
                i * stepW.toFloat(),
                (if(chartItems[i].value >= BigDecimal.ZERO) (maxValue - chartItems[i].value).divide(dValue, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toFloat() else zeroHeight),
                (i+1) * stepW - 1f,
                (if(chartItems[i].value >= BigDecimal.ZERO) zeroHeight else (maxValue - chartItems[i].value).divide(dValue, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toFloat()) ,
                paint
            )

            canvas.drawRect(
                i * stepW.toFloat(),
                (if(chartItems[i].value >= BigDecimal.ZERO) (maxValue - chartItems[i].value).divide(dValue,MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toFloat() else zeroHeight),
                (i+1) * stepW - 1f,
                (if(chartItems[i].value >= BigDecimal.ZERO) zeroHeight else (maxValue - chartItems[i].value).divide(dValue,MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toFloat()) ,
                paintEdge
            )
            ++i
        }
    }
}
