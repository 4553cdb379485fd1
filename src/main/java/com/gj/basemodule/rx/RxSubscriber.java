package com.gj.basemodule.rx;

import tv.zenlemex.core.network.entity.HttpResult;

/**
 * Observer of a whole answer (HttpResult) with the common error handling; success goes to
 * handleSuccess.
 */
public class RxSubscriber<T> extends BaseObserver<HttpResult<T>> {
    @Override
    public void onNext(HttpResult<T> result) {
        handleSuccess(result);
    }

    protected void handleSuccess(HttpResult<T> result) {
    }
}
