/*
 * One paged list of the users a person follows, of the type given in its arguments. Page 0 loads
 * lazily on first show and again on pull to refresh. Load more asks for the page after the last
 * one that loaded. A page-0 result replaces the list, later pages append, and an empty page stops
 * further load more. The row binder calls refresh after a follow change.
 */
package com.zenlemex.chatapp.mine.others;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseKotlinFragment;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.rx.BaseObserver;
import com.mosheng.jiaoyouba.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.friends.FriendRepository;
import com.zenlemex.chatapp.friends.model.UserBean;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * One tab of the users someone follows (1 = friends, 2 = anchors), paged, with pull to refresh.
 */
public class FollowingFragment extends BaseKotlinFragment {
    private static final String ARG_OWNER = "is_owner";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_TYPE = "type";

    /**
     * Backing list of the adapter, kept across loads and cleared only when a page-0 result
     * arrives.
     */
    private final Items items = new Items();
    private MultiTypeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page index that loaded: after pages 0 and 1 it is 1, so load more asks for 2. A failed
     * request leaves it unchanged, so a retry asks for the same page.
     */
    private int page;

    /**
     * The values go into the arguments Bundle, which the platform restores when it recreates the
     * fragment.
     */
    public static FollowingFragment newInstance(boolean isOwner, String userId, int type) {
        FollowingFragment fragment = new FollowingFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_OWNER, isOwner);
        args.putString(ARG_USER_ID, userId);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_internal_friend;
    }

    @Override
    protected void initViews() {
        // The host activity must be a BaseMFragmentActivity, or this cast throws.
        MyFollowingViewBinder binder = new MyFollowingViewBinder((BaseMFragmentActivity) mActivity, getArguments().getInt(ARG_TYPE));
        binder.setListener(this::refresh);
        adapter = new MultiTypeAdapter(items);
        adapter.register(UserBean.class, binder);
        RecyclerView recyclerView = mRootView.findViewById(R.id.recyclerViewUser);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> load(0));
        refreshLayout.setOnLoadmoreListener(layout -> load(page + 1));
        ((TextView) mRootView.findViewById(R.id.tvEmptyContent)).setText(R.string.no_following);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        load(0);
    }

    public void refresh() {
        // Before initViews, refreshLayout is null and onNext would have no views to update, so the
        // call does nothing.
        if (refreshLayout != null) {
            load(0);
        }
    }

    private void load(int pageIndex) {
        Bundle args = getArguments();
        // For the owner, null is sent in place of a user id.
        String userId = args.getBoolean(ARG_OWNER) ? null : args.getString(ARG_USER_ID);
        FriendRepository.getInstance().getFollowing(pageIndex, userId, args.getInt(ARG_TYPE))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<List<UserBean>>() {
                    @Override
                    public void onNext(List<UserBean> users) {
                        page = pageIndex;
                        if (pageIndex == 0) {
                            items.clear();
                        }
                        items.addAll(users);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // An empty page marks the end; any non-empty page, including a fresh page
                        // 0, enables load more again.
                        refreshLayout.setLoadmoreFinished(users.isEmpty());
                        // Checks the whole list, so an empty later page does not put the
                        // placeholder over rows already loaded.
                        mRootView.findViewById(R.id.rlEmptyContainer).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both indicators stop, while items and page stay as they were.
                        super.onError(e);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }
                });
    }
}
