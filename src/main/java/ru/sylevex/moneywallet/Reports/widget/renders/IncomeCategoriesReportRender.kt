/*
 * Draws a pie chart of income categories in which each slice's size is the item's absolute amount
 * over the sum of all absolute amounts. Wedges go clockwise from twelve o'clock and are drawn
 * twice: filled with alpha 150, then outlined one pixel wide. After the sixth item, any items left
 * are merged into a single closing slice and the method returns.
 */
package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.github.mikephil.charting.utils.ColorTemplate

import java.math.BigDecimal
import java.math.MathContext

import kotlin.math.min

import ru.sylevex.moneywallet.Reports.models.ChartItem

class IncomeCategoriesReportRender : PieChartRenderInterface {

    override fun renderPieChart(chartItems: List<ChartItem>, canvas: Canvas) {
        // Palette built from five templates in order. Slice i uses colors[i % colors.size], so
        // colors repeat only past the full list.
        val colors = ArrayList<Int>()
        ColorTemplate.VORDIPLOM_COLORS.forEach { color ->  colors.add(color) }
        ColorTemplate.JOYFUL_COLORS.forEach { color ->  colors.add(color) }
        ColorTemplate.COLORFUL_COLORS.forEach { color ->  colors.add(color) }
        ColorTemplate.LIBERTY_COLORS.forEach { color ->  colors.add(color) }
        ColorTemplate.PASTEL_COLORS.forEach { color ->  colors.add(color) }

        val canvasW = canvas.width
        val canvasH = canvas.height

        var sum = BigDecimal.ZERO;
        chartItems.forEach { item -> run {
            sum = sum.add(item.value.abs())
        } }

        // empty
        if(sum.compareTo(BigDecimal.ZERO) == 0)
            return;

        val paintFull = Paint()
        paintFull.style = Paint.Style.FILL

        val paintStroked = Paint()
        paintStroked.style = Paint.Style.STROKE
        paintStroked.strokeWidth = 1f;

        // Square bounds taken from the shorter canvas side and centered, so the pie stays round.
        val arcDiameter = min(canvasW, canvasH).toFloat();
        val arcX0 = (canvasW - arcDiameter)/2;
        val arcY0 = (canvasH - arcDiameter)/2;

        var startA = BigDecimal.ZERO
        var i = 0

        chartItems.forEach { item ->
            run {
                paintFull.color = colors[i % colors.size]
                paintFull.alpha = 150

                paintStroked.color = colors[i % colors.size]

                val arcRect = RectF(arcX0, arcY0, arcX0 + arcDiameter, arcY0 + arcDiameter)
                // Start angle is −90 + 360·startA/sum and sweep is 360·|value|/sum. For absolute
                // values 25 and 75 the slices start at −90 and 0, sweeping 90 and 270.
                canvas.drawArc(arcRect,
                    (-90 + 360 * startA.divide(sum, MathContext.DECIMAL128).toFloat() ),
                    item.value.abs().divide(sum, MathContext.DECIMAL128).toFloat() * 360,
                    true, paintFull)
                canvas.drawArc(arcRect,
                    (-90 + 360 * startA.divide(sum, MathContext.DECIMAL128).toFloat() ),
                    item.value.abs().divide(sum, MathContext.DECIMAL128).toFloat() * 360,
                    true, paintStroked)

                // startA carries the running total so the next wedge begins where this one ends.
                startA += item.value.abs()
                ++i
                // after six slices the rest is drawn as one remaining slice
                if(i > 5 && i < chartItems.size){
                    paintFull.color = colors[i % colors.size]

                    paintStroked.color = colors[i % colors.size]

                    val restRect = RectF(arcX0, arcY0, arcX0 + arcDiameter, arcY0 + arcDiameter)
                    canvas.drawArc(restRect,
                        (-90 + 360 * startA.divide(sum, MathContext.DECIMAL128).toFloat() ),
                        (sum - startA).divide(sum, MathContext.DECIMAL128).toFloat() * 360,
                        true, paintFull)
                    canvas.drawArc(restRect,
                        (-90 + 360 * startA.divide(sum, MathContext.DECIMAL128).toFloat() ),
                        (sum - startA).divide(sum, MathContext.DECIMAL128).toFloat() * 360,
                        true, paintStroked)
                    return
                }
            }
        }

    }


}
