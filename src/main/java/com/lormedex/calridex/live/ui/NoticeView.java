/*
 * Builds a banner whose setters each return the view itself so they can be chained. start begins
 * the text's marquee and schedules the end runnable, which removes the banner from its parent
 * after endTime seconds. release cancels that schedule without removing the banner.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;

/**
 * A hold-screen banner: the anchor's and the user's avatars and a running text; it goes away
 * after its time (endTime, seconds).
 */
public class NoticeView extends LinearLayout {
    private final TextView textView;
    private final ImageView anchorAvatar;
    private final ImageView userAvatar;
    private long endTime;
    /**
     * Kept as one shared instance so removeCallbacks in release can find and cancel exactly the
     * runnable that start posted.
     */
    private final Runnable end = this::dismiss;

    public NoticeView(Context context) {
        super(context);
        inflate(context, R.layout.view_live_notice, this);
        textView = findViewById(R.id.tv_notice_text);
        anchorAvatar = findViewById(R.id.iv_notice_anchor);
        userAvatar = findViewById(R.id.iv_notice_user);
    }

    public NoticeView setText(String text) {
        textView.setText(text);
        return this;
    }

    public NoticeView setOnClick(View.OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    public NoticeView setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public NoticeView setAnchorAvatar(String url) {
        ImageLoader.getInstance().loadImage(getContext(), anchorAvatar, url);
        return this;
    }

    public NoticeView setUserAvatar(String url) {
        ImageLoader.getInstance().loadImage(getContext(), userAvatar, url);
        return this;
    }

    public void start() {
        // A marquee-ellipsized TextView scrolls only while it is selected.
        textView.setSelected(true);
        // endTime is in seconds: with 8 the banner goes after 8000 ms, and with 0 it is removed on
        // the next message-loop pass.
        postDelayed(end, endTime * 1000);
    }

    public void dismiss() {
        release();
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    public void release() {
        removeCallbacks(end);
    }
}
