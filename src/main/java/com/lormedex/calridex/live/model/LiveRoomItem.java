package com.lormedex.calridex.live.model;

/**
 * A room of the live tab's list.
 */
public class LiveRoomItem {
    public String rid;
    public String title;
    public String moderatorId;
    public String nickname;
    public String headPic;
    public int onlineNum;
    public boolean isPlaying;
}
