/*
 * Sends two chat requests through a shared singleton. The familiar-rank list is handed unchanged
 * to FriendRepository. The task reward is posted through the core network ApiClient, which shares
 * this class's simple name and so is written fully qualified.
 */
package com.zenlemex.chatapp.api;

import com.gj.basemodule.api.ApiPaths;
import com.zenlemex.chatapp.friends.FriendRepository;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.model.RewardResultBean;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The chat app's own requests.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    static class TaskRequest extends BaseRequest {
        String taskId;
    }

    public Observable<List<FamiliarRankBean>> getFamiliarRankList(int page, String uid) {
        return FriendRepository.getInstance().getFamiliarRankList(page, uid);
    }

    /** Opens the reward of a finished task. */
    public Observable<RewardResultBean> receiveTaskReward(String taskId) {
        // fromCallable builds the request on subscription. The answer is parsed into
        // RewardResultBean, unwrapped from data, and then passed through ResultTransformer.
        return Observable.fromCallable(() -> {
            TaskRequest request = new TaskRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.goRewardsPath);
            request.taskId = taskId;
            return request;
        }).flatMap(tv.zenlemex.core.network.ApiClient.getInstance()::post).compose(new ObjectParser(RewardResultBean.class))
                .map(t -> (RewardResultBean) t.data).compose(new ResultTransformer<>());
    }
}
