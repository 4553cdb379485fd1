/*
 * Taps the agreement link on the log-in screen and checks that the web screen loaded the full
 * register-protocol URL. It then fetches that URL with OkHttp to confirm the backend serves it
 * with status 200. Finally it presses back on the log-in screen and expects RESULT_CODE_BACK as
 * its result.
 */
package com.zenlemex.login;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.gj.basemodule.common.WebConstants;
import com.lormedex.calridex.activities.UrlActivity;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ProtocolLinkTest extends LoginTestBase {
    /** The protocol link opens its page, which loads, in the app's web screen; back returns result 101. */
    @Test
    public void protocolLinkOpensItsPageAndBackReturns101() throws Exception {
        LoginActivity login = consentedLogin();
        click(login, R.id.login_agree_protocal);
        UrlActivity web = next(login);
        // Robolectric's WebView only records the URL it was asked to load, so the page itself is
        // checked by the real request below.
        String page = shadowOf((WebView) web.findViewById(com.lormedex.calridex.R.id.web_view)).getLastLoadedUrl();
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), page);
        // A blocking request on the test thread, made outside the app.
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute().code());

        login.onBackPressed();
        assertEquals(LoginActivity.RESULT_CODE_BACK, shadowOf(login).getResultCode());
    }
}
