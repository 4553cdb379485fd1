/*
 * Callbacks through which LiveRoomHelper hands loaded room data and action results to the room
 * screen. Each result method is called on a successful load, and only while the presenter is still
 * attached; on a failed load showToast gets the error's message instead.
 */
package com.lormedex.calridex.live.presenter.contract;

import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.http.WelfareBox;

import java.util.List;

/**
 * What the room presenter (LiveRoomHelper) hands to the room screen.
 */
public interface LiveMessageListener {
    /**
     * Called with the loaded room directly before initRoom2, so the room is set when it starts.
     */
    void setRoomInfo(LiveRoomInfoBean roomInfo);

    /** The room info is set: start the room (anchor, guards, sockets). */
    void initRoom2();

    void applyRoomConfig(LiveRoomConfig config);

    void showGifts(LiveRoomGifts roomGifts);

    void showActivities(LiveRoomActivities roomActivities);

    void setRoomExtraInfo(LiveRoomExtraInfo extraInfo);

    void setBroadcastCard(LiveBroadcastCard card);

    void showWelfareBox(WelfareBox welfareBox);

    void showGameEntry(List<LiveGame> gameList);

    void setExtraGiftNumbers(List<LiveGiftNum> numbers);

    void replaceBoxes(List<LiveBoxBean> boxes);

    /**
     * Receives the PK state loaded for the room on every room data load and refresh.
     */
    void onPkConfig(LivePKConfig data);

    /**
     * Receives the user's medal list both when the chat input opens and after a medal is worn or
     * taken off.
     */
    void showFansMedalList(FansMedalListBean fansMedalListBean);

    /**
     * Called after a wear with the list's entry for that anchor; when the list lacks the entry
     * neither this nor the removal callback runs.
     */
    void onFansMedalAdorned(FansMedalBean medal);

    void onFansMedalRemoved(FansMedalBean medal);

    void onFansMedalUpdated(FansMedalBean medal);

    /** Opens the chat input with the text (e.g. "@nickname "). */
    void showInputWithText(String text);

    void sendPrivateMessage(String nickName, String userId, String headPic, int specialIdentity, String gender);

    void showToast(String msg);
}
