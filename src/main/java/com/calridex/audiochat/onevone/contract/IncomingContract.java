package com.calridex.audiochat.onevone.contract;

import com.gj.basemodule.base.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The incoming-call screen and its presenter.
 */
public interface IncomingContract {
    interface IncomingView extends BaseView {
        /** Not answered in time (called off the main thread). */
        void onTimeout();

        void showAcceptError(String msg);
    }

    interface IncomingActions {
        void onCallAccepted(@NotNull String callId);

        void onCallRejected(@NotNull String roomId, @Nullable String reason);

        void startCallRetry();

        void onDestroy();
    }
}
