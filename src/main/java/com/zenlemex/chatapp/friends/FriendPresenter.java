/*
 * Wires itself to its view in the constructor. It then turns view requests into repository or chat
 * calls and routes every outcome back to a view callback.
 */
package com.zenlemex.chatapp.friends;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.chat.ChatHttpHelper;
import com.zenlemex.chatapp.chat.PickupResultDispatcher;
import com.zenlemex.chatapp.friends.model.PickupResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one page of the friends list and sends its say-hi.
 */
public class FriendPresenter implements FriendContract.Presenter {
    private final FriendContract.View view;

    public FriendPresenter(FriendContract.View view) {
        this.view = view;
        // The view receives its presenter as soon as this object is built.
        view.setPresenter(this);
    }

    @Override
    public void loadUsers(int pageIndex, int sortType, int tabId) {
        // Bound to the view's lifecycle owner until ON_DESTROY; after that the request is
        // disposed, and no callback reaches a destroyed page. Results are copied into a fresh
        // ArrayList. A failure yields an empty list with the exception's message, which may be
        // null.
        FriendRepository.getInstance().getFriendList(pageIndex, sortType, tabId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(users -> view.onUserListLoaded(pageIndex, true, new ArrayList<>(users), null),
                        e -> view.onUserListLoaded(pageIndex, false, new ArrayList<>(), e.getMessage()));
    }

    @Override
    public void pickup(String[] ids) {
        // The observer is registered for these ids before the request goes out, so an answer that
        // comes back quickly still finds it. Each observer outcome maps to exactly one view
        // callback.
        PickupResultDispatcher.getInstance().listen(ids, new PickupObserver(ids) {
            @Override
            void onSuccess(List<PickupResult.MessageBean> messages, int code) {
                view.onPickupSuccess(ids, messages, code);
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
                view.showErrorToast(code, message);
            }

            @Override
            void onReward(String id) {
                view.postRewardEvent(id);
            }
        });
        ChatHttpHelper.getOrCreateInstance().pickUp(ids, System.currentTimeMillis(), 0);
    }
}
