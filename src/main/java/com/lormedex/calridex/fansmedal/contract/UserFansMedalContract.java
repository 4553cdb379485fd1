package com.lormedex.calridex.fansmedal.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.viewbinder.FansMedalViewBinder;

import java.util.List;

/**
 * The user's fans medal page: the list of medals, wearing one, the hints.
 */
public interface UserFansMedalContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** The "wear none" switch (a Boolean) followed by the medals. */
        void setItems(List<Object> models);

        void showWearSuccessDialog();

        void showGetMedalHint(String medalName);

        void showWearMedalNow(String medalName);

        void showDontWearHint();

        void onItemChanged(int position);

        void onItemRemoved(int position);

        void stopLoadMore();

        void onRefreshFinished();

        void openSocialLive(String uid);

        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        /** refresh: from the first page; otherwise the next page. */
        void loadMedals(boolean refresh);

        void loadData();

        /** A medal's wear button. */
        void handleMedalEvent(FansMedalViewBinder.MedalEvent event);

        /** A medal's anchor. */
        void handleMedalItem(FansMedalBean item);

        /** The "wear none" switch; true: take the worn medal off. */
        void handleBooleanItem(boolean value);
    }
}
