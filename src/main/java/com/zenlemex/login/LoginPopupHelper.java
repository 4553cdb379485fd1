/*
 * Builds and shows a bottom-anchored dialog of log-in choices, forwarding each choice to the
 * LoginPopupCallback given at construction. showPopup creates a fresh dialog whenever none is
 * showing, hides the one-tap entry unless the Jiguang verify SDK reports it usable, and routes the
 * one-tap token to onJiguangLogin. The phone, QQ, WeChat, Weibo and register choices dismiss the
 * dialog before running their callback, while the privacy link leaves it open. The inProgress flag
 * is only stored and returned here; callers set and check it.
 */
package com.zenlemex.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.jiguang.verifysdk.api.JVerificationInterface;

/**
 * The bottom popup with the log-in choices; the one-tap log-in is offered when the carrier can
 * verify this phone's number.
 */
public class LoginPopupHelper {
    private final Activity activity;
    private final LoginPopupCallback callback;
    private Dialog dialog;
    private boolean inProgress;

    public LoginPopupHelper(Activity activity, LoginPopupCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void showPopup() {
        // A finishing activity gets no dialog, and a visible dialog is never replaced by a second
        // one.
        if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new Dialog(activity, R.style.login_popup);
        dialog.setContentView(R.layout.login_popup);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        View oneKey = dialog.findViewById(R.id.popup_one_key);
        oneKey.setVisibility(JVerificationInterface.checkVerifyEnable(activity) ? View.VISIBLE : View.GONE);
        oneKey.setOnClickListener(v -> JVerificationInterface.loginAuth(activity, (code, token, operator) -> {
            // Only the success code dismisses the popup and forwards the token. Any other code is
            // ignored, and the popup stays open for another choice.
            if (code == JVerificationInterface.CODE_LOGIN_SUCCESS) {
                dismiss();
                callback.onJiguangLogin(token);
            }
        }));
        choice(R.id.popup_phone, callback::onPhoneClick);
        choice(R.id.popup_qq, callback::onQqClick);
        choice(R.id.popup_wechat, callback::onWechatClick);
        choice(R.id.popup_weibo, callback::onWeiboClick);
        choice(R.id.popup_register, callback::onRegisterClick);
        dialog.findViewById(R.id.popup_privacy).setOnClickListener(v -> callback.onPrivacyClick());
        dialog.show();
    }

    private void choice(int id, Runnable action) {
        dialog.findViewById(id).setOnClickListener(v -> {
            dismiss();
            action.run();
        });
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
