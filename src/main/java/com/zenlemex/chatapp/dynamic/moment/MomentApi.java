/*
 * Wraps each moment and comment endpoint of the server in a cold RxJava Observable that all follow
 * one chain. fromCallable builds a request object holding the full URL and parameters. flatMap
 * hands it to the shared ApiClient (get, post or upload), and a parser or ResponseChecker turns
 * the reply into a BaseResponse. A private static map step then pulls the typed payload out,
 * ResultTransformer is composed in, and a UrlErrorObserver tagged with the endpoint path sees
 * every notification. Because building happens inside fromCallable, nothing is sent until
 * subscription, each new subscription sends the request again, and exceptions from a builder
 * arrive as onError.
 */
package com.zenlemex.chatapp.dynamic.moment;

import com.gj.basemodule.api.ApiPaths;
import com.gj.basemodule.api.UrlErrorObserver;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean;
import com.zenlemex.chatapp.dynamic.model.LikeBean;
import com.zenlemex.chatapp.dynamic.model.PromptBean;
import com.zenlemex.chatapp.dynamic.model.UserMomentsBean;
import com.zenlemex.chatapp.dynamic.model.request.CommentListBean;
import com.zenlemex.chatapp.dynamic.model.request.CommentRequest;
import com.zenlemex.chatapp.dynamic.model.request.VideoSignBean;
import com.zenlemex.chatapp.dynamic.model.request.params.CommentListRequest;
import com.zenlemex.chatapp.dynamic.model.request.params.DeleteRequest;
import com.zenlemex.chatapp.dynamic.model.request.params.DetailRequest;
import com.zenlemex.chatapp.dynamic.model.request.params.LikeRequest;
import com.zenlemex.chatapp.dynamic.model.request.params.ReplyListRequest;
import com.zenlemex.chatapp.dynamic.model.request.params.SaveCommentRequest;
import com.zenlemex.chatapp.dynamic.model.request.params.SaveVideoRequest;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ListParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.network.response.ResponseChecker;

public class MomentApi {
    private static final String TAG = "a";

    /**
     * Created eagerly when the class loads, and the class keeps no other per-call state, so every
     * caller shares this one instance and each call's data lives only in its own Observable chain.
     */
    private static MomentApi INSTANCE = new MomentApi();

    public static MomentApi getInstance() {
        return INSTANCE;
    }

