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
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LiveWebSocketListener l;

    public LiveRoomSocketListener(LiveWebSocketListener listener) {
        this.l = listener;
    }

    @Override
    public void onOpen(WebSocketManager socket) {
        socket.send("joinRoom", null);
        main.post(l::handleSocketOpen);
    }

    @Override
    public void onClosed(int code, String reason, int remote) {
        main.post(() -> l.onSocketClose(code, reason, remote));
    }

    @Override
    public void onMessage(String text) {
        main.post(() -> {
            try {
                dispatch(new JSONObject(text), text);
            } catch (JSONException e) {
                Logger.e(TAG, "bad message " + text);
            }
        });
    }

    private static <T> T bean(String text, Class<T> type) {
        return GsonManager.getInstance().fromJson(text, type);
    }

    private void dispatch(JSONObject o, String text) {
        String uid = o.optString("uid");
        String nickname = o.optString("nickname");
        switch (o.optString("event")) {
            case "initRoom":
                l.initRoom(o.optString("pin"), uid, nickname, o.optString("joinTime"), o.optString("type"),
                        o.optString("onlineNumber"), o.optString("guardName"), o.optString("guardNumber"));
                break;
            case "onLogin":
                l.addUser(bean(text, OnLoginBean.class));
                break;
            case "onLogout":
                l.delUser(o.optString("pin"), uid, nickname, o.optString("type"), o.optString("onlineNumber"),
                        o.optString("guardName"), o.optInt("onlineCount"));
                break;
            case "onChatMsg":
                l.showChatMessage(bean(text, OnSendMsgBean.class));
                break;
            case "onBarrage":
                l.handleDanmuMessage(o);
                break;
            case "onSendGift":
                l.showGift(bean(text, OnSendGifBean.class));
                break;
            case "onFlower":
                l.sendRefreshMessage();
                break;
            case "onFollow":
                l.showFollowMessage(o.optBoolean("isNew"), uid, nickname, o.optString("level"), o.optString("type"),
                        o.optString("medals"), o.optString("guardType"), o.optString("familyMedal"));
                break;
            case "onShare":
                l.showShareMessage(bean(text, OnUserShareBean.class));
                break;
            case "onBan":
                l.showBanMessage(o.optString("operatorUid"), o.optString("operatorName"), uid, nickname, o.optString("reason"));
                break;
            case "onUnBan":
                l.showUnBanMessage(o.optString("operatorUid"), o.optString("operatorName"), uid, nickname);
                break;
            case "onSetAdmin":
                l.showSetAdminMessage(o.optString("operatorUid"), o.optString("operatorName"), uid, nickname);
                break;
            case "onUnsetAdmin":
                l.showUnsetAdminMessage(o.optString("operatorUid"), o.optString("operatorName"), uid, nickname);
                break;
            case "onTi":
                l.showTiMessage(o.optString("tiUid"), o.optString("tiNickname"), uid, nickname);
                break;
            case "onTiModerator":
                l.showTiModeratorMessage(o.optString("msg"));
                break;
            case "onSysMsg":
                l.handleSystemMessage(o);
                break;
            case "onNotice":
                l.onSysMessage(bean(text, OnSysMessageBean.class));
                break;
            case "onRankUpdate":
                l.handleRankUpdate(o);
                break;
            case "onRoomRefresh":
                l.onRoomRefresh(o);
                break;
            case "onModeratorLevel":
                l.handleModeratorLevel(o);
                break;
            case "onLevelUpdate":
                l.handleLevelUpdate(o);
                break;
            case "onNewRewards":
                l.handleNewRewards(o);
                break;
            case "onCost":
                l.handleCostMessage(o);
                break;
            case "onBoxNum":
                l.updateBoxNum(o);
                break;
            case "onBlockAccess":
                l.handleBlockAccess(o.optString("msg"));
                break;
            case "onUnpublish":
                l.handleUnpublish();
                break;
            case "onEnterRoom":
                l.enterRoomById(o.optString("rid"));
                break;
            case "onError":
                l.onError(o.optString("code"), o.optString("msg"), o.optString("cmd"), text);
                break;
            case "onConnectStatus":
                l.onError(o.optString("code"), o.optString("msg"), "onConnectStatus", text);
                break;
            case "onAccountChange":
                l.onAccountChange(bean(text, OnAccountChange.class));
                break;
            case "onUpdateCoin":
                l.updateCoin2(o.optString("coin"));
                break;
            case "onBroadcastCard":
                l.onBroadcastMessage(bean(text, OnBroadcastMessageBean.class));
                break;
            case "onPlayAnimation":
                l.playAnimation(bean(text, OnPlayAnimationBean.class));
                break;
            case "onBeFans":
                l.onBeFans(bean(text, OnBeFansBean.class));
                break;
            case "onPkRefuse":
                l.onPkRefuse(bean(text, OnRefusePK.class));
                break;
            case "onPkStart":
                l.onPkStart(bean(text, OnPKStart.class));
                break;
            case "onPkResult":
                l.onPkResult(bean(text, OnPKResult.class));
                break;
            case "onPkEnd":
                l.onPkEnd(bean(text, OnPKEnd.class));
                break;
            case "onPkGift":
                l.onPkGift(bean(text, OnPKGift.class));
                break;
            case "onPkFail":
                l.onPkFail(bean(text, OnPKFail.class));
                break;
            case "onPkClose":
                l.onPkClose(bean(text, OnPKClose.class));
                break;
            case "onPkPublish":
                l.onPkPublish(bean(text, OnPKPublish.class));
                break;
            case "onPkPunish":
                l.onPkPunish(bean(text, OnPKPunish.class));
                break;
            case "onPkConfig":
                l.onPkConfig(bean(text, LivePKConfig.class));
                break;
            default:
                break;
        }
    }
}
