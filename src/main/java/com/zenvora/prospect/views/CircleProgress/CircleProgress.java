/*
 * Draws a circular progress indicator: a full track ring, a coloured arc starting at the top, and
 * three texts centred on the view. valueAnimator animates percent over one second and redraws on
 * every frame. The setters store text or colours and then redraw. All sizes scale with the smaller
 * side of the view, so the ring fits any aspect ratio.
 */
package com.zenvora.prospect.views.CircleProgress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with a progress arc (0-100 %) and three centred texts: a large content line with a small
 * title above it and a small alert line below it.
 */
public class CircleProgress extends View {

    private static final int TRACK_COLOR = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String content = "";
    private String title = "";
    private String alert = "";
    private int mCircleGreen = Color.parseColor("#50C3B4");
    private int mTitleColor = Color.parseColor("#333333");
    private int mAlertColor = Color.parseColor("#808080");
    private float percent;
    /**
     * The running animation is kept so that a new animation or detaching from the window can
     * cancel it.
     */
    private ValueAnimator animator;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content, String title, String alert) {
        // Null arguments become empty strings, so onDraw can always pass them to drawText.
        this.content = content == null ? "" : content;
        this.title = title == null ? "" : title;
        this.alert = alert == null ? "" : alert;
        invalidate();
    }

    public void setmCircleGreen(int color) {
        mCircleGreen = color;
        invalidate();
    }

    public void setmTitleColor(int color) {
        mTitleColor = color;
        invalidate();
    }

    public void setmAlertColor(int color) {
        mAlertColor = color;
        invalidate();
    }

    /**
     * Animates the arc from {@code from} to {@code toPercent} percent; values above 100 fill the ring.
     */
    public void valueAnimator(int from, float toPercent) {
        if (animator != null) animator.cancel();
        // Only the target is clamped to 0–100, and from is used as given. For example, (0, 150)
        // animates from 0 to 100.
        animator = ValueAnimator.ofFloat(from, Math.max(0, Math.min(100, toPercent)));
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            percent = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops update callbacks from invalidating a view that is no longer
        // attached.
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Before the first layout the size is zero, and nothing is drawn.
        if (size <= 0) return;
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the oval, so subtracting a full stroke leaves half a stroke of
        // margin. Example: size 240 gives stroke 20 and radius 100, so the ring's outer edge sits
        // at 110, inside the 120 half-size.
        float radius = size / 2 - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(TRACK_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(mCircleGreen);
        // Starting at -90 puts zero at the top, and the sweep runs clockwise: 50 percent sweeps
        // 180 degrees.
        canvas.drawArc(oval, -90, percent * 3.6f, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(mTitleColor);
        paint.setTextSize(radius / 2);
        // Lowering the baseline by a third of the text size keeps the large text near the vertical
        // centre.
        canvas.drawText(content, cx, cy + paint.getTextSize() / 3, paint);
        paint.setColor(mAlertColor);
        paint.setTextSize(radius / 5);
        // The title sits radius/3 above the centre and the alert radius/2 below it. Both use the
        // alert colour at radius/5.
        canvas.drawText(title, cx, cy - radius / 3, paint);
        canvas.drawText(alert, cx, cy + radius / 2, paint);
    }
}
