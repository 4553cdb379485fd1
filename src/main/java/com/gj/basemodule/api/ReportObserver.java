package com.gj.basemodule.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.log.Logger;

/**
 * An observer that only consumes: values and completion are ignored and an error is logged.
 * Used where a chain is subscribed for its side effects (reports, local work); the base of
 * rx.BaseObserver.
 */
public class ReportObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.log("ReportObserver", "onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
