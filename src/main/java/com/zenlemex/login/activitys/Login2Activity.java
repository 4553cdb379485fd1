/*
 * Phone log-in screen, and also the base of the bind and register screens, which change the title
 * through getTitleRes and the code request through codeRequest. The code button requests an SMS
 * code for the trimmed phone. submit logs in with the phone and code, marks the app as logged in,
 * stores last-login data in AppConfig, and then chains getMyInfo. Only when that profile arrives
 * does it store the nickname and avatar, set RESULT_OK and finish. Both requests are disposed on
 * destroy.
 */
package com.zenlemex.login.activitys;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.session.SessionStore;
import com.gj.basemodule.state.AppStateManager;
import com.lormedex.user.api.UserAccountApi;
import com.lormedex.user.login.LoginTokenResult;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

import io.reactivex.Observable;

import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * Log-in by phone: an SMS code, then the phone and the code log in; the phone is remembered for
 * the next start (platform 5). Returns RESULT_OK once the user's profile is loaded.
 */
public class Login2Activity extends LoginBaseActivity {
    /**
     * Protected so subclasses can read the inputs in their own submit.
     */
    protected EditText phoneView;
    protected EditText codeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
        phoneView = findViewById(R.id.et_phone);
        codeView = findViewById(R.id.et_code);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_get_code).setOnClickListener(v -> requestCode());
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    protected int getTitleRes() {
        return R.string.login_by_phone;
    }

    /**
     * Subclasses override this to request a different kind of code; the success toast in
     * requestCode stays the same.
     */
    protected Observable<BaseResponse> codeRequest(String mobile) {
        return UserAccountApi.getInstance().getLoginVerifyCode(mobile);
    }

    private void requestCode() {
        String mobile = phoneView.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            AppContextProvider.showToast(R.string.login_input_phone);
            return;
        }
        codeRequest(mobile).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        AppContextProvider.showToast(R.string.login_code_sent);
                    }
                });
    }

    protected void submit() {
        String mobile = phoneView.getText().toString().trim();
        String code = codeView.getText().toString().trim();
        // If either field is blank, the same phone prompt is shown and no request is sent.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            AppContextProvider.showToast(R.string.login_input_phone);
            return;
        }
        showLoading();
        LoginRepository.getInstance().loginQuick(mobile, code)
                .doOnNext(response -> {
                    // This runs before the profile request, so the logged-in state, user id,
                    // platform, phone and token are stored even if getMyInfo later fails. The uid
                    // comes from SessionStore rather than from the response.
                    AppStateManager.getInstance().setLoggedIn(true);
                    UserInfoConfig.getInstance().updateUserId(SessionStore.getInstance().get("uid"));
                    AppConfig.getInstance().updateLastLoginUserPlatform(5);
                    // The response data is cast to LoginTokenResult, and its access token is saved
                    // with the phone for the next start.
                    AppConfig.getInstance().updateLastLoginNameSecret(mobile, ((LoginTokenResult) response.data).accessToken);
                })
                .flatMap(response -> LoginRepository.getInstance().getMyInfo())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig user) {
                        dismissLoading();
                        AppConfig.getInstance().updateLastLoginUserNickname(user.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(user.headPic);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The loading dialog closes on either path, but only success sets a
                        // result; a failure leaves the screen open for another try.
                        dismissLoading();
                    }
                });
    }
}