    /**
     * This is the only method that goes through ApiClient.upload instead of get or post, since its
     * request carries a File. It uses the same save path constant for both the URL and the error
     * observer.
     */
    public Observable<BaseResponse> uploadVideo(String text, File image, String address) {
        return Observable.fromCallable(() -> buildUploadRequest(text, address, image))
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ResponseChecker())
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver(ApiPaths.mfMomentSavePath));
    }

    /**
     * The image file is stored in the pic field and the address in location. None of the values
     * are checked here, so nulls pass straight into the request.
     */
    private static CommentRequest buildUploadRequest(String text, String address, File image) throws Exception {
        CommentRequest request = new CommentRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.mfMomentSavePath);
        request.content = text;
        request.location = address;
        request.pic = image;
        return request;
    }

    /**
     * Posts a request that carries nothing but the URL. ObjectParser is told to expect a
     * VideoSignBean, so the cast in getVideoSignData matches what it produced.
     */
    public Observable<VideoSignBean> getVideoSign() {
        return Observable.fromCallable(MomentApi::buildVideoSignRequest)
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectParser(VideoSignBean.class))
                .map(MomentApi::getVideoSignData)
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/moment/videoSign"));
    }

    private static BaseRequest buildVideoSignRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl("/mf/moment/videoSign");
        return request;
    }

    /**
     * In RxJava 2 a map function must not return null, so a response with no data reaches
     * subscribers as a NullPointerException in onError rather than as a value.
     */
    private static VideoSignBean getVideoSignData(BaseResponse response) throws Exception {
        return (VideoSignBean) response.data;
    }

    /**
     * All six strings go to the SaveVideoRequest constructor in the same order they arrive here,
     * and the request is posted rather than uploaded because it carries only text.
     */
    public Observable<BaseResponse> saveVideo(String path, String cover, String text, String address, String title, String tag) {
        return Observable.fromCallable(() -> buildSaveVideoRequest(path, cover, text, address, title, tag))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseChecker())
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/moment/saveVideo"));
    }

    private static SaveVideoRequest buildSaveVideoRequest(String path, String cover, String text, String address, String title, String tag) throws Exception {
        SaveVideoRequest request = new SaveVideoRequest(path, cover, text, address, title, tag);
        request.url = ApiPaths.serverUrl("/mf/moment/saveVideo");
        return request;
    }

    /**
     * The public signature takes tab before page, while the builder takes page before tab. The
     * lambda swaps them to match, so tab 2, page 1 produces "?page=1&tab=2".
     */
    public Observable<List<DynamicBean>> getMomentList(int tab, int page) {
        return Observable.fromCallable(() -> buildMomentListRequest(page, tab))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListParser(DynamicBean.class))
                .map(MomentApi::getMomentListData)
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/moment/list"));
    }

    /**
     * This is a GET, so its parameters travel in the query string instead of request fields.
     */
    private static BaseRequest buildMomentListRequest(int page, int tab) throws Exception {
        String path = ApiPaths.serverUrl("/mf/moment/list");
        // Both values are ints and concatenate as plain digits, appended directly after the server
        // URL returned above.
        path += "?page=" + page + "&tab=" + tab;
        BaseRequest request = new BaseRequest();
        request.url = path;
        return request;
    }

    private static List<DynamicBean> getMomentListData(ListResponse response) throws Exception {
        return response.data;
    }

    public Observable<PromptBean> getPrompt() {
        return Observable.fromCallable(MomentApi::buildPromptRequest)
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectParser(PromptBean.class))
                .map(MomentApi::getPromptData)
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/moment/prompt"));
    }

    private static BaseRequest buildPromptRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl("/mf/moment/prompt");
        return request;
    }

    private static PromptBean getPromptData(BaseResponse response) throws Exception {
        return (PromptBean) response.data;
    }

    /**
     * Unlike the other typed getters, this one never fails on a missing payload, because
     * getUserMomentsData substitutes an empty bean.
     */
    public Observable<UserMomentsBean> getUserMoments(String uid, int page) {
        return Observable.fromCallable(() -> buildUserMomentsRequest(uid, page))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectParser(UserMomentsBean.class))
                .map(MomentApi::getUserMomentsData)
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/moment/moments"));
    }

    private static BaseRequest buildUserMomentsRequest(String uid, int page) throws Exception {
        String path = ApiPaths.serverUrl("/mf/moment/moments");
        // The uid is concatenated as is, with no URL encoding, so a null uid becomes the literal
        // text "null" in the query.
        path += "?uid=" + uid + "&page=" + page;
        BaseRequest request = new BaseRequest();
        request.url = path;
        return request;
    }

    private static UserMomentsBean getUserMomentsData(BaseResponse response) throws Exception {
        // A null payload becomes a freshly constructed UserMomentsBean, so subscribers receive
        // onNext with an empty object instead of an error.
        return response.data == null ? new UserMomentsBean() : (UserMomentsBean) response.data;
    }

    /**
     * Posting with a positive replyId makes this a reply to that comment; zero or a negative value
     * leaves the reply target unset.
     */
    public Observable<DynamicCommentBean> saveComment(long momentId, long replyId, String text) {
        return Observable.fromCallable(() -> buildSaveCommentRequest(text, momentId, replyId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectParser(DynamicCommentBean.class))
                .map(MomentApi::getSaveCommentData)
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/momentReply/save"));
    }

    private static SaveCommentRequest buildSaveCommentRequest(String text, long momentId, long replyId) throws Exception {
        SaveCommentRequest request = new SaveCommentRequest();
        request.url = ApiPaths.serverUrl("/mf/momentReply/save");
        request.text = text;
        request.momentId = momentId;
        // For replyId 0 or -1, the field keeps whatever value SaveCommentRequest starts with, so
        // the request does not name a comment to reply to.
        if (replyId > 0) {request.replyId = replyId;}
        return request;
    }

    private static DynamicCommentBean getSaveCommentData(BaseResponse response) throws Exception {
        return (DynamicCommentBean) response.data;
    }

    /**
     * Pages by cursor instead of page number: last is sent as lastId. The reply is parsed as a
     * CommentListBean wrapper and then unwrapped to its comments list.
     */
    public Observable<List<DynamicCommentBean>> getCommentList(long momentId, long last) {
        return Observable.fromCallable(() -> buildCommentListRequest(momentId, last))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectParser(CommentListBean.class))
                .map(MomentApi::getCommentListData)
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/momentReply/list"));
    }

    private static CommentListRequest buildCommentListRequest(long momentId, long last) throws Exception {
        String url = ApiPaths.serverUrl("/mf/momentReply/list");
        CommentListRequest request = new CommentListRequest();
        request.url = url;
        request.momentId = momentId;
        request.lastId = last;
        return request;
    }

    private static List<DynamicCommentBean> getCommentListData(BaseResponse response) throws Exception {
        // If data is null this throws, and if comments is null map returns null. Either way the
        // subscriber receives onError instead of an empty list.
        return ((CommentListBean) response.data).comments;
    }

    /**
     * Uses the same CommentListBean wrapper and lastId cursor as getCommentList, but keys the
     * request on a comment's replyId instead of a momentId.
     */
    public Observable<List<DynamicCommentBean>> getReplyList(long replyId, long last) {
        return Observable.fromCallable(() -> buildReplyListRequest(replyId, last))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectParser(CommentListBean.class))
                .map(MomentApi::getReplyListData)
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/momentReply/replylist"));
    }

    private static ReplyListRequest buildReplyListRequest(long replyId, long last) throws Exception {
        String url = ApiPaths.serverUrl("/mf/momentReply/replylist");
        ReplyListRequest request = new ReplyListRequest();
        request.url = url;
        request.replyId = replyId;
        request.lastId = last;
        return request;
    }

    private static List<DynamicCommentBean> getReplyListData(BaseResponse response) throws Exception {
        // Applies the same unwrapping as getCommentListData, so a missing wrapper or a missing
        // comments list also ends in onError.
        return ((CommentListBean) response.data).comments;
    }

    /**
     * The likeFlag value is forwarded unchanged, and the server reply is parsed as a LikeBean.
     */
    public Observable<LikeBean> likeMoment(long momentId, int likeFlag) {
        return Observable.fromCallable(() -> buildLikeRequest(momentId, likeFlag))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectParser(LikeBean.class))
                .map(MomentApi::getLikeData)
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/moment/like"));
    }

    /**
     * No validation is done here, so any momentId and any likeFlag value are sent exactly as
     * given.
     */
    private static LikeRequest buildLikeRequest(long momentId, int likeFlag) throws Exception {
        LikeRequest request = new LikeRequest();
        request.url = ApiPaths.serverUrl("/mf/moment/like");
        request.momentId = momentId;
        request.likeFlag = likeFlag;
        return request;
    }

    private static LikeBean getLikeData(BaseResponse response) throws Exception {
        return (LikeBean) response.data;
    }

    /**
     * Fetches one moment by id with a POST to the view path and returns its DynamicDetailBean
     * payload.
     */
    public Observable<DynamicDetailBean> getMomentDetail(long momentId) {
        return Observable.fromCallable(() -> buildDetailRequest(momentId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectParser(DynamicDetailBean.class))
                .map(MomentApi::getDetailData)
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/moment/view"));
    }

    private static DetailRequest buildDetailRequest(long momentId) throws Exception {
        DetailRequest request = new DetailRequest();
        request.url = ApiPaths.serverUrl("/mf/moment/view");
        request.momentId = momentId;
        return request;
    }

    /**
     * Carries the same risk as the other direct casts: null data makes map return null, which ends
     * the stream with an error.
     */
    private static DynamicDetailBean getDetailData(BaseResponse response) throws Exception {
        return (DynamicDetailBean) response.data;
    }

    /**
     * Only the response check is applied; no payload is extracted, so callers receive the
     * BaseResponse alone.
     */
    public Observable<BaseResponse> deleteMoment(long momentId) {
        return Observable.fromCallable(() -> buildDeleteRequest(momentId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseChecker())
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver("/mf/moment/delete"));
    }

    /**
     * Only the id goes into the body; success or failure is judged later by ResponseChecker in
     * deleteMoment.
     */
    private static DeleteRequest buildDeleteRequest(long momentId) throws Exception {
        DeleteRequest request = new DeleteRequest();
        request.url = ApiPaths.serverUrl("/mf/moment/delete");
        request.momentId = momentId;
        return request;
    }
}
