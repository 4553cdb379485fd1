/*
 * Declares what a UserPresenter calls on the me tab: receiving the presenter, showing albums,
 * redrawing user info, driving the refresh indicator, and lifecycle and activity checks.
 */
package com.zenlemex.chatapp.mine.contract;

import androidx.lifecycle.LifecycleOwner;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/**
 * The me tab, as its presenter sees it.
 */
public interface RongUnReadCountView {
    void setPresenter(UserPresenter presenter);

    void showAlbums(List<AlbumBean> albums);

    void refreshUserInfo();

    LifecycleOwner getLifecycleOwner();

    void stopRefreshing();

    boolean isActive();

    void startRefreshing();
}
