package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.user.api.UserAccountApi;
import com.zenlemex.login.R;

import io.reactivex.Observable;

import tv.zenlemex.core.network.response.BaseResponse;

/**
 * Registration by phone: the register SMS code, then the phone and the code create the account
 * and log in, as on Login2Activity.
 */
public class Register1Activity extends Login2Activity {

    /** Opened for LoginActivity's REQUEST_CODE_REGISTER; fromType tells where from. */
    public static void launch(Activity activity, int fromType) {
        activity.startActivityForResult(new Intent(activity, Register1Activity.class).putExtra("fromType", fromType),
                LoginActivity.REQUEST_CODE_REGISTER);
    }

    @Override
    protected int getTitleRes() {
        return R.string.login_register;
    }

    @Override
    protected Observable<BaseResponse> codeRequest(String mobile) {
        return UserAccountApi.getInstance().getRegisterVerifyCode(mobile);
    }
}
