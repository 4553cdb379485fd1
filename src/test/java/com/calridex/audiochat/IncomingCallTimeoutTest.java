/*
 * Lets an incoming voice call go unanswered. Measured in real elapsed time, it checks that the
 * incoming screen closes after about sixty seconds and that the backend drops the call.
 */
package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;

import org.junit.Test;

public class IncomingCallTimeoutTest extends CallTestBase {
    /** Unanswered, the incoming screen closes after 60 s and the call is refused. */
    @Test
    public void anUnansweredCallTimesOutAfterSixtySeconds() throws Exception {
        mainScreen();
        peer.coin = 100;
        long start = System.currentTimeMillis();
        peerSends("requestCall", "uid", me.uid, "type", 1);
        Activity screen = CallTestBase.<ChatCallActivity>started().get();
        // The loop idles the main looper every 100 ms for up to 65 s of wall-clock time; the later
        // check of more than 55 s shows the screen did not close early.
        while (!screen.isFinishing() && System.currentTimeMillis() - start < 65000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(screen.isFinishing());
        assertTrue(System.currentTimeMillis() - start > 55000);
        waitFor(() -> call() == null);
    }
}
