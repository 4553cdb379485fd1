package com.gj.basemodule.listener;

import com.gj.basemodule.ui.dialog.CommonDialog;

/**
 * Follows a dialog that a service shows: created, cancelled, dismissed.
 */
public interface DialogListener {
    void onDismiss();

    void onCancel();

    void onCreated(CommonDialog dialog);
}
