/*
 * Fetches the latest-version record. The request is built on subscription, sent as a GET through
 * the core ApiClient, parsed into VersionInfo and unwrapped from the response's data before
 * ResultTransformer.
 */
package com.lormedex.user.repository;

import com.gj.basemodule.api.ApiPaths;
import com.lormedex.user.repository.bean.VersionInfo;

import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * Requests about the app itself.
 */
public class UserRepository {

    public Observable<VersionInfo> getVersionInfo() {
        // fromCallable defers building the request, so each subscriber sends a fresh one.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.latestVersionPath);
            return request;
        }).flatMap(ApiClient.getInstance()::get).compose(new ObjectParser(VersionInfo.class))
                .map(t -> (VersionInfo) t.data).compose(new ResultTransformer<>());
    }
}
