// Stand-in for sephiroth's tooltip 1.x: a PopupWindow with a TextView under its anchor, shown after the show delay,
// closed by a touch as the close policy says or after its timeout. No arrow and no floating animation.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public enum Gravity {
        BOTTOM
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public static final class AnimationBuilder {

        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class ClosePolicy {

        private boolean inside;
        private boolean outside;

        /** touch: a touch inside closes it; consume is not used. */
        public ClosePolicy insidePolicy(boolean touch, boolean consume) {
            inside = touch;
            return this;
        }

        /** touch: a touch outside closes it; consume is not used. */
        public ClosePolicy outsidePolicy(boolean touch, boolean consume) {
            outside = touch;
            return this;
        }
    }

    public static final class Builder {

        private View anchor;
        private ClosePolicy closePolicy = new ClosePolicy();
        private long closeTimeout;
        private long activateDelay;
        private long showDelay;
        private CharSequence text;
        private int maxWidth;
        private int styleId;

        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            // The gravity is ignored and the popup always drops below the anchor; the library
            // places it by the gravity.
            anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            closePolicy = policy;
            closeTimeout = milliseconds;
            return this;
        }

        /** Touches in the first milliseconds after showing do not close it. */
        public Builder activateDelay(long milliseconds) {
            activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        /** A style whose text attributes the tooltip text takes. */
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {

        private final Builder builder;
        private final PopupWindow popup;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long shownAt;
        private final Runnable hide = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        TooltipView(Context context, final Builder builder) {
            this.builder = builder;
            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(16, 12, 16, 12);
            if (builder.styleId != 0) {
                textView.setTextAppearance(builder.styleId);
            }
            textView.setText(builder.text);
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bubble's background is fixed here; the library's style also gives its background
            // color, stroke and corner radius.
            popup.setBackgroundDrawable(new ColorDrawable(0xEE333333));
            popup.setOutsideTouchable(builder.closePolicy.outside);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean active = SystemClock.uptimeMillis() - shownAt >= builder.activateDelay;
                    boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE;
                    if (active && (outside ? builder.closePolicy.outside : builder.closePolicy.inside)) {
                        hide();
                        return true;
                    }
                    return outside;
                }
            });
        }

        public void show() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (builder.anchor.getWindowToken() == null) {
                        return;
                    }
                    shownAt = SystemClock.uptimeMillis();
                    popup.showAsDropDown(builder.anchor);
                    if (builder.closeTimeout > 0) {
                        handler.postDelayed(hide, builder.closeTimeout);
                    }
                }
            }, builder.showDelay);
        }

        public void hide() {
            handler.removeCallbacks(hide);
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
