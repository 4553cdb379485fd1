/*
 * Wraps the live server's HTTP calls as Observables. Each public method fills a fresh LiveRequest
 * with just the fields its endpoint needs and goes through object, list or a direct call. call
 * sets the request's url from the path, posts it through ApiClient when subscribed, parses the
 * text answer with the given parser and passes it through ResultTransformer. object and list then
 * unwrap the answer's data as the caller's type. One shared instance serves all callers and keeps
 * no state.
 */
package com.lormedex.calridex.live.data;

import com.gj.basemodule.api.ApiPaths;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomItem;
import com.lormedex.calridex.live.model.LiveRoomRankBean;
import com.lormedex.calridex.live.model.LiveRoomUserInfo;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.model.RankUserBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ListParser;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The live server's HTTP calls: rooms and their data, ranks, guards, fans medals, gifts.
 */
public class LiveRepository {
    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final LiveRepository INSTANCE = new LiveRepository();

    public static LiveRepository getInstance() {
        return INSTANCE;
    }

    public Observable<List<LiveRoomItem>> getRooms() {
        // This call sends only the base request fields, since a new LiveRequest sets none of its
        // own.
        return list(ApiPaths.firstPageLivingListPath, new LiveRequest(), LiveRoomItem.class);
    }

    public Observable<LiveRoomInfoBean> getRoomInfo(String rid) {
        // The room-based calls share room(rid), which sends the room id alone.
        return object(ApiPaths.roomInfoPath, room(rid), LiveRoomInfoBean.class);
    }

    public Observable<LiveRoomConfig> getRoomConfig(String rid) {
        return object(ApiPaths.roomConfigPath, room(rid), LiveRoomConfig.class);
    }

    public Observable<LiveRoomGifts> getGifts(String rid) {
        return object(ApiPaths.roomV5GiftsPath, room(rid), LiveRoomGifts.class);
    }

    /** The user's package (the gifts he holds). */
    public Observable<List<LiveGift>> getPackage(String rid) {
        return list(ApiPaths.packageInfoPath, room(rid), LiveGift.class);
    }

    public Observable<LiveRoomActivities> getActivities(String rid) {
        return object(ApiPaths.roomV5ActivitiesPath, room(rid), LiveRoomActivities.class);
    }

    public Observable<LiveRoomExtraInfo> getExtraInfo(String rid) {
        return object(ApiPaths.roomV5ExtraInfoPath, room(rid), LiveRoomExtraInfo.class);
    }

    public Observable<LivePKConfig> getPkStatus(String rid) {
        return object(ApiPaths.pkStatusPath, room(rid), LivePKConfig.class);
    }

    public Observable<LiveHotRank> getHotRank(String moderatorId) {
        // Anchor-based calls put the anchor's id in mid instead of rid.
        LiveRequest request = new LiveRequest();
        request.mid = moderatorId;
        return object(ApiPaths.hotRankInfoPath, request, LiveHotRank.class);
    }

    public Observable<List<LiveAnchorGuard>> getGuardList(String moderatorId) {
        LiveRequest request = new LiveRequest();
        request.mid = moderatorId;
        return list(ApiPaths.moderatorGuardsPath, request, LiveAnchorGuard.class);
    }

    /** The user's card in the room of the anchor moderatorId. */
    public Observable<LiveRoomUserInfo> getRoomUserInfo(String moderatorId, String uid) {
        LiveRequest request = new LiveRequest();
        request.mid = moderatorId;
        request.uid = uid;
        return object(ApiPaths.roomUserInfoPath, request, LiveRoomUserInfo.class);
    }

    /** The room's rank of the given type (0 the day, 1 the week, 2 the fans). */
    public Observable<List<LiveRoomRankBean>> getRoomRank(String rid, int type) {
        LiveRequest request = room(rid);
        // The type is sent as text, so 0, 1 and 2 become "0", "1" and "2".
        request.type = String.valueOf(type);
        return list(ApiPaths.roomRankListPath, request, LiveRoomRankBean.class);
    }

    /** The total rank of the given type ("hot" the anchors, "pk" the PK wins). */
    public Observable<List<RankUserBean>> getTotalRank(String type) {
        LiveRequest request = new LiveRequest();
        request.type = type;
        return list(ApiPaths.userRankListPath, request, RankUserBean.class);
    }

    /** The user's fans medals; with an anchor id, also that anchor's medal state. */
    public Observable<FansMedalListBean> getFansMedals(String moderatorId, int page) {
        LiveRequest request = new LiveRequest();
        request.mid = moderatorId;
        // page is boxed into the Integer field; calls that leave it unset keep it null.
        request.page = page;
        return object(ApiPaths.fansListPath, request, FansMedalListBean.class);
    }

    /** Wears (adorn) or takes off the medal of the anchor mid. */
    public Observable<FansMedalListBean> setMedal(String mid, boolean adorn) {
        LiveRequest request = new LiveRequest();
        request.mid = mid;
        // The server tells the two actions apart by type: "1" wears the medal and "2" takes it
        // off.
        request.type = adorn ? "1" : "2";
        return object(ApiPaths.setMedalPath, request, FansMedalListBean.class);
    }

    /** Reports the covers (comma-joined ids) seen in the list via. */
    public Observable<String> reportCovers(String ids, String via) {
        LiveRequest request = new LiveRequest();
        request.ids = ids;
        request.via = via;
        // The parsed answer is dropped and the ids are emitted in its place, so a subscriber
        // learns which ids were reported.
        return call(ApiPaths.reportViewPath, request, new ObjectParser(Object.class)).map(response -> ids);
    }

    /** A call whose answer is only checked (rid, uid, type, id of params are sent). */
    public Observable<Object> post(String path, Map<String, String> params) {
        LiveRequest request = new LiveRequest();
        // Only these four keys are copied: any other entry in params is not sent, and a missing
        // key leaves its field null.
        request.rid = params.get("rid");
        request.uid = params.get("uid");
        request.type = params.get("type");
        request.id = params.get("id");
        // The answer is passed on only as a plain Object.
        return call(path, request, new ObjectParser(Object.class)).map(response -> (Object) response);
    }

    /**
     * Each call gets a fresh request, so the url that call later writes into it never carries over
     * between calls.
     */
    private static LiveRequest room(String rid) {
        LiveRequest request = new LiveRequest();
        request.rid = rid;
        return request;
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> object(String path, LiveRequest request, Class<T> type) {
        // The cast is unchecked, so data of another type fails only where the caller uses it.
        return call(path, request, new ObjectParser(type)).map(response -> (T) response.data);
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<List<T>> list(String path, LiveRequest request, Class<T> type) {
        // Works like object, but the parser builds a list of type; this cast does not check the
        // elements' type.
        return call(path, request, new ListParser(type)).map(response -> (List<T>) response.data);
    }

    private static <R extends tv.zenlemex.core.network.entity.HttpResult<?>> Observable<R> call(
            String path, LiveRequest request, io.reactivex.ObservableTransformer<String, R> parser) {
        // The url is written into the request itself, so each request object belongs to one call.
        request.url = ApiPaths.serverUrl(path);
        // Observable.just holds the prepared request, and flatMap makes the post happen only on
        // subscription, once per subscription.
        return Observable.just(request).flatMap(ApiClient.getInstance()::post).compose(parser)
                .compose(new ResultTransformer<>());
    }

    /**
     * One request type serves all calls; each method fills only the fields its endpoint reads.
     */
    static class LiveRequest extends BaseRequest {
        String rid;
        String mid;
        String uid;
        String type;
        String id;
        Integer page;
        String ids;
        String via;
    }
}
