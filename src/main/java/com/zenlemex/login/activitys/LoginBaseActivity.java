/*
 * Shared base for the log-in module's activities. onCreate registers the activity with BaseApp,
 * sets the subclass layout, and calls the init hooks in a fixed order; onDestroy undoes the
 * registration. A single loading dialog is created on demand and closed on destroy.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.BaseApp;
import com.lormedex.calridex.common.AssetUtils;

/**
 * Base of the log-in module's screens: the layout from getLayoutId(), then initViews(), the
 * listeners and initData(); a loading dialog.
 */
public abstract class LoginBaseActivity extends FragmentActivity {
    protected Activity mActivity;
    private AlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        BaseApp.addActivity(this);
        // The layout is set first because initViews looks views up and the listeners are attached
        // to them, so both need the views to exist.
        setContentView(getLayoutId());
        initViews();
        bindClickListeners();
        initListeners();
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    public void initViews() {
    }

    protected void bindClickListeners() {
    }

    protected void initListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    public void showLoading() {
        // A new dialog is made only when none is showing, so repeated calls while one is visible
        // keep the existing one.
        if (loading == null || !loading.isShowing()) {
            loading = AssetUtils.createLoadingDialog(this);
        }
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** Starts the screen for a result with one int extra. */
    protected void launchForResult(Class<?> target, int requestCode, String key, int value) {
        startActivityForResult(new Intent(this, target).putExtra(key, value), requestCode);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        BaseApp.removeActivity(this);
        super.onDestroy();
    }
}
