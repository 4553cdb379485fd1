/*
 * Sends joinRoom when the socket opens. Each message is parsed into a JSONObject on the main
 * looper, and dispatch switches on its event string. Some cases pass single fields, some pass the
 * JSONObject itself, and others pass a bean that Gson reads from the full text, so those frames
 * are parsed twice. Unknown events are dropped, and text that fails to parse is only logged.
 */
package com.lormedex.calridex.websocket.live;

import android.os.Handler;
import android.os.Looper;

import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.OnAccountChange;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.OnBroadcastMessageBean;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKEnd;
import com.lormedex.calridex.live.model.OnPKFail;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKPublish;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnRefusePK;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.websocket.WebSocketManager;

import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.GsonManager;

/**
 * The room socket's side of the message server: joins the room when open and hands each event
 * to the room's listener on the main thread.
 */
public class LiveRoomSocketListener implements WebSocketManager.SocketListener {
    private static final String TAG = "LiveRoomSocket";
    /**
     * Every call to the room listener goes through this handler, so the listener runs on the main
     * thread only.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LiveWebSocketListener listener;

    public LiveRoomSocketListener(LiveWebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(WebSocketManager socket) {
        // The join frame goes out on the socket's thread, ahead of the posted open callback, and
        // its data is an empty object.
        socket.send("joinRoom", null);
        main.post(listener::handleSocketOpen);
    }

    @Override
    public void onClosed(int code, String reason, int remote) {
        // The code, reason and remote flag pass through unchanged.
        main.post(() -> listener.onSocketClose(code, reason, remote));
    }

    @Override
    public void onMessage(String text) {
        main.post(() -> {
            try {
                // Parsing waits until the posted task runs, so frames are parsed on the main
                // thread in arrival order.
                dispatch(new JSONObject(text), text);
            } catch (JSONException e) {
                Logger.e(TAG, "bad message " + text);
            }
        });
    }

    /**
     * Maps the whole frame onto the given model class with the shared Gson instance.
     */
    private static <T> T bean(String text, Class<T> type) {
        return GsonManager.getInstance().fromJson(text, type);
    }

