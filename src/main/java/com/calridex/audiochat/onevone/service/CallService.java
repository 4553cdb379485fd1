/*
 * Turns call-signalling messages into call screens and notifications while the app runs. It
 * subscribes on MessageBus to "requestCall", "onCallResume" and "cancelCall", and on EventBus to
 * activity resume, activity pause and notification-clear events. An incoming request arms a
 * one-minute timer that cancels the call notification. It then shows a notification when no
 * activity is visible, or else opens ChatCallActivity directly, and a cancel message clears both
 * the timer and the notification. A resume message first asks for microphone permission before
 * reopening the call screen. Pause events, checked a second later, record whether the app left the
 * foreground, so the next resume asks the repository for a call request that arrived in the
 * meantime.
 */
package com.calridex.audiochat.onevone.service;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.lormedex.calridex.event.CallMessageEvent;
import com.lormedex.calridex.events.CallNotificationClearEvent;
import com.lormedex.calridex.events.ActivityPauseEvent;
import com.lormedex.calridex.events.ActivityResumeEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.CallNotifier;
import com.calridex.audiochat.onevone.repository.OvoRepository;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.OnCallResume;
import com.calridex.audiochat.onevone.models.OnCallResumeResult;
import com.calridex.audiochat.onevone.models.OnRefuseCallResult;
import com.calridex.audiochat.onevone.models.RequestCallResult;
import com.calridex.audiochat.onevone.observer.ApiErrorObserver;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.model.UserInfoConfig;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageHandler;

public class CallService extends Service {

    private static final String TAG = "CallService";

    /**
     * Written by the delayed pause check and read on the next resume; true means the app was found
     * outside the foreground, so that resume should look for a pending call request.
     */
    private boolean wasInBackground = false;
    /**
     * Holds at most one armed timeout: each new request replaces it, and cancel messages,
     * notification-clear events and onDestroy cancel it and set it to null.
     */
    Timer callTimeoutTimer;//用来接受 呼叫 超时，自动挂断

    @Override
    public void onCreate() { //CallService oncreate
        super.onCreate();
        // The subscriptions pass this service as their owner, matching the unregister(this) calls
        // in onDestroy.
        initCallListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy -------");
        super.onDestroy();
        MessageBus.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        // A Timer keeps its task scheduled until cancelled, so cancelling here keeps the
        // notification clear from firing after the service is gone.
        if (callTimeoutTimer != null) {
            callTimeoutTimer.cancel();
            callTimeoutTimer = null;
        }
    }

    private void initCallListeners() {
        MessageBus.getInstance().register(this);
        Logger.info(TAG, "initCallLisenter -------");

        //收到呼叫请求
        MessageBus.getInstance().subscribe(new MessageHandler<RequestCallResult>(RequestCallResult.class) {
            @Override
            public void onReceive(Message message, final RequestCallResult request) {
                Logger.info(TAG, "initCallLisenter onMessageReceive 111-------" + request.data.uid);

                // The timeout is armed before the activity check, so it is rescheduled even when
                // the call screen is already on top and the rest of the handler returns early.
                startCallTimeout();
                Activity activity = BaseApp.getCurrentActivityRef().get();
                if (activity instanceof ChatCallActivity) {
                    return;
                }

                // Only type 0 selects video; any other type, for example 1, opens an audio call.
                boolean isVideo = false;
                if (request.data.type == 0) {
                    isVideo = true;
                }
                // With no tracked activities, or none resumed (count below 1), the app counts as
                // backgrounded and only a notification is shown; otherwise the call screen is
                // started directly.
                if (BaseApp.getActivityStack().isEmpty() || BaseApp.visibleActivityCount < 1) {
                    CallNotifier.showCallNotification(CallService.this, request.data.uid + "", request.data.nickname, 3, isVideo);
                } else {
                    ChatCallActivity.startCall(CallService.this, request.data.uid + "", 3, isVideo);

                }
            }
        }, "requestCall", CallService.this);

        //通话恢复
        MessageBus.getInstance().subscribe(new MessageHandler<OnCallResumeResult>(OnCallResumeResult.class) {
            @Override
            public void onReceive(Message message, OnCallResumeResult result) {
                // When the call screen is already current, it handles the resumed call itself and
                // nothing more happens here.
                Activity activity = BaseApp.getCurrentActivityRef().get();
                if (activity instanceof ChatCallActivity) {
                    return;
                }
                Logger.info(TAG, "initCallLisenter onMessageReceive -------" + result.getData().getFromUid());

                // The call screen reopens only once RECORD_AUDIO is granted; if it is denied, a
                // toast is shown instead.
                checkMicPermission(result);
            }
        }, "onCallResume", CallService.this);

        //对方取消呼叫
        MessageBus.getInstance().subscribe(new MessageHandler<OnRefuseCallResult>(OnRefuseCallResult.class) {
            @Override
            public void onReceive(Message message, OnRefuseCallResult result) {
                // The "cancelled by other" chat message is posted only while the app is
                // backgrounded, but the timer and the notification below are cleared in every
                // case. As in the request handler, type 0 picks the video wording.
                if (BaseApp.getActivityStack().isEmpty() || BaseApp.visibleActivityCount < 1) {
                    Logger.info(TAG, "OnRefuseCallResult EventBus onMessageReceive -------");
                    boolean isVideo = true;
                    if (result.data.type != 0) {
                        isVideo = false;
                    }
                    String sMsg = AppContextProvider.getContext().getString(isVideo ? R.string.video_call_msg_cancle_by_other : R.string.call_msg_cancle_by_other);
                    // Built from the caller's uid, the local user's id, the localized text and the
                    // video flag.
                    EventBus.getDefault().post(new CallMessageEvent(result.data.uid + "", UserInfoConfig.getInstance().id, sMsg, isVideo));

                }
                if (callTimeoutTimer != null) {
                    callTimeoutTimer.cancel();
                    callTimeoutTimer = null;
                }
                CallNotifier.cancelNotification(AppContextProvider.getContext());
            }
        }, "cancelCall", CallService.this);
    }

