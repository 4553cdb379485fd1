package com.zenlemex.chatapp.friends;

import android.text.TextUtils;

import com.gj.basemodule.api.ApiPaths;
import com.zenlemex.chatapp.friends.model.OpenRedEnvelopeBean;
import com.zenlemex.chatapp.friends.model.PickupResult;

import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.entity.HttpResult;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The friends' requests the chat uses: greeting users and opening a red envelope.
 */
public class FriendRepository {
    private static final FriendRepository INSTANCE = new FriendRepository();

    public static FriendRepository getInstance() {
        return INSTANCE;
    }

    static class GreetRequest extends BaseRequest {
        String toUids;
        long timestamp;
    }

    static class TaskRequest extends BaseRequest {
        String taskId;
    }

    /** The whole answer, since callers read its code and message as well as its data. */
    public Observable<HttpResult<PickupResult>> pickUp(String[] ids, long timestamp) {
        return Observable.fromCallable(() -> {
            GreetRequest request = new GreetRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.greetPath);
            request.toUids = TextUtils.join(",", ids);
            request.timestamp = timestamp;
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new ObjectParser(PickupResult.class))
                .map(response -> {
                    HttpResult<PickupResult> result = new HttpResult<>();
                    result.code = response.code;
                    result.msg = response.msg;
                    result.data = (PickupResult) response.data;
                    return result;
                }).compose(new ResultTransformer<>());
    }

    public Observable<OpenRedEnvelopeBean> openRedEnvelope(String taskId) {
        return Observable.fromCallable(() -> {
            TaskRequest request = new TaskRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.receiveRedPacketPath);
            request.taskId = taskId;
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new ObjectParser(OpenRedEnvelopeBean.class))
                .map(t -> (OpenRedEnvelopeBean) t.data).compose(new ResultTransformer<>());
    }
}
