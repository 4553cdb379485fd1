/*
 * Any action other than screen off, including screen on and user present, clears the flag.
 * isScreenOff therefore tells whether the latest broadcast turned the screen off.
 */
package com.zenlemex.chatapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the screen going off and on (ACTION_SCREEN_OFF, ACTION_SCREEN_ON, ACTION_USER_PRESENT).
 */
public class OnePixelReceiver extends BroadcastReceiver {
    private boolean screenOff;

    @Override
    public void onReceive(Context context, Intent intent) {
        screenOff = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
    }

    public boolean isScreenOff() {
        return screenOff;
    }
}
