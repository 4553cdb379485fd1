// Stand-in for the Zego LiveRoom SDK's IZegoLivePublisherCallback (not served): the member the app's adapter overrides.
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo);
}
