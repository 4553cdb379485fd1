package com.gj.rong.data;

import com.gj.basemodule.api.ApiPaths;
import com.gj.rong.model.AudioAuthInfo;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The chat's requests; here the user's coins (the live room reads them after a recharge).
 */
public class ConversationApi {
    private static final String COIN_INFO_PATH = "/mf/user/getAudioAuthInfo";
    private static final ConversationApi INSTANCE = new ConversationApi();

    public static ConversationApi getInstance() {
        return INSTANCE;
    }

    public Observable<AudioAuthInfo> getCoinInfo(int type) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(COIN_INFO_PATH);
            return request;
        }).flatMap(ApiClient.getInstance()::get).compose(new ObjectParser(AudioAuthInfo.class))
                .map(t -> (AudioAuthInfo) t.data).compose(new ResultTransformer<>());
    }
}
