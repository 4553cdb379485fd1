/*
 * Checks the jobs the main screen runs at start for a newly logged-in user. The backend is primed
 * beforehand with a newer forced version and one waiting reward. The test claims the reward from
 * its envelope dialog and waits for the base-info columns to download. It then reads the two
 * screens the main screen starts, one asking for an avatar and one offering the update, and
 * follows the update to the install prompt.
 */
package com.zenlemex.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.gj.rong.ChatTestBase;
import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.activity.AppUpdateActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.login.activitys.UploadAvatarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.backend.ChatRoutes;

@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest extends ChatTestBase {

    /**
     * At start the main screen opens waiting rewards, asks for an avatar, downloads the base-info
     * columns and asks for a newer version that must be installed (back doesn't put it off),
     * whose package it asks to install once downloaded.
     */
    @Test
    public void theMainScreenOffersAnUpdateAsksForAnAvatarAndShowsWaitingRewards() {
        // This replaces the base class's me with a new account logged in before start, so every
        // check below reads this user.
        me = app.loggedIn("13800000003", "小强");
        me.birthday = "1996-02-03";
        // A version code of 700 with forcedUpdate set makes the app see a newer, mandatory version
        // whose name, 7.0.0, the update title must contain.
        chat().latestVersionCode = 700;
        chat().latestVersionName = "7.0.0";
        chat().forcedUpdate = true;
        // There is one waiting reward of 8 coins under id 31. Opening the envelope claims it, so
        // the result line reads as 8 coins added and me.coin ends at 8.
        ChatRoutes.addReward(me, "31", "金币", 8);
        ChatMainActivity main = (ChatMainActivity) app.start();

        AppRule.waitFor(() -> AppRule.dialogWith(R.id.chat_envelope_open) != null);
        Dialog envelope = AppRule.dialogWith(R.id.chat_envelope_open);
        assertEquals("获得金币", ((TextView) envelope.findViewById(R.id.chat_envelope_message)).getText().toString());
        envelope.findViewById(R.id.chat_envelope_open).performClick();
        AppRule.waitFor(() -> ((TextView) envelope.findViewById(R.id.chat_envelope_result)).getText().toString().equals("金币 +8"));
        assertEquals(8, me.coin);
        // merge(null) returns the downloaded columns, so polling until it is non-empty waits for
        // the download. The first column's title is then checked.
        AppRule.waitFor(() -> !BaseInfoConvertor.merge(null).isEmpty());
        assertEquals("身高", BaseInfoConvertor.merge(null).get(0).title);

        // The avatar screen and the update screen are started in no fixed order, so the next two
        // intents are keyed by class name.
        Map<String, Intent> started = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            Intent intent = nextStarted(main);
            started.put(intent.getComponent().getClassName(), intent);
        }
        assertTrue(started.containsKey(UploadAvatarActivity.class.getName()));
        AppUpdateActivity update = AppRule.launch(started.get(AppUpdateActivity.class.getName()));
        assertTrue(((TextView) update.findViewById(R.id.chat_update_title)).getText().toString().contains("7.0.0"));
        // Back is ignored because the update is forced. Update-now finishes the screen, and after
        // the download the install-unknown-apps message shows in a base dialog.
        update.onBackPressed();
        assertFalse("a forced update can't be put off", update.isFinishing());
        AppRule.click(update, R.id.chat_update_now);
        AppRule.waitFor(update::isFinishing);
        AppRule.waitFor(() -> AppRule.dialogWith(com.gj.basemodule.R.id.base_dialog_message) != null
                && main.getString(R.string.install_unknow_apk).equals(((TextView) AppRule.dialogWith(com.gj.basemodule.R.id.base_dialog_message)
                .findViewById(com.gj.basemodule.R.id.base_dialog_message)).getText().toString()));
    }
}
