/*
 * Fills the logged-in user with a balance, income, an HTML invite text and flags, opens the me tab
 * and checks the header. It then taps every item of the three menu grids and eight header entries,
 * recording what each one opened through opened. After that it copies the id and binds a phone
 * using the SMS code the backend stores. Finally it changes the balance and refreshes through
 * pullDown's drag, checking that the new value shows and the bind banner stays hidden.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.activities.UrlActivity;
import com.mosheng.jiaoyouba.R;
import com.sobot.chat.SobotApi;
import com.zenlemex.login.activitys.PhoneBindActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The me tab: my info, wallet, menus and what each opens, copy id, bind-phone banner, pull to refresh. */
public class MeTabTest extends SocialTestBase {

    @Test
    public void myInfoMenusCopyIdBindPhoneAndRefresh() {
        login();
        // Balance and income are set before the tab opens and read back as "120" and "35". The
        // later change to 80 is only seen after a pull refresh.
        me.coin = 120;
        me.income = 35;
        me.birthday = "1995-07-14";
        // With no mobile the bind-phone banner shows; binding later fills mobile and hides the
        // banner.
        me.mobile = null;
        // The invite text holds a font tag and is expected on screen as plain text without the
        // tag.
        me.extra.put("inviteMsg", "邀请好友得<font color='#FF5000'>金币</font>");
        me.extra.put("showTask", true);
        me.extra.put("canCheckout", true);
        // These flags are expected to bring out the task entry, the withdraw marker and the
        // large-customer chat title checked below.
        me.extra.put("largeCustomer", true);
        Activity main = openMeTab();
        View root = main.findViewById(R.id.swipe_refresh);
        until(() -> "120".equals(text(root, com.lormedex.calridex.R.id.tv_balance)));
        assertEquals("我", text(root, R.id.tv_nickname));
        assertEquals("ID：" + me.beautyId, text(root, com.calridex.videolive.R.id.tv_user_id));
        assertEquals("35", text(root, R.id.tv_income));

        List<String> opened = new ArrayList<>();
        // Grids are clicked in the order chat, live, other, and the expected list below follows
        // that order.
        for (int grid : new int[]{R.id.gridViewMenuChat, R.id.gridViewMenuLive, R.id.gridViewMenuOther}) {
            GridView menus = root.findViewById(grid);
            for (int i = 0; i < menus.getAdapter().getCount(); i++) {
                menus.performItemClick(null, i, i);
                // opened consumes each started intent right after its click, so one click's result
                // never mixes with the next.
                opened.add(opened(main));
            }
        }
        for (int entry : new int[]{R.id.group_balance, R.id.group_income, com.calridex.videolive.R.id.tv_followers_count,
                com.calridex.videolive.R.id.tv_following_count, R.id.tv_edit, R.id.group_invite, R.id.group_task, R.id.rlChange}) {
            root.findViewById(entry).performClick();
            opened.add(opened(main));
        }
        // Twelve grid results come first, then the eight header entries in click order. The null
        // marks a grid item that starts no activity.
        assertEquals(Arrays.asList("MyGiftActivity", "FamiliarRankActivity", "/dist/makeFriends/callRecord.html", "ChargeSettingActivity",
                "WatchHistoryActivity", "/dist/makeFriends/level.html", "UserFansMedalActivity", "/dist/makeFriends/backpack/prop.html",
                "/dist/makeFriends/backpack/vehicle.html", null, "FeedbackActivity", "SettingsActivity",
                "/dist/makeFriends/rechargeChat.html", "/dist/makeFriends/income.html", "FollowersActivity", "FollowingActivity",
                "EditUserInfoActivity", "/dist/makeFriends/share.html",
                "/dist/makeFriends/taskCenter.html", "/dist/live/exchange.html"), opened);
        // The largeCustomer flag is expected to give this title, where CustomerServiceTest,
        // without the flag, gets a different one.
        assertEquals("大客户客服", SobotApi.getChatTitle());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivCanWithdraw).getVisibility());
        assertEquals("邀请好友得金币", text(root, R.id.tv_invite));

        root.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the beautyId as text in item 0 of the primary clip.
        assertEquals(me.beautyId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(com.lormedex.calridex.R.string.me_copy_finish), AppRule.lastToast());

        View banner = root.findViewById(R.id.group_bind_phone);
        assertEquals(View.VISIBLE, banner.getVisibility());
        root.findViewById(R.id.iv_bind_phone).performClick();
        PhoneBindActivity bind = AppRule.launch(nextStarted(main));
        AppRule.type(bind, com.zenlemex.login.R.id.et_phone, "13900000009");
        AppRule.click(bind, com.zenlemex.login.R.id.btn_get_code);
        // The code is read from the backend's smsCodes map, so the test waits for it to be stored
        // before typing it.
        AppRule.waitFor(() -> app.backend.store.smsCodes.containsKey("13900000009"));
        AppRule.type(bind, com.zenlemex.login.R.id.et_code, app.backend.store.smsCodes.get("13900000009"));
        AppRule.click(bind, com.zenlemex.login.R.id.btn_submit);
        // The bind screen finishing marks a successful submit; the hidden banner and stored mobile
        // then confirm it.
        AppRule.waitFor(bind::isFinishing);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("13900000009", me.mobile);

        me.coin = 80;
        pullDown(root);
        until(() -> "80".equals(text(root, com.lormedex.calridex.R.id.tv_balance)));
        // After the reload the banner stays hidden because mobile is now set.
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The screen opened (shown), or the web page's path; null for none. */
    private static String opened(Activity main) {
        AppRule.waitFor(() -> true);
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // one new start, or null if there was none.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // A web screen is reduced to its path by removing the server base from the app.server
        // property. For example, base + "/dist/makeFriends/level.html" becomes
        // "/dist/makeFriends/level.html".
        if (next.getComponent().getClassName().equals(UrlActivity.class.getName())) {
            return next.getStringExtra(UrlActivity.EXTRA_URL).replace(System.getProperty("app.server"), "");
        }
        // A native screen is launched so its own start code runs. Its name is then cut after the
        // last dot, so ".x.SettingsActivity" becomes "SettingsActivity".
        AppRule.launch(next);
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** A finger drags the page down. */
    private static void pullDown(View layout) {
        long now = SystemClock.uptimeMillis();
        // Every event shares one down time, and event times step 20 ms apart. The finger moves
        // from y 100 through 140 and 400 to 900 at x 100, then lifts at 900 after 100 ms, an 800
        // px drag.
        int[] ys = {100, 140, 400, 900};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 100, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 900, 0));
        // the spinner's view animation ends on a drawn frame, which Robolectric does not draw
        try {
            // Reflection reaches the private spinner view and View's non-public onAnimationEnd. A
            // missing member turns into an AssertionError that fails the test.
            java.lang.reflect.Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            spinner.setAccessible(true);
            java.lang.reflect.Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            animationEnd.setAccessible(true);
            animationEnd.invoke(spinner.get(layout));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
