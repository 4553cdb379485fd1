/*
 * Builds and shows a two-button confirm dialog for an activity and returns it already on screen.
 * The message can be a string resource or plain text; the resource form resolves the text and
 * passes it to the text form.
 */
package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Confirm dialogs with a positive and a negative button.
 */
public class DialogHelper {

    public static Dialog showConfirmDialog(Activity activity, int message, int positive, int negative,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        return showConfirmDialog(activity, activity.getString(message), positive, negative, positiveListener, negativeListener);
    }

    public static Dialog showConfirmDialog(Activity activity, String message, int positive, int negative,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        // show() creates and displays the dialog and returns it, so callers can dismiss it later;
        // a null listener still lets its button close the dialog.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .show();
    }
}
