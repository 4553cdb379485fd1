/*
 * Loads a list page by page: subclasses supply fetchPage, while this class tracks the page index,
 * accumulates results in items and drives the list view. refresh resets to page 0, and
 * setRefreshing(false) requests the next page. Each fetch is disposed automatically when the
 * view's lifecycle owner reaches ON_DESTROY.
 */
package com.calridex.audiochat.onevone.presenter;

import androidx.lifecycle.Lifecycle;

import com.calridex.audiochat.onevone.contract.ListContract;
import com.calridex.audiochat.onevone.observer.ApiErrorObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class OVOBaseRefreshPresenter<T> extends OVOBasePresenter implements ListContract.PagedDataView<T> {

    protected ListContract.ListView<T> view;

    private ArrayList<T> items = new ArrayList<>();

    private int pageIndex = 0;

    public OVOBaseRefreshPresenter(ListContract.ListView<T> view) {
        super(view);
        this.view = view;
    }

    @Override
    public ArrayList<T> getItems() {
        return this.items;
    }

    protected abstract Observable<List<T>> fetchPage(int page);

    @Override
    public boolean isRefreshing() {
        return true;
    }

    @Override
    public void refresh() {
        setRefreshing(true);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // true means refresh from page 0 and false means load the next page; e.g. after pages 0
        // and 1, false fetches page 2.
        if (refreshing) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }

        fetchPage(pageIndex)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast: each emission is taken as one page of T.
                        handleData((List<T>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (pageIndex == 0) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                        // error
                        if (pageIndex == 0) {
                            view.showState(2);
                        } else {
                            // A failed later page rolls the index back so the next load-more
                            // retries it, e.g. a failure on page 3 leaves pageIndex at 2; a failed
                            // first page keeps index 0 and the old items.
                            pageIndex--;
                            view.showState(3);
                        }

                    }

                    public void handleData(List<T> list) {
                        // Old items are dropped only when page 0 succeeds, so a failed refresh
                        // keeps the previous list.
                        if (pageIndex == 0) {
                            items.clear();
                        }
                        if (pageIndex == 0) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }

                        // An empty first page gets state 1 and an empty later page gets state 3
                        // with items unchanged; showItems runs in every case.
                        if (list == null || list.isEmpty()) {
                            if (pageIndex == 0) {
                                view.showState(1);
                            } else {
                                view.showState(3);
                            }

                        } else {
                            view.showState(3);
                            items.addAll(list);
                        }

                        view.showItems(items);

                    }
                });

    }


}
