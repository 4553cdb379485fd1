/*
 * Declares the two sides of the call screen contract. CallView is the screen side, with setters
 * for the title, subtitle, icons, button and video toggle. CallControllerView extends
 * BasePresenter and reports call state, errors, acceptance, busy status, balance alerts, retries
 * and loading.
 */
package com.calridex.audiochat.onevone.contract;

import androidx.annotation.DrawableRes;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CallContract {
    public interface CallView extends BaseView {
        void setTitle(String nickName);
        void setSubtitle(String text);

        void setVideoEnabled(boolean enabled);

        void setIconRes(@DrawableRes int avatarSmall);
        void setButtonIconRes(@DrawableRes int buttonIconRes);
        void setButtonText(@NotNull String btnText);

        void dismissDialog();
    }

    public interface CallControllerView extends BasePresenter {
        void showCallState(int stateId);

        /**
         * errorMsg may be null, so the error id has to be usable on its own.
         */
        void showCallError(int errorId, @Nullable String errorMsg);

        /**
         * 接通
         */
        void showCallAccepted(String fromUid, boolean isOutgoingCall, long timeSeconds);

        /**
         * Marks the line as busy or free.
         */
        void setCallBusy(boolean busy);

        void finishCall();

        void showBalanceAlert();

        void retryConnect();

        void showCallLoading();
    }

}
