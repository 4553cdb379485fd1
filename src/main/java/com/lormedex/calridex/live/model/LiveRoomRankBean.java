package com.lormedex.calridex.live.model;


/**
 * A row of the room's rank.
 */
public class LiveRoomRankBean {
    public String uid;
    public String nickname;
    public String headPic;
    public String fansMedal;
    public String cost;
    public int level;
}
