/*
 * Pairs a paged list's data side with its display side. PagedDataView, a BasePresenter, tracks
 * refresh state, whether more pages exist and the loaded items. ListView combines BaseView with
 * progress, refresh and load-more listeners and receives items through showItems.
 */
package com.calridex.audiochat.onevone.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.LoadMoreListener;
import com.gj.basemodule.listener.ProgressListener;
import com.gj.basemodule.listener.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public interface ListContract {
    public interface PagedDataView<T> extends BasePresenter {
        void setRefreshing(boolean refreshing);
        boolean hasMore();
        boolean isRefreshing();
        ArrayList<T> getItems();
    }

    public interface ListView<T> extends BaseView, ProgressListener, RefreshListener, LoadMoreListener {
        void showItems(List<T> items);
    }
}
