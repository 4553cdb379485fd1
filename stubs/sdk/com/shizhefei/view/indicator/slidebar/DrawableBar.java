// Stand-in for shizhefei ViewPagerIndicator's DrawableBar (not served): the drawable shown under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableBar {
    private final Drawable drawable;

    public DrawableBar(Context context, int drawableId) {
        drawable = ContextCompat.getDrawable(context, drawableId);
        drawable.setState(new int[]{android.R.attr.state_selected});
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
