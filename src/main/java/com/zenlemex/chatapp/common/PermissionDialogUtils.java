/*
 * Shows one confirm dialog that lists the given reasons, one per line, and whose positive button
 * opens the system's details screen for this app, where its permissions can be changed; the
 * negative button just closes the dialog.
 */
package com.zenlemex.chatapp.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.gj.basemodule.ui.dialog.CommonDialog;
import com.mosheng.jiaoyouba.R;

import java.util.List;

/**
 * Explains permissions the user denied, with a way to the app's system settings.
 */
public class PermissionDialogUtils {

    public static void showPermissionDialog(Activity activity, List<String> reasons) {
        // The package URI built from the activity's own package name is what selects this app's
        // page in the settings screen.
        new CommonDialog.DialogBuilderBuilder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(TextUtils.join("\n", reasons))
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.permission_to_settings)
                .setPositiveListener(v -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))))
                .build().show();
    }
}
