// Stand-in for the Zego LiveRoom SDK's IZegoLoginCompletionCallback (not served).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos);
}
