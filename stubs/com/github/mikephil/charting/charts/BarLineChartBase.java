// Stand-in for MPAndroidChart (not served here): the base of charts with x and y axes. Data are scaled to the content area:
// x over the entries' range (or the x axis' fixed minimum/maximum), y over the values' range including zero for bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private RectF content;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Width of a bar in x units; 0 for charts without bars. */
    protected float getBarWidth() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        this.content = content;
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            boolean bars = set instanceof IBarDataSet;
            float half = bars ? getBarWidth() / 2f : 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX() - half);
                xMax = Math.max(xMax, e.getX() + half);
                float low = e.getY();
                float high = e.getY();
                if (bars) {
                    float pos = 0f;
                    float neg = 0f;
                    float[] vals = ((BarEntry) e).isStacked() ? ((BarEntry) e).getYVals() : new float[]{e.getY()};
                    for (float v : vals) {
                        if (v >= 0) pos += v; else neg += v;
                    }
                    low = neg;
                    high = pos;
                }
                yMin = Math.min(yMin, low);
                yMax = Math.max(yMax, high);
            }
        }
        if (!Float.isNaN(xAxis.getAxisMinimum())) xMin = xAxis.getAxisMinimum();
        if (!Float.isNaN(xAxis.getAxisMaximum())) xMax = xAxis.getAxisMaximum();
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax = xMin + 1f;
        }
        // The y range here comes from the data alone. The library also applies a y axis' fixed
        // minimum or maximum and, by default, leaves ten percent spacing above and below the
        // values.
        if (yMax <= yMin) {
            yMin -= 1f;
            yMax = yMin + 2f;
        }
        drawSets(canvas);
    }

    protected abstract void drawSets(Canvas canvas);

    protected float toPixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float toPixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /** Bars of a stack: positive values pile up from zero, negative ones down from zero. */
    protected void drawBars(Canvas canvas, BarData bars) {
        float half = bars.getBarWidth() / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : bars.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPixelX(e.getX() - half);
                float right = toPixelX(e.getX() + half);
                float[] vals = e.isStacked() ? e.getYVals() : new float[]{e.getY()};
                float pos = 0f;
                float neg = 0f;
                for (int k = 0; k < vals.length; k++) {
                    float from = vals[k] >= 0 ? pos : neg;
                    float to = from + vals[k];
                    if (vals[k] >= 0) pos = to; else neg = to;
                    paint.setColor(e.isStacked() ? set.getColor(k) : set.getColor(i));
                    canvas.drawRect(left, toPixelY(Math.max(from, to)), right, toPixelY(Math.min(from, to)), paint);
                }
            }
        }
    }

    /** A polyline per data set with a dot per entry, filled down to the fill line when asked. */
    protected void drawLines(Canvas canvas, LineData lines) {
        for (LineDataSet set : lines.getDataSets()) {
            int n = set.getEntryCount();
            if (n == 0) continue;
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
                else path.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
            }
            if (set.isDrawFilledEnabled()) {
                // With no formatter, the fill reaches down to the bottom of the y range. The
                // library's default fill formatter fills to zero when the set's values straddle
                // it, and to an axis limit otherwise.
                float fillY = set.getFillFormatter() != null ? set.getFillFormatter().getFillLinePosition(set, this) : yMin;
                Path fill = new Path(path);
                fill.lineTo(toPixelX(set.getEntryForIndex(n - 1).getX()), toPixelY(fillY));
                fill.lineTo(toPixelX(set.getEntryForIndex(0).getX()), toPixelY(fillY));
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), 3 * density, paint);
            }
        }
    }
}
