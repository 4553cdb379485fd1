/*
 * Screen that collects a nickname and a sex after sign-up and saves them through
 * LoginRepository.modifyUserInfo. launch starts it for a result. initViews finds the two inputs
 * and initListeners wires the submit button, in the order LoginBaseActivity calls them. A
 * successful save sets RESULT_OK and finishes the activity; on failure the screen stays open and
 * the error is left to BaseObserver's handling.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.rx.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.CompleteUserResult;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The profile step after a first log-in: nickname and sex; returns RESULT_OK once saved.
 */
public class ActivityLauncher extends LoginBaseActivity {
    private EditText nicknameView;
    private RadioGroup sexGroup;

    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ActivityLauncher.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_info;
    }

    @Override
    public void initViews() {
        nicknameView = findViewById(R.id.et_nickname);
        sexGroup = findViewById(R.id.rg_sex);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String nickname = nicknameView.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            AppContextProvider.showToast(R.string.login_input_nickname);
            return;
        }
        // Any checked id other than the female button maps to 1, including no selection (-1). So
        // the default is 1 and female is 2.
        int sex = sexGroup.getCheckedRadioButtonId() == R.id.rb_female ? 2 : 1;
        // The empty strings and "complete" are passed as they stand. The request is disposed at
        // ON_DESTROY, so onNext cannot run on a destroyed screen.
        LoginRepository.getInstance().modifyUserInfo(nickname, sex, "", "", "complete")
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<CompleteUserResult>() {
                    @Override
                    public void onNext(CompleteUserResult result) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
