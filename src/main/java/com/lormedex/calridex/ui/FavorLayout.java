/*
 * Each addFavor call adds a heart pinned to the bottom right, animates it upward while fading it
 * out, and removes it from the layout when the animation ends, so finished hearts do not pile up.
 */
package com.lormedex.calridex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormedex.calridex.R;

/**
 * The hearts (favors) that float up from the bottom right of the room when someone taps it.
 */
public class FavorLayout extends RelativeLayout {
    private static final long FLOAT_MILLIS = 2000L;

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds one heart that floats up and goes away. */
    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.ic_live_favor);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(heart, params);
        // The heart travels 60 percent of the layout's height: on a 1000-pixel-tall layout it
        // rises 600 pixels over two seconds. If the height is still 0 before layout, the heart
        // only fades.
        heart.animate().translationY(-getHeight() * 0.6f).alpha(0f).setDuration(FLOAT_MILLIS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                    }
                }).start();
    }
}
