/*
 * Every request is a Params object carrying its server path, sent through one of three helpers.
 * list() uses GET and parses a list; object() and send() use POST and parse one object or only
 * check the answer. pickUp builds its own chain so it can keep the answer's code and message. Each
 * chain starts with Observable.fromCallable, so nothing is sent until subscription, and every new
 * subscription sends the request again.
 */
package com.zenlemex.chatapp.friends;

import com.gj.basemodule.api.ApiPaths;
import com.google.gson.annotations.SerializedName;
import com.lormedex.calridex.home.model.HomeBannerInfo;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.IntimacyBean;
import com.zenlemex.chatapp.friends.model.OpenRedEnvelopeBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;
import com.zenlemex.chatapp.friends.model.UserBean;
import com.zenlemex.chatapp.model.MyGiftModel;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.entity.HttpResult;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ListParser;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.network.response.ResponseChecker;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The friends area's requests: the friends list, say-hi, follows, profiles and red envelopes.
 */
public class FriendRepository {
    /**
     * Created lazily by the first getInstance() call.
     */
    private static FriendRepository instance;

    /**
     * synchronized so concurrent first calls still create just one instance.
     */
    public static synchronized FriendRepository getInstance() {
        if (instance == null) {
            instance = new FriendRepository();
        }
        return instance;
    }

    /**
     * Page, sort and tab go to the server as given; sort's values are listed on
     * FriendContract.Presenter.loadUsers.
     */
    public Observable<List<FriendsUserBean>> getFriendList(int page, int sort, int tab) {
        Params params = new Params(ApiPaths.businessListPath);
        params.page = page;
        params.sort = sort;
        params.tab = tab;
        return list(params, FriendsUserBean.class);
    }

    /**
     * Banners and recommended users send no parameters beyond the path.
     */
    public Observable<List<HomeBannerInfo>> getBanners() {
        return list(new Params(ApiPaths.businessConfigPath), HomeBannerInfo.class);
    }

    public Observable<List<RecommendUserBean>> getRecommendUsers() {
        return list(new Params(ApiPaths.greetRecommendPath), RecommendUserBean.class);
    }

    /** The whole answer, so that a failure's code and data reach the caller. */
    public Observable<HttpResult<PickupResult>> pickUp(String[] ids, long timestamp) {
        Params params = new Params(ApiPaths.greetPath);
        // The ids travel as one comma-joined string, for example {"12","34"} becomes "12,34".
        params.uids = String.join(",", ids);
        params.timestamp = timestamp;
        return Observable.fromCallable(() -> params).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectParser(PickupResult.class)).map(response -> {
                    // Copies code, msg and the parsed data into one HttpResult, instead of keeping
                    // only the data as object() does.
                    HttpResult<PickupResult> result = new HttpResult<>();
                    result.code = response.code;
                    result.msg = response.msg;
                    result.data = (PickupResult) response.data;
                    return result;
                }).compose(new ResultTransformer<>());
    }

    /**
     * Opens one red envelope by its task id, POSTed and parsed as one object.
     */
    public Observable<OpenRedEnvelopeBean> openRedEnvelope(String taskId) {
        Params params = new Params(ApiPaths.receiveRedPacketPath);
        params.id = taskId;
        return object(params, OpenRedEnvelopeBean.class);
    }

    /**
     * follow and unfollow differ only in path; both just check the answer.
     */
    public Observable<BaseResponse> follow(String uid) {
        Params params = new Params(ApiPaths.attentionPath);
        params.uid = uid;
        return send(params);
    }

    public Observable<BaseResponse> unfollow(String uid) {
        Params params = new Params(ApiPaths.removeAttentionPath);
        params.uid = uid;
        return send(params);
    }

    /** The user's choice on auto-greet: 1 on, 0 off. */
    public Observable<BaseResponse> autoGreetAuth(boolean open) {
        Params params = new Params(ApiPaths.autoGreetAuthPath);
        params.open = open ? 1 : 0;
        return send(params);
    }

    public Observable<List<UserBean>> getMyFollowers(int page) {
        // Passes a null uid, which stays unset in Params.
        return getUserFollowers(page, null);
    }

    public Observable<List<UserBean>> getUserFollowers(int page, String uid) {
        Params params = new Params(ApiPaths.userFansPath);
        params.page = page;
        params.uid = uid;
        return list(params, UserBean.class);
    }

    /** type 1 = friends, 2 = anchors. */
    public Observable<List<UserBean>> getFollowing(int page, String uid, int type) {
        Params params = new Params(ApiPaths.userAttentionsPath);
        params.page = page;
        params.uid = uid;
        params.type = type;
        return list(params, UserBean.class);
    }

    /**
     * One user's profile, parsed as an OtherUserBean.
     */
    public Observable<OtherUserBean> getOtherInfo(String uid) {
        Params params = new Params(ApiPaths.otherGetInfoPath);
        params.uid = uid;
        return object(params, OtherUserBean.class);
    }

    public Observable<List<MyGiftModel>> getReceivedGifts(String uid) {
        Params params = new Params(ApiPaths.mfReceivedGiftsPath);
        params.uid = uid;
        return list(params, MyGiftModel.class);
    }

    public Observable<IntimacyBean> getIntimacy(String uid) {
        Params params = new Params(ApiPaths.showIntimacyPath);
        params.uid = uid;
        return object(params, IntimacyBean.class);
    }

    public Observable<List<FamiliarRankBean>> getFamiliarRankList(int page, String uid) {
        Params params = new Params(ApiPaths.intimacyListPath);
        params.page = page;
        params.uid = uid;
        return list(params, FamiliarRankBean.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<List<T>> list(Params params, Class<T> type) {
        // GET with these Params. ListParser parses data as a list of type, and the unchecked cast
        // only restores the generic type.
        return Observable.fromCallable(() -> params).flatMap(ApiClient.getInstance()::get)
                .compose(new ListParser(type)).map(response -> (List<T>) response.data)
                .compose(new ResultTransformer<>());
    }

    private static Observable<BaseResponse> send(Params params) {
        // POST where only the answer's status matters; the caller gets the BaseResponse itself,
        // not parsed data.
        return Observable.fromCallable(() -> params).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseChecker()).compose(new ResultTransformer<>());
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> object(Params params, Class<T> type) {
        // POST whose data is parsed as one object of type; the cast is unchecked, as in list().
        return Observable.fromCallable(() -> params).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectParser(type)).map(response -> (T) response.data)
                .compose(new ResultTransformer<>());
    }

    /** The parameters of these requests; unset ones are left out. */
    static class Params extends BaseRequest {
        @SerializedName("uid")
        String uid;
        @SerializedName("uids")
        String uids;
        @SerializedName("id")
        String id;
        /**
         * Integer, not int, so an unset number stays null and is told apart from a real 0, such as
         * open = 0 for off.
         */
        @SerializedName("page")
        Integer page;
        @SerializedName("sort")
        Integer sort;
        @SerializedName("tab")
        Integer tab;
        @SerializedName("type")
        Integer type;
        @SerializedName("timestamp")
        Long timestamp;
        @SerializedName("open")
        Integer open;

        /**
         * Stores the full server url for this path in BaseRequest's url field; the helpers hand
         * the whole object to ApiClient.
         */
        Params(String path) {
            url = ApiPaths.serverUrl(path);
        }
    }
}
