package ru.sylevex.moneywallet.Reports.widget.renders

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import java.math.BigDecimal
import java.math.MathContext

import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.models.ProfitAndLossChartItem
import ru.sylevex.moneywallet.Reports.views.ProfitAndLossReportViewBarFragment

class ProfitAndLossReportRender : BarChartRenderInterface {

    /**
     * Items must be ProfitAndLossChartItem and the list must be non-empty, because every item is
     * cast and the width is divided by the item count.
     */
    override fun renderBarChart(chartItems: List<ChartItem>, canvas: Canvas) {
        val imageWidth = canvas.width
        // One pixel less than the height, so the lowest value maps to the last row inside the
        // canvas.
        val imageHeight = canvas.height - 1
        // Integer division, so leftover pixels at the right stay empty. A width of 100 with 3
        // items gives 33-pixel slots.
        val xPad = imageWidth / chartItems.size

        //Net
        val maxValue = BigDecimal.ZERO.max(chartItems.maxOf {
            (it as ProfitAndLossChartItem).value.max(it.profit.max(it.loss))
        })
        // Both bounds include zero, so the zero line always lies inside the chart.
        val minValue = BigDecimal.ZERO.min(chartItems.minOf {
            (it as ProfitAndLossChartItem).value.min(it.profit.min(it.loss))
        })
        val difference = maxValue.subtract(minValue)
        // if the difference between the biggest and smallest value is zero,
        // we cant draw it
        if (difference.compareTo(BigDecimal.ZERO) == 0) {
            return
        }

        // Zero line y, measured from the top. Example: max 300, min -100 and height 399 give ratio
        // 0.75 and y 299.25.
        val ratio = maxValue.abs().divide(difference, MathContext.DECIMAL128)
        // value to draw zero line
        val baseNetLine = ratio.multiply(BigDecimal.valueOf(imageHeight.toLong())).toFloat()
        // Profit
        val profitFillPaint = Paint()
        profitFillPaint.color = ProfitAndLossReportViewBarFragment.PROFIT_COLOR
        profitFillPaint.alpha = 150
        profitFillPaint.style = Paint.Style.FILL

        val profitStrokePaint = Paint()
        profitStrokePaint.color = ProfitAndLossReportViewBarFragment.PROFIT_COLOR
        profitStrokePaint.style = Paint.Style.STROKE
        profitStrokePaint.strokeWidth = 1f

        // Loss
        // paint for losses
        val lossFillPaint = Paint()
        lossFillPaint.color = ProfitAndLossReportViewBarFragment.LOSS_COLOR
        lossFillPaint.alpha = 150
        lossFillPaint.style = Paint.Style.FILL

        val lossStrokePaint = Paint()
        lossStrokePaint.color = ProfitAndLossReportViewBarFragment.LOSS_COLOR
        lossStrokePaint.style = Paint.Style.STROKE
        lossStrokePaint.strokeWidth = 1f

        // difference fill paint
        val diffFillPaint = Paint()
        diffFillPaint.color = ProfitAndLossReportViewBarFragment.DIFF_COLOR
        diffFillPaint.alpha = 150
        diffFillPaint.style = Paint.Style.FILL
        // difference stroke paint
        val diffStrokePaint = Paint()
        diffStrokePaint.color = ProfitAndLossReportViewBarFragment.DIFF_COLOR
        diffStrokePaint.style = Paint.Style.STROKE
        diffStrokePaint.strokeWidth = 1f
        //difference line
        val diffPath = Path()
        // set start point for line
        diffPath.moveTo(
            0f,
            baseNetLine
        )

        // Profit and loss bars share one slot, and the loss bar is drawn after, over the profit
        // bar.
        chartItems.forEachIndexed { idx, it ->
            var profit = (it as ProfitAndLossChartItem).profit
            var loss = it.loss
            var value = it.value

            // draw a profit bar
            drawBar(
                start = idx * xPad,
                end = (idx + 1) * xPad - 1,
                sum = profit,
                netSum = maxValue,
                netBaseValue = baseNetLine,
                profitStrokePaint,
                profitFillPaint,
                imageHeight,
                difference,
                canvas
            )
            // draw a loss bar
            drawBar(
                start = idx * xPad,
                end = (idx + 1) * xPad - 1,
                sum = loss,
                netSum = maxValue,
                netBaseValue = baseNetLine,
                lossStrokePaint,
                lossFillPaint,
                imageHeight,
                difference,
                canvas
            )

            // Net value point at the slot centre, on the same scale as the bars.
            diffPath.lineTo(
                idx * xPad + xPad / 2f,
                (maxValue.subtract(value)).divide(difference, MathContext.DECIMAL128)
                    .multiply(BigDecimal.valueOf(imageHeight.toLong())).toFloat()
            )
        }
        // draw a difference path
        diffPath.lineTo(
            imageWidth - 1f,
            baseNetLine
        )
        // Returning along the zero line closes the shape, so the fill covers the area between the
        // net line and zero.
        diffPath.lineTo(
            0f,
            baseNetLine
        )
        diffPath.close()
        // Drawn after all bars, so the net area overlays them.
        canvas.drawPath(
            diffPath,
            diffFillPaint
        )
        canvas.drawPath(
            diffPath,
            diffStrokePaint
        )
    }

    private fun drawBar(
        start: Int, end: Int, sum: BigDecimal, netSum: BigDecimal,
        netBaseValue: Float, strokePaint: Paint, fillPaint: Paint, imageHeight: Int,
        netSumDifference: BigDecimal, canvas: Canvas
    ) {
        // draw a bar by rects
        val rectTop = netSum.subtract(sum).divide(netSumDifference, MathContext.DECIMAL128)
            .multiply(BigDecimal.valueOf(imageHeight.toLong())).toFloat()
        val realTop: Float
        val realBottom: Float
        // rectangle is drawn from top to bottom
        // but array for chart data hold data from bottom to top
        // so for losses top value should be netBase
        // and for profits bottom value should be netBase

        // if the value is positive, then draw from top to netBase
        if (sum.compareTo(BigDecimal.ZERO) >= 0) {
            realTop = rectTop.toFloat()
            realBottom = netBaseValue
            // else draw from netBase to bottom
        } else {
            realTop = netBaseValue
            realBottom = rectTop.toFloat()
        }
        // Fill first, then outline, so the edge stays visible over the fill.
        canvas.drawRect(start.toFloat(), realTop, end.toFloat(), realBottom, fillPaint)
        canvas.drawRect(start.toFloat(), realTop, end.toFloat(), realBottom, strokePaint)
    }

    }
