package com.lormedex.calridex.live.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.GiftEffectViewData;

/**
 * The looks and the animations of a gift banner slot: its background by the gift's price, the
 * highlight of big combos, and the slide-in, shift and number pop animations.
 */
public class GiftEffectAnimations {
    /** Price (coins) from which a gift gets the rich background. */
    public static final int RICH_PRICE = 100;

    public static int getBackgroundRes(GiftEffectViewData data) {
        return data.giftPrice >= RICH_PRICE ? R.drawable.bg_gift_effect_rich : R.drawable.bg_gift_effect;
    }

    /** The highlight of a combo of 66 or more, -1 for none. */
    public static int getHighLightRes(GiftEffectViewData data) {
        return data.giftNum >= 66 ? R.drawable.bg_gift_effect_high_light : -1;
    }

    public static ObjectAnimator createExpandAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -view.getWidth() - 300f, 0f).setDuration(300);
    }

    public static ObjectAnimator createShiftAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -60f, 0f).setDuration(200);
    }

    public static ObjectAnimator createNumberAnimator(View view) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f, 1f)).setDuration(300);
    }

    public static ObjectAnimator createHighLightAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 0f).setDuration(600);
    }
}
