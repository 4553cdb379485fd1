/*
 * Lays out every adapter item in one horizontal row and rebuilds all children whenever the adapter
 * reports a data change. Item clicks go to the listener with the item's position and id.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's item views; a tap on one goes to the item click listener.
 */
public class HorizontalListView extends LinearLayout {
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * A single observer instance, so setAdapter can unregister it from the old adapter before
     * registering it with the new one.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Views are built with no convertView, so every refresh creates all item views afresh.
            addView(adapter.getView(i, null, this));
            getChildAt(i).setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The parent passed to the listener is null, because this layout is not an
                    // AdapterView.
                    itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
        }
    }
}
