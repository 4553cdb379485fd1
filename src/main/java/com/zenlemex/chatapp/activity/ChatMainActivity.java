/*
 * Hosts the app's main screen: a bottom tab bar whose entries map to fragments that are created on
 * first use and then hidden or shown inside one container, with tab positions worked out at
 * startup from check mode and the dynamic-feature switch. For its whole lifetime it also runs
 * app-wide services: the RongCloud IM connection with timed retries, repeating AMap location with
 * throttled uploads, receivers for login state, forced logout, screen and network changes, and
 * EventBus and MessageBus subscribers. Popups are serialised through dialogQueue: producers offer
 * an item and call showNextDialog, which shows one item and then stays locked until an
 * OnSerialDialogDismissEvent unlocks it 500 ms later. initData relies on tabWidget, which
 * initMembers assigns.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lormedex.calridex.DynamicTabEvent;
import com.lormedex.calridex.EditTagsEvent;
import com.lormedex.calridex.MainTabHelper;
import com.lormedex.calridex.PageChangeEvent;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.VoiceRecordEvent;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.common.notify.NotificationChecker;
import com.lormedex.calridex.event.CallMessageEvent;
import com.lormedex.calridex.event.RedPacketEvent;
import com.lormedex.calridex.fragments.LiveFullWebViewDialog;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.receiver.UserOffLineReceiver;
import com.lormedex.calridex.user.UserDialogFactory;
import com.lormedex.user.repository.UserRepository;
import com.lormedex.user.repository.bean.VersionInfo;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.event.CloseDialogEvent;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.AppInitHelper;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.rong.RongCloudManager;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.utils.ClickMessageDispatcher;
import com.gj.rong.event.EarningsRefreshEvent;
import com.gj.rong.event.NewMessageEvent;
import com.gj.rong.event.RongCloudNewMsgEvent;
import com.gj.rong.event.RongConnectedEvent;
import com.gj.rong.event.ShowWithdrawTipsEvent;
import com.gj.rong.event.UnreadCountEvent;
import com.gj.rong.message.CustomerMessage;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.chat.ChatHttpHelper;
import com.zenlemex.chatapp.common.DialogHelper;
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;
import com.zenlemex.chatapp.data.DataManager;
import com.zenlemex.chatapp.dynamic.DynamicPlayerHolder;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.dynamic.moment.DynamicPublisher;
import com.zenlemex.chatapp.event.ApkDownloadEvent;
import com.zenlemex.chatapp.event.AutoSayHiEvent;
import com.zenlemex.chatapp.event.DynamicRefreshEvent;
import com.zenlemex.chatapp.event.HeartDialogEvent2;
import com.zenlemex.chatapp.event.MakeMoneyEvent;
import com.zenlemex.chatapp.event.OpenUserEvent;
import com.zenlemex.chatapp.event.PublishContentEvent;
import com.zenlemex.chatapp.event.PublishVideoEvent;
import com.zenlemex.chatapp.event.SettingsLoadedEvent;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity;
import com.zenlemex.chatapp.match.manager.MatchManager;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.edituser.ui.EditBaseInfoTagsActivity;
import com.zenlemex.chatapp.model.AutoSayHiDialogEvent;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.DaySignDialogEvent;
import com.zenlemex.chatapp.model.HeartDialogEvent;
import com.zenlemex.chatapp.model.MakeMoneyDialogEvent;
import com.zenlemex.chatapp.model.NewTaskRewardResult;
import com.zenlemex.chatapp.model.NotificationDialogEvent;
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.model.ShowAutoSayHiDialogEvent;
import com.zenlemex.chatapp.model.ShowMakeMoneyDialogEvent;
import com.zenlemex.chatapp.model.ShowMatchGuideDialogEvent;
import com.zenlemex.chatapp.model.ShowNotificationDialogEvent;
import com.zenlemex.chatapp.receiver.OnePixelReceiver;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.login.LoginNavigator;
import com.zenlemex.login.activitys.UploadAvatarActivity;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.umeng.analytics.MobclickAgent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.util.AppStateUtils;
import tv.zenlemex.core.utils.HashUtils;

/**
 * 首页容器页，提供主体tab
 */
@Route(path = "/chat/ChatMainActivity")
public class ChatMainActivity extends BaseMFragmentActivity {

    /**
     * SharedPreferences key, in a file named after this class, recording that the withdraw tip was
     * dismissed by an earnings refresh so it never animates in again.
     */
    private static final String WITHDRAW_KEY = "withdraw";
    /**
     * Request code checked in onActivityResult: a result with this code re-posts
     * OnSerialDialogDismissEvent so the popup queue moves on after the user returns.
     */
    public static final int MAIN_TAB_INDEX_CHAT = 819;

    /**
     * One AMap client per activity, created lazily by startLocation and destroyed by stopLocation;
     * locationStarted tracks whether it is currently delivering fixes so onResume knows whether to
     * restart it.
     */
    private AMapLocationClient locationClient;
    private boolean locationStarted;

    /**
     * Created in initMembers and reused for every connect attempt, so all retries report to the
     * same callback instance.
     */
    private ConnectCallbackImpl connectCallback;

    /**
     * Static nested class, so it holds no implicit outer reference; the activity is reached only
     * through the weak reference, and every UI reaction is skipped once that reference is cleared.
     */
    private static class ConnectCallbackImpl extends RongIMClient.ConnectCallback {

        // 弱引用持有activity，避免activity销毁后回调中继续使用它
        private WeakReference<ChatMainActivity> activityRef;

        /**
         * Wraps the activity in a WeakReference so a long-running connect attempt does not keep a
         * destroyed activity reachable.
         */
        public ConnectCallbackImpl(ChatMainActivity activity) {
            this.activityRef = new WeakReference<ChatMainActivity>(activity);
        }

        /**
         * Logs the failure and shows the invalid-token toast only while the activity is still
         * alive; no reconnect is scheduled here, unlike onError.
         */
        @Override
        public void onTokenIncorrect() {
            Logger.d("ChatMainActivity", "rongCloudConnect onTokenIncorrect");
            if (activityRef != null && activityRef.get() != null) {
                AppContextProvider.showToast("token无效");
            }
        }

        /**
         * Posts RongConnectedEvent sticky, so subscribers that register after the connection
         * succeeded still receive it on registration.
         */
        @Override
        public void onSuccess(String s) {
            Logger.d("ChatMainActivity", "rongCloudConnect onSuccess");
            EventBus.getDefault().postSticky(new RongConnectedEvent());
        }

