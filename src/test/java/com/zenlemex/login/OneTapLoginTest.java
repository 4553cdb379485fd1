/*
 * Gives the emulated phone a line-1 number, agrees to privacy, checks that the popup shows its
 * one-tap choice, and taps it. Success is the login_success toast. After it, the signed-in id must
 * be the backend user with that number, and the remembered platform must be 6.
 */
package com.zenlemex.login;

import com.calridex.videolive.AppRule;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OneTapLoginTest extends LoginTestBase {
    /** One-tap log-in with this phone's number, from the popup. */
    @Test
    public void oneTapLogInWithThisPhonesNumber() {
        // The backend's one-tap route logs in the user whose number the token carries and creates
        // one if there is none, so this number must match the lookup below.
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setLine1Number("13700000007");
        LoginActivity login = (LoginActivity) app.start();
        latestDialog().findViewById(com.gj.basemodule.R.id.base_dialog_positive).performClick();
        Dialog popup = latestDialog();
        View oneKey = popup.findViewById(R.id.popup_one_key);
        assertEquals(View.VISIBLE, oneKey.getVisibility());
        oneKey.performClick();
        // Log-in runs asynchronously, and the toast is the first visible sign that it finished.
        waitFor(() -> login.getString(R.string.login_success).equals(AppRule.lastToast()));
        assertEquals(app.backend.store.userByMobile("13700000007").uid, UserInfoConfig.getInstance().id);
        // Phone registration and QQ record 5 and 1 here, so the value tells the log-in paths
        // apart.
        assertEquals(6, AppConfig.getInstance().lastLoginUserPlatform);
    }
}
