/*
 * Covers two gates in one test. First the app starts on LoginActivity, the start dialog is
 * accepted and a QQ log-in is made. That user's chat message triggers the bind-phone confirm, and
 * PhoneBindActivity is started. Then, once the IM client is CONNECTED, a second socket is opened
 * with the same ryToken. The app shows its online-elsewhere tip, and the test takes the tip's
 * negative button. After the main activity is restarted and resumed, the room is entered again as
 * a guest, and sending a message gives the log-in toast and starts LoginActivity.
 */
package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static com.lormedex.calridex.live.LiveChatTest.confirm;
import static com.lormedex.calridex.live.LiveChatTest.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calridex.videolive.AppRule;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.PhoneBindActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocketListener;
import standin.backend.LiveRoutes;

/**
 * The chat's gates: a user without a phone number is sent to bind one; logged out by a log-in on
 * another device, a guest is sent to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatGatesTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void sendingAsksAUserWithoutPhoneToBindOneAndAGuestToLogIn() {
        LiveRoutes.Room room = LiveRoutes.of(app.backend).openRoom(app.backend.store.createUser("主播小美", 2), "晚上好");
        // The cast holds only while nobody is logged in, because that is when app.start() returns
        // the log-in screen.
        LoginActivity screen = (LoginActivity) app.start();
        // The dialog shown on start must be accepted with its positive button before the QQ button
        // is clicked.
        LiveRooms.dialog().findViewById(com.gj.basemodule.R.id.base_dialog_positive).performClick();
        click(screen, com.zenlemex.login.R.id.login_ll_by_qq);
        waitFor(() -> LoginStatusHelper.getInstance().isLogin);
        // The second start, after the log-in, returns the activity that both room entries are
        // launched from.
        Activity main = app.start();
        LivePlayActivity user = LiveRooms.enter(main, room);
        click(user, R.id.live_chat);
        send(user, "你好");
        confirm("发言需要先绑定手机号");
        assertEquals(PhoneBindActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        // Finishing this play screen means the guest's entry later is a new LivePlayActivity.
        user.finish();

        // The second connection is opened only once the IM session is CONNECTED, so it collides
        // with a live session.
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // Same server (app.server) and same ryToken as the app's own session. The listener is
        // empty because only the connection itself matters.
        new OkHttpClient().newWebSocket(new Request.Builder().url(System.getProperty("app.server")
                + "/im/connect?token=" + UserInfoConfig.getInstance().ryToken).build(), new WebSocketListener() {
        });
        waitFor(() -> LiveRooms.dialogShows(main.getString(com.mosheng.jiaoyouba.R.string.rongcloud_user_online_tip)));
        ((AlertDialog) LiveRooms.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Drives the main activity through onRestart and onResume, as on returning to it, before
        // the room is entered as a guest.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        LivePlayActivity guest = LiveRooms.enter(main, room);
        click(guest, R.id.live_chat);
        send(guest, "你好");
        // The guest is stopped by a toast, not by a dialog, and then LoginActivity is started.
        assertEquals("在公聊大厅发言需要登录，请登录", AppRule.lastToast());
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
