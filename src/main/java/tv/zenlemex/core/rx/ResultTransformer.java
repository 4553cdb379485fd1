package tv.zenlemex.core.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * The end of a request's chain: runs it on the io scheduler, delivers on the main thread, and
 * hands every failure on as a NetworkException (an ApiException becomes its cause, with its code).
 */
public class ResultTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.onErrorResumeNext((Throwable e) -> Observable.error(toNetworkException(e)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static NetworkException toNetworkException(Throwable e) {
        if (e instanceof NetworkException) {
            return (NetworkException) e;
        } else if (e instanceof ApiException) {
            return new NetworkException(((ApiException) e).getCode(), e.getMessage(), e);
        }
        return new NetworkException(NetworkException.CODE_NETWORK, e.getMessage(), e);
    }
}
