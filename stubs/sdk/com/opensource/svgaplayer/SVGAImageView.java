// Stand-in for SVGAPlayer's SVGAImageView (not served): plays no frames; runs the loops on a timer and reports them to the callback.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    /**
     * Every loop lasts this fixed second in this stub and onStep is never called, unlike
     * SVGAPlayer, where a loop runs the animation's frames at its frame rate and reports each
     * step.
     */
    private static final long LOOP_MILLIS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loopEnd = this::onLoopEnd;
    private SVGACallback callback;
    private int loops;
    private int loopsDone;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0 loops forever. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        handler.removeCallbacks(loopEnd);
        animating = true;
        loopsDone = 0;
        handler.postDelayed(loopEnd, LOOP_MILLIS);
    }

    public void stopAnimation() {
        handler.removeCallbacks(loopEnd);
        if (animating) {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    private void onLoopEnd() {
        loopsDone++;
        if (loops > 0 && loopsDone >= loops) {
            stopAnimation();
            return;
        }
        if (callback != null) {
            callback.onRepeat();
        }
        handler.postDelayed(loopEnd, LOOP_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(loopEnd);
        animating = false;
        super.onDetachedFromWindow();
    }
}
