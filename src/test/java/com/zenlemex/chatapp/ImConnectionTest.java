/*
 * Checks that the main screen's IM connection follows the user's log-in state, using helpers from
 * ChatTestBase to start the screen, send chat messages, find alert dialogs and report whether the
 * IM is connected. One test runs four stages in order, each relying on what the previous left: an
 * unread badge, a log-out, a log-in whose first connect fails, and a second connection with the
 * same token. status() reads the live connection status so that waitFor can poll it.
 */
package com.zenlemex.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.calridex.videolive.AppRule;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.ChatTestBase;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocketListener;

@RunWith(RobolectricTestRunner.class)
public class ImConnectionTest extends ChatTestBase {

    /**
     * Read fresh on each call, so a waitFor lambda sees each change of status as it happens.
     */
    private static RongIMClient.ConnectionStatusListener.ConnectionStatus status() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /**
     * Log-out and log-in broadcasts disconnect and connect the IM; a failed connection shows its
     * error and connects again 3 s later; after a log-in elsewhere, "relogin" connects again.
     */
    @Test
    public void theImFollowsLogInAndLogOutAndConnectsAgainAfterAnError() {
        ChatMainActivity main = startMain("13800000002", "小刚");
        chat().sendText(user("小红"), me, "在吗");
        // The badge is the unread-count view inside the message tab, found by the tab's index in
        // main_tabs; the same view is watched through the later stages.
        View badge = ((android.view.ViewGroup) main.findViewById(com.mosheng.jiaoyouba.R.id.main_tabs))
                .getChildAt(ChatMainActivity.messageTabIndex).findViewById(com.mosheng.jiaoyouba.R.id.pop_number);
        AppRule.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        // The first broadcast is sent while LoginStatusHelper still reports logged in, and here
        // the test waits only for the disconnect; the badge is checked only after the helper's
        // flag is cleared and the broadcast repeats.
        main.sendBroadcast(new Intent("login_status_change_action").putExtra("loginType", 0));
        AppRule.waitFor(() -> status() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        LoginStatusHelper.getInstance().onLoginStatusChange(false);
        main.sendBroadcast(new Intent("login_status_change_action").putExtra("loginType", 0));
        AppRule.waitFor(() -> badge.getVisibility() == View.GONE);

        // The test relies on the imDown extra to make the next connect fail and show the failure
        // toast; removing it lets the later attempt connect.
        me.extra.put("imDown", true);
        LoginStatusHelper.getInstance().onLoginStatusChange(true);
        main.sendBroadcast(new Intent("login_status_change_action").putExtra("loginType", 1));
        AppRule.waitFor(() -> String.valueOf(AppRule.lastToast()).startsWith("连接失败"));
        me.extra.remove("imDown");
        AppRule.waitFor(ChatTestBase::connected);

        // A second socket to the server's IM connect endpoint with the same token acts as a log-in
        // on another device; the empty listener ignores its events.
        new OkHttpClient().newWebSocket(new Request.Builder().url(System.getProperty("app.server")
                + "/im/connect?token=" + UserInfoConfig.getInstance().ryToken).build(), new WebSocketListener() {
        });
        AlertDialog dialog = alert(main.getString(com.lormedex.calridex.R.string.rongcloud_user_online_tip));
        // While the online tip is showing, the IM is down and the login flag is cleared; the
        // positive button restores both.
        assertFalse(connected());
        assertFalse(LoginStatusHelper.getInstance().isLogin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitFor(ChatTestBase::connected);
        assertTrue(LoginStatusHelper.getInstance().isLogin);
    }
}
