package com.calridex.audiochat.onevone.contract;

import com.gj.basemodule.base.BaseView;

/**
 * The dialing screen and the presenter that waits for the callee.
 */
public interface CallUpContract {
    interface CallUpView extends BaseView {
        /** Nobody answered in time (may be called off the main thread). */
        void onCallTimeout();

        void showErrorAndFinish(String msg);
    }

    interface CallUpPresenterContract {
        /** Cancels the call to uid; reason null (hung up), "timeout" or "phone". */
        void releaseCall(String uid, String reason);
    }
}
