/*
 * Defines the friends tab's view–presenter pair. The presenter loads banners and recommended
 * users, sends say-hi requests, and calls back into the view with results, dialogs to show and
 * rewards. The view is handed its presenter through attachPresenter and supplies the lifecycle
 * owner that the presenter's requests are tied to.
 */
package com.zenlemex.chatapp.friends;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.lormedex.calridex.home.model.HomeBannerInfo;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;
import com.zenlemex.chatapp.model.FriendGiftModel;

import java.util.List;

/**
 * The friends tab around its pages: banners, the recommend-to-greet dialog and its say-hi.
 */
public interface FriendsContract {

    interface FriendsView {
        void attachPresenter(FriendsPresenter presenter);

        LifecycleOwner getLifecycleOwner();

        BaseMFragmentActivity getBaseActivity();

        /**
         * FriendsPresenterImpl passes the number of returned messages as unreadCount.
         */
        void onPickupMessages(String[] ids, List<PickupResult.MessageBean> messages, int unreadCount);

        void showNoBalanceDialog(String url);

        void showUploadAvatarDialog();

        void showToast(int code, String message);

        void onTaskRewarded(String taskId);

        void refreshBanner();

        void enqueueGift(FriendGiftModel gift);

        void showRecommendUsers(List<RecommendUserBean> users);
    }

    interface FriendsPresenter {
        void loadData();

        void refresh();

        List<HomeBannerInfo> getBanners();

        void checkShowRecommendUsers();

        void pickup(String[] ids);
    }
}
