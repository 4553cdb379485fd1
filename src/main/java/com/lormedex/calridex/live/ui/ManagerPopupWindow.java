/*
 * Shows a full-width menu of admin actions. The kick and mute items close the popup and then pass
 * the tapped view to the item listener, while the cancel item only closes it.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.calridex.R;

/**
 * The admin's menu on a user's card: kick out of the room, mute or unmute.
 */
public class ManagerPopupWindow extends PopupWindow {
    /**
     * While null, item taps only close the menu.
     */
    private View.OnClickListener listener;
    private String sourceTag;

    public ManagerPopupWindow(Activity activity) {
        super(View.inflate(activity, R.layout.popup_live_manager, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dismissing first means the popup is already closed when the listener runs. The listener
        // can tell the two items apart only by the clicked view's id.
        View.OnClickListener itemClick = v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        };
        getContentView().findViewById(R.id.dialog_tv_ti).setOnClickListener(itemClick);
        getContentView().findViewById(R.id.dialog_tv_banned).setOnClickListener(itemClick);
        // Cancel never reaches the listener.
        getContentView().findViewById(R.id.dialog_tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /** With a muted user the mute item unmutes. */
    public void setBanned(boolean banned) {
        ((TextView) getContentView().findViewById(R.id.dialog_tv_banned))
                .setText(banned ? R.string.live_manager_unban : R.string.live_manager_ban);
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }
}
