package com.calridex.audiochat.onevone.zego;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Holds the app's one Zego room object (ZegoApi hands out the same one).
 */
public class ZegoManager {
    private static final ZegoManager INSTANCE = new ZegoManager();

    private final ZegoLiveRoom liveRoom = new ZegoLiveRoom();

    public static ZegoManager getInstance() {
        return INSTANCE;
    }

    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }
}
