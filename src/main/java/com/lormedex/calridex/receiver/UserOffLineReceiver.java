/*
 * Hands each received broadcast to the registered callback without reading the intent. Before a
 * callback is set, or while it is null, broadcasts are dropped.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "action_user_offline": the account was logged in on another device.
 */
public class UserOffLineReceiver extends BroadcastReceiver {
    /**
     * Replaced by each setReceiverCallback call; only the latest callback gets onChanged.
     */
    private ReceiverCallback callback;

    public interface ReceiverCallback {
        void onChanged();
    }

    public void setReceiverCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onChanged();
        }
    }
}
