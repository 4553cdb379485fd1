/*
 * Builds POST requests for the call endpoints and turns the answers into typed objects. Each
 * method wraps building the request in fromCallable, so nothing is built or sent until
 * subscription, and each subscription sends its own request. Both methods then apply ObjectParser,
 * the cast of data and ResultTransformer in the same order.
 */
package com.calridex.audiochat.onevone.repository;

import com.calridex.audiochat.onevone.models.CallUserInfo;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.gj.basemodule.api.ApiPaths;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The calls' HTTP requests: the call ringing for this user, and the other side's profile.
 */
public class OvoRepository {
    private static OvoRepository instance;

    /**
     * Created on first use and shared after that.
     */
    public static OvoRepository getInstance() {
        if (instance == null) {
            instance = new OvoRepository();
        }
        return instance;
    }

    public Observable<OVORequestCallModel> getRequestCall() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.requestCallPath);
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new ObjectParser(OVORequestCallModel.class))
                .map(t -> (OVORequestCallModel) t.data).compose(new ResultTransformer<>());
    }

    public Observable<CallUserInfo> getUserInfo(String uid) {
        return Observable.fromCallable(() -> {
            UidRequest request = new UidRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.callUserInfoPath);
            // The uid is captured when the method is called and read when the request is built at
            // subscription.
            request.uid = uid;
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new ObjectParser(CallUserInfo.class))
                .map(t -> (CallUserInfo) t.data).compose(new ResultTransformer<>());
    }

    static class UidRequest extends BaseRequest {
        String uid;
    }
}
