/*
 * Handles an incoming call before it is answered. The constructor starts a one-second countdown
 * that calls view.onTimeout when the limit is reached, and subscribes to "onAcceptCall" results.
 * Accepting or rejecting stops the countdown and forwards to CallApi. A failed accept result posts
 * a cancelled-call record and shows the error, and onDestroy unregisters and stops the countdown.
 */
package com.calridex.audiochat.onevone.presenter;

import com.lormedex.calridex.event.CallMessageEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.api.CallApi;
import com.calridex.audiochat.onevone.contract.IncomingContract;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.util.AppContextProvider;

public class IncomingPresenter extends OVOBasePresenter implements IncomingContract.IncomingActions {

    private IncomingContract.IncomingView view;
    private boolean isVideo;
    private String peerUid;
    private Timer countdownTimer;
    /**
     * Incremented once per tick; the first tick runs at delay 0, so with the limit of 60 the
     * timeout fires on the 60th tick, about 59 s after construction.
     */
    private int elapsedSeconds = 0;
    private final int timeoutSeconds = 60;

    public IncomingPresenter(IncomingContract.IncomingView view, String peerUid, boolean isVideo) {
        super(view);
        this.view = view;
        this.peerUid = peerUid;
        this.isVideo = isVideo;
        startCountdown();
        listenForCancel();
    }

    @Override
    public void onCallAccepted(@NotNull String callId) {
        stopCountdown();
        CallApi.acceptCall(callId);
    }

    @Override
    public void onCallRejected(@NotNull String roomId, @Nullable String reason) {
        stopCountdown();
        CallApi.rejectCall(roomId,reason);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getInstance().unregister(this);
        stopCountdown();
    }

    @Override
    public void startCallRetry() {

    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Cleared even when already null, so a later startCountdown could create a new timer;
        // elapsedSeconds is not reset.
        countdownTimer = null;
    }

    private void startCountdown() {
        if (countdownTimer == null) {
            final Timer timer = new Timer();
            countdownTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    if (elapsedSeconds >= timeoutSeconds) {
                        // Cancels through the local reference, leaving countdownTimer non-null; a
                        // later stopCountdown cancels it again, and Timer allows repeated cancel
                        // calls.
                        timer.cancel();
                        view.onTimeout();
                    }
                }
            }, 0, 1000);
        }
    }

    private void listenForCancel() {
        MessageBus.getInstance().subscribe(new MessageHandler<Result>(Result.class) {
            @Override
            public void onReceive(Message message, Result result) {
                // Any errno other than "0", null included, counts as failure: it posts a cancel
                // message from the caller to this user with audio or video text and shows
                // result.msg.
                if (!"0".equals(result.errno)) {
                    int msgId = isVideo ? R.string.video_call_msg_cancle : R.string.call_msg_cancle;
                    String content = AppContextProvider.getString(msgId);
                    EventBus.getDefault().post(new CallMessageEvent(peerUid, UserInfoConfig.getInstance().id,
                            content, isVideo));
                    view.showAcceptError(result.msg);
                }
                
            }
        }, "onAcceptCall", this);
    }


}
