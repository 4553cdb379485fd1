package com.gj.basemodule.listener;

import com.gj.basemodule.ui.dialog.CommonDialog;

/**
 * Follows a reward dialog: shown, closed by the user, dismissed.
 */
public interface DialogCallback {
    void onShown(CommonDialog dialog);

    void onClosed();

    void onDismissed();
}
