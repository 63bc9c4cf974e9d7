// Stand-in for MPAndroidChart's Chart: keeps the data, draws it plainly, and turns a tap on a value into a highlight.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Legend legend = new Legend();
    protected float extraLeft, extraTop, extraRight, extraBottom;
    protected float phaseX = 1f, phaseY = 1f;
    protected Highlight highlight;
    protected Entry highlightEntry;
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private float downX, downY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(dp(10f));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Whether the data has any value to draw. */
    protected abstract boolean hasValues();

    protected abstract void drawChart(Canvas canvas);

    /** The entry of the given set nearest to x, or null. */
    protected abstract Entry entryForX(float x, int dataSetIndex);

    /** The highlight for a tap at the given pixel, or null. */
    protected abstract Highlight highlightAt(float px, float py);

    /** Where the marker points for this entry. */
    protected abstract MPPointF pixelFor(Entry e, int dataSetIndex);

    /** Keeps the data; like the library, call invalidate() to redraw at once. */
    public void setData(T data) {
        this.data = data;
        highlight = null;
        highlightEntry = null;
        // Unlike the library, the stub also schedules a redraw itself.
        postInvalidate();
    }

    public T getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = dp(left);
        extraTop = dp(top);
        extraRight = dp(right);
        extraBottom = dp(bottom);
    }

    public void setExtraRightOffset(float offset) {
        extraRight = dp(offset);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /**
     * This setting is ignored, because the stub has no fling. The library uses it to slow the
     * chart after a drag.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, new LinearInterpolator(), true);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animate(durationMillis, easing, false);
    }

    private void animate(int durationMillis, TimeInterpolator easing, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (float) animation.getAnimatedValue();
                } else {
                    phaseY = (float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** Highlights the value of the set nearest to x (none when there is none) and, if asked, tells the listener. */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Entry e = data == null ? null : entryForX(x, dataSetIndex);
        highlight(e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex), callListener);
    }

    private void highlight(Highlight h, boolean callListener) {
        highlightEntry = h == null ? null : entryForX(h.getX(), h.getDataSetIndex());
        highlight = highlightEntry == null ? null : h;
        if (callListener && selectionListener != null) {
            if (highlight == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(highlightEntry, highlight);
            }
        }
        postInvalidate();
    }

    /** A tap selects the value under it, or clears the selection when it hits the selected value or none. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            if (gestureListener != null) {
                gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(event);
                }
                if (highlightPerTap && data != null) {
                    Highlight h = highlightAt(event.getX(), event.getY());
                    boolean same = h != null && highlight != null && h.getX() == highlight.getX()
                            && h.getDataSetIndex() == highlight.getDataSetIndex();
                    highlight(same ? null : h, true);
                }
                performClick();
            }
            if (gestureListener != null) {
                gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || !hasValues()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawChart(canvas);
        if (marker != null && highlight != null) {
            MPPointF pos = pixelFor(highlightEntry, highlight.getDataSetIndex());
            marker.refreshContent(highlightEntry, highlight);
            marker.draw(canvas, pos.x, pos.y);
        }
    }
}
