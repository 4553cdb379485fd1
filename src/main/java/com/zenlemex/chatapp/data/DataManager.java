/*
 * Wraps the main screen's server calls and a per-day local flag. Each server call is an RxJava
 * observable built lazily with fromCallable, so nothing is sent until a subscriber arrives, and
 * every resubscription builds a fresh request. Requests are BaseRequest subclasses whose fields
 * hold the call's values. ApiClient sends them, ResponseChecker or ObjectParser process the reply,
 * and ResultTransformer is composed last on each stream. The download instead drives the shared
 * OkHttp client directly. The sign-in flag lives in a private preferences file, keyed by user and
 * local calendar day.
 */
package com.zenlemex.chatapp.data;

import android.content.Context;

import com.gj.basemodule.api.ApiPaths;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.Response;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.network.response.ResponseChecker;
import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * The main screen's requests and stored flags: the position, files, rewards waiting to be opened
 * and the daily sign-in shown.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Holds the coordinates for the position upload; uploadLocation fills in the url.
     */
    static class PositionRequest extends BaseRequest {
        double longitude;
        double latitude;
    }

    static class RewardRequest extends BaseRequest {
        int tabIndex;
    }

    public Observable<BaseResponse> uploadLocation(double longitude, double latitude) {
        return Observable.fromCallable(() -> {
            PositionRequest request = new PositionRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.userPositionPath);
            request.longitude = longitude;
            request.latitude = latitude;
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new ResponseChecker()).compose(new ResultTransformer<>());
    }

    /** Saves what the address serves to the path. */
    public Observable<File> downloadFile(String url, String path) {
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).build();
            // Runs the call synchronously on the subscribing thread. Try-with-resources closes the
            // response, and its body, on every path, including the throw for a non-2xx status.
            try (Response response = ApiClient.getInstance().getHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A 404 reply, for example, throws with code 404 before any file is created.
                    throw new NetworkException(response.code(), "HTTP " + response.code() + " " + url, null);
                }
                // An existing file at path is overwritten, because FileOutputStream truncates it.
                File file = new File(path);
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read stops returning bytes.
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
                return file;
            } catch (IOException e) {
                // Read and write failures surface as NetworkException with the general network
                // code, keeping the IOException as the cause.
                throw new NetworkException(NetworkException.CODE_NETWORK, e.getMessage(), e);
            }
        }).compose(new ResultTransformer<>());
    }

    /** The rewards to show: at start (0) or of the task just done (its id). */
    public Observable<RewardShowBean> getRewardShow(int tabIndex) {
        // The parsed envelope's data field is cast to RewardShowBean, so subscribers receive the
        // bean itself rather than the response wrapper.
        return Observable.fromCallable(() -> {
            RewardRequest request = new RewardRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.rewardsPath);
            request.tabIndex = tabIndex;
            return request;
        }).flatMap(ApiClient.getInstance()::get).compose(new ObjectParser(RewardShowBean.class))
                .map(t -> (RewardShowBean) t.data).compose(new ResultTransformer<>());
    }

    public boolean isDaySignShown(String uid) {
        // The key joins the user id and today's yyyyMMdd string, so the flag reads false again
        // after local midnight without anything being cleared.
        return prefs().getBoolean(uid + "_" + today(), false);
    }

    public void saveDaySignShown(String uid) {
        prefs().edit().putBoolean(uid + "_" + today(), true).apply();
    }

    private static android.content.SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences("day_sign", Context.MODE_PRIVATE);
    }

    private static String today() {
        // Builds a new formatter on each call. The fixed locale keeps the key's format independent
        // of the device language.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
