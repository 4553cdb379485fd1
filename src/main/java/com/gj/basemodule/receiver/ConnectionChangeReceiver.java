/*
 * Turns each connectivity broadcast into exactly one of three listener calls, judged from the
 * active network at the moment of the broadcast. A receiver with no listener set ignores
 * broadcasts.
 */
package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_ACTION and tells the listener whether the device is now on Wi-Fi, on
 * mobile data, or not connected.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private OnNetworkChangeListener listener;

    public interface OnNetworkChangeListener {
        void wifiConnected();

        void noConnected();

        void gprsConnected();
    }

    public void setOnNetworkChangeListener(OnNetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no active network, so the branch below reports
        // noConnected instead of failing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            listener.noConnected();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.wifiConnected();
        } else {
            // Any connected network that is not Wi-Fi lands here, whatever its type.
            listener.gprsConnected();
        }
    }
}
