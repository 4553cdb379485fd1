package com.zenlemex.login;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.calridex.videolive.AppRule;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Log-in tests: each class runs in a JVM of its own, from a fresh install. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
    @Rule
    public final AppRule app = new AppRule();

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** The log-in screen after the first start's privacy consent. */
    LoginActivity consentedLogin() {
        LoginActivity login = (LoginActivity) app.start();
        latestDialog().findViewById(com.gj.basemodule.R.id.base_dialog_positive).performClick();
        latestDialog().dismiss();
        return login;
    }
}
