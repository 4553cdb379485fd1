/*
 * Posts and removes the incoming-call notification. showCallNotification builds a tap intent for
 * CallUpActivity carrying the uid, call type and video flag, and posts it under the fixed id
 * 10001. cancelNotification posts a CancelCallEvent on the EventBus and removes that id. Because
 * the id is fixed, a newer call notification replaces an older one.
 */
package com.calridex.audiochat.onevone.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lormedex.calridex.event.CancelCallEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallUpActivity;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * @description: 来电通知
 */
public class CallNotifier {

    public static void showCallNotification(Context context, String uid, String name, int callType,
                                                    boolean isVideo) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, CallUpActivity.class);
        intent.putExtra("EXTRA_UID", uid);
        intent.putExtra("EXTRA_TYPE", callType);
        intent.putExtra("EXTRA_VIDEO", isVideo);
        // CLEAR_TOP with SINGLE_TOP reuses an existing CallUpActivity at the top, which then gets
        // the new intent instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent whose extras are
        // overwritten by the newest call.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final String content = AppContextProvider.getString(isVideo? R.string.invite_video_call : R.string.invite_voice_call);
        final Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(name)
                .setContentText(content)
                .setContentIntent(pi);
        // From Android 8.0 a notification needs a channel; recreating channel "10" each time is
        // harmless because an existing channel with that id is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel("10", "通话", NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);
            builder.setChannelId("10");
        }
        final Notification notify = builder.getNotification();
        // Auto-cancel removes the notification once tapped; the defaults add sound and vibration.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notify.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        nm.notify(10001, notify);
    }

    public static void cancelNotification(Context context) {
        // The event is posted even when the notification service cannot be obtained.
        EventBus.getDefault().post(new CancelCallEvent());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            try {
                manager.cancel(10001);
            } catch (Exception e) {

            }
        }
    }
}
