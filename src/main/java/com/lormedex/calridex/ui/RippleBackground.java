/*
 * Pulses by scaling to 1.1 over 300 ms, snapping back to normal size and restarting while the
 * rippling flag is set. Stopping clears the flag, cancels the animation and resets the scale.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The pulsing background of the combo (bonus) button.
 */
public class RippleBackground extends RelativeLayout {
    private boolean rippling;

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRippleAnimation() {
        rippling = true;
        animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).withEndAction(() -> {
            setScaleX(1f);
            setScaleY(1f);
            // Checking the flag here ends the loop once stopRippleAnimation has cleared it.
            if (rippling) {
                startRippleAnimation();
            }
        }).start();
    }

    public void stopRippleAnimation() {
        rippling = false;
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
    }

    public boolean isRippleAnimationRunning() {
        return rippling;
    }
}
