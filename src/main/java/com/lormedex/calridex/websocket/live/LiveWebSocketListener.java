/*
 * Declares the callbacks through which a room's message socket reports to its screen. These cover
 * the connection's lifecycle, members joining and leaving, chat and danmu, gifts, moderation,
 * rank, level and account updates, broadcasts, and each stage of a PK. Some events arrive as
 * parsed model beans and others as a raw JSONObject, so for the latter the implementer reads the
 * fields itself. Every method returns void, so an implementer cannot answer the socket through
 * these calls.
 */
package com.lormedex.calridex.websocket.live;

import com.lormedex.calridex.danmu.DanmuBase;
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

import org.json.JSONObject;

/**
 * What the room's message socket reports, on the main thread.
 */
public interface LiveWebSocketListener {
    void handleSocketOpen();

    void onSocketClose(int code, String reason, int level);

    void onError(String errorCode, String errorMsg, String cmd, String extra);

    /**
     * Counts such as onlineNumber and guardNumber come as strings here, whereas delUser also gets
     * an int onlineCount.
     */
    void initRoom(String pin, String piUid, String nickName, String piJoinTime, String type, String onlineNumber,
                  String guardName, String guardNumber);

    void addUser(OnLoginBean onLoginBean);

    void delUser(String pin, String piUid, String nickName, String type, String onlineNumber, String guardName,
                 int onlineCount);

    void showChatMessage(OnSendMsgBean bean);

    /**
     * This takes the raw JSON, while addDanmuItem below takes an item already built as a
     * DanmuBase.DanmuItem.
     */
    void handleDanmuMessage(JSONObject object);

    void addDanmuItem(DanmuBase.DanmuItem item);

    void showGift(OnSendGifBean sendGifBean);

    void sendRefreshMessage();

    /**
     * The follower's level, medals, guard type and family medal come as separate unparsed strings
     * beside the isNew flag.
     */
    void showFollowMessage(boolean isNew, String userId, String nickname, String level, String type, String medals,
                           String guardType, String familyMedal);

    void showShareMessage(OnUserShareBean shareBean);

    /**
     * A ban carries a reason; the unban, set-admin and unset-admin callbacks carry only the
     * operator and the target.
     */
    void showBanMessage(String operatorUid, String operatorName, String userId, String nickname, String reason);

    void showUnBanMessage(String operatorUid, String operatorName, String userId, String nickname);

    void showSetAdminMessage(String operatorUid, String operatorName, String userId, String nickname);

    void showUnsetAdminMessage(String operatorUid, String operatorName, String userId, String nickname);

    void showTiMessage(String tiUid, String tiNickname, String userId, String nickname);

    void showTiModeratorMessage(String msg);

    void handleSystemMessage(JSONObject object);

    void onSysMessage(OnSysMessageBean onSysMessageBean);

    void handleRankUpdate(JSONObject jsonObject);

    void onRoomRefresh(JSONObject object);

    void handleModeratorLevel(JSONObject jsonObject);

    void handleLevelUpdate(JSONObject jsonObject);

    void handleNewRewards(JSONObject jsonObject);

    void handleCostMessage(JSONObject jsonObject);

    void updateBoxNum(JSONObject jsonObject);

    void handleBlockAccess(String msg);

    void handleUnpublish();

    void enterRoomById(String rid);

    void onAccountChange(OnAccountChange data);

    void updateCoin2(String coin);

    void setBroadcastCardCount(int count);

    void onBroadcastMessage(OnBroadcastMessageBean bean);

    void playAnimation(OnPlayAnimationBean bean);

    void onBeFans(OnBeFansBean onBeFansBean);

    /**
     * Each PK stage has its own model type, so an implementer handles each stage in its own
     * method; the configuration comes through onPkConfig as a LivePKConfig.
     */
    void onPkRefuse(OnRefusePK data);

    void onPkStart(OnPKStart data);

    void onPkResult(OnPKResult data);

    void onPkEnd(OnPKEnd data);

    void onPkGift(OnPKGift data);

    void onPkFail(OnPKFail data);

    void onPkClose(OnPKClose data);

    void onPkPublish(OnPKPublish data);

    void onPkPunish(OnPKPunish data);

    void onPkConfig(LivePKConfig data);
}
