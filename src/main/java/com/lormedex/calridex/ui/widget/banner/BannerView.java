/*
 * Wraps a ViewPager that fills the frame. setData copies the items and installs a new adapter
 * whose pages are fresh ImageViews, filled by the FitItemAdapter and reporting taps by position.
 * Auto-play is a loop on the main-thread handler: showNext advances one page and reposts itself,
 * setData and attaching restart the loop, and detaching stops it.
 */
package com.lormedex.calridex.ui.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of banner images, one at a time; the adapter fills each image, a tap reports its
 * position, and with auto-play the next page shows every 3 s.
 */
public class BannerView extends FrameLayout {
    private static final long AUTO_PLAY_MILLIS = 3000;

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stored once so that every removeCallbacks targets the Runnable that postDelayed queued.
     */
    private final Runnable next = this::showNext;
    /**
     * The banner's own copy of the items. Only its size is used here; the FitItemAdapter maps
     * positions to images.
     */
    private final List<Object> data = new ArrayList<>();
    private FitItemAdapter fitItemAdapter;
    private OnItemClickListener itemClickListener;
    private boolean autoPlayable;

    public interface FitItemAdapter {
        void fitItemImage(ImageView imageView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFitItemAdapter(FitItemAdapter adapter) {
        this.fitItemAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Read only when setData runs or the view attaches, so a change waits for one of those.
     */
    public void setAutoPlayable(boolean autoPlayable) {
        this.autoPlayable = autoPlayable;
    }

    public void setData(List<?> list) {
        data.clear();
        data.addAll(list);
        pager.setAdapter(new Adapter());
        // Clearing the queued step first keeps at most one loop running.
        handler.removeCallbacks(next);
        // An empty list or a single item never starts the loop, so showNext never takes a modulo
        // by zero.
        if (autoPlayable && data.size() > 1) {
            handler.postDelayed(next, AUTO_PLAY_MILLIS);
        }
    }

    private void showNext() {
        // Wraps from the last page to the first: with three items, page 2 goes to (2 + 1) % 3 = 0.
        pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
        handler.postDelayed(next, AUTO_PLAY_MILLIS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the pending step before posting keeps a reattach from starting a second loop.
        handler.removeCallbacks(next);
        if (autoPlayable && data.size() > 1) {
            handler.postDelayed(next, AUTO_PLAY_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            if (fitItemAdapter != null) {
                fitItemAdapter.fitItemImage(imageView, position);
            }
            // The lambda captures this page's position and reads the listener at tap time, so a
            // listener set later still hears the tap.
            imageView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
