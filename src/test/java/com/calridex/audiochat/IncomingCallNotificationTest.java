/*
 * Sends a video call while the app counts as left and checks that it arrives as a notification
 * with the caller's name and the video-call text. It then opens the screen that the notification's
 * content intent points at and refuses the call. Refusing closes the screen at once and the
 * backend drops the call.
 */
package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.calridex.audiochat.onevone.activity.CallUpActivity;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

public class IncomingCallNotificationTest extends CallTestBase {
    /**
     * The shadow of the app's notification manager records every notification posted during the
     * test.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    private Notification shown() {
        // Waits until exactly one notification is posted, then returns it.
        waitFor(() -> notifications.size() == 1);
        return notifications.getAllNotifications().get(0);
    }

    /** In the background a call is a notification, which opens the incoming screen; refusing ends the call. */
    @Test
    public void inTheBackgroundTheCallIsANotification() throws Exception {
        mainScreen();
        peer.coin = 100;
        leaveApp();
        peerSends("requestCall", "uid", me.uid, "type", 0);
        Notification notification = shown();
        assertEquals("小美", shadowOf(notification).getContentTitle().toString());
        assertEquals("邀请你视频通话", shadowOf(notification).getContentText().toString());

        // CallUpActivity is built straight from the intent saved in the notification's
        // PendingIntent; assigning it to ChatCallActivity relies on it being a subclass.
        ChatCallActivity screen = Robolectric.buildActivity(CallUpActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("邀请你视频通话", text(screen, R.id.tvCallType));
        click(screen, R.id.btnRefuse);
        assertTrue(screen.isFinishing());
        waitFor(() -> call() == null);
    }
}
