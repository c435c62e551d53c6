/*
 * Draws the tags report as a bar chart with one coloured bar per item, rising above or hanging
 * below a zero line. The vertical scale runs from the largest value, clamped to at least zero, at
 * the top down to the smallest, clamped to at most zero, at the bottom, so zero always lies inside
 * the canvas.
 */
package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas
import android.graphics.Paint

import com.github.mikephil.charting.utils.ColorTemplate

import java.math.BigDecimal
import java.math.MathContext

import ru.sylevex.moneywallet.Reports.models.ChartItem

class TagsReportRender : BarChartRenderInterface {
    override fun renderBarChart(chartItems: List<ChartItem>, canvas: Canvas) {
        val colors = ColorTemplate.COLORFUL_COLORS
        val xPad = canvas.width
        val yPad = (canvas.height - 1)
        // Slots have equal integer widths: with width 100 and three items each slot is 33, bars
        // cover 0 to 32, 33 to 65 and 66 to 98, and column 99 stays empty.
        val xNumPad = xPad / chartItems.size

        //positive net
        val maxValue = BigDecimal.ZERO.max(chartItems.maxOf {
            it.value
        })


        val minValue = BigDecimal.ZERO.min(chartItems.minOf {
            it.value
        })

        val difference = maxValue.subtract(minValue)

        if (difference.compareTo(BigDecimal.ZERO)==0){
            return
        }

        val ratio = maxValue.abs().divide(difference, MathContext.DECIMAL128)
        // Y of the zero line: with max 80, min -20 and yPad 99 it is 0.8 × 99 = 79.2.
        val baseNetLine = ratio.multiply(BigDecimal.valueOf(yPad.toLong())).toFloat()

        chartItems.forEachIndexed { idx, it ->
            val fillPaint = Paint()
            fillPaint.color = colors[idx % colors.size]
            fillPaint.alpha = 150
            fillPaint.style = Paint.Style.FILL

            val strokePaint = Paint()
            strokePaint.color = colors[idx % colors.size]
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = 1f

            // if the value is positive, then draw from top to netBase
            //else draw from netBase to bottom

            val start = idx * xNumPad
            val end = (idx + 1) * xNumPad - 1
            // Y of the bar's value end: with those numbers, 80 maps to 0 and -20 maps to 99.
            val rectTop = maxValue.subtract(it.value).divide(difference, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(yPad.toLong())).toFloat()
            val realTop: Float
            val realBottom: Float
            if (it.value.compareTo(BigDecimal.ZERO)>=0) {
                realTop = rectTop.toFloat()
                realBottom = baseNetLine
            } else {
                realTop = baseNetLine
                realBottom = rectTop.toFloat()
            }

            canvas.drawRect(start.toFloat(), realTop, end.toFloat(), realBottom, fillPaint)
            canvas.drawRect(start.toFloat(), realTop, end.toFloat(), realBottom, strokePaint)

        }

    }
}
