package com.gj.basemodule.rx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;
import com.gj.basemodule.api.ReportObserver;
import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.utils.GTValidateRequest;

import java.lang.ref.WeakReference;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * Observer for API requests with the common error handling: an error answer (ApiException,
 * directly or as the cause of a NetworkException) with code -300 asks for validation, -100 goes to
 * log-in, and its message is shown unless onApiFailed returns false; any other failure shows the
 * network error text.
 */
public class BaseObserver<T> extends ReportObserver<T> {
    private static final int CODE_NOT_LOGIN = -100;
    private static final int CODE_VALIDATE = -300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ApiException apiException = null;
        if (e instanceof ApiException) {
            apiException = (ApiException) e;
        } else if (e != null && e.getCause() instanceof ApiException) {
            apiException = (ApiException) e.getCause();
        }
        if (apiException == null) {
            showToast(AppContextProvider.getString(R.string.base_net_error));
            return;
        }
        final int code = apiException.getCode();
        final ApiException error = apiException;
        MAIN.post(() -> {
            if (code == CODE_VALIDATE) {
                WeakReference<Activity> current = BaseApp.getCurrentActivityRef();
                if (current != null && current.get() != null) {
                    GTValidateRequest.getInstance().validate(current);
                }
            } else if (code == CODE_NOT_LOGIN) {
                LoginManager.getInstance().handleNotLogin(false);
            }
            if (onApiFailed(error)) {
                showToast(error.getMessage());
            }
        });
    }

    /**
     * Called on the main thread for an error answer of the server; return false to show no toast.
     */
    protected boolean onApiFailed(ApiException e) {
        return true;
    }

    private static void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            MAIN.post(() -> AppContextProvider.showToast(text));
        }
    }
}
