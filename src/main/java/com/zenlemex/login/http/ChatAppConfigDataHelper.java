/*
 * Singleton that fetches the server's app config and reports the push registration id and the
 * Android id. startSyncDataFromNetwork GETs the config, parses it into ConfigData, and stores it
 * in AppConfig with the public key in SessionStore, then runs the optional callback. Both report
 * methods POST through one shared pipeline, whose results go only to a ReportObserver.
 * reportJiGuangFlag guards the push id report, so it is sent once until
 * setReportJiGuangFlag(false) clears the flag.
 */
package com.zenlemex.login.http;

import android.app.Activity;

import com.gj.basemodule.api.ApiPaths;
import com.gj.basemodule.api.ReportObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.session.SessionStore;
import com.gj.basemodule.utils.DeviceUtils;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.network.response.ResponseChecker;
import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * Keeps the app's settings in step with the server (AppConfig, the public key) and reports the
 * push registration id and the device id after a log-in.
 */
public class ChatAppConfigDataHelper {
    private static final ChatAppConfigDataHelper INSTANCE = new ChatAppConfigDataHelper();
    private boolean reportJiGuangFlag;

    public static ChatAppConfigDataHelper getInstance() {
        return INSTANCE;
    }

    /** Fetches the app config; onSynced (may be null) runs once it is stored. */
    public void startSyncDataFromNetwork(Activity activity, Runnable onSynced, boolean force) {
        ConfigRequest request = new ConfigRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.appConfigPath);
        // Wrapping the request in Observable.just defers the network call until subscription.
        // ObjectParser turns the body into ConfigData before ResultTransformer runs, and the
        // callback fires only after the config and key are stored.
        Observable.just(request).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectParser(ConfigData.class)).compose(new ResultTransformer<>())
                .subscribe(new ReportObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        ConfigData config = (ConfigData) response.data;
                        AppConfig.getInstance().updateConfig(config);
                        SessionStore.getInstance().put("public_key", config.public_key);
                        if (onSynced != null) {
                            onSynced.run();
                        }
                    }
                });
    }

    public void setReportJiGuangFlag(boolean reported) {
        reportJiGuangFlag = reported;
    }

    /** Tells the server this device's push id, once until the flag is cleared again. */
    public void reportRegisterId() {
        if (reportJiGuangFlag) {
            return;
        }
        // The flag is set before the request is sent, so a failed report is not retried until the
        // flag is cleared.
        reportJiGuangFlag = true;
        ReportRequest request = new ReportRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.reportJPushRegIdPath);
        request.registrationId = JPushInterface.getRegistrationID(AppContextProvider.getContext());
        report(request);
    }

    public void reportDeviceId() {
        ReportRequest request = new ReportRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.reportTdDeviceInfoPath);
        // Unlike the push id report, this one has no guard and sends on every call.
        request.deviceId = DeviceUtils.getAndroidId();
        report(request);
    }

    /**
     * Responses are only checked, not read. ReportObserver is the sole subscriber, so no result
     * reaches the caller.
     */
    private static void report(BaseRequest request) {
        Observable.just(request).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseChecker()).compose(new ResultTransformer<>())
                .subscribe(new ReportObserver<>());
    }

    static class ConfigRequest extends BaseRequest {
        String platform = "android";
    }

    static class ReportRequest extends BaseRequest {
        String registrationId;
        String deviceId;
    }

    /** The server's app config: AppConfig's settings and the public key for passwords. */
    static class ConfigData extends AppConfig {
        String public_key;
    }
}
