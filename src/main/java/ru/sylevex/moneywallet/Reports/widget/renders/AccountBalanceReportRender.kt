/*
 * Draws one polyline per account, with all accounts sharing one time axis and one value axis. A
 * first pass over every data point of every account finds the overall smallest and largest value
 * and the earliest and latest date. A second pass maps each point into the canvas, with time
 * growing to the right and the largest value on the top row. Each account's color comes from the
 * JOYFUL_COLORS template, chosen by its index.
 */
package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas
import android.graphics.Paint

import com.github.mikephil.charting.utils.ColorTemplate

import java.math.BigDecimal
import java.math.MathContext
import java.util.Date

import ru.sylevex.moneywallet.Reports.models.AccountChartItem
import ru.sylevex.moneywallet.Reports.models.ChartItem

class AccountBalanceReportRender : LineChartRenderInterface{
    override fun renderLineChart(chartItems: List<ChartItem>, canvas: Canvas) {

        val colors = ColorTemplate.JOYFUL_COLORS
        val canvasW = canvas.width
        val canvasH = canvas.height-1

        // Seeded with extreme values so the first data point replaces both.
        var minValue = BigDecimal.valueOf(Double.MAX_VALUE)
        var maxValue = BigDecimal.valueOf(-Double.MAX_VALUE)

        var minDate: Date? = null
        var maxDate: Date? = null

        chartItems.forEachIndexed { _, cItem ->
            run {
                // Every item must be an AccountChartItem, or the cast throws ClassCastException.
                val item = cItem as AccountChartItem
                var j = 0;
                while(j < item.data.size){
                    minValue = minValue.min((item.data[j] as ChartItem).value)
                    maxValue = maxValue.max((item.data[j] as ChartItem).value)

                    if(minDate == null || item.data[j].date.before(minDate))
                        minDate = item.data[j].date
                    if(maxDate == null || item.data[j].date.after(maxDate))
                        maxDate = item.data[j].date

                    ++j
                }

            }
        }

        // No account had a single data point.
        if(minDate == null || maxDate == null)
            return

        val dValue = maxValue.subtract(minValue)

        // all values are equal, nothing to scale
        if(dValue.compareTo(BigDecimal.ZERO) == 0)
            return

        chartItems.forEachIndexed{ideaI, idea ->
            run{
                val paint = Paint()
                // Colors repeat once there are more accounts than template colors.
                paint.color = colors[ideaI % colors.size]
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 7f

                val artItem = idea as AccountChartItem

                val dDate = (maxDate!!.getTime().toFloat() - minDate!!.getTime())

                var i = 0
                while(i < artItem.data.size - 1){
                    // Arguments are evaluated left to right, so i++ in the first one makes the
                    // third and fourth describe the next point. Y is (max − value)/(max −
                    // min)·canvasH: for min 100, max 500, canvasH 399 and value 200 it is
                    // 300/400·399 = 299.25.
                    canvas.drawLine(
                        (artItem.data[i++].date.time - minDate!!.time)/dDate * canvasW,
                        maxValue.subtract(artItem.data[i - 1].value).divide(dValue, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toFloat(),
                        (artItem.data[i].date.time - minDate!!.time)/dDate * canvasW,
                        maxValue.subtract(artItem.data[i].value).divide(dValue, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(canvasH.toLong())).toFloat(),
                        paint
                    )
                }

            }
        }


    }
}
