package com.lormedex.calridex.live.model;

import com.lormedex.calridex.live.model.http.WelfareBox;

import java.util.List;

/**
 * The room's extras: the barrage item, broadcast cards, welfare box, games, boxes, PK state and
 * the one-yuan fans offer (shown oneYuanFansDelay seconds after entering).
 */
public class LiveRoomExtraInfo {
    public boolean hasBarrage;
    public String barrageTxt;
    public LiveBroadcastCard broadcastCard;
    public WelfareBox welfareBox;
    public List<LiveGame> games;
    public List<LiveBoxBean> boxes;
    public LivePKConfig pkConfig;
    public boolean oneYuanFans;
    public int oneYuanFansDelay;
}
