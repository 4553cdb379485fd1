/*
 * Runs the caller's side while the other phone rings. callUp arms an optional main-thread timer
 * and subscribes to "cancelCall" socket messages, and stop undoes both. A refusal by the callee,
 * releaseCall and the view's destruction all go through stop, so whichever comes first ends the
 * wait.
 */
package com.calridex.audiochat.onevone.presenter;

import android.os.Handler;
import android.os.Looper;

import com.calridex.audiochat.onevone.api.CallApi;
import com.calridex.audiochat.onevone.contract.CallUpContract;
import com.calridex.audiochat.onevone.models.OnRefuseCallResult;

import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageHandler;
/**
 * Dialing: waits up to 60 s for the callee (unless call waiting is on), closes the screen when the
 * callee refuses, and cancels the call on release.
 */
public class CallUpPresenter extends OVOBasePresenter implements CallUpContract.CallUpPresenterContract {
    /**
     * 60 × 1000 = 60 000 ms.
     */
    private static final long TIMEOUT_MS = 60 * 1000;

    private final CallUpContract.CallUpView view;
    private final boolean callWaiting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout;

    public CallUpPresenter(CallUpContract.CallUpView view, boolean callWaiting) {
        super(view);
        this.view = view;
        this.callWaiting = callWaiting;
        // The same Runnable instance is posted and removed, so removeCallbacks in stop can find
        // it.
        timeout = view::onCallTimeout;
    }

    public void callUp(String uid) {
        // With call waiting, no timer is set, and only a refusal or a release ends the wait.
        if (!callWaiting) {
            handler.postDelayed(timeout, TIMEOUT_MS);
        }
        MessageBus.getInstance().subscribe(new MessageHandler<OnRefuseCallResult>(OnRefuseCallResult.class) {
            @Override
            public void onReceive(Message message, OnRefuseCallResult result) {
                // Refusals carrying another uid are ignored.
                if (result.data != null && uid.equals(result.data.uid)) {
                    stop();
                    view.showErrorAndFinish(result.msg);
                }
            }
        }, "cancelCall", this);
    }

    @Override
    public void releaseCall(String uid, String reason) {
        // Stopping before sending the cancel means a cancelCall message that arrives afterwards no
        // longer reaches the view.
        stop();
        CallApi.rejectCall(uid, reason);
    }

    private void stop() {
        handler.removeCallbacks(timeout);
        MessageBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        stop();
    }
}
