package com.lormedex.social.callback;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;

/**
 * The Zego player callback with hooks that do nothing until overridden.
 */
public class ZegoLivePlayerCallbackAdapter implements IZegoLivePlayerCallback {
    @Override
    public void onRemoteCameraStatusUpdate(String streamID, int status, int reason) {
    }

    @Override
    public void onRenderRemoteVideoFirstFrame(String streamID) {
    }
}
