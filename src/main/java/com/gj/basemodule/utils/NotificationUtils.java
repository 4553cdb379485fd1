/*
 * Checks notification permission at two levels: the app-wide switch through
 * NotificationManagerCompat and, from Android O, each notification channel.
 */
package com.gj.basemodule.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the app may show notifications.
 */
public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** False when one of the app's notification channels is switched off. */
    public static boolean isNotificationChannelEnabled(Context context) {
        // Before Android O there are no channels, so the check passes. A null context also passes
        // here, while isNotificationEnabled treats it as disabled.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return true;
        }
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            // A channel with importance none has been turned off, and one such channel is enough
            // to report false; an app with no channels reports true.
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        return true;
    }
}
