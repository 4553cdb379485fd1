/*
 * Taps the QQ choice after consent and waits until the app is both logged in and has a nickname,
 * which arrives only with the profile fetch. The backend's QQ route finds users by platform and
 * openid and creates one on first sign-in. The test therefore looks the user up by the openid the
 * QQ sign-in supplies, then checks the id, platform 1 and the success toast.
 */
package com.zenlemex.login;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;

import com.calridex.videolive.AppRule;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;

import standin.backend.Store;

public class QqLoginTest extends LoginTestBase {
    /** QQ: the sign-in stand-in's identity is logged in by the backend, then my info is fetched. */
    @Test
    public void logInWithQq() {
        LoginActivity login = consentedLogin();
        click(login, R.id.login_ll_by_qq);
        waitFor(() -> LoginStatusHelper.getInstance().isLogin && UserInfoConfig.getInstance().nickname != null);
        Store.User user = app.backend.store.userByOpenid("qq", "test-qq-openid");
        assertEquals(user.uid, UserInfoConfig.getInstance().id);
        assertEquals(1, AppConfig.getInstance().lastLoginUserPlatform);
        assertEquals(login.getString(R.string.login_success), AppRule.lastToast());
    }
}
