/*
 * Implements the friends tab presenter. The constructor registers itself with the view. loadData
 * stores banners in a field, and the view reads them back through getBanners after refreshBanner.
 * Recommended users and say-hi outcomes go straight to the view. Every repository stream is
 * disposed when the view's lifecycle reaches ON_DESTROY.
 */
package com.zenlemex.chatapp.friends;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.home.model.HomeBannerInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.chat.ChatHttpHelper;
import com.zenlemex.chatapp.chat.PickupResultDispatcher;
import com.zenlemex.chatapp.friends.model.PickupResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The friends tab's banners, the users of the recommend-to-greet dialog and its say-hi.
 */
public class FriendsPresenterImpl implements FriendsContract.FriendsPresenter {
    private final FriendsContract.FriendsView view;
    /**
     * Null until the first banner load succeeds; a failed load keeps whatever list was there
     * before.
     */
    private List<HomeBannerInfo> banners;

    public FriendsPresenterImpl(FriendsContract.FriendsView view) {
        this.view = view;
        view.attachPresenter(this);
    }

    @Override
    public void loadData() {
        // The error callback is empty, so a failed fetch changes neither the banners nor the view.
        bind(FriendRepository.getInstance().getBanners()).subscribe(list -> {
            banners = list;
            view.refreshBanner();
        }, e -> {
        });
    }

    @Override
    public void refresh() {
        loadData();
    }

    @Override
    public List<HomeBannerInfo> getBanners() {
        return banners;
    }

    /** A failed request shows no users, so the dialog sequence moves on. */
    @Override
    public void checkShowRecommendUsers() {
        bind(FriendRepository.getInstance().getRecommendUsers()).subscribe(view::showRecommendUsers,
                e -> view.showRecommendUsers(new ArrayList<>()));
    }

    @Override
    public void pickup(String[] ids) {
        // The listener is registered with the dispatcher before the request is sent below, so it
        // is in place when the dispatched result arrives.
        PickupResultDispatcher.getInstance().listen(ids, new PickupObserver(ids) {
            @Override
            void onSuccess(List<PickupResult.MessageBean> messages, int code) {
                // The unread count is just the list size; PickupObserver passes an empty list
                // rather than null, so this cannot throw on a missing list.
                view.onPickupMessages(ids, messages, messages.size());
            }

            @Override
            void onNoBalance(String rechargeUrl) {
                view.showNoBalanceDialog(rechargeUrl);
            }

            @Override
            void onNoAvatar() {
                view.showUploadAvatarDialog();
            }

            @Override
            void onFailed(int code, String message) {
                view.showToast(code, message);
            }

            @Override
            void onReward(String id) {
                view.onTaskRewarded(id);
            }
        });
        ChatHttpHelper.getOrCreateInstance().pickUp(ids, System.currentTimeMillis(), 0);
    }

    /**
     * Binds the stream to the view's lifecycle owner, ending the subscription at ON_DESTROY.
     */
    private <T> ObservableSubscribeProxy<T> bind(Observable<T> observable) {
        return observable.as(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)));
    }
}
