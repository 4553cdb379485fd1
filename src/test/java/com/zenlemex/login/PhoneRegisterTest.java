/*
 * Walks a new number through registration. The steps are consent, the phone entry, requesting a
 * code (which the backend keeps per number in smsCodes), a wrong code refused with the 验证码错误 toast
 * while the screen stays, the issued code, and then the profile screen with only a nickname typed.
 * The test starts each screen itself, so each finished screen's result is handed back to the
 * log-in activity with AppRule.returnResult. Afterwards it checks the stored user, the log-in
 * state and platform 5, and that the log-in screen finished. Last, it opens the main screen's me
 * tab and waits for its constellation text.
 */
package com.zenlemex.login;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.next;
import static com.calridex.videolive.AppRule.type;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.login.activitys.ActivityLauncher;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.Register1Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Store;

public class PhoneRegisterTest extends LoginTestBase {
    /** Registration by phone and SMS code, the profile step, then the logged-in user goes on. */
    @Test
    public void registerByPhoneThenCompleteTheProfile() {
        LoginActivity login = consentedLogin();
        click(login, R.id.login_ll_by_phone);
        Register1Activity register = next(login);
        type(register, R.id.et_phone, "13900000001");
        click(register, R.id.btn_get_code);
        // The code is issued over the network, so it is read only once the store has it; the
        // correct code is taken from here below.
        waitFor(() -> app.backend.store.smsCodes.containsKey("13900000001"));

        type(register, R.id.et_code, "000000");
        click(register, R.id.btn_submit);
        // The backend answers a code that does not match with this message, and the screen must
        // stay open on a failed check.
        waitFor(() -> "验证码错误".equals(AppRule.lastToast()));
        assertTrue(!register.isFinishing());

        type(register, R.id.et_code, app.backend.store.smsCodes.get("13900000001"));
        click(register, R.id.btn_submit);
        waitFor(register::isFinishing);
        // Delivers the register screen's result to the log-in screen, which reacts by starting the
        // profile screen that next() picks up.
        AppRule.returnResult(login, register);
        ActivityLauncher profile = next(login);
        type(profile, R.id.et_nickname, "小明");
        click(profile, R.id.btn_submit);
        waitFor(profile::isFinishing);
        AppRule.returnResult(login, profile);
        // The nickname reaches UserInfoConfig only through a later profile fetch, hence the wait.
        waitFor(() -> "小明".equals(UserInfoConfig.getInstance().nickname));

        Store.User user = app.backend.store.userByMobile("13900000001");
        assertEquals("小明", user.nickname);
        assertEquals(user.uid, UserInfoConfig.getInstance().id);
        assertTrue(LoginStatusHelper.getInstance().isLogin);
        assertEquals(5, AppConfig.getInstance().lastLoginUserPlatform);
        assertTrue(login.isFinishing());

        // The finished log-in screen started the main screen through the application, so the
        // intent is taken from the application's shadow and launched by hand.
        ChatMainActivity main = AppRule.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((ViewGroup) main.findViewById(com.mosheng.jiaoyouba.R.id.main_tabs)).getChildAt(ChatMainActivity.meTabIndex).performClick();
        waitFor(() -> main.findViewById(com.mosheng.jiaoyouba.R.id.swipe_refresh) != null);
        TextView constellation = main.findViewById(com.mosheng.jiaoyouba.R.id.tv_constellation);
        // The me tab fills its profile fields after its own fetch, so the text is waited for
        // rather than read at once.
        waitFor(() -> "摩羯座".equals(constellation.getText().toString()));
    }
}
