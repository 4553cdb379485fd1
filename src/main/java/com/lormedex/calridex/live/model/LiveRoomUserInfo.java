package com.lormedex.calridex.live.model;

/**
 * A user's state in a room, for his card: whether he is muted there, and whether the viewer may
 * manage him (the viewer is the room's anchor or one of its admins).
 */
public class LiveRoomUserInfo {
    public boolean isBanned;
    public boolean canManage;
}
