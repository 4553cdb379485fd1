package com.zenlemex.chatapp.dynamic;

import android.content.Context;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/**
 * What the moments screens hand on: the video player one screen passes to the next, and the
 * moment being published, whose state the moments tab shows until it is in the feed.
 */
public class DynamicPlayerHolder {
    public static final int STATE_NONE = 0;
    public static final int STATE_PUBLISHING = 1;
    public static final int STATE_FAILED = 2;
    /** Publish types: 1 pictures, 2 video. */
    public static final int TYPE_VIDEO = 2;

    public static DynamicVideoPlayManager playManager;
    private static final DynamicPlayerHolder INSTANCE = new DynamicPlayerHolder();

    private int publishState = STATE_NONE;
    private int publishType;
    private PublishListener listener;

    /** The moments tab: told when the publish state changes and when the feed is to reload. */
    public interface PublishListener {
        void onPublishStateChanged(int state, int type);

        void onRefresh();
    }

    public static DynamicPlayerHolder getInstance() {
        return INSTANCE;
    }

    public void setPublishListener(PublishListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onPublishStateChanged(publishState, publishType);
        }
    }

    public void startPublish(String videoPath, int type) {
        setPublishState(STATE_PUBLISHING, type);
    }

    public void startPublish(List<AlbumBean> albums, String content, int type) {
        setPublishState(STATE_PUBLISHING, type);
    }

    public void onPublishFailed() {
        setPublishState(STATE_FAILED, publishType);
    }

    public void onPublishSuccess() {
        setPublishState(STATE_NONE, publishType);
        refresh(null);
    }

    public void refresh(Context context) {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void release() {
        if (playManager != null) {
            playManager.release();
            playManager = null;
        }
        listener = null;
    }

    private void setPublishState(int state, int type) {
        publishState = state;
        publishType = type;
        if (listener != null) {
            listener.onPublishStateChanged(state, type);
        }
    }
}
