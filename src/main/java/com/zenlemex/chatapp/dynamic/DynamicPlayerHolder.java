package com.zenlemex.chatapp.dynamic;

import android.app.Activity;

import java.util.List;

/**
 * The moments' player and the state of a moment being published (placeholder: holds the state only).
 */
public class DynamicPlayerHolder {
    private static final DynamicPlayerHolder INSTANCE = new DynamicPlayerHolder();
    private int publishType;

    public static DynamicPlayerHolder getInstance() {
        return INSTANCE;
    }

    public void startPublish(String videoPath, int type) {
        publishType = type;
    }

    public void startPublish(List<?> albums, String content, int type) {
        publishType = type;
    }

    public void onPublishFailed() {
        publishType = 0;
    }

    public void onPublishSuccess() {
        publishType = 0;
    }

    public void refresh(Activity activity) {
    }

    public void release() {
        publishType = 0;
    }
}
