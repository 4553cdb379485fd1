/*
 * On a fresh install the log-in screen opens behind the privacy dialog. The test checks that the
 * dialog's message contains the agreement link text, taps its positive button, and expects the
 * next dialog to be the log-in choices popup with its QQ entry.
 */
package com.zenlemex.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;

public class FirstStartTest extends LoginTestBase {
    /** First start: the privacy dialog, its link, and "agree" goes on to the log-in choices. */
    @Test
    public void firstStartAsksForPrivacyConsentThenOffersTheLogInChoices() {
        LoginActivity login = (LoginActivity) app.start();
        Dialog privacy = latestDialog();
        assertTrue(privacy.isShowing());
        TextView message = privacy.findViewById(com.gj.basemodule.R.id.base_dialog_message);
        assertTrue(message.getText().toString().contains(login.getString(R.string.private_agreement2)));

        privacy.findViewById(com.gj.basemodule.R.id.base_dialog_positive).performClick();
        // After agreeing, the newest dialog is the popup, so the same lookup now returns it and
        // not the privacy dialog.
        Dialog popup = latestDialog();
        assertTrue(popup.isShowing());
        assertNotNull(popup.findViewById(R.id.popup_qq));
    }
}
