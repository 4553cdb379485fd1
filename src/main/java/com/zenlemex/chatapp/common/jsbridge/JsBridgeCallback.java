package com.zenlemex.chatapp.common.jsbridge;

/**
 * What a web page in the app asks of it: play a video, and coins, tasks or the backpack changed.
 */
public abstract class JsBridgeCallback {
    public abstract void playVideo(boolean isHim, String videoUrl, String postUrl);

    public abstract void onCoinChanged(int coin);

    public abstract void onTaskChanged(int task);

    public abstract void refreshCoin(String msg);

    public abstract void refreshPackage(int task);
}
