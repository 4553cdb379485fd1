package com.lormedex.calridex.live.model;

/**
 * A user as seen in a room (his card): whether the viewer follows him and whether he is muted there.
 */
public class LiveRoomUserInfo {
    public String uid;
    public String nickname;
    public String headPic;
    public String beautyId;
    public String sex;
    public int level;
    public boolean isAttention;
    public boolean isBanned;
    /** The viewer is the room's anchor or one of its admins. */
    public boolean canManage;
}
