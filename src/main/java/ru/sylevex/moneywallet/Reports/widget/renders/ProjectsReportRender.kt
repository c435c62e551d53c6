/*
 * Draws the projects report as a pie chart centred on the canvas, each slice sized by its item's
 * absolute value as a share of the summed absolute values. A colour list built from the chart
 * library's templates is cycled by item index, and one fill paint and one stroke paint are
 * recoloured for every slice. Slices are laid clockwise from the top, with a running offset
 * carrying the amount already drawn into the next start angle. Once the sixth item is drawn,
 * whatever remains of the total is closed off as one slice.
 */
package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.github.mikephil.charting.utils.ColorTemplate

import java.math.BigDecimal
import java.math.MathContext

import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ProjectChartItem

class ProjectsReportRender : PieChartRenderInterface {
    override fun renderPieChart(chartItems: List<ChartItem>, canvas: Canvas) {
        val colors: MutableList<Int> = ArrayList()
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

        val canvasWidth = canvas.width
        val canvasHeight = canvas.height
        val xPad = canvasWidth
        val yPad = canvasHeight
        // Magnitudes are summed so negative amounts still get a slice; if the sum is zero, as with
        // an empty list or all-zero values, nothing is drawn.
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

        // Square bounds fitted to the shorter side and centred so the pie stays round: on a 300 by
        // 200 canvas the diameter is 200 and offsetX is 50.
        val diameter = Math.min(xPad, yPad).toFloat()
        val offsetX = (canvasWidth - diameter) / 2f
        val offsetY = (canvasHeight - diameter) / 2f

        var offset = BigDecimal.ZERO
        for ((idx, it) in chartItems.withIndex()) {
            fillPaint.color = colors[idx % colors.size]
            fillPaint.alpha = 150

            strokePaint.color = colors[idx % colors.size]

            val item = it as ProjectChartItem
            // In Canvas.drawArc, 0 degrees points right and sweeps go clockwise, so -90 starts at
            // the top. For values 30, -10 and 60 (total 100), the slices run from -90 to 18, 18 to
            // 54 and 54 to 270.
            val start =
                -90f + offset.divide(total, MathContext.DECIMAL128).toFloat() * 360f
            val sweep = item.value.abs().divide(total, MathContext.DECIMAL128).toFloat() * 360f

            canvas.drawArc(
                RectF(offsetX, offsetY, offsetX + diameter, offsetY + diameter),
                start,
                sweep, true, fillPaint
            )
            canvas.drawArc(
                RectF(offsetX, offsetY, offsetX + diameter, offsetY + diameter),
                start,
                sweep, true, strokePaint
            )
            // Offset must grow only after drawing, since the next start angle is derived from it.
            offset = offset.add(item.value.abs())


            // after six slices the remaining items are drawn as one slice
            if (idx > 4) {
                // The leftover slice is drawn only when items remain; it keeps alpha 150 and takes
                // the next index's colour.
                if (idx + 1 < chartItems.size) {
                    fillPaint.color = colors[(idx + 1) % colors.size]
                    strokePaint.color = colors[(idx + 1) % colors.size]

                    val fStart =
                        -90f + offset.divide(total, MathContext.DECIMAL128).toFloat() * 360f
                    val fSweep = total.subtract(offset).divide(total, MathContext.DECIMAL128).toFloat() * 360f

                    canvas.drawArc(
                        RectF(offsetX, offsetY, offsetX + diameter, offsetY + diameter),
                        fStart,
                        fSweep, true, fillPaint
                    )
                    canvas.drawArc(
                        RectF(offsetX, offsetY, offsetX + diameter, offsetY + diameter),
                        fStart,
                        fSweep, true, strokePaint
                    )
                }
                break
            }

        }

    }
}
