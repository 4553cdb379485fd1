/*
 * Checks the main screen's tabs. A user flagged for the withdraw tip is logged in, the tip is
 * expected to appear, and the message and me tabs must show their fragments. A second IM
 * connection with the same token then forces a log-out, after which the me tab and the alert's
 * negative button each start the log-in screen. The main screen and the alert come from
 * ChatTestBase helpers, and nextStarted pops the started intents in order.
 */
package com.zenlemex.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.calridex.videolive.AppRule;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.ChatTestBase;
import com.lormedex.calridex.R;
import com.lormedex.calridex.fragments.MessageFragment;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocketListener;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends ChatTestBase {

    /** The withdraw tip shows; tabs switch their pages; a log-in on another device logs out, and the me tab then asks for a log-in. */
    @Test
    public void tabsSwitchAndTheMeTabAsksForLogInAfterALogInElsewhere() {
        // The account is created with this mobile before startMain, so the log-in uses it and the
        // notifyCheckout extra is already in place for the main screen's first load.
        app.backend.store.createUser("小明", 1).mobile = "13800000001";
        app.backend.store.userByMobile("13800000001").extra.put("notifyCheckout", true);
        ChatMainActivity main = startMain("13800000001", "小明");
        View tip = main.findViewById(com.mosheng.jiaoyouba.R.id.tvCanWithdrawTips);
        // Each poll moves the clock on by 500 ms so that tasks posted with a delay get to run
        // before visibility is checked again.
        AppRule.waitFor(() -> {
            AppRule.advance(Duration.ofMillis(500));
            return tip.getVisibility() == View.VISIBLE;
        });
        ViewGroup tabs = main.findViewById(com.mosheng.jiaoyouba.R.id.main_tabs);
        assertEquals(5, tabs.getChildCount());
        tab(main, ChatMainActivity.messageTabIndex);
        assertTrue(shown(main) instanceof MessageFragment);
        tab(main, ChatMainActivity.meTabIndex);
        assertTrue(shown(main) instanceof UserFragment);

        // Opening another socket with the same token acts as a log-in elsewhere and raises the
        // online tip alert.
        new OkHttpClient().newWebSocket(new Request.Builder().url(System.getProperty("app.server")
                + "/im/connect?token=" + UserInfoConfig.getInstance().ryToken).build(), new WebSocketListener() {
        });
        AlertDialog dialog = alert(main.getString(R.string.rongcloud_user_online_tip));

        // Once logged out, switching away and back to the me tab starts LoginActivity. The
        // negative button then starts it again, so two intents are popped in order.
        tab(main, ChatMainActivity.messageTabIndex);
        tab(main, ChatMainActivity.meTabIndex);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
