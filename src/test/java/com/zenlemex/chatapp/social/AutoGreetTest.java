/*
 * Drives the main screen's dialog queue through two steps posted on the EventBus. The first step
 * shows the auto-greet confirm, whose positive button must store the choice both locally and on
 * the server. The second step shows the strategy dialog with auto pickup already selected. Posting
 * the events directly lets the test fix their order.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.calridex.videolive.AppRule;
import com.gj.basemodule.model.UserInfoConfig;
import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.model.ShowAutoSayHiDialogEvent;
import com.zenlemex.chatapp.model.ShowMakeMoneyDialogEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen's queue at its auto-greet step shows the confirm, whose open button sends the
 * choice; the queue then goes on to the earn-money step, which shows the strategy dialog.
 */
public class AutoGreetTest extends SocialTestBase {

    @Test
    public void theAutoGreetChoiceReachesTheServerAndTheQueueGoesOnToTheStrategyDialog() {
        login();
        openFriendsTab();
        pause(4000);
        // The config starts at -1, so the later 1 can only come from the click below.
        assertEquals(-1, UserInfoConfig.getInstance().autoGreet);
        EventBus.getDefault().post(new ShowAutoSayHiDialogEvent());
        // Recommendation popups are closed on each poll. The loop ends only when the newest alert
        // is showing with the confirm text, so an unrelated alert does not end the wait.
        until(() -> {
            AppRule.closeRecommendations();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.isShowing() && main.getString(R.string.auto_greet_confirm)
                    .equals(shadowOf(shown).getMessage().toString());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The local config is awaited first; the server copy is then read under "autoGreet" in the
        // user's extra map.
        until(() -> UserInfoConfig.getInstance().autoGreet == 1);
        assertEquals(1, me.extra.get("autoGreet"));

        EventBus.getDefault().post(new ShowMakeMoneyDialogEvent());
        until(() -> AppRule.dialogWith(R.id.llOpenAutoPickup) != null);
        Dialog strategy = AppRule.dialogWith(R.id.llOpenAutoPickup);
        // The auto pickup row being selected shows the strategy dialog reflects the auto-greet
        // choice made above.
        assertTrue(strategy.findViewById(R.id.llOpenAutoPickup).isSelected());
    }
}
