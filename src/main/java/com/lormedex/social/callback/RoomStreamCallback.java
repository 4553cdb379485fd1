package com.lormedex.social.callback;

import com.zego.zegoliveroom.callback.IZegoRoomCallback;

/**
 * The Zego room callback as the app's call screens implement it: streams added and removed.
 */
public abstract class RoomStreamCallback implements IZegoRoomCallback {
}
