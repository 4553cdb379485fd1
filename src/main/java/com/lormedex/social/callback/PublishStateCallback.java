package com.lormedex.social.callback;

import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;

/**
 * The Zego publisher callback as the app's call screens implement it.
 */
public abstract class PublishStateCallback implements IZegoLivePublisherCallback {
}
