/*
 * Builds the dialog once in the constructor, so repeated show calls reuse it. Since it is not
 * cancelable, back and outside taps do not close it. It ends only through a button, and the
 * listener then gets that button's which value.
 */
package com.zenlemex.chatapp.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mosheng.jiaoyouba.R;

/**
 * Asks whether to turn on auto-greet; both buttons go to the listener (BUTTON_POSITIVE = yes).
 */
public class ConfirmDialog {
    private final AlertDialog dialog;

    public ConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.auto_greet_confirm)
                .setPositiveButton(R.string.auto_greet_open, listener)
                .setNegativeButton(R.string.cancel, listener)
                .setCancelable(false)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
