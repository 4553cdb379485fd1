/*
 * Ends the app's process during a running voice call and starts the app again. It checks that the
 * app reopens the call screen on its own, back in the same room, with the timer still counting.
 */
package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.zego.ZegoManager;

import org.junit.Test;

public class ResumeCallTest extends CallTestBase {
    /** The app ends during a call; started again, it resumes the call that still runs. */
    @Test
    public void aRunningCallIsResumed() throws Exception {
        acceptedCall(1).pause().stop().destroy();
        killApp();
        Thread.sleep(2100);
        startApp();

        Activity screen = CallTestBase.<ChatCallActivity>started().get();
        // Zero-padded mm:ss strings compare in time order, so this waits for at least 00:02.
        waitFor(() -> text(screen, R.id.tvTime).compareTo("00:02") >= 0);
        assertEquals(String.valueOf(call().id), ZegoManager.getInstance().getLiveRoom().getRoomID());
        assertTrue(call().running);
    }
}
