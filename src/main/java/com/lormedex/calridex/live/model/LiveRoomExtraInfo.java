package com.lormedex.calridex.live.model;

import com.lormedex.calridex.live.model.http.WelfareBox;

import java.util.List;

/**
 * The room's extras: the barrage item, broadcast cards, welfare box, games, boxes and PK state.
 */
public class LiveRoomExtraInfo {
    public boolean hasBarrage;
    public String barrageTxt;
    public LiveBroadcastCard broadcastCard;
    public WelfareBox welfareBox;
    public List<LiveGame> games;
    public List<LiveBoxBean> boxes;
    public LivePKConfig pkConfig;
}
