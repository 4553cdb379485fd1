package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gj.basemodule.login.LoginStatusHelper;

/**
 * Receives "login_status_change_action" and passes on the log-in type: the "loginType" extra, or
 * without it 1 when a user is logged in and 0 when not.
 */
public class LoginStatusChangeReceiver extends BroadcastReceiver {
    private ReceiverCallback callback;

    public interface ReceiverCallback {
        void onLoginChange(int loginType);
    }

    public void setReceiverCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            int fallback = LoginStatusHelper.getInstance().isLogin ? 1 : 0;
            callback.onLoginChange(intent.getIntExtra("loginType", fallback));
        }
    }
}
