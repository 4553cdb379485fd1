/*
 * Scrolls a single line of text once, from just past the right edge until it has left on the left.
 * A linear ValueAnimator drives the view's horizontal scroll offset. startMarquee cancels any
 * running animator before building a new one. The end listener fires only for a run that finishes
 * without being cancelled, so detaching from the window ends the run silently.
 */
package com.gj.basemodule.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * A one-line TextView whose text runs once from the right edge out to the left; the listener is
 * called when the run ends.
 */
public class MarqueeTextView extends TextView {
    private static final float SPEED_DP_PER_SECOND = 60;
    private ValueAnimator animator;

    public interface OnMarqueeEndListener {
        void onMarqueeEnd();
    }

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single line, no ellipsis and horizontal scrolling lay the text out at full width, so
        // scrolling can reveal all of it.
        setSingleLine(true);
        setEllipsize(null);
        setHorizontallyScrolling(true);
    }

    public void startMarquee(OnMarqueeEndListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        // The current width is used, so before layout it is 0 and the text only runs from the left
        // edge.
        int width = getWidth();
        float textWidth = TextUtils.isEmpty(getText()) ? 0 : getPaint().measureText(getText().toString());
        float distance = width + textWidth;
        // Keeps a constant 60dp per second over width plus text width; e.g. a 300px view with
        // 180px of text at density 2 gives 480 / 120 * 1000 = 4000 ms.
        long duration = (long) (distance / (SPEED_DP_PER_SECOND * getResources().getDisplayMetrics().density) * 1000);
        // Scroll x runs from -width, with the text just off the right edge, to textWidth, with the
        // text just off the left edge.
        animator = ValueAnimator.ofFloat(-width, textWidth);
        // At least 1 ms, so an empty text on a zero-width view still ends and reaches the
        // listener.
        animator.setDuration(Math.max(duration, 1));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> scrollTo((int) (float) (Float) a.getAnimatedValue(), 0));
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancel is followed by onAnimationEnd, so this flag keeps a cancelled run from
            // being reported as finished; either way the scroll is reset to 0.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scrollTo(0, 0);
                if (!cancelled && listener != null) {
                    listener.onMarqueeEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
