/*
 * Builds two CommonDialogs, each with a later button and a to-settings button that opens this
 * app's entry in system settings. The notification dialog posts OnSerialDialogDismissEvent however
 * it closes. The install-permission dialog joins its messages with newlines and opens the
 * unknown-sources setting for a result under the caller's requestCode.
 */
package com.zenlemex.chatapp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.gj.basemodule.ui.dialog.CommonDialog;
import com.lormedex.calridex.R;
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Dialogs of the main screen that lead to the system settings.
 */
public class DialogHelper {

    /** Asks to turn notifications on; closing it lets the main screen's next dialog show. */
    public static void showNotificationDialog(Activity activity) {
        CommonDialog dialog = new CommonDialog.DialogBuilderBuilder(activity)
                .setMessage(R.string.open_push_hint)
                .setNegativeText(R.string.later)
                .setPositiveText(R.string.to_settings)
                .setPositiveListener(v -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", AppContextProvider.getPackageName(), null))))
                .build();
        // The dismiss listener fires for either button and for a cancel, so the event follows
        // every closing of this dialog.
        dialog.setOnDismissListener(d -> EventBus.getDefault().post(new OnSerialDialogDismissEvent()));
        dialog.show();
    }

    /** Explains why installing needs the permission and opens its setting for the result. */
    public static void showInstallUnknowPermissionDialog(Context context, List<String> messages, int requestCode) {
        // An empty messages list gives an empty message, since the join then returns an empty
        // string.
        new CommonDialog.DialogBuilderBuilder(context)
                .setMessage(TextUtils.join("\n", messages))
                .setNegativeText(R.string.later)
                .setPositiveText(R.string.to_settings)
                .setPositiveListener(v -> ((Activity) context).startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.fromParts("package", AppContextProvider.getPackageName(), null)),
                        requestCode))
                .build()
                .show();
    }
}
