/*
 * Puts the app in the background, lets a call arrive, then brings the app back. While the app is
 * away the call only posts a notification. Bringing the main screen back to the foreground
 * launches the incoming call screen, which shows the caller's name and the voice-call text.
 */
package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.os.Process;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.videolive.AppRule;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

public class BackgroundCallTest extends CallTestBase {
    /** A call placed while the app is in the background opens the incoming screen when the app comes back. */
    @Test
    public void aCallRingingInTheBackgroundOpensWhenTheAppComesBack() throws Exception {
        Activity main = mainScreen();
        peer.coin = 100;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), Process.myPid(), null);
        // A cached process importance makes the app's own process report that it is not in the
        // foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(main.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        leaveApp();
        AppRule.advance(Duration.ofSeconds(1));
        peerSends("requestCall", "uid", me.uid, "type", 1);
        // A single notification shows that the call reached the app while it was in the
        // background.
        waitFor(() -> shadowOf(main.getSystemService(NotificationManager.class)).size() == 1);

        system.callActivityOnRestart(main);
        system.callActivityOnResume(main);
        // Restarting and resuming the main screen is what makes the app start the incoming screen,
        // read here as the last started activity.
        ChatCallActivity screen = CallTestBase.<ChatCallActivity>started().get();
        waitFor(() -> "小美".equals(text(screen, R.id.tvIncomingName)));
        assertEquals("邀请你语音通话", text(screen, R.id.tvCallType));
    }
}
