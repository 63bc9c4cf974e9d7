// Stand-in for MPAndroidChart's LineChart: straight lines between points over a scrollable x window, x labels, highlight line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class LineChart extends Chart<LineData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * Starts true here, while the library leaves the grid background off until it is enabled.
     */
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lowX = Float.NaN;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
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

    /**
     * Ignored here; the library draws a border around the content area when this is enabled.
     */
    public void setDrawBorders(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    /**
     * Ignored, like the four setters below: the stub has no touch dragging or zooming, while the
     * library allows them by default.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        postInvalidate();
    }

    /** Moves the left edge of the visible window to x (kept within the data). */
    public void moveViewToX(float x) {
        lowX = x;
        postInvalidate();
    }

    public float getHighestVisibleX() {
        float[] b = bounds();
        return b == null ? 0f : Math.min(b[1], low(b) + range(b));
    }

    /** {xMin, xMax, yMin, yMax} of the data with the axis minimums, or null without values. */
    private float[] bounds() {
        if (data == null || !hasValues()) {
            return null;
        }
        float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        b[0] = xAxis.getAxisMinimum(b[0]);
        b[2] = axisLeft.getAxisMinimum(b[2]);
        b[3] = Math.max(b[3], b[2] + 1f);
        return b;
    }

    private float range(float[] b) {
        float range = Math.min(visibleXRangeMaximum, b[1] - b[0]);
        return range > 0 ? range : 1f;
    }

    private float low(float[] b) {
        return Float.isNaN(lowX) ? b[0] : Math.max(b[0], Math.min(lowX, b[1] - range(b)));
    }

    private RectF content() {
        return new RectF(dp(8) + extraLeft, dp(8) + extraTop, getWidth() - dp(8) - extraRight,
                getHeight() - dp(8) - extraBottom - (xAxis.isEnabled() ? dp(14) : 0));
    }

    private float px(float x, float[] b, RectF c) {
        return c.left + (x - low(b)) / range(b) * c.width();
    }

    private float py(float y, float[] b, RectF c) {
        return c.bottom - (y - b[2]) / (b[3] - b[2]) * c.height() * phaseY;
    }

    @Override
    protected boolean hasValues() {
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float[] b = bounds();
        RectF c = content();
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(c, paint);
        }
        if (xAxis.isEnabled()) {
            drawXAxis(canvas, b, c);
        }
        int save = canvas.save();
        canvas.clipRect(c);
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            int count = (int) Math.ceil(entries.size() * phaseX);
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = entries.get(i);
                if (i == 0) {
                    line.moveTo(px(e.getX(), b, c), py(e.getY(), b, c));
                } else {
                    line.lineTo(px(e.getX(), b, c), py(e.getY(), b, c));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px(entries.get(count - 1).getX(), b, c), c.bottom);
                fill.lineTo(px(entries.get(0).getX(), b, c), c.bottom);
                fill.close();
                drawFill(canvas, fill, set, c);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(Math.max(0.2f, set.getLineWidth())));
            canvas.drawPath(line, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < count; i++) {
                    canvas.drawCircle(px(entries.get(i).getX(), b, c), py(entries.get(i).getY(), b, c), dp(3), paint);
                }
            }
        }
        if (highlight != null) {
            ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
            float x = px(highlightEntry.getX(), b, c);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(set.getHighLightColor());
            paint.setPathEffect(set.getDashPathEffectHighlight());
            // Only a vertical highlight line is drawn; the library also draws a horizontal one by
            // default.
            canvas.drawLine(x, c.top, x, c.bottom, paint);
        }
        canvas.restoreToCount(save);
        paint.setPathEffect(null);
    }

    private void drawFill(Canvas canvas, Path fill, ILineDataSet set, RectF c) {
        Drawable drawable = set.getFillDrawable();
        int save = canvas.save();
        canvas.clipPath(fill);
        if (drawable != null) {
            drawable.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
            drawable.draw(canvas);
        } else {
            // Without a drawable, the fill is the line colour at about a third opacity; the
            // library uses the set's own fill colour and fill alpha instead.
            canvas.drawColor(set.getColor() & 0x55FFFFFF);
        }
        canvas.restoreToCount(save);
    }

    /** Axis line, and a label (with a grid line) every step, the step a multiple of the granularity. */
    private void drawXAxis(Canvas canvas, float[] b, RectF c) {
        float range = range(b);
        float low = low(b);
        paint.setTextSize(dp(10));
        paint.setTextAlign(Paint.Align.CENTER);
        float step = range / Math.max(1, (int) (c.width() / (5 * paint.getTextSize())));
        float granularity = xAxis.getGranularity();
        if (granularity > 0) {
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        }
        for (float x = (float) Math.ceil(low / step) * step; x <= low + range; x += step) {
            float X = px(x, b, c);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(0.5f));
                paint.setColor(Color.LTGRAY);
                paint.setPathEffect(xAxis.getGridDashPathEffect());
                canvas.drawLine(X, c.top, X, c.bottom, paint);
                paint.setPathEffect(null);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x, xAxis), X, c.bottom + dp(12), paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, paint);
        }
    }

    @Override
    protected Entry entryForX(float x, int dataSetIndex) {
        ILineDataSet set = data.getDataSetByIndex(dataSetIndex);
        Entry closest = null;
        if (set != null) {
            for (Entry e : set.getEntries()) {
                if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                    closest = e;
                }
            }
        }
        return closest;
    }

    @Override
    protected Highlight highlightAt(float px, float py) {
        float[] b = bounds();
        if (b == null) {
            return null;
        }
        RectF c = content();
        Highlight nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getEntries()) {
                float d = (float) Math.hypot(px(e.getX(), b, c) - px, py(e.getY(), b, c) - py);
                if (d < best) {
                    best = d;
                    nearest = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return nearest;
    }

    @Override
    protected MPPointF pixelFor(Entry e, int dataSetIndex) {
        float[] b = bounds();
        RectF c = content();
        return new MPPointF(px(e.getX(), b, c), py(e.getY(), b, c));
    }
}
