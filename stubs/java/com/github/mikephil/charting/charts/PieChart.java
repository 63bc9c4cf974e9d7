// Stand-in for MPAndroidChart's PieChart: slices in the set's colours, hole, labels and a legend at the top right.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /**
     * Ignored here; the library draws centre text in the hole when this is on.
     */
    public void setDrawCenterText(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored: the pie cannot be turned by touch here, while the library allows this by default.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    private List<PieEntry> entries() {
        return data.getDataSet().getEntries();
    }

    private float sum() {
        float sum = 0;
        for (PieEntry e : entries()) {
            sum += e.getValue();
        }
        return sum;
    }

    private float legendWidth() {
        if (!legend.isEnabled()) {
            return 0;
        }
        paint.setTextSize(dp(11));
        float width = 0;
        for (PieEntry e : entries()) {
            width = Math.max(width, paint.measureText(e.getLabel() == null ? "" : e.getLabel()));
        }
        return width + dp(18);
    }

    /** The pie's square: {centre x, centre y, radius}. */
    private float[] circle() {
        float left = extraLeft + dp(4);
        float right = getWidth() - extraRight - legendWidth() - dp(4);
        float top = extraTop + dp(4);
        float bottom = getHeight() - extraBottom - dp(4);
        return new float[]{(left + right) / 2, (top + bottom) / 2, Math.max(0, Math.min(right - left, bottom - top) / 2)};
    }

    @Override
    protected boolean hasValues() {
        return data.getDataSet() != null && !entries().isEmpty();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = entries();
        float[] c = circle();
        float sum = sum();
        RectF oval = new RectF(c[0] - c[2], c[1] - c[2], c[0] + c[2], c[1] + c[2]);
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        // A highlighted slice looks the same as the others here, while the library shifts it
        // outward.
        for (int i = 0; i < entries.size() && sum > 0; i++) {
            float sweep = entries.get(i).getValue() / sum * 360f * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(c[0], c[1], c[2] * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(c[0], c[1], c[2] * holeRadius / 100f, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size() && sum > 0; i++) {
            PieEntry e = entries.get(i);
            MPPointF p = pixelFor(e, 0);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(dp(data.getValueTextSize()));
                float value = usePercentValues ? e.getValue() / sum * 100f : e.getValue();
                canvas.drawText(data.getValueFormatter().getPieLabel(value, e), p.x, p.y, paint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(e.getLabel(), p.x, p.y + paint.getTextSize(), paint);
            }
        }
        if (legend.isEnabled()) {
            float x = getWidth() - extraRight - legendWidth();
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < entries.size(); i++) {
                float y = extraTop + dp(4) + i * dp(16);
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, y, x + dp(10), y + dp(10), paint);
                paint.setColor(legend.getTextColor());
                canvas.drawText(entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel(), x + dp(14), y + dp(9), paint);
            }
        }
    }

    @Override
    protected Entry entryForX(float x, int dataSetIndex) {
        int index = (int) x;
        return dataSetIndex != 0 || !hasValues() || index < 0 || index >= entries().size() ? null : entries().get(index);
    }

    /** The slice under the pixel, its x being the slice index. */
    @Override
    protected Highlight highlightAt(float px, float py) {
        float[] c = circle();
        float sum = sum();
        if (!hasValues() || sum <= 0 || Math.hypot(px - c[0], py - c[1]) > c[2]) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(py - c[1], px - c[0]));
        angle = ((angle - rotationAngle) % 360f + 360f) % 360f;
        float end = 0;
        for (int i = 0; i < entries().size(); i++) {
            end += entries().get(i).getValue() / sum * 360f * phaseY;
            if (angle < end) {
                return new Highlight(i, entries().get(i).getValue(), 0);
            }
        }
        return null;
    }

    /** Middle of the slice's ring. */
    @Override
    protected MPPointF pixelFor(Entry e, int dataSetIndex) {
        float[] c = circle();
        float sum = sum();
        float start = rotationAngle;
        int index = entries().indexOf(e);
        for (int i = 0; i < index; i++) {
            start += entries().get(i).getValue() / sum * 360f * phaseY;
        }
        double mid = Math.toRadians(start + e.getY() / sum * 180f * phaseY);
        float r = drawHole ? c[2] * (1f + holeRadius / 100f) / 2f : c[2] * 0.6f;
        return new MPPointF(c[0] + (float) (r * Math.cos(mid)), c[1] + (float) (r * Math.sin(mid)));
    }
}
