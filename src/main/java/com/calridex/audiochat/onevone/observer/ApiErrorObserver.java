/*
 * Base RxJava observer where subclasses supply onNext and share one onError. For an API error
 * wrapped in a NetworkException it starts graphic validation on code -300 or login handling on
 * code -100, then shows the server message. Any other network failure shows a generic
 * network-error string. Subclasses override the two hook methods to suppress these toasts; a
 * throwable that is not a NetworkException is only printed.
 */
package com.calridex.audiochat.onevone.observer;

import android.os.Looper;

import com.calridex.audiochat.R;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.utils.GTValidateRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * @description: 简单处理接口结果的 observer, 并且统一处理接口错误回调
 */
public abstract class ApiErrorObserver<T> implements Observer<T> {

    public ApiErrorObserver() {}

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public abstract void onNext(T response);

    /**
     * Error处理 统一处理
     *
     * @param throwable 异常信息
     */
    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof NetworkException) {
            NetworkException exception = ((NetworkException) throwable);
            Throwable cause = exception.getCause();
            // Off the main thread the error is only logged: no validation, login handling or toast
            // happens.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                com.orhanobut.logger.Logger.w("当前RxJava线程错误啦 !!!!! ");
                return;
            }
            if (cause instanceof ApiException) {
                ApiException apiException = (ApiException) cause;
                int apiErrorCode = apiException.getCode();
                // -300: 需要图形验证
                if (apiErrorCode == -300) {
                    // Validation needs a visible activity and is skipped when there is none.
                    if(BaseApp.getCurrentActivity() != null) {
                        GTValidateRequest.getInstance().validate(new java.lang.ref.WeakReference<>(BaseApp.getCurrentActivity()));
                    }
                } else if (apiErrorCode == -100) {
                    LoginManager.getInstance().handleNotLogin(false);
                }

                // The server message is toasted for every code, including -300 and -100, unless
                // the hook returns false.
                if (shouldShowApiError(apiException)) {
                    AppContextProvider.showToast(apiException.getMessage());
                }
            } else {
                // The message is replaced before the hook runs, so an overriding hook sees the
                // generic text.
                exception.setMessage(AppContextProvider.getString(R.string.net_err_not_force));
                if (shouldShowNetworkError(exception)) {
                    AppContextProvider.showToast(exception.getMessage());
                }
            }
        }
    }

    @Override
    public void onComplete() {

    }

    protected boolean shouldShowApiError(ApiException error) {
        return true;
    }

    protected boolean shouldShowNetworkError(NetworkException error) {
        return true;
    }

}
