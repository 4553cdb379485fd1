/*
 * Logs a phone user in once. Then, two times over, it marks the app logged out and restarts the
 * log-in screen. Each time the screen must show that user's nickname and log back in as the same
 * backend user through the resume button. The second round shows that a resumed log-in can itself
 * be resumed. The backend keeps a user's secret across log-ins, so the remembered credential stays
 * valid.
 */
package com.zenlemex.login;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.next;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;

public class ResumeLoginTest extends LoginTestBase {
    /** The remembered phone log-in is offered on the next start and logs in again, after each log-out. */
    @Test
    public void resumeTheLastLogIn() {
        app.loggedIn("13600000006", "老用户");
        for (int i = 0; i < 2; i++) {
            // Only the app's local state is reset, and the backend user is unchanged, so the same
            // uid must come back.
            LoginStatusHelper.getInstance().onLoginStatusChange(false);
            AppConfig.getInstance().status = 0;
            LoginActivity login = (LoginActivity) app.start();
            assertEquals("老用户", ((TextView) login.findViewById(R.id.tv_last_user_nickname)).getText().toString());
            click(login, R.id.btn_resume_last_login);
            waitFor(() -> LoginStatusHelper.getInstance().isLogin);
            assertEquals(app.backend.store.userByMobile("13600000006").uid, UserInfoConfig.getInstance().id);
        }
    }
}
