/*
 * One shared instance puts every publish subscription into a single CompositeDisposable, so
 * release() cancels whatever publish is still running. Each flow reports its end through
 * PublishCallback. On failure it hands back the inputs it was given, so the caller can offer to
 * try again.
 */
package com.zenlemex.chatapp.dynamic.moment;

import android.app.Activity;

import com.zenlemex.chatapp.dynamic.model.request.VideoUploadBean;
import com.zenlemex.chatapp.dynamic.model.request.VideoUploadRequest;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * Publishes a moment in the background: pictures one by one through /mf/moment/save (the server
 * gathers the pictures of one publish into one moment), or a video signed by
 * /mf/moment/videoSign, uploaded with its cover, then saved by /mf/moment/saveVideo.
 */
public class DynamicPublisher {
    /**
     * Created eagerly when the class loads; getInstance() only returns it.
     */
    private static final DynamicPublisher INSTANCE = new DynamicPublisher();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public interface PublishCallback {
        void onVideoFailed(String videoPath, String coverPath);

        void onAlbumFailed(String content, List<AlbumBean> albumBeans);

        void onSuccess();
    }

    public static DynamicPublisher getInstance() {
        return INSTANCE;
    }

    /**
     * Each picture's file goes through MomentApi.uploadVideo with the same text and an empty last
     * argument. concatMap starts the next only after the previous completes, keeping list order.
     * toList waits for all, so onSuccess fires once after the last one. The first error stops the
     * rest, and onAlbumFailed gets the whole list back, including pictures already sent. An empty
     * list reports success without any request.
     */
    public void publishAlbum(Activity activity, String content, List<AlbumBean> albums, PublishCallback callback) {
        disposables.add(Observable.fromIterable(albums)
                .concatMap(album -> MomentApi.getInstance().uploadVideo(content, new File(album.getPath()), ""))
                .toList()
                .subscribe(done -> callback.onSuccess(), e -> callback.onAlbumFailed(content, albums)));
    }

    public void publishVideo(Activity activity, String videoPath, String coverPath, String content, PublishCallback callback) {
        // Three steps in sequence: fetch the signature, upload the video and cover to the signed
        // url, then save the moment with the paths the upload returned. An error in any step skips
        // the rest and reports the local paths to onVideoFailed.
        disposables.add(MomentApi.getInstance().getVideoSign()
                .flatMap(sign -> {
                    VideoUploadRequest request = new VideoUploadRequest();
                    request.url = sign.uploadUrl;
                    request.sign = sign.sign;
                    request.video = new File(videoPath);
                    request.cover = new File(coverPath);
                    return ApiClient.getInstance().upload(request)
                            .compose(new ObjectParser(VideoUploadBean.class))
                            .map(response -> (VideoUploadBean) response.data)
                            .compose(new ResultTransformer<>());
                })
                .flatMap(uploaded -> MomentApi.getInstance().saveVideo(uploaded.videoPath, uploaded.coverPath, content, "", "", ""))
                .subscribe(done -> callback.onSuccess(), e -> callback.onVideoFailed(videoPath, coverPath)));
    }

    /**
     * clear() disposes every pending subscription but leaves the container usable, so later
     * publishes still work.
     */
    public void release() {
        disposables.clear();
    }
}
