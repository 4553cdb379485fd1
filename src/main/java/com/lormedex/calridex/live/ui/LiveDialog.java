/*
 * Shows a popup sized to its content with the anchor's hot-rank place and hot value. The
 * constructor finds both text views once, showHotRank fills them, and release closes the popup.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LiveHotRank;

/**
 * The hot rank popup of the room: the anchor's place and hot value.
 */
public class LiveDialog extends PopupWindow {
    private final TextView rankText;
    private final TextView hotText;

    public LiveDialog(Activity activity) {
        super(View.inflate(activity, R.layout.dialog_live_hot_rank, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        rankText = getContentView().findViewById(R.id.tv_hot_rank_value);
        hotText = getContentView().findViewById(R.id.tv_hot_rank_hot);
        // Together with the focusable flag passed to super, a touch outside the popup closes it.
        setOutsideTouchable(true);
    }

    public void showHotRank(LiveHotRank rank, String rid) {
        rankText.setText(getContentView().getContext().getString(R.string.live_hot_rank_place, rank.rank));
        hotText.setText(rank.hot);
    }

    public void release() {
        dismiss();
    }
}
