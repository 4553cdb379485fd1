package com.zenlemex.chatapp.dynamic.moment;

import android.app.Activity;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/**
 * Publishes moments (placeholder until the moments are written: a publish fails at once).
 */
public class DynamicPublisher {
    private static final DynamicPublisher INSTANCE = new DynamicPublisher();

    public interface PublishCallback {
        void onVideoFailed(String videoPath, String coverPath);

        void onAlbumFailed(String content, List<AlbumBean> albums);

        void onSuccess();
    }

    public static DynamicPublisher getInstance() {
        return INSTANCE;
    }

    public void publishVideo(Activity activity, String videoPath, String coverPath, String content, PublishCallback callback) {
        callback.onVideoFailed(videoPath, coverPath);
    }

    public void publishAlbum(Activity activity, String content, List<AlbumBean> albums, PublishCallback callback) {
        callback.onAlbumFailed(content, albums);
    }

    public void release() {
    }
}
