/*
 * Builds and shows a confirm dialog whose message and both button labels are string resource ids,
 * and returns it already visible.
 */
package com.lormedex.calridex.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog from string resources.
 */
public class DialogUtils {

    public static Dialog showConfirmDialog(Context context, int message, int positive, int negative,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        // Accepts any Context, but an AlertDialog can only be shown from an activity context.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .show();
    }
}
