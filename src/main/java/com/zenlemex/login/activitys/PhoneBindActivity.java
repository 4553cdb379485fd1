/*
 * Reuses the phone screen of Login2Activity to bind a mobile to the signed-in account. The title
 * and code request are swapped for the bind variants, and submit checks the SMS code before
 * binding. On success it records the bound mobile on UserInfoConfig, posts a PhoneBindEvent on the
 * default EventBus so other screens can react, and returns RESULT_OK.
 */
package com.zenlemex.login.activitys;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.lormedex.user.api.UserAccountApi;
import com.lormedex.user.api.model.BindMobileResult;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * Binds a mobile to the account: the bind SMS code is checked, then the mobile is bound;
 * posts PhoneBindEvent and returns RESULT_OK.
 */
public class PhoneBindActivity extends Login2Activity {

    /** Posted once a mobile is bound. */
    public static class PhoneBindEvent {
        public final String mobile;

        public PhoneBindEvent(String mobile) {
            this.mobile = mobile;
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.login_bind_phone;
    }

    @Override
    protected Observable<BaseResponse> codeRequest(String mobile) {
        return UserAccountApi.getInstance().getBindPhoneVerifyCode(mobile);
    }

    @Override
    protected void submit() {
        String mobile = phoneView.getText().toString().trim();
        String code = codeView.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            AppContextProvider.showToast(R.string.login_input_phone);
            return;
        }
        // The bind call runs only after the code check emits, so a failed check skips binding.
        // Unlike the parent's submit, this one shows no loading dialog.
        UserAccountApi.getInstance().checkRegisterVerifyCode(code)
                .flatMap(response -> UserAccountApi.getInstance().bindMobile(mobile))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BindMobileResult>() {
                    @Override
                    public void onNext(BindMobileResult result) {
                        UserInfoConfig.getInstance().recordMobile = true;
                        // The mobile saved and posted is the one the server returns, not the one
                        // typed.
                        UserInfoConfig.getInstance().mobile = result.mobile;
                        EventBus.getDefault().post(new PhoneBindEvent(result.mobile));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
