package com.zenlemex.login;

import androidx.annotation.NonNull;

/**
 * The choices of the log-in popup.
 */
public interface LoginPopupCallback {
    void onWeiboClick();

    void onPhoneClick();

    void onPrivacyClick();

    void onRegisterClick();

    void onQqClick();

    void onWechatClick();

    /** The one-tap log-in gave the carrier's token of this phone's number. */
    void onJiguangLogin(@NonNull String token);
}
