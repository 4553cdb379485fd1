/*
 * Observer that ignores subscription, items and completion, and only sends failures to
 * CrashReporter, tagging each with the URL given at construction.
 */
package com.gj.basemodule.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.network.exception.ApiException;

import com.logger.core.CrashReporter;

public class UrlErrorObserver<T> implements Observer<T> {

    private String url;

    public UrlErrorObserver(String url) {
        this.url = url;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        // When an ApiException is involved and a cause exists, only the cause's message is logged,
        // with no stack. Every other case logs a Throwable: the cause if there is one, otherwise e
        // itself.
        Throwable throwable = e.getCause();
        if (e instanceof ApiException || throwable instanceof ApiException) {
            if (null == throwable) {
                CrashReporter.logError(e, " error -> url : " + url);
            } else {
                CrashReporter.logErrorMessage(throwable.getMessage() + "  error -> url : " + url);
            }
        } else {
            if (null == throwable) {
                CrashReporter.logError(e, " error -> url : " + url);
            } else {
                CrashReporter.logError(throwable, "error -> url : " + url);
            }
        }
    }

    @Override
    public void onComplete() {

    }
}
