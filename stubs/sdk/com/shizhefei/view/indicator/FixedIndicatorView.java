// Stand-in for shizhefei ViewPagerIndicator's FixedIndicatorView (not served): a row of equal-width tabs with a bar under the selected one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class FixedIndicatorView extends LinearLayout {
    private DrawableBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private int currentItem = -1;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setScrollBar(DrawableBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        this.transitionListener = listener;
        select(currentItem);
    }

    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, final ViewPager viewPager) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getViewForTab(i, null, this);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(viewPager.getCurrentItem());
    }

    /**
     * Selection switches at once with percent 1 or 0 here; the library also passes fractions while
     * a page is dragged, blending tab colours and sizes.
     */
    void select(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i, i == position ? 1f : 0f);
            }
        }
        invalidate();
    }

    /**
     * The bar jumps to the selected tab here instead of sliding with the page scroll as in the
     * library.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || currentItem < 0 || currentItem >= getChildCount()) {
            return;
        }
        View tab = getChildAt(currentItem);
        Drawable bar = scrollBar.getDrawable();
        int width = bar.getIntrinsicWidth() > 0 ? bar.getIntrinsicWidth() : tab.getWidth();
        int height = bar.getIntrinsicHeight() > 0 ? bar.getIntrinsicHeight()
                : Math.round(3 * getResources().getDisplayMetrics().density);
        int left = tab.getLeft() + (tab.getWidth() - width) / 2;
        bar.setBounds(left, getHeight() - height, left + width, getHeight());
        bar.draw(canvas);
    }
}
