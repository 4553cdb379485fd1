/*
 * Keeps a list of boxes and draws one text row per box, showing either the seconds left until
 * openTime or an open label. While any box remains, show reposts itself every second as a
 * countdown. A tap on an open box posts an open request with the room and box id; on success the
 * box is dropped, a toast is shown and the listener is told. release stops the ticking and pending
 * requests, and reset also empties the list.
 */
package com.lormedex.calridex.live.ui.livebox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.api.ApiPaths;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.data.LiveRepository;
import com.lormedex.calridex.live.model.LiveBoxBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The room's treasure boxes: each counts down to its opening time; a tap on an open one gets its
 * gift into the user's package.
 */
public class LiveBoxLayout extends LinearLayout {
    private final List<LiveBoxBean> boxes = new ArrayList<>();
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Held as a field so show and release can cancel the pending tick before another is posted,
     * keeping one countdown loop alive.
     */
    private final Runnable tick = this::show;
    private String anchorId;
    private String roomId;
    private OnGetBoxPackageGiftListener listener;

    public interface OnGetBoxPackageGiftListener {
        void onGetBoxPackageGift();
    }

    public LiveBoxLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LiveBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAnchorAndRoomId(String anchorId, String roomId) {
        this.anchorId = anchorId;
        this.roomId = roomId;
    }

    public void setOnGetBoxPackageGiftListener(OnGetBoxPackageGiftListener listener) {
        this.listener = listener;
    }

    public void addBoxes(List<LiveBoxBean> add) {
        boxes.addAll(add);
        show();
    }

    public void removeBoxes(List<LiveBoxBean> remove) {
        for (LiveBoxBean box : remove) {
            // Iterates a copy so that removing from boxes inside the loop does not throw
            // ConcurrentModificationException. Boxes are matched by id, so every entry with that
            // id is removed.
            for (LiveBoxBean own : new ArrayList<>(boxes)) {
                if (own.id.equals(box.id)) {
                    boxes.remove(own);
                }
            }
        }
        show();
    }

    public void clearBoxes() {
        boxes.clear();
        show();
    }

    public void reset() {
        requests.clear();
        clearBoxes();
    }

    public void release() {
        requests.clear();
        removeCallbacks(tick);
    }

    private void show() {
        // Cancelling first prevents a second countdown loop when show is called from add, remove
        // or a request result.
        removeCallbacks(tick);
        removeAllViews();
        // Uses whole seconds, like openTime: a box with openTime 100 shows "40s" at now = 60, and
        // shows the open label from now = 100.
        long now = System.currentTimeMillis() / 1000;
        for (LiveBoxBean box : boxes) {
            TextView entry = new TextView(getContext());
            long left = box.openTime - now;
            entry.setText(left > 0 ? box.name + " " + left + "s" : box.name + " " + AppContextProvider.getString(R.string.live_box_open));
            entry.setTextColor(0xFFFFFFFF);
            entry.setOnClickListener(v -> open(box));
            addView(entry);
        }
        if (!boxes.isEmpty()) {
            postDelayed(tick, 1000);
        }
    }

    private void open(LiveBoxBean box) {
        if (box.openTime > System.currentTimeMillis() / 1000) {
            AppContextProvider.showToast(R.string.live_box_not_open);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("rid", roomId);
        params.put("id", box.id);
        requests.add(LiveRepository.getInstance().post(ApiPaths.openBoxPath, params).subscribe(result -> {
            boxes.remove(box);
            show();
            AppContextProvider.showToast(R.string.live_box_got);
            if (listener != null) {
                listener.onGetBoxPackageGift();
            }
        }, error -> AppContextProvider.showToast(error.getMessage())));
    }
}
