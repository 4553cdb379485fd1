/*
 * Couples a friends-list page (View) with its loader (Presenter). The Presenter answers through
 * View callbacks, and the View's lifecycle owner bounds how long requests live.
 */
package com.zenlemex.chatapp.friends;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;

import java.util.List;

/**
 * One page of the friends list: its users and the say-hi button of each row.
 */
public interface FriendContract {

    interface View {
        void setPresenter(Presenter presenter);

        LifecycleOwner getLifecycleOwner();

        BaseMFragmentActivity getBaseActivity();

        /**
         * pageIndex is echoed from loadUsers, so the view can tell which page answered. On
         * failure, data is empty and message holds the error.
         */
        void onUserListLoaded(int pageIndex, boolean success, List<FriendsUserBean> data, String message);

        /**
         * Called on a successful say-hi with the ids that were sent, so the view can update those
         * rows.
         */
        void onPickupSuccess(String[] ids, List<PickupResult.MessageBean> messages, int code);

        void showNoBalanceDialog(String url);

        void showUploadAvatarDialog();

        void showErrorToast(int code, String message);

        void postRewardEvent(String id);
    }

    interface Presenter {
        /** sortType 0 = all, 1 = verified only. */
        void loadUsers(int pageIndex, int sortType, int tabId);

        void pickup(String[] ids);
    }
}
