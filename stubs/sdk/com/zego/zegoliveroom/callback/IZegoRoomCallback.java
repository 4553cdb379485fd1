// Stand-in for the Zego LiveRoom SDK's IZegoRoomCallback (not served): the member the app's adapter overrides.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onStreamUpdated(int type, ZegoStreamInfo[] listStream, String roomID);
}
