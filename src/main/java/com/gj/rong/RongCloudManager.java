package com.gj.rong;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.event.RongCloudNewMsgEvent;
import com.gj.rong.event.UnreadCountEvent;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;

import org.greenrobot.eventbus.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * The app's side of the IM client: sets it up with the app's message types and server, connects
 * with the user's token, and turns what the client reports into events: each arriving message
 * (RongCloudNewMsgEvent), the unread total (sticky UnreadCountEvent) and a log-in elsewhere
 * (broadcast "action_user_offline").
 */
public class RongCloudManager {
    private static RongCloudManager instance;
    private UserInfo currentUser;
    private String token;
    private RongIMClient.ConnectCallback connectCallback;
    private MessageInterceptor messageInterceptor;

    /** Decides instead of the server whether a message may be sent. */
    public interface MessageInterceptor {
        boolean shouldIntercept();

        String getInterceptTip();
    }

    public static synchronized RongCloudManager getInstance() {
        if (instance == null) {
            instance = new RongCloudManager();
        }
        return instance;
    }

    private RongCloudManager() {
        RongIMClient.registerMessageType(CustomerMessage.class);
        RongIMClient.registerMessageType(CustomNotifMessage.class);
        RongIMClient.registerMessageType(CustomDynamicMessage.class);
        RongIMClient.registerMessageType(CustomDynamicNotifyMessage.class);
        RongIMClient.registerMessageType(CustomAutoGreetMessage.class);
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            saveSender(message.getContent().getUserInfo());
            EventBus.getDefault().post(new RongCloudNewMsgEvent(message, left));
            clearPushCount();
            return true;
        });
        RongIMClient.setConnectionStatusListener(status -> {
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                currentUser = null;
                AppContextProvider.getContext().sendBroadcast(new Intent("action_user_offline")
                        .setPackage(AppContextProvider.getPackageName()));
            } else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                clearPushCount();
            }
        });
    }

    /** Keeps the sender's name and avatar for the conversation list. */
    private static void saveSender(UserInfo sender) {
        if (sender == null) {
            return;
        }
        IMUserInfo userInfo = BaseApp.getDatabase().imUserInfoDao().findByUid(sender.getUserId());
        if (userInfo == null) {
            userInfo = new IMUserInfo();
            userInfo.uid = sender.getUserId();
        }
        userInfo.nickname = sender.getName();
        userInfo.headPic = sender.getPortraitUri() == null ? null : sender.getPortraitUri().toString();
        BaseApp.getDatabase().imUserInfoDao().insert(userInfo);
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String id, String nickname, String portrait) {
        currentUser = new UserInfo(id, nickname, TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }

    public void connect(String token, RongIMClient.ConnectCallback callback) {
        this.token = token;
        this.connectCallback = callback;
        RongIMClient.init(AppContextProvider.getContext(), null);
        RongIMClient.setServerInfo(Consts.SERVER, null);
        RongIMClient.connect(token, callback);
    }

    /** Connects again when the connection is down, and posts the unread total. */
    public void refresh() {
        if (token != null && RongIMClient.getInstance().getCurrentConnectionStatus()
                != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongIMClient.connect(token, connectCallback);
        }
        clearPushCount();
    }

    /** Brings the unread badge up to date with the store (no push notices are shown). */
    public void clearPushCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                EventBus.getDefault().postSticky(new UnreadCountEvent(count));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public MessageInterceptor getMessageInterceptor() {
        return messageInterceptor;
    }
}
