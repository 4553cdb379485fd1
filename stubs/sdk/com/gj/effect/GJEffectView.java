// Stand-in for the gift-effect SDK's view (com.gj.effect, not served): a renderer part; plays no frames, reports the start and, after the effect's duration, the end.
package com.gj.effect;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GJEffectView extends FrameLayout {
    private EffectConfig config;
    private AnimatorListenerAdapter listener;
    private final Runnable end = this::end;

    public GJEffectView(Context context) {
        super(context);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(EffectConfig config) {
        this.config = config;
    }

    public EffectConfig getConfig() {
        return config;
    }

    public void play(AnimatorListenerAdapter listener) {
        removeCallbacks(end);
        this.listener = listener;
        listener.onAnimationStart(null);
        int duration = config instanceof EffectComposition ? ((EffectComposition) config).getDuration() : EffectLoader.DURATION_MILLIS;
        postDelayed(end, duration);
    }

    public void start(AnimatorListenerAdapter listener) {
        play(listener);
    }

    private void end() {
        AnimatorListenerAdapter l = listener;
        listener = null;
        if (l != null) {
            l.onAnimationEnd(null);
        }
    }

    public void release() {
        removeCallbacks(end);
        listener = null;
    }

    public void reset() {
        release();
        config = null;
    }
}
