/*
 * Holds two tests of the say-hi button on a friends row. The first expects the button background
 * to switch from the normal to the pressed drawable and the animation view to show. It also
 * expects my coins to end at 90, one gift recorded for her, and the greeting as the only row of my
 * chat with her. The second expects a no-balance dialog that opens the recharge page and leaves
 * the balance at 5. With the avatar cleared, it expects another dialog that opens profile editing.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calridex.videolive.AppRule;
import com.gj.basemodule.route.service.ChatNormalService;
import com.lormedex.calridex.activities.UrlActivity;
import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.ResourceIds;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;

import org.junit.Test;

import java.util.Map;

import standin.backend.Store;

/** Say hi from a row: greeted look and animation, the gift in the backend, the greeting in my chat with her; no balance; no avatar. */
public class PickupTest extends SocialTestBase {
    /**
     * Both dialogs in the second test are found through this base-dialog message view.
     */
    private static final int MESSAGE = com.gj.basemodule.R.id.base_dialog_message;

    /**
     * Robolectric's drawable shadow reports the resource id a background was created from, so
     * drawables can be compared by id.
     */
    private static int drawable(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void sayHiFromARow() {
        login();
        Store.User she = user("小美", 0);
        openFriendsTab();
        RecyclerView list = friendsList();
        until(() -> count(list) == 1);
        View button = row(list, 0).findViewById(ResourceIds.id.btnPickup);
        assertEquals(R.drawable.btn_friends_hi_nor, drawable(button));

        button.performClick();
        until(() -> row(list, 0).findViewById(ResourceIds.id.ivPickUpSvga).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.btn_friends_hi_pre, drawable(button));
        assertEquals(90, me.coin);
        // Her extra "gifts" map must hold a count of 1 under the gift's name.
        assertEquals(1L, ((Map<?, ?>) she.extra.get("gifts")).get("小心心"));

        // The chat is opened through the ARouter service instead of the UI, and the started
        // activity is then launched by hand.
        ARouter.getInstance().navigation(ChatNormalService.class).openChat(main, she.nickname, she.uid, she.headPic, false, true);
        RecyclerView chat = AppRule.launch(nextStarted(main)).findViewById(R.id.recycler_view);
        until(() -> count(chat) == 1);
        assertEquals("你好，交个朋友吧", text(row(chat, 0), R.id.tv_message));
    }

    @Test
    public void noBalanceOpensRechargeAndNoAvatarOpensUpload() {
        login();
        // Five coins is expected to be too few to say hi, so the no-balance dialog appears and no
        // coins are taken.
        me.coin = 5;
        user("小美", 0);
        openFriendsTab();
        RecyclerView list = friendsList();
        until(() -> count(list) == 1);
        row(list, 0).findViewById(ResourceIds.id.btnPickup).performClick();
        until(() -> AppRule.dialogWith(MESSAGE) != null);
        Dialog noBalance = AppRule.dialogWith(MESSAGE);
        noBalance.findViewById(com.gj.basemodule.R.id.base_dialog_positive).performClick();
        Intent recharge = nextStarted(main);
        assertEquals(UrlActivity.class.getName(), recharge.getComponent().getClassName());
        assertTrue(recharge.getStringExtra(UrlActivity.EXTRA_URL).endsWith("/dist/makeFriends/recharge.html"));
        assertEquals(5, me.coin);

        me.headPic = null;
        row(list, 0).findViewById(ResourceIds.id.btnPickup).performClick();
        // The wait requires a dialog other than noBalance, since the first dialog could still be
        // the one found.
        until(() -> AppRule.dialogWith(MESSAGE) != null && AppRule.dialogWith(MESSAGE) != noBalance);
        AppRule.dialogWith(MESSAGE).findViewById(com.gj.basemodule.R.id.base_dialog_positive).performClick();
        assertEquals(EditUserInfoActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
