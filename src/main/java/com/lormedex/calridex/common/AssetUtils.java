package com.lormedex.calridex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * Dialogs made from the app's assets.
 */
public class AssetUtils {
    /** A loading dialog, already shown. */
    public static AlertDialog createLoadingDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(new ProgressBar(activity))
                .setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
