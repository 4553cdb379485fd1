package com.lormedex.calridex.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Simple dialogs.
 */
public class DialogUtils {

    /** A shown dialog with a message and two buttons. */
    public static Dialog showConfirmDialog(Context context, int message, int positive, int negative,
                                           DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .show();
    }
}
