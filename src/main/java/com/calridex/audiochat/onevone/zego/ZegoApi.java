package com.calridex.audiochat.onevone.zego;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * The video call's access to the Zego room: the same room object as ZegoManager's.
 */
public class ZegoApi {
    private static final ZegoApi INSTANCE = new ZegoApi();

    public static ZegoApi getZegoApi() {
        return INSTANCE;
    }

    /** The user that the room's streams are published as. */
    public void init(String userId, String userName) {
        ZegoLiveRoom.setUser(userId, userName);
    }

    public ZegoLiveRoom getZegoRoom() {
        return ZegoManager.getInstance().getLiveRoom();
    }
}