        /**
         * On any error other than a redirect, a toast shows the error code; in every case, while
         * the activity is alive, a reconnect is scheduled three seconds later.
         */
        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            Logger.d("ChatMainActivity", "rongCloudConnect onError : " + errorCode.getValue());
            if (activityRef != null && activityRef.get() != null) {
                // RC_CONN_REDIRECTED gets no toast, but it still falls through to the reconnect
                // below.
                if(errorCode != RongIMClient.ErrorCode.RC_CONN_REDIRECTED) {
                    AppContextProvider.showToast("连接失败：" + errorCode);
                }
                activityRef.get().scheduleRongReconnect();
            }
        }
    }

    /**
     * Reloads the current user's profile and, on success, reconnects RongCloud and marks the user
     * as logged in; the forced-logout dialog's re-login button uses it, and the subscription is
     * disposed on ON_DESTROY.
     */
    public void refreshUserInfo() {
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        connectRongCloud();
                        LoginStatusHelper.getInstance().onLoginStatusChange(true);
                    }
                });
    }


    /**
     * FIFO of pending popup items (RedPacketEvent, DaySignDialogEvent, HeartDialogEvent and
     * others) read only by showNextDialog. To put an item at the front, the queue is rebuilt into
     * a new instance and this field is reassigned, so never hold a reference to it across calls.
     */
    protected LinkedBlockingQueue<Object> dialogQueue = new LinkedBlockingQueue<>();

    //标志当前是否正有弹窗显示在前台
    private boolean dialogShowing = false;

    //用来标志当前页面是否在前台显示状态
    private boolean activeInForeground = true;

    /**
     * Set after the first successful fix; once true, networkReceiver stops restarting location
     * when connectivity changes.
     */
    private boolean hasLocation = false;

    /**
     * Assigned in initData; the location listener's upload goes through it, so fixes must not
     * arrive before initData has run.
     */
    private DataManager dataManager;
    private UserOffLineReceiver userOffLineReceiver;
    private LoginStatusChangeReceiver loginStatusReceiver;


    private TextView withdrawTipsView;

    /**
     * Static tab positions are computed by initTabs and read by handlers and other classes; -1
     * means the tab is absent, which is what live and dynamic stay at in check mode.
     */
    public static int messageTabIndex = -1;
    public static int meTabIndex = -1;
    public static int friendsTabIndex = -1;
    //现在包含直播
    public static int liveTabIndex = -1;
    public static int dynamicTabIndex = -1;

    /**
     * In-memory set of taskIds whose single-task reward popup was already queued, so duplicate
     * RedPacketEvents for one task are ignored for this activity's lifetime.
     */
    private Set<String> handledTaskIds = new HashSet<>();

    /**
     * Receives repeated AMap fixes, stores each good fix in UserInfoConfig and uploads at most
     * once per LOCATION_UPLOAD_TIME.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Logger.i(mLogTag, "onLocationChanged:" + aMapLocation.toString());
            // Late callbacks after onDestroy are dropped, so nothing is stored or uploaded for a
            // destroyed screen.
            if (destroyed) {
                return;
            }
            // AMap reports a successful fix with error code 0; a fix is used only when the network
            // is available as well, because the upload below needs it.
            if (aMapLocation.getErrorCode() == 0 && AppStateUtils.isNetworkAvailable(ChatMainActivity.this)) {
                UserInfoConfig.getInstance().longitude = aMapLocation.getLongitude();
                UserInfoConfig.getInstance().latitude = aMapLocation.getLatitude();
                hasLocation = true;
                // 每隔四分钟上传一次当前位置
                if (System.currentTimeMillis() - lastLocationTime >= LOCATION_UPLOAD_TIME) {
                    // Example: with fixes every 5 minutes (buildLocationOption) and a 4-minute
                    // gate, a fix at 0:00 uploads, and the next at 5:00 passes because 5:00 − 0:00
                    // ≥ 4:00, so normally each fix uploads.
                    uploadLocation(aMapLocation);
                }
            }
        }

        // Synchronized on the listener so the timestamp swap and rollback are not interleaved.
        // lastLocationTime is advanced before the request so fixes arriving while it is in flight
        // are throttled, and the error path restores previousTime so the next fix retries straight
        // away.
        private synchronized void uploadLocation(AMapLocation aMapLocation) {
            final long previousTime = lastLocationTime;
            lastLocationTime = System.currentTimeMillis();

            dataManager.uploadLocation(aMapLocation.getLongitude(), aMapLocation.getLatitude())
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onNext(Object object) {
                            super.onNext(object);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            //上传位置失败 将上传位置相关参数还原
                            lastLocationTime = previousTime;
                        }
                    });
        }
    };

    private SingleTabWidget tabWidget;
    private LiveFullWebViewDialog liveFullWebViewDialog;
    private CommonDialog currentDialog;

    /**
     * Wall-clock millis of the last upload attempt; starting at 0 means the first good fix always
     * uploads.
     */
    private long lastLocationTime;
    /**
     * 4 × 60 × 1000 = 240000 ms, slightly shorter than the 300000 ms location interval.
     */
    private static final long LOCATION_UPLOAD_TIME = 4 * 60 * 1000l;

    /**
     * Format for fragment tags; fragmentTag fills in the tab index, plus the user's sex for the
     * friends tab.
     */
    private final String fragmentTagFormat = "MainFragment_%s";
    /**
     * Set in onDestroy and checked by the location listener to ignore fixes that arrive after
     * destruction.
     */
    private boolean destroyed = false;

    /**
     * Opens the main screen; the flags in buildIntent bring an existing instance to the top
     * instead of stacking a new one.
     */
    public static void start(Context context) {
        context.startActivity(buildIntent(context));
    }

    /**
     * With isFinish true, an existing instance gets the intent in onNewIntent, which finishes the
     * activity and kills the process.
     */
    public static void start(Context context, boolean isFinish) {
        Intent intent = buildIntent(context);
        intent.putExtra("isFinish", isFinish);
        context.startActivity(intent);
    }

    private static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, ChatMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP drops the activities above an existing instance and hands the
        // intent to its onNewIntent; NEW_TASK lets callers start it from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //长时间未登录的清理弹窗
        if (UserInfoConfig.getInstance().isNeedShowClean()) {
            showLongNoLoginClearDialog();
        }

        // CallManager connects as soon as the screen is created, independently of the RongCloud
        // connect done in initData.
        CallManager.getInstance().connect();
        //注册监听锁屏状态的receiver
        onePixelReceiver = new OnePixelReceiver();
        // Screen-off, screen-on and user-present broadcasts go to OnePixelReceiver; it is
        // unregistered in unregisterReceivers during onDestroy.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(onePixelReceiver, mFilter);

        AppInitHelper.init();
        // Gives ChatHttpHelper this activity, passed twice as the method's two arguments.
        ChatHttpHelper.getOrCreateInstance().attach(this, ChatMainActivity.this);
    }

    /**
     * Non-cancelable, positive-only dialog, so the only way out is the confirm button, which
     * clears the flag and may prompt for notifications.
     */
    private void showLongNoLoginClearDialog() {
        new CommonDialog.DialogBuilderBuilder(mContext)
                .setMessage(R.string.long_no_login_clear)
                .setContentGravity(Gravity.START)
                .setCancelable(false)
                .setPositiveListener(this::onCleanDialogConfirm)
                .setOnlyPositiveButton(true)
                .build()
                .show();
    }

    /**
     * Runs the notification check first, then persists needShowClean = false so the cleanup notice
     * is not shown on later launches.
     */
    private void onCleanDialogConfirm(View v) {
        checkNotificationPermission();
        // 确认后不再显示
        UserInfoConfig.getInstance().updateNeedShowClean(false);
    }

    /**
     * Prompts to open the app's settings only when NotificationChecker says a check is due and
     * notifications are disabled, at most once per seven days.
     */
    private void checkNotificationPermission() {
        if (NotificationChecker.Companion.isNeedCheck() && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // Both times are in seconds. Example: last check 691200 s ago gives 691200 / 3600 / 24
            // = 8.0 days, which is over 7, so the dialog shows; 6.5 days returns early.
            long diff = System.currentTimeMillis() / 1000 - UserInfoConfig.getInstance().lastCheckNotificationPermissionTime;
            // 以天为单位，距离上次检测过了多久
            float diffDay = diff / 3600f / 24f;
            // 上次检测7天内不再检测
            if (diffDay <= 7) {
                return;
            }
            // The timestamp is saved before the dialog is shown, so choosing "later" still starts
            // a new seven-day wait.
            UserInfoConfig.getInstance().updateLastCheckNotificationPermissionTime((int) (System.currentTimeMillis() / 1000));
            new CommonDialog.DialogBuilderBuilder(this)
                    .setMessage(AppContextProvider.getString(com.mosheng.jiaoyouba.R.string.open_push_hint))
                    .setNegativeText(AppContextProvider.getString(R.string.later))
                    .setPositiveText(AppContextProvider.getString(R.string.to_settings))
                    .setPositiveListener(this::openAppSettings)
                    .build()
                    .show();
        }
    }

    /**
     * Records the button click, then opens the system details page for this package, where the
     * user can enable notifications.
     */
    private void openAppSettings(View v) {
        OperationHelper.build().onEvent("ClickPushOnPopup_PushOnButton");
        //未获取到通知权限，跳转至应用设置页打开消息提醒
        startActivity(new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", AppContextProvider.getPackageName(), null)));

    }

    @Override
    protected int getLayoutRes() {
        return com.mosheng.jiaoyouba.R.layout.activity_chat_main;
    }

    @Override
    public void initMembers() {
        tabWidget = (SingleTabWidget) findViewById(com.mosheng.jiaoyouba.R.id.main_tabs);
        tabWidget.setLayout(com.mosheng.jiaoyouba.R.layout.item_main_tab);

        // Builds the tab bar first; connectCallback and withdrawTipsView are looked up afterwards
        // but are not used by initTabs.
        initTabs();
        connectCallback = new ConnectCallbackImpl(this);
        withdrawTipsView = (TextView) mContext.findViewById(com.mosheng.jiaoyouba.R.id.tvCanWithdrawTips);

    }

    /**
     * Shows the withdraw tip only if it was never dismissed by an earnings refresh and is not
     * already visible. It pops in by growing from half size and fading in over 500 ms, from a
     * pivot 20 dp left of its bottom-right corner, then shakes.
     */
    private void showWithdrawTips(View withdrawTipsView) {
        boolean hasWithdraw = mContext.getSharedPreferences(ChatMainActivity.class.getSimpleName(), MODE_PRIVATE).getBoolean(WITHDRAW_KEY, false);
        if (hasWithdraw || withdrawTipsView.getVisibility() == View.VISIBLE) {
            return;
        }
        withdrawTipsView.setVisibility(View.VISIBLE);
        // The pivot depends on the measured size, so the view must already be laid out;
        // handleUserInfo calls this through a 3-second postDelayed.
        withdrawTipsView.setPivotX(withdrawTipsView.getMeasuredWidth() - AppContextProvider.dp2px(20));
        withdrawTipsView.setPivotY(withdrawTipsView.getMeasuredHeight());
        ViewAnimator.animate(withdrawTipsView)
                .scale(0.5f, 1f)
                .alpha(0f, 1f)
                .duration(500L).onStop((com.github.florent37.viewanimator.AnimationListener.Stop) () -> shakeView(withdrawTipsView))
                .start();
    }

    /**
     * Five chained 170 ms rotations (5°, −5°, 2°, −2°, back to 0°) around the centre, 850 ms in
     * total, ending level.
     */
    private static void shakeView(View withdrawTipsView) {
        ViewAnimator.animate(withdrawTipsView)
                .pivotX(withdrawTipsView.getMeasuredWidth() / 2f)
                .pivotY(withdrawTipsView.getMeasuredHeight() / 2f)
                .rotation(5f).duration(170L)
                .thenAnimate(withdrawTipsView)
                .rotation(-5f).duration(170L)
                .thenAnimate(withdrawTipsView)
                .rotation(2f).duration(170L)
                .thenAnimate(withdrawTipsView)
                .rotation(-2f).duration(170L)
                .thenAnimate(withdrawTipsView)
                .rotation(0f).duration(170L)
                .start();
    }

    /**
     * Registers the login-state and forced-offline receivers, the push-click stream and
     * MessageBus; each new-task reward message triggers loadReward with its taskId, which puts
     * that reward at the front of the popup queue.
     */
    @Override
    protected void setEventsListeners() {
        registerLoginStatusReceiver();
        registerUserOfflineReceiver();
        subscribeClickMessages();
        //监听新手任务
        MessageBus.getInstance().register(this);
        MessageBus.getInstance().subscribe(new MessageHandler<NewTaskRewardResult>(NewTaskRewardResult.class) {
            @Override
            public void onReceive(tv.zenlemex.core.message.Message message, NewTaskRewardResult rw) {
                loadReward(rw.data.taskId);
            }
        }, "onNewTaskReward", this);
    }

    /**
     * Routes notification clicks by jumpType to the matching screen or action; the subscription
     * ends on ON_DESTROY, and unknown types do nothing.
     */
    private void subscribeClickMessages() {
        ClickMessageDispatcher.getInstance().observe()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<ClickMessage>() {
                    @Override
                    public void onNext(ClickMessage result) {
                        handleClickMessage(result);
                    }

                    void handleClickMessage(ClickMessage clickMessage) {
                        com.orhanobut.logger.Logger.w(clickMessage.toString());
                        // The top activity from ChatApp is used for the url and avatar-upload
                        // jumps, while the other jumps start from this activity's context.
                        Activity currentActivity = (Activity) ChatApp.getCurrentActivityRef().get();
                        if ("moment_detail".equals(clickMessage.jumpType)) {
                            DynamicActivity.Companion.start(mContext, clickMessage.uid, clickMessage.targetId);
                        } else if ("comment_moment_detail".equals(clickMessage.jumpType)) {
                            DynamicDetailActivity.Companion.start(mContext, clickMessage.momentId,
                                    true, clickMessage.commentId, clickMessage.targetId, true);
                        } else if ("url".equals(clickMessage.jumpType)) {
                            UrlActivity.start(currentActivity, clickMessage.url);
                        } else if ("user".equals(clickMessage.jumpType)) {
                            ARouter.getInstance().build("/chat/OtherInfoActivity")
                                    .withString("USER_ID", clickMessage.uid).navigation();
                        } else if ("uploadUserHeaderPic".equals(clickMessage.jumpType)) {
                            ChatGuideUploadAvatarActivity.start(currentActivity, 0);
                        } else if ("image".equals(clickMessage.jumpType)) {
                            // The image viewer takes a one-element URL list and starts at position
                            // 0, the only image.
                            List<String> list = new ArrayList<>();
                            list.add(clickMessage.imgMessageUrl);
                            Intent intent = new Intent(mContext, ImageBrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("init_show_position", 0);
                            bundle.putSerializable("image_url", (Serializable) list);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else if ("un_login".equals(clickMessage.jumpType)) {
                            // An un_login click only flips the login state to logged out; the
                            // login receiver then logs RongCloud out and clears the unread badge.
                            LoginStatusHelper.getInstance().onLoginStatusChange(false);
                        } else if ("truePersonAuth".equals(clickMessage.jumpType)) {
                            ARouter.getInstance().build("/chat/RealVerifyActivity").navigation();
                        } else if ("uploadRecord".equals(clickMessage.jumpType)) {
                            RecordVoiceActivity.start((Activity) mContext, 0);
                        } else if ("audio".equals(clickMessage.jumpType)) {

                        } else if ("video".equals(clickMessage.jumpType)) {
                        }
                    }
                });
    }

    /**
     * Listens for the "action_user_offline" broadcast, which marks the user logged out and shows a
     * blocking dialog offering re-login or going to the login screen.
     */
    private void registerUserOfflineReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_user_offline");
        userOffLineReceiver = new UserOffLineReceiver();
        userOffLineReceiver.setReceiverCallback(new UserOffLineReceiver.ReceiverCallback() {
            @Override
            public void onChanged() {
                Logger.d(mLogTag, "onChanged UserOffLineReceiver.ReceiverCallback");

                LoginStatusHelper.getInstance().onLoginStatusChange(false);

                // The dialog is attached to whichever activity is on top, not necessarily this
                // one, so it appears over the current screen.
                Dialog dialog = DialogUtils.showConfirmDialog((Context) ChatApp.getCurrentActivityRef().get(), R.string.rongcloud_user_online_tip,
                        R.string.rongcloud_user_relogin, R.string.rongcloud_user_logout, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-login refreshes the profile, which reconnects RongCloud and
                                // sets the login state back to true.
                                refreshUserInfo();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoginNavigator.startLogin(ChatMainActivity.this, true);
                            }
                        });
                // Neither touching outside nor pressing back closes it; the user must pick one of
                // the two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
        });
        registerReceiver(userOffLineReceiver, filter);
    }

    /**
     * Unregisters the forced-offline, customer-service and screen receivers inside one try block;
     * an exception from the first failing call skips the rest and is only logged.
     */
    private void unregisterReceivers() {
        try {
            if (userOffLineReceiver != null) {
                unregisterReceiver(userOffLineReceiver);
            }
            if (customerServiceReceiver != null) {
                unregisterReceiver(customerServiceReceiver);
            }
            if (onePixelReceiver!= null){
                unregisterReceiver(onePixelReceiver);
            }
        } catch (Exception e) {
            Logger.i("mmmmm",e.getMessage());
        }
    }

    /**
     * Registered on mContext; login type 1 connects RongCloud, and every other type logs out and
     * zeroes the unread count.
     */
    private void registerLoginStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_status_change_action");
        loginStatusReceiver = new LoginStatusChangeReceiver();
        loginStatusReceiver.setReceiverCallback(new LoginStatusChangeReceiver.ReceiverCallback() {
            @Override
            public void onLoginChange(int loginType) {
                Logger.d(mLogTag, "LoginStatusChangeReceiver loginChange type " +
                        "" + loginType);
                if (loginType == 1) {
                    connectRongCloud();
                } else {
                    logoutRongCloud();
                }
            }
        });
        mContext.registerReceiver(loginStatusReceiver, filter);
    }

    /**
     * Shows the full-screen make-friend web dialog unless one is already showing or the activity
     * is finishing or destroyed; its dismiss listener moves the popup queue on.
     */
    private void showMakeFriendDialog() {
        if (liveFullWebViewDialog == null || !liveFullWebViewDialog.isShowing()) {
            if (isFinishing() || isDestroyed()) {
                return;
            } else {
                Logger.i(mLogTag, "空的Dialog 或者Dialog 未展示");
                // Built from the full web domain plus the make-friend path, with -1 as its second
                // argument.
                liveFullWebViewDialog = LiveFullWebViewDialog.newInstance(WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_URL),
                        -1);
                liveFullWebViewDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                liveFullWebViewDialog.setJsBridgeCallback(new CoinBridgeCallback() {
                });
                // Dismissing the web dialog posts OnSerialDialogDismissEvent, which unlocks the
                // queue after 500 ms.
                liveFullWebViewDialog.setOnDismissListener((dialog) -> onDialogDismissed(dialog));
            }
        }
    }

    /**
     * Static so the dismiss listener holds no reference to the activity; it only posts the event
     * that moves the popup queue on.
     */
    private static void onDialogDismissed(DialogInterface dialog) {
        Logger.i("mmmm", "发送下一个事件431");
        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
    }

    private void unregisterLoginStatusReceiver() {
        if (loginStatusReceiver != null) {
            mContext.unregisterReceiver(loginStatusReceiver);
        }
    }

    /**
     * Does nothing without a RongCloud token; otherwise it registers the local user with
     * RongCloudManager if none is set and connects with the shared callback.
     */
    public void connectRongCloud() {
        Logger.d(mLogTag, "rongCloudConnect");
        if (UserInfoConfig.getInstance().ryToken == null) {
            Logger.d(mLogTag, "rongCloudConnect ryToken is null");
            return;
        }
        // The current user is set only once; later connects keep the id, nickname and avatar
        // captured the first time, even if the profile changed.
        if (RongCloudManager.getInstance().getCurrentUser() == null) {
            String userId = UserInfoConfig.getInstance().id;
            String userProtrait = UserInfoConfig.getInstance().headPic;
            String nickName = UserInfoConfig.getInstance().nickname;
            RongCloudManager.getInstance().setCurrentUser(userId, nickName, userProtrait);
        }
        RongCloudManager.getInstance().connect(UserInfoConfig.getInstance().ryToken, connectCallback);
    }

    /**
     * Logs out of RongIMClient and then feeds a zero count through the unread handler, clearing
     * the tab badge and the launcher badge.
     */
    private void logoutRongCloud() {
        RongIMClient.getInstance().logout();
        onEventMainThread(new UnreadCountEvent(0));
    }

    /**
     * Marks the screen foreground again, so non-reward popups held back while stopped can now
     * show, and restarts location if onPause stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activeInForeground = true;
        showNextDialog();
        if (!locationStarted) {
            startLocation();
        }
    }

    /**
     * Handles the finish request before passing the intent to the superclass.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i(mLogTag, "onNewIntent.");
        handleFinishIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Reads the "isFinish" extra that start(context, true) sets; without it or with a null intent
     * nothing happens.
     */
    private void handleFinishIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isFinish = intent.getBooleanExtra("isFinish", false);
        if (isFinish) {
            finish();
            // Kills the whole process right after finish, so nothing else in the process keeps
            // running.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(VoiceRecordEvent event) {
        RecordVoiceActivity.start(mContext, 0);
    }

    /**
     * Once earnings are refreshed while the tip is visible, the tip is hidden and the preference
     * is set, so showWithdrawTips returns early from then on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EarningsRefreshEvent event) {
        if (withdrawTipsView != null && withdrawTipsView.getVisibility() == View.VISIBLE) {
            mContext.getSharedPreferences(ChatMainActivity.class.getSimpleName(), MODE_PRIVATE).edit().putBoolean(WITHDRAW_KEY, true).apply();
            withdrawTipsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the tip on request, subject to the same once-only and already-visible checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowWithdrawTipsEvent event) {
        if (withdrawTipsView != null) {
            showWithdrawTips(withdrawTipsView);
        }
    }


    /**
     * Merges the user's stored base info into a list and opens the tag editor with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditTagsEvent event) {
        ArrayList<BaseInfoModel.BaseInfo> baseInfoList = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
        EditBaseInfoTagsActivity.start(mContext,
                0, baseInfoList);
    }

    /**
     * Opens the user dialog for the event's user id on top of this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenUserEvent event) {
        UserDialogFactory.show(this, event.getUserId());
    }

    /**
     * Sticky, so the last posted count is delivered as soon as initData registers with EventBus.
     * The shown count adds UserInfoConfig.newMessageNum; for example 95 + 10 = 105 sets the
     * launcher badge to 105 and the tab label to "99+".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadCountEvent event) {
        int totalUnreadCount = event.unreadCount;

        // The badge view lives in the message tab's child view, so this needs initTabs to have run
        // and messageTabIndex to be valid.
        TextView popText = (TextView) tabWidget.getChildAt(messageTabIndex)
                .findViewById(com.mosheng.jiaoyouba.R.id.pop_number);

        if (UserInfoConfig.getInstance().newMessageNum != 0) {
            totalUnreadCount += UserInfoConfig.getInstance().newMessageNum;
        }

        // 桌面图标角标上的数字
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(AppContextProvider.getContext(), totalUnreadCount);
        Logger.i("mmmm", "小红点607:" + totalUnreadCount);
        // The launcher badge is set whatever the login state, but the tab badge is shown only
        // while logged in and only for counts above zero.
        if (LoginStatusHelper.getInstance().isLogin) {
            popText.setVisibility(totalUnreadCount > 0 ? View.VISIBLE : View.GONE);
            popText.setText(totalUnreadCount > 99 ? "99+" : totalUnreadCount + "");
        } else {
            popText.setVisibility(View.GONE);
        }
    }

    /**
     * Writes a call record into the private conversation as a local RongCloud message, as video or
     * audio depending on the event, then announces it to message listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallMessageEvent event) {
        Logger.i(mLogTag, "现在显示的index:" + currentTab + "messageIndex:"
                + messageTabIndex + "topActivity:" + ChatApp.getCurrentActivityRef().get());
        CustomerMessage message;
        if (event.isVideo()) {
            message = CustomerMessage.obtainVideo(event.getCallInfo());
        } else {
            message = CustomerMessage.obtainAudio(event.getCallInfo());
        }
        // If the current user placed the call, the record is inserted as outgoing to the target;
        // otherwise it is inserted as incoming from the sender, whose id serves as both target and
        // sender.
        if (UserInfoConfig.getInstance().id.equals(event.getSenderId())) {
            RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE,
                    event.getTargetId(),
                    Message.SentStatus.SENT, message, new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            Message m = (Message) o;
                            EventBus.getDefault().post(new NewMessageEvent(m));
                            EventBus.getDefault().post(new RongCloudNewMsgEvent(m, 0));
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
        } else {
            // Each successful insert posts both NewMessageEvent and RongCloudNewMsgEvent with the
            // stored message; failures are ignored.
            RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE,
                    event.getSenderId(),
                    event.getSenderId(), new Message.ReceivedStatus(0),
                    message, new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            Message m = (Message) o;
                            EventBus.getDefault().post(new NewMessageEvent(m));
                            EventBus.getDefault().post(new RongCloudNewMsgEvent(m, 0));
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
        }

        // Called right after starting the inserts, so it may run before their callbacks arrive.
        RongCloudManager.getInstance().refresh();
    }

    /**
     * Location is stopped only when no activity of the app is visible
     * (BaseApp.visibleActivityCount == 0), so moving to another screen of the app keeps fixes
     * coming.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("ChatMainActivity", "onPause");
        if (BaseApp.visibleActivityCount == 0 && locationClient != null) {
            locationClient.stopLocation();
            locationStarted = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        activeInForeground = false;
        // On every stop the match state is checked again; initData does the same after a 5-second
        // delay.
        MatchManager.getInstance().checkMatch(this);
    }

    /**
     * Tear-down: fragments removed, RongCloud disconnected, receivers unregistered, location
     * destroyed, bus subscriptions dropped, the database closed and the dynamic player released.
     */
    @Override
    protected void onDestroy() {
        // The publisher is released first, before the fragments are removed and RongCloud
        // disconnects.
        DynamicPublisher.getInstance().release();
        removeAllFragments();
        RongIMClient.getInstance().disconnect();
        super.onDestroy();
        unregisterLoginStatusReceiver();
        unregisterReceivers();
        unregisterNetworkReceiver();
        stopLocation();
        destroyed = true;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        //移除监听新手任务
        EventBus.getDefault().unregister(this);
        MessageBus.getInstance().unregister(this);

        unregisterReceivers();

        // Closes the app-wide database when this screen is destroyed.
        BaseApp.getDatabase().close();
        DynamicPlayerHolder.getInstance().release();
    }

    /**
     * Startup: connects RongCloud, selects the first tab, loads the profile and config, starts
     * location, checks for updates, counts the launch and schedules the opening popups.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        dataManager = DataManager.getInstance();
        userRepository = new UserRepository();

        // Attempted before fetchUserInfo; if the token is missing it returns and a later login
        // broadcast or refreshUserInfo connects instead.
        connectRongCloud();
        Intent intent = getIntent();
        initUtils();
        // Needs tabWidget from initMembers, since it selects tab 0.
        hideFragments(savedInstanceState);
        fetchUserInfo();
        loadConfig();
        startLocation();
        registerNetworkReceiver();
        checkAppUpdate(intent);
        // Increments the stored launch counter and saves it; the pre-increment passes the new
        // value.
        int enterAppCount = UserInfoConfig.getInstance().enterAppCount;
        UserInfoConfig.getInstance().updateEnterAppCount(++enterAppCount);
        EventBus.getDefault().register(this);
        // Popup timeline: the day-sign item is queued at 2 s, the heart item at 3 s and the match
        // check runs at 5 s; queued items show one after another, not together.
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.i("mmmm", "塞入下一个事件643");
                        dialogQueue.offer(new DaySignDialogEvent());
                        showNextDialog();

                    }
                });

        Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        dialogQueue.offer(new HeartDialogEvent());
                        showNextDialog();
                    }
                });

        // Checks for a match five seconds after startup, on the main thread; the Long from the
        // timer is ignored.
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(l -> startMatchService(l));
    }

    private void startMatchService(Long l) throws Exception {
        MatchManager.getInstance().checkMatch(this);
    }

    /**
     * Back goes to the launcher home screen instead of finishing, so this activity and its
     * services keep running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网络变化状态
     */
    private void registerNetworkReceiver() {
        // CONNECTIVITY_ACTION is used to restart location once the network returns; registered
        // from initData and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * Only acts until the first good fix; after that hasLocation is true and the continuous AMap
     * client is left alone.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //已经定位成功过则不处理
            if (hasLocation) {
                return;
            }
            // A change is acted on only if the network is now available; startLocation restarts
            // the existing client or creates one.
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (AppStateUtils.isNetworkAvailable(ChatMainActivity.this)) {
                    startLocation();
                }
            }

        }
    };