    private void dispatch(JSONObject o, String text) {
        // Read once for all events. optString yields an empty string for a missing key, so cases
        // whose frame carries no uid or nickname receive empty strings rather than null.
        String uid = o.optString("uid");
        String nickname = o.optString("nickname");
        // A frame without an event field switches on the empty string and falls through to
        // default.
        switch (o.optString("event")) {
            case "initRoom":
                // For example, {"event":"initRoom","uid":"5","onlineNumber":"12"} calls initRoom
                // with uid "5", onlineNumber "12" and "" for every other argument.
                listener.initRoom(o.optString("pin"), uid, nickname, o.optString("joinTime"), o.optString("type"),
                        o.optString("onlineNumber"), o.optString("guardName"), o.optString("guardNumber"));
                break;
            case "onLogin":
                listener.addUser(bean(text, OnLoginBean.class));
                break;
            case "onLogout":
                // onlineCount is read as a number, 0 when missing, while onlineNumber stays a
                // string.
                listener.delUser(o.optString("pin"), uid, nickname, o.optString("type"), o.optString("onlineNumber"),
                        o.optString("guardName"), o.optInt("onlineCount"));
                break;
            case "onChatMsg":
                listener.showChatMessage(bean(text, OnSendMsgBean.class));
                break;
            case "onBarrage":
                // Events like this one pass the parsed JSONObject, leaving the field reading to
                // the listener.
                listener.handleDanmuMessage(o);
                break;
            case "onSendGift":
                listener.showGift(bean(text, OnSendGifBean.class));
                break;
            case "onFlower":
                // No fields of the frame are passed; the listener only hears that the event
                // arrived.
                listener.sendRefreshMessage();
                break;
            case "onFollow":
                // isNew is read with optBoolean, so it is false when missing.
                listener.showFollowMessage(o.optBoolean("isNew"), uid, nickname, o.optString("level"), o.optString("type"),
                        o.optString("medals"), o.optString("guardType"), o.optString("familyMedal"));
                break;
            case "onShare":
                listener.showShareMessage(bean(text, OnUserShareBean.class));
                break;
            case "onBan":
                // The affected user is the frame's top-level uid and nickname; the acting user
                // comes from the operator fields.
                listener.showBanMessage(o.optString("operatorUid"), o.optString("operatorName"), uid, nickname, o.optString("reason"));
                break;
            case "onUnBan":
                listener.showUnBanMessage(o.optString("operatorUid"), o.optString("operatorName"), uid, nickname);
                break;
            case "onSetAdmin":
                listener.showSetAdminMessage(o.optString("operatorUid"), o.optString("operatorName"), uid, nickname);
                break;
            case "onUnsetAdmin":
                listener.showUnsetAdminMessage(o.optString("operatorUid"), o.optString("operatorName"), uid, nickname);
                break;
            case "onTi":
                // Here the tiUid and tiNickname fields go first, followed by the frame's uid and
                // nickname.
                listener.showTiMessage(o.optString("tiUid"), o.optString("tiNickname"), uid, nickname);
                break;
            case "onTiModerator":
                listener.showTiModeratorMessage(o.optString("msg"));
                break;
            case "onSysMsg":
                listener.handleSystemMessage(o);
                break;
            case "onNotice":
                listener.onSysMessage(bean(text, OnSysMessageBean.class));
                break;
            case "onRankUpdate":
                listener.handleRankUpdate(o);
                break;
            case "onRoomRefresh":
                listener.onRoomRefresh(o);
                break;
            case "onModeratorLevel":
                listener.handleModeratorLevel(o);
                break;
            case "onLevelUpdate":
                listener.handleLevelUpdate(o);
                break;
            case "onNewRewards":
                listener.handleNewRewards(o);
                break;
            case "onCost":
                listener.handleCostMessage(o);
                break;
            case "onBoxNum":
                listener.updateBoxNum(o);
                break;
            case "onBlockAccess":
                listener.handleBlockAccess(o.optString("msg"));
                break;
            case "onUnpublish":
                listener.handleUnpublish();
                break;
            case "onEnterRoom":
                listener.enterRoomById(o.optString("rid"));
                break;
            case "onError":
                // Error frames carry the failed command in cmd, which is passed as the third
                // argument.
                listener.onError(o.optString("code"), o.optString("msg"), o.optString("cmd"), text);
                break;
            case "onConnectStatus":
                // Connection status reuses the error callback, with its event name in place of a
                // command so the listener can tell the two apart.
                listener.onError(o.optString("code"), o.optString("msg"), "onConnectStatus", text);
                break;
            case "onAccountChange":
                listener.onAccountChange(bean(text, OnAccountChange.class));
                break;
            case "onUpdateCoin":
                // Only the coin field, as a string, is handed on.
                listener.updateCoin2(o.optString("coin"));
                break;
            case "onBroadcastCard":
                listener.onBroadcastMessage(bean(text, OnBroadcastMessageBean.class));
                break;
            case "onPlayAnimation":
                listener.playAnimation(bean(text, OnPlayAnimationBean.class));
                break;
            case "onBeFans":
                listener.onBeFans(bean(text, OnBeFansBean.class));
                break;
            case "onPkRefuse":
                // Each of the PK events that follow maps the whole frame to its own model class.
                listener.onPkRefuse(bean(text, OnRefusePK.class));
                break;
            case "onPkStart":
                listener.onPkStart(bean(text, OnPKStart.class));
                break;
            case "onPkResult":
                listener.onPkResult(bean(text, OnPKResult.class));
                break;
            case "onPkEnd":
                listener.onPkEnd(bean(text, OnPKEnd.class));
                break;
            case "onPkGift":
                listener.onPkGift(bean(text, OnPKGift.class));
                break;
            case "onPkFail":
                listener.onPkFail(bean(text, OnPKFail.class));
                break;
            case "onPkClose":
                listener.onPkClose(bean(text, OnPKClose.class));
                break;
            case "onPkPublish":
                listener.onPkPublish(bean(text, OnPKPublish.class));
                break;
            case "onPkPunish":
                listener.onPkPunish(bean(text, OnPKPunish.class));
                break;
            case "onPkConfig":
                listener.onPkConfig(bean(text, LivePKConfig.class));
                break;
            // Any other event is ignored without a log, unlike text that fails to parse.
            default:
                break;
        }
    }
}
