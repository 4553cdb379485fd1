// Stand-in for the Zego LiveRoom SDK's IZegoDeviceEventCallback (not served): the member the app's adapter overrides.
package com.zego.zegoliveroom.callback;

public interface IZegoDeviceEventCallback {
    void onDeviceError(String deviceName, int errorCode);
}
