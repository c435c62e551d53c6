/*
 * Draws a pie chart in which each item's slice is proportional to the absolute value of its
 * amount, so negative amounts count like positive ones. Slices start at the top of the circle and
 * run clockwise. Each slice is a translucent filled wedge plus a one-pixel outline in the same
 * color. Only the first six items get their own slice; if more remain, one last slice covers all
 * of them and drawing stops.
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

class ExpenseCategoriesReportRender : PieChartRenderInterface {

    override fun renderPieChart(chartItems: List<ChartItem>, canvas: Canvas) {
        // Colors from five templates are joined in order. A slice takes its color by index modulo
        // this list's size.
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

        // The pie is the largest circle that fits the canvas, centered along the longer side.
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

                // −90 degrees is twelve o'clock, because Android arc angles start at three
                // o'clock. For absolute values 30, 10 and 60 the slices start at −90, 18 and 54,
                // with sweeps 108, 36 and 216.
                val startA_deg = (-90 + 360 * startA.divide(sum, MathContext.DECIMAL128).toFloat())
                val sweepA_deg = item.value.abs().divide(sum, MathContext.DECIMAL128).toFloat() * 360

                val arcRect = RectF(arcX0, arcY0, arcX0 + arcDiameter, arcY0 + arcDiameter)
                canvas.drawArc(arcRect, startA_deg, sweepA_deg, true, paintFull)
                canvas.drawArc(arcRect, startA_deg, sweepA_deg, true, paintStroked)

                // startA holds the absolute total drawn so far. Its share of sum gives the next
                // start angle.
                startA += item.value.abs()
                ++i
                // after six slices the rest is drawn as one remaining slice
                if(i > 5 && i < chartItems.size){
                    paintFull.color = colors[i % colors.size]
                    paintFull.alpha = 150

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
