/*
 * A base RxJava observer whose subclasses supply only onNext; onSubscribe and onComplete do
 * nothing. onError prints the stack trace and then handles only NetworkException. API errors can
 * trigger a login-required dispatch and a toast, while other network failures get a generic
 * message and a toast. The two protected hooks let subclasses silence either toast.
 */
package com.gj.rong.rx;

import android.os.Looper;

import com.logger.core.CrashReporter;
import com.gj.rong.AppResources;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.utils.ClickMessageDispatcher;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public abstract class RongObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof NetworkException) {//自定义Throwable
            NetworkException networkException = (NetworkException) e;
            Throwable throwable = networkException.getCause();


            // Off the main thread, the error is only reported to CrashReporter, and the method
            // returns before any toast or dispatch.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                CrashReporter.e("当前RxJava线程错误啦 !!!!! ");
                return;
            }

            if (throwable instanceof ApiException) {//服务器返回的错误信息
                ApiException apiException = (ApiException) throwable;
                // Code -100 dispatches an un_login ClickMessage, and the toast check still runs
                // afterwards for that code.
                if (apiException.getCode() == -100) {
                    ClickMessageDispatcher.getInstance().dispatch(new ClickMessage("un_login"));
                }
                if (shouldShowApiError(apiException)) {
                    AppContextProvider.showToast(apiException.getMessage());
                }
            } else {//网络错误
                // Any cause other than ApiException has its message replaced by the
                // net_err_not_force string before the toast.
                networkException.setMessage(AppContextProvider.getString(AppResources.string.net_err_not_force));
                if (shouldShowNetworkError(networkException)) {
                    AppContextProvider.showToast(networkException.getMessage());
                }
            }
        }
    }

    /**
     * 是否允许服务器API显示错误
     */
    protected boolean shouldShowApiError(ApiException e) {
        return true;
    }

    /**
     * 是否允许显示网络错误
     */
    protected boolean shouldShowNetworkError(NetworkException e) {
        return true;
    }

    @Override
    public void onComplete() {

    }
}
