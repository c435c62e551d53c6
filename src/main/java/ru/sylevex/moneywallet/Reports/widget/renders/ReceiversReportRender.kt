/*
 * Draws the receivers report as a centred pie chart in which each slice is its item's absolute
 * value as a share of the summed absolute values. Items at or below one percent of that sum are
 * added up and shown as one final slice rather than on their own. The loop keeps a running offset
 * of the amount already drawn and passes it to drawPie, which turns offset and amount into start
 * and sweep angles and paints fill and outline with the shared paints.
 */
package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.github.mikephil.charting.utils.ColorTemplate

import java.math.BigDecimal
import java.math.MathContext

import ru.sylevex.moneywallet.Reports.models.ChartItem

class ReceiversReportRender : PieChartRenderInterface {
    override fun renderPieChart(chartItems: List<ChartItem>, canvas: Canvas) {
        var colors: MutableList<Int> = ArrayList()
        //VORDIPLOM
        //JOYFUL
        //COLORFUL
        //LIBERTY
        //PASTEL
        for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)
        for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)
        for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)
        // Holo blue follows the template colours; colours are picked by count, the number of
        // slices drawn so far, cycling when they run out.
        colors.add(ColorTemplate.getHoloBlue())

        val canvasWidth = canvas.width
        val canvasHeight = canvas.height
        val xPad = canvasWidth
        val yPad = canvasHeight
        var total = BigDecimal.ZERO
        for (i in chartItems.indices) total =
            total.add(chartItems[i].value.abs())

        if (total.compareTo(BigDecimal.ZERO)==0){
            return
        }

        val fillPaint = Paint()
        fillPaint.style = Paint.Style.FILL

        val strokePaint = Paint()
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 1f

        val diameter = Math.min(xPad, yPad).toFloat()
        val offsetX = (canvasWidth - diameter) / 2f
        val offsetY = (canvasHeight - diameter) / 2f

        var offset = BigDecimal.ZERO
        var ofines = BigDecimal.ZERO
        var count = 0
        var rectWhole = RectF(offsetX, offsetY, offsetX + diameter, offsetY + diameter)
        for (it in chartItems) {
            // slices of at most one percent are collected into one slice
            val percentage = (it.value.abs().divide(total, MathContext.DECIMAL128)).toFloat()
            if (percentage <= 0.01f) {
                ofines = ofines.add(it.value.abs())
                continue
            }
            drawPie(
                rectWhole,
                total,
                offset,
                it.value.abs(),
                colors[count % colors.size],
                strokePaint,
                fillPaint,
                canvas
            )
            offset = offset.add(it.value.abs())
            count++
        }

        // Skipped items never advance offset, so the grouped slice starts where the last drawn
        // slice ended and, because offset plus ofines equals the total, closes the circle with the
        // colour after the last drawn slice.
        if (ofines.compareTo(BigDecimal.ZERO) != 0) {
            drawPie(
                rectWhole,
                total,
                offset,
                ofines,
                colors[count % colors.size],
                strokePaint,
                fillPaint,
                canvas
            )
        }
    }

    private fun drawPie(
        rect: RectF,
        totalSum: BigDecimal,
        total: BigDecimal,
        value: BigDecimal,
        color: Int,
        strokePaint: Paint,
        fillPaint: Paint,
        canvas: Canvas
    ) {
        fillPaint.color = color
        fillPaint.alpha = 220

        strokePaint.color = color

        // Here total holds the amount already drawn and totalSum the whole, so their ratio times
        // 360 is the angle covered so far, shifted by -90 so the first slice starts at the top
        // rather than at drawArc's rightward 0 degrees.
        val start =
            total.divide(totalSum, MathContext.DECIMAL128).toFloat() * 360f - 90f
        val sweep = value.abs().divide(totalSum, MathContext.DECIMAL128).toFloat() * 360f

        canvas.drawArc(
            rect,
            start,
            sweep, true, fillPaint
        )
        canvas.drawArc(
            rect,
            start,
            sweep, true, strokePaint
        )
    }
}
