/*
 * Keeps one process-wide manager that opens the socket connection, starts the call service, runs a
 * periodic heartbeat and turns each outgoing call reply into a call screen, a low-balance dialog
 * or a toast. startCall sends the request and records the callee uid and calling activity. The
 * reply arrives later through the message bus handler registered in the constructor, which reads
 * and then clears that pending uid. The heartbeat timer is created lazily and torn down by
 * stopHeartbeat. A StartCallServiceEvent posted on the EventBus restarts the service on the main
 * thread.
 */
package com.calridex.audiochat.onevone.common;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.event.StartCallServiceEvent;
import com.lormedex.calridex.common.log.DebugLog;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.api.CallApi;
import com.calridex.audiochat.onevone.models.OnRequestCall;
import com.calridex.audiochat.onevone.service.CallService;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.websocket.service.WebSocketManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * @description: 连接与呼叫管理
 */
public class CallManager {

    private static final String TAG = "b";

    private Timer pollTimer;

    /**
     * Lazily created single instance; getInstance checks it again inside the class lock so two
     * racing first callers do not both construct it.
     */
    private static CallManager instance;

    /**
     * Null means no heartbeat is running; startHeartbeat only creates a timer while this is null,
     * so repeated calls never stack timers.
     */
    private Timer heartbeatTimer;
    /**
     * Uid of the callee awaiting a server reply; while it is null the reply handler drops every
     * incoming message.
     */
    private String pendingUid;
    /**
     * Held weakly so the long-lived singleton does not keep the calling screen alive; it hosts the
     * low-balance dialog and the task-center page.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Runs once per process because only the singleton is constructed, so the message bus and
     * EventBus subscriptions are each registered one time.
     */
    private CallManager() {
        registerCallListener();
        EventBus.getDefault().register(this);
    }

    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if(instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the socket only when it is not already connected, but starts the call service on every
     * call.
     */
    public void connect() {
        Logger.i(TAG,"ChatCallManger ----- ");
        if (!WebSocketManager.getInstance().isConnected()) {
            WebSocketManager.getInstance().connect("callserver.example", "7766");
        }
        startCallService();
    }

    public void startCallService() {
        Intent intent = new Intent(AppContextProvider.getContext(), CallService.class);
        AppContextProvider.getContext().startService(intent);
    }

    /**
     * The first heartbeat fires immediately (delay 0), then every 20 * 1000 = 20000 ms on the
     * Timer's own background thread.
     */
    public void startHeartbeat() {
        if(heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CallApi.sendHeartbeat();
                }
            }, 0, 20 * 1000);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled to let a later
     * startHeartbeat build a fresh one.
     */
    public synchronized void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    public void startCall(final Activity context, final String uid, boolean isVideo) {
        // Maps isVideo true to 0 and false to 1, the same codes the reply handler reads back (0
        // video, 1 voice).
        CallApi.requestCall(uid, !isVideo? 1 : 0);

        pendingUid = uid;
        activityRef = new WeakReference<>(context);
    }

    public void registerCallListener() {

        MessageBus.getInstance().subscribe(new MessageHandler<OnRequestCall>(OnRequestCall.class) {
            @Override
            public void onReceive(Message message, OnRequestCall obj) {
                // A reply with no pending request is ignored, for example a second reply after
                // pendingUid was already cleared.
                if(pendingUid == null) return;

                if ("0".equals(obj.errno)) {
                    //发起请求成功
                    int type = obj.data.getType();//0:视频， 1：语音
                    // The call screen is opened with the application context, and video is decided
                    // from the reply's type rather than the flag passed to startCall.
                    ChatCallActivity.startCall(AppContextProvider.getContext(), pendingUid, 2,type == 0);
                } else if ("101".equals(obj.errno)){
                    // If the stored activity is gone, finishing or destroyed, the handler returns
                    // here without reaching the line that clears pendingUid.
                    if(activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()
                            || activityRef.get().isDestroyed()) return;

                    // The whole string is underlined so it reads as a link in the second dialog.
                    String noJumpStr = AppContextProvider.getString(R.string.no_jump);
                    SpannableString content = new SpannableString(noJumpStr);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    content.setSpan(underlineSpan,0, noJumpStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Status 1 shows cancel plus recharge; any other status adds the underlined
                    // link text and a task button that opens the task center.
                    if(AppConfig.getInstance().status == 1){
                        new CommonDialog.DialogBuilderBuilder(activityRef.get())
                                .setMessage(R.string.call_no_balance_msg).setTitle(R.string.call_no_balance_title)
                                .setNegativeText(R.string.cancel).setPositiveText(R.string.recharge)
                                .setPositiveListener(this::openRecharge).build().show();
                    }else{
                        new CommonDialog.DialogBuilderBuilder(activityRef.get())
                                .setMessage(R.string.call_no_balance_msg).setTitle(R.string.call_no_balance_title).setLinkText(content)
                                .setNegativeText(R.string.go_task).setPositiveText(R.string.recharge)
                                .setPositiveListener(this::openRechargeFromTaskDialog).setNegativeListener(this::openTaskCenter).build().show();
                    }
                }else {
                    //错误
                    AppContextProvider.showToast(obj.msg);
                }
                // Cleared so later replies are ignored until the next startCall sets a new uid.
                pendingUid = null;
            }

            /**
             * 做任务
              */
            private void openTaskCenter(View view) {
                DebugLog.d("mmm", "做任务");
                String urlTaskCenterUrl = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
                // Opens the task page on the stored activity, unlike the recharge handlers, which
                // use the application context.
                ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(activityRef.get(),urlTaskCenterUrl,false);
            }

            /**
             * 去充值
             */
            private void openRechargeFromTaskDialog(View view) {
                ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(AppContextProvider.getContext(), WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true);
            }

            /**
             * 去充值
             */
            private void openRecharge(View view) {
                ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(AppContextProvider.getContext(), WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true);
            }
        }, "onRequestCall", this);
    }

    /**
     * EventBus delivers this on the main thread, so the service is started from there whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(StartCallServiceEvent event) {
        startCallService();
    }
}
