// Stand-in for florent37 ViewAnimator (not served): chained view animations over AnimatorSet; each thenAnimate step starts when the one before it stops.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    private final ViewAnimator previous;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private ViewAnimator next;
    private Float pivotX;
    private Float pivotY;
    /**
     * A duration of -1 leaves the AnimatorSet's duration unset, so each animator keeps the
     * platform default of 300 ms; ViewAnimator itself gives a step 3000 ms when none is set.
     */
    private long duration = -1;
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;

    private ViewAnimator(ViewAnimator previous, View... views) {
        this.previous = previous;
        this.views = views;
    }

    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(null, views);
    }

    public ViewAnimator thenAnimate(View... views) {
        next = new ViewAnimator(this, views);
        return next;
    }

    public ViewAnimator alpha(float... values) {
        return property(View.ALPHA, values);
    }

    public ViewAnimator scale(float... values) {
        property(View.SCALE_X, values);
        return property(View.SCALE_Y, values);
    }

    public ViewAnimator rotation(float... values) {
        return property(View.ROTATION, values);
    }

    public ViewAnimator pivotX(float pivotX) {
        this.pivotX = pivotX;
        return this;
    }

    public ViewAnimator pivotY(float pivotY) {
        this.pivotY = pivotY;
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator onStart(AnimationListener.Start startListener) {
        this.startListener = startListener;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    /** Starts the whole chain from its first step. */
    public ViewAnimator start() {
        ViewAnimator first = this;
        while (first.previous != null) {
            first = first.previous;
        }
        first.run();
        return this;
    }

    private ViewAnimator property(Property<View, Float> property, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    private void run() {
        for (View view : views) {
            if (pivotX != null) {
                view.setPivotX(pivotX);
            }
            if (pivotY != null) {
                view.setPivotY(pivotY);
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        if (duration >= 0) {
            set.setDuration(duration);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
                if (next != null) {
                    next.run();
                }
            }
        });
        set.start();
    }
}
