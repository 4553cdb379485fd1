// Stand-in for the Zego LiveRoom SDK's IZegoLivePlayerCallback (not served): the members the app's adapter overrides.
package com.zego.zegoliveroom.callback;

public interface IZegoLivePlayerCallback {
    void onRemoteCameraStatusUpdate(String streamID, int status, int reason);

    void onRenderRemoteVideoFirstFrame(String streamID);
}