private UserRepository userRepository;
    /**
     * Fetches the latest version info and, when the server versionCode is higher than the
     * installed one, opens AppUpdateActivity with its details; the intent argument is not read.
     */
    public void checkAppUpdate(Intent intent) {
        userRepository.getVersionInfo().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<VersionInfo>() {
                    @Override
                    public void onNext(VersionInfo data) {
                        // A missing versionCode means no update check; Integer is unboxed only
                        // after this null test.
                        Integer serverVersion = data.versionCode;
                        if (serverVersion == null) {
                            return;
                        }
                        int localVersionCode = AppContextProvider.getVersionCode(AppContextProvider.getContext());
                        if (serverVersion > localVersionCode) {
                            String fixLog = data.fixLog;
                            String fp = data.fp;
                            String lastVersion = data.lastVersion;
                            String url = data.url;
                            // Passes fp as an int under "responseFP", together with the last
                            // version, URL, fix log and a fixed "10.2M" size string.
                            Bundle bundle = new Bundle();
                            bundle.putInt("responseFP", Integer.parseInt(fp));
                            bundle.putString("responseLastVersion", lastVersion);
                            bundle.putString("responseUrl", url);
                            bundle.putString("fixLog", fixLog);
                            bundle.putString("fileSize", "10.2M");
                            AppUpdateActivity.start(mContext, bundle);
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        return false;
                    }

                });
    }

    /**
     * Loads the app config, makes sure the base-info file is cached locally, then always posts
     * SettingsLoadedEvent, without waiting for any download.
     */
    private void loadConfig() {
        LoginRepository.getInstance().getConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<MFConfig>() {
                    @Override
                    public void onNext(MFConfig config) {
                        // 基础信息文件本地不存在时下载
                        if (!TextUtils.isEmpty(config.baseInfo)) {
                            // The cache file name is the hash of the base-info URL, so a new URL
                            // gives a new file and triggers a fresh download, while the same URL
                            // is fetched once.
                            String fileName = HashUtils.hash(config.baseInfo);
                            File externalFilesDir = BaseApp.appContext.getExternalFilesDir(null);
                            if (externalFilesDir != null) {
                                // Skipped when external storage is unavailable (null dir); in that
                                // case nothing is downloaded.
                                String filePath = externalFilesDir.getAbsolutePath() + File.separator + fileName;
                                if (!new File(filePath).exists()) {
                                    downloadBaseInfo(config.baseInfo, filePath);
                                }
                            }
                        }
                        EventBus.getDefault().post(new SettingsLoadedEvent());
                    }
                });
    }

    /**
     * Downloads to filePath on its own subscription; the result is ignored and the request is
     * dropped on ON_DESTROY.
     */
    private void downloadBaseInfo(String url, String filePath) {
        DataManager.getInstance().downloadFile(url, filePath)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<File>() {
                    @Override
                    public void onNext(File file) {
                    }
                });
    }


    /**
     * High-accuracy, repeating fixes every 300000 ms (5 minutes), without address lookup.
     */
    private AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //关闭单次定位
        option.setOnceLocation(false);

        //定位间隔5分钟
        option.setInterval(300000L);

        //不只返回最近3s内精度最高的一次定位结果
        option.setOnceLocationLatest(false);

        //不返回地址信息
        option.setNeedAddress(false);

        return option;
    }

    /**
     * The profile response is handled in doOnNext before the observer, which adds no handling of
     * its own.
     */
    private void fetchUserInfo() {
        LoginRepository.getInstance().getMyInfo()
                .doOnNext(this::handleUserInfo)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<>());
    }

    /**
     * Queues any pending rewards (loadReward(0) appends to the back), opens avatar upload when the
     * profile needs a picture, and schedules the withdraw tip 3 s later when notifyCheckout is 1.
     */
    private void handleUserInfo(UserInfoConfig info) throws Exception {
        loadReward(0);
        if (info.needPic) {
            //没有上传头像的需要弹出引导上传头像页面
            UploadAvatarActivity.start(mContext);
        }

        if (info.notifyCheckout == 1) {
            View withdrawTipsView = mContext.findViewById(com.mosheng.jiaoyouba.R.id.tvCanWithdrawTips);
            // The 3-second delay gives the view time to be laid out, so showWithdrawTips can read
            // its measured size for the pivot.
            withdrawTipsView.postDelayed(() -> scheduleWithdrawTips(withdrawTipsView), 3000);
        }
    }

    private void scheduleWithdrawTips(View withdrawTipsView) {
        showWithdrawTips(withdrawTipsView);
    }

    /**
     * Fetches reward data for tabIndex and queues a RedPacketEvent when the list is non-empty;
     * showNextDialog runs after either success or error.
     */
    private void loadReward(int tabIndex) {
        DataManager.getInstance()
                .getRewardShow(tabIndex)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<RewardShowBean>() {
                    @Override
                    public void onNext(RewardShowBean rewardShowBean) {
                        handleReward(rewardShowBean);
                    }

                    private void handleReward(RewardShowBean rewardShowBean) {
                        if (rewardShowBean != null && rewardShowBean.list.size() > 0) {
                            // A non-zero tabIndex is a taskId from the new-task message, and that
                            // reward jumps the queue. Example: queue [DaySign, Heart] becomes
                            // [RedPacket, DaySign, Heart].
                            if (tabIndex != 0) {
                                Logger.i("mmmm", "塞入下一个事件指定的红包，插入到最前面852");
                                // The front insert builds a new queue holding the reward first,
                                // drains the old queue into it in order, then swaps the field.
                                LinkedBlockingQueue<Object> dialogQueue1 = new LinkedBlockingQueue<>();
                                dialogQueue1.offer(new RedPacketEvent(rewardShowBean, false));
                                Object take = dialogQueue.poll();
                                while (take != null) {
                                    dialogQueue1.offer(take);
                                    take = dialogQueue.poll();
                                }
                                dialogQueue = dialogQueue1;
                            } else {
                                Logger.i("mmmm", "塞入下一个事件854");
                                dialogQueue.offer(new RedPacketEvent(rewardShowBean, false));
                            }
                        }
                        // Also runs when nothing was queued, so items already waiting are not left
                        // unshown.
                        showNextDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is handled by the base observer first, then the queue is still
                        // nudged.
                        super.onError(e);
                        showNextDialog();
                    }
                });
    }

    /**
     * 弹窗的关闭事件，每次都需要调用此事件来推动下一个弹窗的显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnSerialDialogDismissEvent dialogDismissEvent) {
        // Dismiss handler: waits 500 ms before unlocking, so consecutive popups never appear back
        // to back.
        Logger.i("mmmm", "下一个事件755");
        //延迟500毫秒弹窗
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(l -> unlockDialogQueue(l));
    }

    /**
     * The only place besides the unknown-type branch that clears dialogShowing; without a dismiss
     * event the queue stays locked.
     */
    private void unlockDialogQueue(Long l) throws Exception {
        dialogShowing = false;
        showNextDialog();
    }

    /**
     * Dismisses the reward dialog currently tracked through the DialogListener callbacks, then
     * forgets it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CloseDialogEvent event) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    /**
     * Queues a notification popup at the back and tries to show it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowNotificationDialogEvent event) {
        Logger.i("mmmm", "塞入下一个事件763");
        dialogQueue.offer(new NotificationDialogEvent());
        showNextDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMakeMoneyDialogEvent event) {
        Logger.i("mmmm", "塞入下一个事件770");
        dialogQueue.offer(new MakeMoneyDialogEvent());
        showNextDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowAutoSayHiDialogEvent event) {
        Logger.i("mmmm", "塞入下一个事件760");
        dialogQueue.offer(new AutoSayHiDialogEvent());
        showNextDialog();
    }

    /**
     * 引导新手弹框插入到第一个
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMatchGuideDialogEvent event) {
        // A guide request is dropped once the activity is finishing or destroyed.
        if (mContext.isDestroyed() || mContext.isFinishing()) {
            return;
        }
        // The match guide is put ahead of everything already queued, with the same drain-and-swap
        // used for prioritized rewards.
        LinkedBlockingQueue<Object> dialogQueue1 = new LinkedBlockingQueue<>();
        dialogQueue1.offer(new ShowMatchGuideDialogEvent());
        Object take = dialogQueue.poll();
        while (take != null) {
            dialogQueue1.offer(take);
            take = dialogQueue.poll();
        }
        dialogQueue = dialogQueue1;
        showNextDialog();
    }

    /**
     * Single-task rewards are queued once per taskIds value, tracked in handledTaskIds; multi-task
     * rewards are queued every time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RedPacketEvent redPacket) {
        Logger.i("mmmm", "塞入下一个事件960");
        // taskIds is added after the item is queued; later events for the same id match the guard
        // and are dropped.
        if (redPacket.isSingleTask() && !handledTaskIds.contains(redPacket.getRewardBean().taskIds)) {
            dialogQueue.offer(redPacket);
            showNextDialog();
            handledTaskIds.add(redPacket.getRewardBean().taskIds);
        } else if (!redPacket.isSingleTask()) {
            dialogQueue.offer(redPacket);
            showNextDialog();
        }
    }

    // 跳转到动态tab
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(DynamicTabEvent event) {
        // Switches to the dynamic tab; dynamicTabIndex is -1 when that tab was not created.
        tabWidget.setCurrentTab(dynamicTabIndex);
    }

    /**
     * Shows the head of dialogQueue if nothing is showing. Reward items may show while the screen
     * is stopped; any other head waits for onResume, and it also holds back the items behind it.
     */
    private void showNextDialog() {
        // Set while one item is being shown; cleared only by the delayed dismiss handler or the
        // unknown-type branch.
        if (dialogShowing) {
            return;
        }
        Object pendingObject = dialogQueue.peek();
        if (pendingObject == null) {
            return;
        }

        // peek first, so a waiting non-reward head stays in place instead of being removed.
        if (!(pendingObject instanceof RedPacketEvent) && !activeInForeground) {
            return;
        }

        // poll after peek; on the main thread this returns the same item.
        pendingObject = dialogQueue.poll();
        if (pendingObject == null) {
            return;
        }
        // Locked before dispatch. Each branch must eventually lead to OnSerialDialogDismissEvent,
        // or the queue stays blocked; in check mode the branches post it at once to skip the
        // popup.
        dialogShowing = true;
        if (pendingObject instanceof RedPacketEvent) {
            // In check mode reward popups are skipped, but the dismiss event is still posted so
            // the items behind them show.
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.i(mLogTag, "审核模式不显示红包");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                RedPacketEvent redPacketEvent = (RedPacketEvent) pendingObject;
                if (redPacketEvent.isSingleTask()) {
                    showTaskRewardDialog(redPacketEvent.getRewardBean().taskIds);
                } else {
                    showRewardListDialog(redPacketEvent.getRewardBean().taskIds,
                            redPacketEvent.getRewardBean().list);
                }
            }
        } else if (pendingObject instanceof DaySignDialogEvent) {
            showDaySignDialog();
        } else if (pendingObject instanceof HeartDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.i(mLogTag, "审核模式不显示心动推荐");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                postHeartEvent();
            }
        } else if (pendingObject instanceof NotificationDialogEvent) {
            showNotificationDialog();
        } else if (pendingObject instanceof MakeMoneyDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.i(mLogTag,
                        "审核模式不显示我要赚钱弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                postMakeMoneyEvent();
            }
            //自动打招呼
        } else if (pendingObject instanceof AutoSayHiDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.i(mLogTag,
                        "审核模式不显示自动打招呼弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                postAutoSayHiEvent();
            }
        } else if (pendingObject instanceof ShowMatchGuideDialogEvent) {
            // The guide runs as an activity, so the queue stays locked until a dismiss event
            // arrives, for example from onActivityResult with MAIN_TAB_INDEX_CHAT.
            CardAnimationFirstActivity.start(mContext);
        } else {
            // Unrecognized items are discarded: the lock is released and the next item is tried at
            // once, without the 500 ms gap.
            dialogShowing = false;
            showNextDialog();
        }
    }

    /**
     * Hands the auto-greeting popup to whichever subscriber handles AutoSayHiEvent; the queue
     * stays locked until that side posts a dismiss event.
     */
    private void postAutoSayHiEvent() {
        EventBus.getDefault().post(new AutoSayHiEvent());
    }

    private void postMakeMoneyEvent() {
        EventBus.getDefault().post(new MakeMoneyEvent());
    }

    private void showNotificationDialog() {
        DialogHelper.showNotificationDialog(mContext);
    }

    private void postHeartEvent() {
        EventBus.getDefault().post(new HeartDialogEvent2());
    }

    /**
     * 单任务完成奖励后的弹窗显示
     */
    private void showTaskRewardDialog(String taskIds) {
        // Shows the single-task reward dialog through the routed ChatNormalService on the top
        // activity. onCreated records it for CloseDialogEvent; onDismiss clears it and moves the
        // queue on, while onCancel only clears it.
        ARouter.getInstance().navigation(ChatNormalService.class)
                .showTaskRewardDialog((Context) ChatApp.getCurrentActivityRef().get(), taskIds, new com.gj.basemodule.listener.DialogListener() {
                    @Override
                    public void onDismiss() {
                        currentDialog = null;
                        Logger.i("mmmm", "发送下一个事件1044");
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }

                    @Override
                    public void onCancel() {
                        currentDialog = null;
                    }

                    @Override
                    public void onCreated(@NotNull CommonDialog dialog) {
                        currentDialog = dialog;
                    }
                });
    }

    /**
     * 奖励列表的弹窗显示
     */
    private void showRewardListDialog(String taskIds, List<RewardShowBean.RewardList> lists) {
        // Same flow as the single-task dialog, but it also passes the reward list to show.
        ARouter.getInstance().navigation(ChatNormalService.class)
                .showRewardListDialog((Context) ChatApp.getCurrentActivityRef().get(), taskIds, lists, new com.gj.basemodule.listener.DialogListener() {
                    @Override
                    public void onDismiss() {
                        currentDialog = null;
                        Logger.i("mmmm", "发送下一个事件838");
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }

                    @Override
                    public void onCancel() {
                        currentDialog = null;
                    }

                    @Override
                    public void onCreated(@NotNull CommonDialog dialog) {
                        currentDialog = dialog;
                    }
                });
    }

    /**
     * Advances at once when day-sign is disabled or was already shown to this user, as recorded by
     * DataManager; otherwise it shows the make-friend web dialog and records it as shown.
     */
    private void showDaySignDialog() {
        // Both checks use the current user's id, so another account on the same device is judged
        // separately.
        if (!UserInfoConfig.getInstance().daySign
                || DataManager.getInstance().isDaySignShown(UserInfoConfig.getInstance().id)) {
            Logger.i("mmmm", "发送下一个事件858");
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        } else {
            showMakeFriendDialog();
            DataManager.getInstance().saveDaySignShown(UserInfoConfig.getInstance().id);
        }
    }

    /**
     * Assigns consecutive indices in display order. Example: normal mode with dynamic gives
     * friends 0, live 1, dynamic 2, message 3, me 4; check mode gives friends 0, message 1, me 2.
     */
    private void initTabs() {
        int currentTabIndex = 0;

        friendsTabIndex = currentTabIndex++;
        MainTabHelper.setFriendsTabIndex(friendsTabIndex);
        if (!AppConfig.getInstance().isCheckMode()) {
            liveTabIndex = currentTabIndex++;
            if (AppConfig.getInstance().showDynamicModel()) {
                dynamicTabIndex = currentTabIndex++;
            }
        }

        // The message index is also published to MainTabHelper, so other classes can address that
        // tab.
        messageTabIndex = currentTabIndex++;
        MainTabHelper.setMessageTabIndex(messageTabIndex);
        meTabIndex = currentTabIndex++;

        // Tabs are rebuilt from scratch; addTab is given each tab's computed index alongside its
        // icon, label and colour.
        tabWidget.removeAllViews();

        tabWidget.addTab(com.mosheng.jiaoyouba.R.drawable.btn_friends_selector, com.mosheng.jiaoyouba.R.string.main_chat, friendsTabIndex, com.mosheng.jiaoyouba.R.color.a_text_chat_tab_friend);
        if (!AppConfig.getInstance().isCheckMode()) {
            tabWidget.addTab(com.mosheng.jiaoyouba.R.drawable.btn_live_selector, com.mosheng.jiaoyouba.R.string.main_live, liveTabIndex, com.mosheng.jiaoyouba.R.color.a_text_chat_tab_live);
            if (AppConfig.getInstance().showDynamicModel()) {
                tabWidget.addTab(com.mosheng.jiaoyouba.R.drawable.btn_dynamic_selector, com.mosheng.jiaoyouba.R.string.dynamic, dynamicTabIndex, com.mosheng.jiaoyouba.R.color.a_text_chat_tab_dynamic);
            }
        }
        tabWidget.addTab(com.mosheng.jiaoyouba.R.drawable.btn_news_selector, com.mosheng.jiaoyouba.R.string.main_message, messageTabIndex, com.mosheng.jiaoyouba.R.color.a_text_chat_tab_chat);
        tabWidget.addTab(com.mosheng.jiaoyouba.R.drawable.btn_me_selector, com.mosheng.jiaoyouba.R.string.main_me, meTabIndex, com.mosheng.jiaoyouba.R.color.a_text_chat_tab_me);

        // The listener is attached only after all tabs exist.
        setupTabListener();
    }

    /**
     * After a restore the FragmentManager brings back the old tab fragments, all visible; hiding
     * them first means the selected tab's fragment is the only one shown.
     */
    private void hideFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        // Always selects the first tab (friends) on startup.
        tabWidget.setCurrentTab(0);
    }

    /**
     * Field initialiser runs during construction; the manager itself is used only once the
     * activity is created.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Index of the tab whose fragment is shown; -1 until the first switch, which tells
     * switchFragment there is nothing to hide.
     */
    private int currentTab = -1;
    /**
     * Index and time of the last accepted tap, used by the 200 ms debounce in the tab listener.
     */
    private int lastTabIndex = -1;
    private long lastTabChangeTime = 0;
    private CustomerServiceUnReadReceiver customerServiceReceiver;
    OnePixelReceiver onePixelReceiver;
    private SingleTabWidget.OnTabChangedListener tabChangeListener;

    /**
     * 设置Tab更改监听
     */
    private void setupTabListener() {
        // Handles a tap: ignores repeats of the same tab within 200 ms (except the message tab),
        // requires login for the me tab, notifies the old fragment it is being hidden, and either
        // reselects or switches.
        tabChangeListener = new SingleTabWidget.OnTabChangedListener() {
            @Override
            public void onTabChanged(int tabIndex) {
                //Fixme 处理快速点击导致已经隐藏掉的fragment 又被弹出来一块的问题

                if (tabIndex == lastTabIndex && System.currentTimeMillis() - lastTabChangeTime < 200 && tabIndex != messageTabIndex) {
                    return;
                }
                // The debounce state is updated before the login check, so a rejected me-tab tap
                // still counts as the last tap.
                lastTabIndex = tabIndex;
                lastTabChangeTime = System.currentTimeMillis();
                Logger.i("ChatMainActivity", "onTabChange :" + tabIndex);
                if (tabIndex == liveTabIndex) {
                    //直播点击
                    OperationHelper.build().onEvent("ClickBroadcastPart");
                }
                // A logged-out tap on the me tab opens login for a result and leaves the current
                // tab selected.
                if (tabIndex == meTabIndex && !LoginStatusHelper.getInstance().isLogin) {
                    LoginNavigator.startLoginForRelult(ChatMainActivity.this, true, Constants.REQUEST_CODE_LOGIN);
                    return;
                }
//                当前fragment 停止播放
                Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag(currentTab));
                // onTabHide is sent even when the same tab is tapped again; onTabReselect follows
                // in that case.
                if (currentFragment != null && currentFragment instanceof com.gj.basemodule.listener.MainTabFragment) {
                    ((com.gj.basemodule.listener.MainTabFragment) currentFragment).onTabHide();
                }
                // A repeat tap on a tab whose fragment exists gets onTabReselect and no
                // transaction; if the fragment is gone it is switched in again.
                if (tabIndex == currentTab) {
                    Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag(tabIndex));
                    if (fragment != null) {
                        if (fragment instanceof com.gj.basemodule.listener.MainTabFragment) {
                            ((com.gj.basemodule.listener.MainTabFragment) fragment).onTabReselect();
                        }
                        return;
                    }
                }
                // Counts switches to the message tab with Umeng's MobclickAgent.
                if (tabIndex == messageTabIndex) {
                    MobclickAgent.onEvent(ChatApp.appContext, "switchMessage");
                }
                switchFragment(tabIndex);
                currentTab = tabIndex;
            }
        };
        tabWidget.setOnTabChangedListener(tabChangeListener);
    }

    /**
     * The friends tag includes the user's sex, e.g. "MainFragment_<sex>_0", while other tabs use
     * just the index, e.g. "MainFragment_3". After a sex change the old friends fragment no longer
     * matches and a new one is created.
     */
    private String fragmentTag(int index) {
        if (index == friendsTabIndex) {
            return String.format(fragmentTagFormat, UserInfoConfig.getInstance().sex + "_" + index);
        } else {
            return String.format(fragmentTagFormat, index);
        }
    }

    /**
     * 重新加载Fragment
     */
    private void switchFragment(int tabIndex) {
        // One transaction hides the old fragment and shows or adds the target, committed allowing
        // state loss so a switch after onSaveInstanceState does not throw.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏当前Fragment
        if (currentTab != -1) {
            // The current fragment is looked up by tag; if none exists, a fresh instance is
            // created, which is not added and so is put into a remove.
            Fragment currentFragment = findOrCreateFragment(currentTab, fragmentManager);
            if (currentFragment != null) {
                if (currentFragment.isAdded()) {
                    transaction.hide(currentFragment);
                } else {
                    transaction.remove(currentFragment);
                }
            }
        }

        // Existing fragments are only shown, keeping their state; new ones are added into the
        // container under their tag.
        Fragment targetFragment = findOrCreateFragment(tabIndex, fragmentManager);
        // 显示目标Fragment
        if (targetFragment != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            if (targetFragment.isAdded()) {
                transaction.show(targetFragment);
            } else {
                // The tag check keeps a second fragment from being added under the same tag.
                if (fragmentManager.findFragmentByTag(fragmentTag(tabIndex)) == null) {
                    transaction.add(com.mosheng.jiaoyouba.R.id.cal_frame_layout,
                            targetFragment, fragmentTag(tabIndex));
                }
            }
        }
        transaction.commitAllowingStateLoss();

        // onTabShow is called right after commit, before the transaction has actually run.
        if (targetFragment instanceof com.gj.basemodule.listener.MainTabFragment) {
            ((com.gj.basemodule.listener.MainTabFragment) targetFragment).onTabShow();
        }
    }

    /**
     * 查找或创建Fragment
     */
    private Fragment findOrCreateFragment(int tabIndex, FragmentManager fm) {
        // Reuses the fragment registered under the tab's tag, otherwise builds a new one; may
        // return null for an unknown index.
        Fragment fragment = fm.findFragmentByTag(fragmentTag(tabIndex));
        if (fragment == null) {
            fragment = createFragment(tabIndex);
        }
        return fragment;
    }

    /**
     * Maps a tab index to a new fragment; because absent tabs hold -1 and currentTab is never -1
     * here, only configured tabs produce fragments. The live tab comes from ARouter.
     */
    private Fragment createFragment(int tabIndex) {
        if (tabIndex == messageTabIndex) {
            return new MessageFragment();
        } else if (tabIndex == meTabIndex) {
            return new UserFragment();
        } else if (tabIndex == friendsTabIndex) {
            return new HomeMakeFriendFragment();
        } else if (tabIndex == dynamicTabIndex) {
            return new HomeDynamicFragment();
        } else if (tabIndex == liveTabIndex) {
            return (Fragment) ARouter.getInstance().build("/livefragment/LiveFragment").navigation();
        } else {
            return null;
        }
    }

    //移除所有已添加的fragment
    private void removeAllFragments() {
        // Removes every added fragment in one transaction; any exception is swallowed so onDestroy
        // continues.
        try {
            FragmentManager fragmentManager = ChatMainActivity.this.getSupportFragmentManager();
            List<Fragment> currentFrag = fragmentManager.getFragments();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFrag != null && currentFrag.size() > 0) {
                for (int i = 0; i < currentFrag.size(); i++) {
                    if (currentFrag.get(i).isAdded()) {
                        transaction.remove(currentFrag.get(i));
                    }
                }
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    private void initUtils() {
        DeviceUtils.init();
    }

    /**
     * Restarts an existing client without changing its options, or creates one with
     * buildLocationOption and the shared listener; locationStarted is set on both paths.
     */
    private void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
            locationStarted = true;
            return;
        }
        locationClient = new AMapLocationClient(ChatApp.appContext);
        locationClient.setLocationOption(buildLocationOption());
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
        locationStarted = true;
    }

    /**
     * Unregisters the listener, destroys the client and clears the field, so the next
     * startLocation builds a new client.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationStarted = false;
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private static final int REQUEST_CODE_INSTALL_PERMISSION = 2184;

    private String apkPath;

    /**
     * Installs a downloaded APK through AndPermission. When the unknown-sources rationale is
     * shown, apkPath is saved and a permission dialog opens with REQUEST_CODE_INSTALL_PERMISSION,
     * and onActivityResult retries with that path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ApkDownloadEvent apkDownloadEvent) {
        AndPermission.with(mContext)
                .install()
                .rationale((context, data, executor) -> {
                    List<String> list = new ArrayList<>();
                    list.add(AppContextProvider.getString(com.mosheng.jiaoyouba.R.string.install_unknow_apk));
                    // Stored only on the rationale path; a direct install without rationale leaves
                    // apkPath unchanged.
                    apkPath = apkDownloadEvent.getFilePath();
                    DialogHelper.showInstallUnknowPermissionDialog(mContext, list, REQUEST_CODE_INSTALL_PERMISSION);
                }).onDenied(data -> {
            AppContextProvider.showToast(com.mosheng.jiaoyouba.R.string.request_install_permission);
        }).file(new File(apkDownloadEvent.getFilePath())).start();
    }

    /**
     * Selects the tab named by the event; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(PageChangeEvent event) {
        if (event != null) {
            tabWidget.setCurrentTab(event.getTabIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(PublishContentEvent event) {
        // Marks the video publish as started in the player holder with 2 before the upload, then
        // reports success or failure to the same holder.
        DynamicPlayerHolder.getInstance().startPublish(event.getVideoPath(), 2);
        DynamicPublisher.getInstance().publishVideo(this, event.getVideoPath(), event.getCoverPath(), event.getContent(), new DynamicPublisher.PublishCallback() {
            @Override
            public void onVideoFailed(String videoPath, String coverPath) {
                Logger.i(mLogTag, "发布动态失败 videoPath:" + videoPath + " coverPath:" + coverPath);
                DynamicPlayerHolder.getInstance().onPublishFailed();
            }

            @Override
            public void onAlbumFailed(String content, List<AlbumBean> albumBeans) {
            }

            @Override
            public void onSuccess() {
                Logger.i(mLogTag, "发布动态成功");
                DynamicPlayerHolder.getInstance().onPublishSuccess();
            }
        });
    }

    /**
     * Album variant of publishing: the holder gets the albums, content and 1, and the result
     * callbacks report back to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(PublishVideoEvent event) {
        //处理显示和通知服务端回调的逻辑
        DynamicPlayerHolder.getInstance().startPublish(event.getAlbums(), event.getContent(), 1);

        // Only the album-failure and success callbacks act here; the video-failure callback is
        // empty for this path.
        DynamicPublisher.getInstance().publishAlbum(this, event.getContent(), event.getAlbums(), new DynamicPublisher.PublishCallback() {
            @Override
            public void onAlbumFailed(String content, List<AlbumBean> albumBeans) {
                Logger.i(mLogTag, "发布动态失败 content:" + content + " albumBeans size:" + albumBeans.size());
                DynamicPlayerHolder.getInstance().onPublishFailed();
            }

            @Override
            public void onVideoFailed(String videoPath, String coverPath) {

            }

            @Override
            public void onSuccess() {
                Logger.i(mLogTag, "发布动态成功");
                DynamicPlayerHolder.getInstance().onPublishSuccess();
            }
        });
    }

    /**
     * Asks the dynamic player holder to refresh against this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(DynamicRefreshEvent event) {
        DynamicPlayerHolder.getInstance().refresh(this);
    }

    /**
     * Waits 3 seconds, then calls RongCloudManager.refresh() on the main thread; the timer is
     * cancelled on ON_DESTROY and errors are only printed.
     */
    private void scheduleRongReconnect() {
        int delay = 3;
        Observable.timer(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(l -> reconnectRongCloud(l),
                        e -> logError(e));
    }

    /**
     * Static so the timer callback holds no activity reference; the Long from the timer is
     * ignored.
     */
    private static void reconnectRongCloud(Long l) throws Exception {
        RongCloudManager.getInstance().refresh();
    }

    private static void logError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    /**
     * Shows the customer-service unread count, read from the "noReadCount" extra, on the me tab's
     * badge: hidden at zero or below, "99+" above 99.
     */
    public class CustomerServiceUnReadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int customerMessageUnReadCount = intent.getIntExtra("noReadCount", 0);
            // Returns when the me tab view is missing, for example before initTabs has built the
            // bar.
            View meTabContainter = tabWidget.getChildAt(meTabIndex);
            if (meTabContainter == null) {
                return;
            }
            TextView textView = (TextView) meTabContainter.findViewById(com.mosheng.jiaoyouba.R.id.pop_number);
            textView.setVisibility(customerMessageUnReadCount <= 0 ? View.GONE : View.VISIBLE);
            textView.setText(customerMessageUnReadCount > 99 ? "99+" : customerMessageUnReadCount + "");
        }
    }

    /**
     * 添加JsBridge
     */
    class CoinBridgeCallback extends JsBridgeCallback {


        /**
         * Bridge for the make-friend web dialog: coin and package changes are only logged, and
         * video playback and task changes do nothing.
         */
        @Override
        public void playVideo(boolean isHim, String videoUrl, String postUrl) {

        }

        @Override
        public void onCoinChanged(int coin) {
            Logger.i(mLogTag, "onCoinChanged : " + coin);
        }

        @Override
        public void onTaskChanged(int task) {

        }

        @Override
        public void refreshCoin(@NonNull String msg) {
            Logger.i(mLogTag, "refreshCoin : " + msg);
        }

        @Override
        public void refreshPackage(int task) {
            Logger.i(mLogTag, "直播间准备刷新背包了");
        }
    }

    /**
     * Handles the return from a screen started with MAIN_TAB_INDEX_CHAT, moving the popup queue
     * on, and the return from the install-permission settings page, retrying the APK install.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posts the dismiss event after 500 ms, and the dismiss handler waits another 500 ms, so
        // the next popup appears about 1 s after returning.
        if (requestCode == MAIN_TAB_INDEX_CHAT) {
            Logger.i("mmmm", "从我要赚钱回来了");
            //延迟500毫秒弹窗
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Logger.i("mmmm", "发送下一个事件1214");
                            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                        }
                    });
        } else if (requestCode == REQUEST_CODE_INSTALL_PERMISSION && apkPath != null) {
            // Retries the install with the saved path, this time with an empty rationale; apkPath
            // is cleared afterwards, so each saved path is retried once.
            AndPermission.with(mContext)
                    .install()
                    .rationale((context, data1, executor) -> {
                    })
                    .onDenied(data1 -> {
                        AppContextProvider.showToast(com.mosheng.jiaoyouba.R.string.request_install_permission);
                    }).file(new File(apkPath)).start();
            apkPath = null;

        }
    }
}
