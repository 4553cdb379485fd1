/*
 * Shows the room's activities as a vertical list of text entries, one per activity with its
 * progress, plus an optional pair line. The list is rebuilt from the stored activities and pair
 * info on every change, so the views never hold state of their own.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.OnActivityPairInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's activity bar: one entry per activity with its progress.
 */
public class LiveActivityLayout extends LinearLayout {
    private final List<LiveRoomActivityBean> activities = new ArrayList<>();
    private OnItemClickListener listener;
    private OnActivityPairInfo pairInfo;

    public interface OnItemClickListener {
        void onItemClick(LiveRoomActivityBean bean);
    }

    public LiveActivityLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LiveActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<LiveRoomActivityBean> data) {
        // Copies the entries into its own list, so later changes to the caller's list do not show.
        activities.clear();
        activities.addAll(data);
        show();
    }

    /** A send counted for an activity: its progress. */
    public void updateActivity(LiveRoomActivityBean update) {
        for (LiveRoomActivityBean bean : activities) {
            // Matched by id; entries without an id are never updated, and every entry with the
            // same id gets the update.
            if (bean.activityId != null && bean.activityId.equals(update.activityId)) {
                // A zero or negative count and a target of 0 keep the old values, while pairInfos
                // is always replaced, even with null.
                if (update.activityPropertyCount > 0) {
                    bean.activityPropertyCount = update.activityPropertyCount;
                }
                if (update.targetNum != 0) {
                    bean.targetNum = update.targetNum;
                }
                bean.pairInfos = update.pairInfos;
            }
        }
        show();
    }

    public void setPairInfo(OnActivityPairInfo info) {
        this.pairInfo = info;
        show();
    }

    public void reset() {
        activities.clear();
        pairInfo = null;
        removeAllViews();
    }

    private void show() {
        // Every change rebuilds all entries, so click handlers always point at the current beans.
        removeAllViews();
        for (LiveRoomActivityBean bean : activities) {
            TextView entry = new TextView(getContext());
            // Example: count 30 and target 100 show "30/100"; with no target only "30".
            String progress = bean.targetNum > 0 ? bean.activityPropertyCount + "/" + bean.targetNum
                    : String.valueOf(bean.activityPropertyCount);
            entry.setText(bean.name + " " + progress);
            entry.setTextColor(0xFFFFFFFF);
            entry.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            });
            addView(entry);
        }
        // The pair line is added last and has no click handler.
        if (pairInfo != null) {
            TextView pair = new TextView(getContext());
            pair.setText(pairInfo.name + " " + pairInfo.score);
            addView(pair);
        }
    }
}
