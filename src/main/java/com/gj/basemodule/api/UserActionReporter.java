/*
 * Sends user-action records to the server in encrypted form, and builds user-info upload requests.
 * reportPfm and reportStat each set a type on the action, serialise it with Gson, encrypt the JSON
 * with the current time in seconds, wrap the result in an EncryptedRequest and post it on the io
 * scheduler, handing results to ReportObserver. uploadUserInfo instead returns an Observable, and
 * nothing is built or sent until the caller subscribes.
 */
package com.gj.basemodule.api;

import com.gj.basemodule.api.request.EncryptedRequest;
import com.gj.basemodule.api.request.UserInfoUploadRequest;
import com.gj.basemodule.common.AESHelper;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DeviceUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.NetworkService;
import tv.zenlemex.core.util.GsonManager;

/**
 * 用户行为数据上报（统计+pfm）上报工具类
 */

public class UserActionReporter {
    /**
     * pfm
     *
     * @param action 自定义类型
     */
    public static void reportPfm(UserAction action) {
        // The whole chain, including setting action.type, runs on the io thread after this method
        // returns. The caller's UserAction object is therefore changed later, not during the call.
        Observable.just(action)
                .map(action1 -> {
                    /* 记录type，并转换成json */
                    return toPfmJson(action1);
                })
                .map(s -> {
                    /* 把json数据包装成加密数据 */
                    return buildPfmRequest(s);
                })
                /* 进行网络请求 */
                .flatMap(NetworkService.getInstance()::postEncrypted)
                .subscribeOn(Schedulers.io())
                .subscribe(new ReportObserver());
    }

    private static String toPfmJson(UserAction action) throws Exception {
        action.type = "pfm";
        return GsonManager.getInstance().toJson(action);
    }

    private static EncryptedRequest buildPfmRequest(String json) throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The same seconds value is passed to AESHelper.encrypt and sent as request.time, so the
        // request carries the value the data was encrypted with. For example, 12345678 ms gives
        // "12345".
        String enc = AESHelper.encrypt(json, time);

        EncryptedRequest request = new EncryptedRequest();
        request.url = WebConstants.REPORT_PFM_INDEX;
        request.encryptedData = enc;
        request.time = time;
        return request;
    }

    /**
     * 统计
     *
     * @param action 自定义类型
     */
    public static void reportStat(UserAction action) {
        Observable.just(action)
                .map(action1 -> {
                    /* 记录type，并转换成json */
                    return toStatJson(action1);
                })
                .map(s -> {
                    /* 把json数据包装成加密数据 */
                    return buildStatRequest(s);
                })
                /* 进行网络请求 */
                .flatMap(NetworkService.getInstance()::postEncrypted)
                .subscribeOn(Schedulers.io())
                .subscribe(new ReportObserver());
    }

    private static String toStatJson(UserAction action) throws Exception {
        action.type = "stat";
        return GsonManager.getInstance().toJson(action);
    }

    private static EncryptedRequest buildStatRequest(String json) throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String enc = AESHelper.encrypt(json, time);

        EncryptedRequest request = new EncryptedRequest();
        // Both builders set the same WebConstants.REPORT_PFM_INDEX address. The two reports differ
        // only in the type written into the JSON.
        request.url = WebConstants.REPORT_PFM_INDEX;
        request.encryptedData = enc;
        request.time = time;
        return request;
    }

    public static Observable<String> uploadUserInfo(String uid, String picFilePath, int isAvatar) {
        // fromCallable defers building the request until subscription. Any exception from
        // buildUserInfoRequest therefore reaches the subscriber's onError instead of being thrown
        // here.
        return Observable.fromCallable((Callable<UserInfoUploadRequest>) () ->
                buildUserInfoRequest(picFilePath,
                        isAvatar,
                        uid))
                /* 进行网络请求 */
                .flatMap(NetworkService.getInstance()::uploadUserInfo)
                .subscribeOn(Schedulers.io());
    }

    private static UserInfoUploadRequest buildUserInfoRequest(String picFilePath,
                                                              int isAvatar,
                                                              String uid) throws Exception {
        UserInfoUploadRequest uploadRequest = new UserInfoUploadRequest();
        uploadRequest.url = Consts.BASE_STAT_URL_SERVER + "user/reportUserInfo";
        // With a null path, no picture file is attached and picFile keeps its default.
        if (null != picFilePath) {
            uploadRequest.picFile = new File(picFilePath);
        }
        uploadRequest.isAvatar = isAvatar;
        uploadRequest.uid = uid;
        try {
            // If reading or encoding the Android ID fails, the exception is dropped and androidId
            // keeps its default, while the upload still goes ahead.
            uploadRequest.androidId = URLEncoder.encode(DeviceUtils.getAndroidId(), "UTF-8");
        } catch (Exception e) {
        }
        uploadRequest.userId = UserInfoConfig.getInstance().id;
        return uploadRequest;
    }
}