    /**
     * The result is captured by the granted callback so the call can be resumed once the runtime
     * request finishes.
     */
    private void checkMicPermission(final OnCallResumeResult result) {
        AndPermission.with(getApplicationContext())
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale(CallService::showMicRationale)
                .onGranted(permissions -> onMicPermissionGranted(result, permissions))
                .onDenied(CallService::onMicPermissionDenied)
                .start();
    }

    /**
     * The request goes ahead at once, without showing any rationale to the user.
     */
    private static void showMicRationale(Context context,
                                         List<String> permissions,
                                         RequestExecutor executor) {
        executor.execute();
    }

    private void onMicPermissionGranted(OnCallResumeResult result, List<String> permissions) {
        resumeChatCall(result);
    }

    private static void onMicPermissionDenied(List<String> permissions) {
        AppContextProvider.showToast(R.string.call_no_mic_permission);
    }

    /**
     * Picks the peer from the local user's id. For local id "42", fromUid 42 and toUid 7, the peer
     * is "7" and the flag passed is true. For fromUid 7, the peer is "7" and the flag is false.
     * Type 0 again means video.
     */
    private void resumeChatCall(OnCallResumeResult result) {
        OnCallResume data = result.getData();
        String friendId = "" + data.getFromUid();
        ChatCallActivity.resumeCall(this, UserInfoConfig.getInstance().id.equals(friendId) ? data.getToUid() + "" : friendId, 1, data.getLogId(), data.getDuration(), UserInfoConfig.getInstance().id.equals(friendId), data.getType() == 0);
    }


    /**
     * Any earlier timer is cancelled, so only the latest request's timeout stays live. After 60000
     * ms the task runs on the Timer's own thread and cancels the notification, and the field is
     * not cleared when it fires.
     */
    private void startCallTimeout() {
        if (callTimeoutTimer != null) {
            callTimeoutTimer.cancel();
        }
        callTimeoutTimer = new Timer();
        callTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CallNotifier.cancelNotification(AppContextProvider.getContext());
            }
        }, 60000);
    }

    /**
     * The foreground state is only logged. The flag is reset after every resume, so the
     * pending-request check runs only on the first resume after the app was seen in the
     * background.
     */
    @Subscribe
    public void onMainEvent(ActivityResumeEvent event) {
        Logger.info(TAG, "ActivityResumeEvent isAppOnForeground --- " + isAppInForeground());
        if (wasInBackground) {
            checkPendingCallRequest();
        }
        wasInBackground = false;
    }

    /**
     * Once the notification has been cleared elsewhere, the timeout has nothing left to cancel.
     */
    @Subscribe
    public void onMainEvent(CallNotificationClearEvent event) {
        if (callTimeoutTimer != null) {
            callTimeoutTimer.cancel();
            callTimeoutTimer = null;
        }
    }

    /**
     * The request is fetched on the io scheduler and handled on the main thread. A uid greater
     * than 0 marks a waiting request, and a uid of 0 or below is ignored.
     */
    private void checkPendingCallRequest() {
        Activity aApp = BaseApp.getCurrentActivityRef().get();
        if (aApp instanceof ChatCallActivity) {
            return;
        }
        OvoRepository
                .getInstance()
                .getRequestCall()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleRequestCall((OVORequestCallModel) o);
                    }

                    public void handleRequestCall(OVORequestCallModel ovoRequestCallModel) {
                        Logger.info(TAG, "ActivityResumeEvent ovoRequestCallModel --- " + ovoRequestCallModel.uid);
                        if (ovoRequestCallModel.uid > 0) {
                            int type = ovoRequestCallModel.type;
                            boolean isVideo = type == 0;
                            ChatCallActivity.startCall(CallService.this, ovoRequestCallModel.uid + "", 3, isVideo);
                        }
                    }
                });
    }

    /**
     * The one-second delay lets the next activity resume when the pause is only a switch between
     * screens, so in-app navigation finds the app in the foreground and leaves the flag false.
     */
    @Subscribe
    public void onMainEvent(ActivityPauseEvent event) {
        new Handler().postDelayed(() -> onAppBackgrounded(), 1000);
    }

    private void onAppBackgrounded() {
        Logger.info(TAG, "ActivityPauseEvent isAppOnForeground --- " + isAppInForeground());
        wasInBackground = !isAppInForeground();
    }

    /**
     * Looks for this package's process with IMPORTANCE_FOREGROUND; a null process list counts as
     * background.
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
