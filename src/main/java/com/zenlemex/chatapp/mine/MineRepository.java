/*
 * Builds the me tab's profile requests as lazy Rx streams. Each request object is created in
 * fromCallable at subscription, sent through the shared ApiClient, then parsed or checked and
 * passed through ResultTransformer. Both calls share one request type whose url is built from an
 * API path.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.api.ApiPaths;
import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.BaseInfoModel;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ListParser;
import tv.zenlemex.core.network.response.ResponseChecker;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The me tab's requests about one's own profile.
 */
public class MineRepository {
    private static final MineRepository INSTANCE = new MineRepository();

    public static MineRepository getInstance() {
        return INSTANCE;
    }

    /** The base-info columns with their options and one's choices. */
    @SuppressWarnings("unchecked")
    public Observable<List<BaseInfoModel.BaseInfo>> getBaseInfoColumns() {
        // Nothing is built or sent until subscription; the response is parsed as a list of
        // BaseInfo and its data cast to that list type.
        return Observable.fromCallable(() -> new BaseInfoRequest(ApiPaths.infoColumnPath))
                .flatMap(ApiClient.getInstance()::get).compose(new ListParser(BaseInfoModel.BaseInfo.class))
                .map(response -> (List<BaseInfoModel.BaseInfo>) response.data).compose(new ResultTransformer<>());
    }

    /**
     * The response only goes through ResponseChecker, with no data parsing, so callers get the
     * BaseResponse itself.
     */
    public Observable<BaseResponse> saveBaseInfo(String columnId, String optionId) {
        return Observable.fromCallable(() -> {
            BaseInfoRequest request = new BaseInfoRequest(ApiPaths.saveBaseInfoPath);
            request.id = columnId;
            request.optionId = optionId;
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new ResponseChecker()).compose(new ResultTransformer<>());
    }

    static class BaseInfoRequest extends BaseRequest {
        @SerializedName("id")
        String id;
        @SerializedName("optionId")
        String optionId;

        BaseInfoRequest(String path) {
            url = ApiPaths.serverUrl(path);
        }
    }
}
