package com.gj.basemodule.utils;

import android.app.Activity;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.dialog.CommonDialog;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the graphic validation the server asks for (code -300): the validation service
 * can't be had, so the user is told to wait and try again.
 */
public class GTValidateRequest {
    private static final GTValidateRequest INSTANCE = new GTValidateRequest();

    public static GTValidateRequest getInstance() {
        return INSTANCE;
    }

    public void validate(WeakReference<Activity> activityRef) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new CommonDialog.DialogBuilderBuilder(activity)
                .setTitle(R.string.base_validate_title)
                .setMessage(R.string.base_validate_tip)
                .setOnlyPositiveButton(true)
                .build()
                .show();
    }
}
