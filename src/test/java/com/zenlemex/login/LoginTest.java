package com.zenlemex.login;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.next;
import static com.calridex.videolive.AppRule.type;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.activities.UrlActivity;
import com.zenlemex.login.activitys.ActivityLauncher;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.Register1Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppRule app = new AppRule();

    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** First start: the privacy dialog, its link, and "agree" goes on to the log-in choices. */
    @Test
    public void firstStartAsksForPrivacyConsentThenOffersTheLogInChoices() {
        LoginActivity login = (LoginActivity) app.start();
        Dialog privacy = latestDialog();
        assertTrue(privacy.isShowing());
        TextView message = privacy.findViewById(com.gj.basemodule.R.id.base_dialog_message);
        assertTrue(message.getText().toString().contains(login.getString(R.string.private_agreement2)));

        privacy.findViewById(com.gj.basemodule.R.id.base_dialog_positive).performClick();
        Dialog popup = latestDialog();
        assertTrue(popup.isShowing());
        assertNotNull(popup.findViewById(R.id.popup_qq));
    }
}
