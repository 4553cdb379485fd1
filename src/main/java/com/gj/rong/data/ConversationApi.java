/*
 * Each method builds its request object inside fromCallable and hands it to ApiClient. Only
 * sendMessage uses upload; sendGift uses post and the three reads use get. ObjectParser then
 * parses the response into the named model class, the cast pulls that model out of data, and
 * ResultTransformer is applied last. The class keeps no state between calls, and each call gives a
 * new cold Observable, so nothing is built or sent until it is subscribed to.
 */
package com.gj.rong.data;

import android.text.TextUtils;

import com.gj.basemodule.api.ApiPaths;
import com.gj.rong.model.AudioAuthInfo;
import com.gj.rong.model.ChatSettingsInfo;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftResponse;
import com.gj.rong.model.GiftSendRequest;
import com.gj.rong.model.MessageTypeRequest;
import com.gj.rong.model.MomentIdRequest;
import com.gj.rong.rx.upload.MessageUploadRequest;
import com.lormedex.calridex.live.model.LiveRoomGifts;

import java.io.File;

import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The chat's requests: sending a message or a gift through the server, the chat partner's
 * settings, the gifts on offer and the user's coins.
 */
public class ConversationApi {
    /**
     * Used only by getCoinInfo and turned into a full URL by ApiPaths.serverUrl, in the same way
     * as the shared paths from ApiPaths.
     */
    private static final String COIN_INFO_PATH = "/mf/user/getAudioAuthInfo";
    private static final ConversationApi INSTANCE = new ConversationApi();

    public static ConversationApi getInstance() {
        return INSTANCE;
    }

    /** msgType "TxtMsg" with the text, or "ImgMsg" with the picture's file. */
    public Observable<CustomExtra> sendMessage(String msgType, String toUid, String content, String picPath, int systemId) {
        // Because the request is built in fromCallable, each subscription builds a fresh request
        // and File, so resubscribing sends the message again.
        return Observable.fromCallable(() -> {
            MessageUploadRequest request = new MessageUploadRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.sendPrivateMsgPath);
            request.type = msgType;
            request.toUid = toUid;
            request.message = content;
            request.systemId = systemId;
            // A null or empty picPath leaves picFile unset, so a text message goes out with no
            // file; a non-empty path is wrapped as a File without checking that it exists.
            if (!TextUtils.isEmpty(picPath)) {
                request.picFile = new File(picPath);
            }
            return request;
        }).flatMap(ApiClient.getInstance()::upload).compose(new ObjectParser(CustomExtra.class))
                .map(t -> (CustomExtra) t.data).compose(new ResultTransformer<>());
    }

    /**
     * giftNum goes to the request as the string it was given, such as the count label shown by the
     * gift panel.
     */
    public Observable<GiftResponse> sendGift(String toUid, String giftId, String giftNum) {
        return Observable.fromCallable(() -> {
            GiftSendRequest request = new GiftSendRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.mfSendGiftPath);
            request.toUid = toUid;
            request.giftId = giftId;
            request.giftNum = giftNum;
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new ObjectParser(GiftResponse.class))
                .map(t -> (GiftResponse) t.data).compose(new ResultTransformer<>());
    }

    /**
     * The chat partner's uid and the moment id travel together in one MomentIdRequest.
     */
    public Observable<ChatSettingsInfo> getChatInfo(String toUid, int momentId) {
        return Observable.fromCallable(() -> {
            MomentIdRequest request = new MomentIdRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.chatInfoPath);
            request.toUid = toUid;
            request.momentId = momentId;
            return request;
        }).flatMap(ApiClient.getInstance()::get).compose(new ObjectParser(ChatSettingsInfo.class))
                .map(t -> (ChatSettingsInfo) t.data).compose(new ResultTransformer<>());
    }

    /**
     * This request needs no arguments, so a plain BaseRequest that carries only the URL is enough.
     */
    public Observable<LiveRoomGifts> getGifts() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.giftListPath);
            return request;
        }).flatMap(ApiClient.getInstance()::get).compose(new ObjectParser(LiveRoomGifts.class))
                .map(t -> (LiveRoomGifts) t.data).compose(new ResultTransformer<>());
    }

    /**
     * type is copied into the request unchanged; only the server gives it a meaning.
     */
    public Observable<AudioAuthInfo> getCoinInfo(int type) {
        return Observable.fromCallable(() -> {
            MessageTypeRequest request = new MessageTypeRequest();
            request.url = ApiPaths.serverUrl(COIN_INFO_PATH);
            request.type = type;
            return request;
        }).flatMap(ApiClient.getInstance()::get).compose(new ObjectParser(AudioAuthInfo.class))
                .map(t -> (AudioAuthInfo) t.data).compose(new ResultTransformer<>());
    }
}
