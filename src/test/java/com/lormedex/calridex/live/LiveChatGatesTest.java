package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static com.lormedex.calridex.live.LiveChatTest.confirm;
import static com.lormedex.calridex.live.LiveChatTest.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.PhoneBindActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.LiveRoutes;

/** Job 2's gates: a guest is sent to log in, a user without a phone number to bind one. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatGatesTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void sendingAsksAGuestToLogInAndAUserWithoutPhoneToBindOne() {
        LiveRoutes.Room room = LiveRoutes.of(app.backend).openRoom(app.backend.store.createUser("主播小美", 2), "晚上好");
        LoginActivity screen = (LoginActivity) app.start();
        LiveRooms.dialog().findViewById(com.gj.basemodule.R.id.base_dialog_positive).performClick();
        LivePlayActivity guest = LiveRooms.enter(app, room);
        click(guest, R.id.live_chat);
        send(guest, "你好");
        assertEquals("在公聊大厅发言需要登录，请登录", AppRule.lastToast());
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        guest.finish();

        click(screen, com.zenlemex.login.R.id.login_ll_by_qq);
        waitFor(() -> app.backend.store.userByOpenid("qq", "test-qq-openid") != null);
        LivePlayActivity user = LiveRooms.enter(app, room);
        click(user, R.id.live_chat);
        send(user, "你好");
        confirm("发言需要先绑定手机号");
        assertEquals(PhoneBindActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }
}
