package com.lormedex.social.callback;

import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;

/**
 * The Zego device callback with a hook that does nothing until overridden.
 */
public class ZegoDeviceEventCallbackAdapter implements IZegoDeviceEventCallback {
    @Override
    public void onDeviceError(String deviceName, int errorCode) {
    }
}
