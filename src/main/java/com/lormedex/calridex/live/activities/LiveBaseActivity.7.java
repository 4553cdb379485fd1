package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import com.bumptech.glide.Glide;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.observer.BaseObserver;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.live.contract.message.LiveMessageListener;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.live.model.LiveDialogShowTask;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LiveMiniAppBean;
import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMessageBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.model.http.WelfareBox;
import com.lormedex.calridex.live.repository.LiveRepository;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveHotRankDialog;
import com.lormedex.calridex.live.ui.LuckyProgressView;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.util.AppStateUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity
        implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, LiveWebSocketListener, RouteServiceListener {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected static final int ACTIVITY_REQUEST_CODE = 0x210;

    // chat area buttons
    protected Button actionButton;

    protected RelativeLayout bottomBarLayout;
    protected ImageView actionIcon;
    // 守护榜
    private HorizontalListView guardList;
    // 守护榜适配器
    private ModeratorGuardAdapter guardAdapter;
    private ImageView guardArrow;
    private ImageView guardLogo;
    protected LiveActivityLayout activityLayout;
    // 礼物面板
    private GiftPanelView giftPanel;
    protected View anchorInfoLayout;

    protected Animation enterAnimation;
    protected Animation exitAnimation;
    protected Animation fadeInAnimation;
    protected Animation fadeOutAnimation;

    // 聊天fragment
    protected FrameLayout fragmentContainer;
    protected ChatCallback chatCallback;
    private CornerImageView anchorAvatar;
    private ImageView avatarBox;
    private TextView anchorNameText;
    private TextView anchorNameText1;
    private ImageView anchorPhotoV;
    protected TextView hotRankText;
    private TextView uidText;
    private TextView costText;

    private ImageView giftUnreadIcon;
    // 直播间参数
    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    // 待展示的炸房数据
    protected ConcurrentLinkedQueue<JSONObject> pendingJsonQueue;
    // H5 Dialog
    private LiveFullWebViewDialog fullUrlDialog;
    private RelativeLayout welfareBoxLayout;
    // 滑动关闭
    protected SwipeBackLayout swipeBackLayout;

    private ShareEntity shareEntity;
    private String shareUrl;
    private LiveMiniAppBean miniAppBean;

    private List<LiveGiftNum> giftNums;
    LiveFullWebViewDialog fullWebViewDialogB;

    volatile boolean isBombPreparing;

    protected LiveRepository liveApi;
    protected LiveHotRankDialog fullDialog;

    public static class Holder {}

    // 开启幸运宝箱
    public void showWelfareBox(final WelfareBox mWelfareBox) {
        // A null box or show == false leaves the layout exactly as it was; nothing is hidden.
        if (mWelfareBox != null && mWelfareBox.show) {
            welfareBoxLayout.setOnClickListener(v -> onWelfareBoxClicked(mWelfareBox, v));
            if (UserInfoConfig.getInstance().isShowWelfareBoxAnim) {
                welfareBoxLayout.setVisibility(View.VISIBLE);
            } else {
                // timeWait is in seconds, so timeWait 3 waits 3000 ms. In this branch the layout
                // is not made visible here; the animation is played instead.
                mHandler.postDelayed(() -> playWelfareBoxAnimation(mWelfareBox), mWelfareBox.timeWait * 1000);
            }
        }
    }

    // 点击幸运宝箱--跳转
    private void onWelfareBoxClicked(WelfareBox welfareBox, View v) {
        // The double-click guard runs before the network check, so a fast repeat shows no toast
        // either.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // 检查网络
        if (AppStateUtils.isNetworkAvailable(AppContextProvider.getContext())) {
            // 数据统计
            OperationHelper.build().onEvent("ClickBroadcastRoom_LuckyTreasureBoxButton");
            // 打开弹窗
            String url = WebConstants.getFullWebMDomain(welfareBox.url);
            showFullScreenUrlDialog(url);
        } else {
            AppContextProvider.showToast(R.string.net_err_not_force);
        }
    }

    private void playWelfareBoxAnimation(WelfareBox box) {
        // The flag is stored before playing, so every later showWelfareBox call shows the layout
        // directly and skips the animation.
        UserInfoConfig.getInstance().updateIsShowWelfareBoxAnim(true);
        OnPlayAnimationBean onPlayAnimationBean = new OnPlayAnimationBean();
        onPlayAnimationBean.androidEffect = box.androidEffect1;
        onPlayAnimationBean.isWelfareBox = true;
        playAnimation(onPlayAnimationBean);
    }

    // 礼物面板
    public class GiftButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pkView.closePopup();
            // The click is recorded before the roomInfo check, so it is counted even when nothing
            // opens. roomParams must be non-null.
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", roomParams.get("rid"));
            if (roomInfo == null) {
                return;
            }
            // A second click closes the dialog only when the emoji panel is visible. Otherwise the
            // dialog is reopened and the balance is reloaded from UserInfoConfig.
            if (giftDialog.isShowing() && emojiPanel.getVisibility() == View.VISIBLE) {
                giftDialog.dismiss();
            } else {
                showGiftDialog();
                bottomLayout.setVisibility(View.INVISIBLE);
                // 隐藏飞聊按钮
                chatSwitchButton.setVisibility(View.GONE);
                giftPanel.coin = UserInfoConfig.getInstance().coin;
                // 设置账上余额
                giftPanel.coinText.setText(giftPanel.coin);
                giftPanel.updateView();
            }
        }
    }

    private boolean hasGiftNum(int i) {
        if (roomInfo == null || giftNums == null) {
            return false;
        }
        for (LiveGiftNum num : giftNums) {
            try {
                // Entries whose targetPid is null or "0" are ignored. A num that is not an integer
                // is skipped by the empty catch. For example, an entry with num "66" and targetPid
                // "12" makes hasGiftNum(66) true.
                if (num.targetPid != null && !num.targetPid.equals("0") && Integer.parseInt(num.num) == i) {
                    return true;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * 获取魅力榜数据
     */
    public void loadModeratorHotRank() {
        // roomInfo and its moderator must be set before calling. The request is disposed at
        // ON_DESTROY, so updateHotRank never runs after destroy.
        liveApi.getHotRank(roomInfo.moderator.id).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(new BaseObserver<LiveHotRank>() {
            @Override
            public void onNext(LiveHotRank liveHotRank) {
                updateHotRank(liveHotRank);
            }
        });
    }

    private void initShareInfo(LiveRoomConfig roomConfig) {
        shareEntity = new ShareEntity();
        miniAppBean = roomConfig.shareMp;
        shareUrl = roomConfig.shareUrl;
        // Configured share text is used only when shareTitle is non-empty. Otherwise defaults are
        // built from the moderator, which must then be non-null. shareUrl and shareMp are always
        // taken from the config.
        if (!TextUtils.isEmpty(roomConfig.shareTitle)) {
            shareEntity.title = roomConfig.shareTitle;
            shareEntity.content = roomConfig.shareContent;
            shareEntity.url = roomConfig.shareUrl;
            shareEntity.imageUrl = roomConfig.sharePic;
        } else {
            shareEntity.title = AppContextProvider.getString(R.string.live_share_title);
            shareEntity.content = AppContextProvider.getFormatString(R.string.live_share_content, roomInfo.moderator.trueName);
            shareEntity.url = WebConstants.getFullWebMDomain(WebConstants.SHARE_LIVE_PIX) + roomInfo.moderator.id;
            shareEntity.imageUrl = roomConfig.sharePic;
        }
    }

    // 显示礼物活动栏
    private void showActivities(List<LiveRoomActivityBean> activities) {
        // 如果是私密
        if (Utils.strBool(roomParams.get("anchor_private"))) {
            return;
        }
        if (activities == null || activities.size() == 0) {
            activityLayout.setVisibility(View.GONE);
            return;
        }
        activityLayout.setVisibility(View.VISIBLE);
        activityLayout.setData(activities);
        activityLayout.setOnItemClickListener(bean -> onActivityClicked(bean));
    }

    // 点击活动栏
    private void onActivityClicked(LiveRoomActivityBean bean) {
        // Items without a logoJumpKey do nothing when clicked. The page opened is logoJumpUrl, in
        // mode 4.
        if (TextUtils.isEmpty(bean.logoJumpKey)) {
            return;
        }
        if (Utils.isFastDoubleClick())
            return;
        showHalfWebView(bean.logoJumpUrl, 4);
    }


    private void initGuardViews() {
        bottomBarLayout = (RelativeLayout) findViewById(R.id.guard_layout);
        guardArrow = (ImageView) findViewById(R.id.guard_arrow);
        guardLogo = (ImageView) findViewById(R.id.guard_logo);
        guardList = (HorizontalListView) findViewById(R.id.guard_listview);
        actionIcon = (ImageView) findViewById(R.id.private_user_logo);
        guardAdapter = new ModeratorGuardAdapter(mContext);
        if (AppConfig.getInstance().showGuard) {
            bottomBarLayout.setVisibility(View.VISIBLE);
            guardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter is expected to hold LiveAnchorGuard items only.
                    LiveAnchorGuard guard = (LiveAnchorGuard) guardAdapter.getItem(position);
                    chatCallback.onGuardClick(guard.nickname, guard.uid, guard.headPic, guard.type);
                }
            });
            guardList.setAdapter(guardAdapter);
        } else {
            // INVISIBLE keeps the bar's space. The item click listener and adapter are attached
            // only when guards are shown.
            bottomBarLayout.setVisibility(View.INVISIBLE);

        }
        // giftPanel must already be initialised when this runs.
        giftPanel.setShowGuard(AppConfig.getInstance().showGuard);
    }

    /**
     * 显示直播系统网页
     *
     * @param url
     */
    private void showLiveUrlDialog(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            fullUrlDialog = LiveFullWebViewDialog.newInstance(url, 1);
            fullUrlDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            fullUrlDialog.setCallback(new WalletJsCallback());
        } catch (Exception e) {
            // If showing fails, the URL is handed to LiveFullDialogQueue with kind 1 instead of
            // being lost. This path does no duplicate check.
            LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(1, url));
        }
    }

    /**
     * 通用页面Dialog
     *
     * @param url
     */
    private void showFullScreenUrlDialog(String url) {
        // Empty or null URLs are ignored. Each call creates a new kind 3 dialog that is not kept
        // in a field, and failures are not caught here.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LiveFullWebViewDialog fullWebViewDialog = LiveFullWebViewDialog.newInstance(url, 3);
        fullWebViewDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
        fullWebViewDialog.setCallback(new WalletJsCallback());
    }

    /**
     * 展示炸房页面
     *
     * @param url
     */
    private void showBombRoomDialog(String url) {
        // 是否左滑中
        if (swipeBackLayout.a) {
            // While this flag is set, pending data is dropped rather than kept for later.
            pendingJsonQueue.clear();
            return;
        }
        try {
            /** 判断是否在预置中； */
            if (isBombPreparing) {
                return;
            }
            isBombPreparing = true;
            Logger.info(TAG, "\u51c6\u5907\u70b8\u623f");
            // A dialog that is still showing is reused rather than replaced, so only one bomb-room
            // dialog exists at a time.
            if (fullWebViewDialogB == null || !fullWebViewDialogB.isDialogShowing()) {
                Logger.info(TAG, "\u7a7a\u7684Dialog \u6216\u8005Dialog \u672a\u5c55\u793a");
                fullWebViewDialogB = LiveFullWebViewDialog.newInstance(url, -1);
                fullWebViewDialogB.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                fullWebViewDialogB.setCallback(new LiveFullWebViewDialog.OnWebViewShowFinishListener() {
                    @Override
                    public void onFinish() {
                        isBombPreparing = false;
                        // The queue is drained in arrival order. Each entry becomes one
                        // showWebviewAnimation call on the loaded page.
                        while (!pendingJsonQueue.isEmpty()) {
                            fullWebViewDialogB.loadUrl(
                                    "javascript:showWebviewAnimation(" + toJsStringLiteral(pendingJsonQueue.poll()) + ")");
                        }
                    }
                });
            } else {
                // If the dialog is showing but its page has not loaded yet, nothing is sent. The
                // entries stay queued for onFinish.
                if (fullWebViewDialogB.isDialogShowing() && fullWebViewDialogB.isPageLoaded()) {
                    Logger.debug(TAG, "\u63a5\u7740\u70b8\u623f... ,\u8fd8\u6709\u6570\u636e\u5417\uff1a" + (pendingJsonQueue.isEmpty() ? false : true));
                    while (!pendingJsonQueue.isEmpty()) {
                        fullWebViewDialogB.loadUrl(
                                "javascript:showWebviewAnimation(" + toJsStringLiteral(pendingJsonQueue.poll()) + ")");
                    }
                }
            }
        } catch (Exception e) {
            LiveDialogShowTask dialogShowTask = new LiveDialogShowTask(2, url);
            // The duplicate check relies on LiveDialogShowTask equality, so a URL already queued
            // with kind 2 is not queued twice.
            if (!LiveFullDialogQueue.INSTANCE.contains(dialogShowTask)) {
                LiveFullDialogQueue.INSTANCE.push(dialogShowTask);
            }
        }
    }

    private static String toJsStringLiteral(JSONObject json) {
        return JSONObject.quote(String.valueOf(json)).replace("%", "\\u0025");
    }

    private void scheduleInfoMessages(LiveRoomInfoMessageBean info) {
        try {
            Map<Integer, LiveRoomInfoMsgDataBean> mLoadList = info.loadList();
            Iterator<Map.Entry<Integer, LiveRoomInfoMsgDataBean>> iterator = mLoadList.entrySet()
                    .iterator();
            Message message;
            while (iterator.hasNext()) {
                Map.Entry<Integer, LiveRoomInfoMsgDataBean> entry = iterator.next();
                Integer showTime = entry.getKey();
                message = new Message();
                message.what = 4361;
                message.obj = entry.getValue();

                // 指定消息显示的时间
                sendMessageDelayed(message, showTime * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 获取守护榜数据
    private void loadGuardList() {
        // 请求主播数据
        Observable.fromCallable((Callable<String>) () -> getModeratorId())
                .o(liveApi::getGuardList).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(new BaseObserver<List<LiveAnchorGuard>>() {
            @Override
            public void onNext(List<LiveAnchorGuard> liveAnchorGuards) {
                updateGuardList(liveAnchorGuards);
            }
        });
    }

    private String getModeratorId() throws Exception {
        // 获取主播id
        return roomInfo.moderator.id;
    }

    /**
     * 更新魅力榜相关信息
     *
     * @param hotRank 排名数据
     */
    protected void updateHotRank(LiveHotRank hotRank) {
        if (roomInfo == null) {
            return;
        }
        LiveHotRank liveHotRank = hotRank;
        // Rank "-1" clears isHot and leaves hotRankText as it was. A failure in the rank dialog is
        // logged and does not stop the update.
        if ("-1".equals(liveHotRank.rank)) {
            roomInfo.isHot = false;
        } else {
            roomInfo.isHot = true;
            hotRankText.setText(liveHotRank.rank);
            try {
                fullDialog.showHotRank(liveHotRank, roomParams.get("rid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateGuardList(List<LiveAnchorGuard> data) {
        // A null list leaves the current guards untouched. Otherwise the adapter is cleared before
        // refilling so entries are not duplicated.
        if (data != null) {
            guardAdapter.clearData();
            ViewGroup.LayoutParams layoutParams = guardList.getLayoutParams();
            // The list is sized at 44 dp per guard, so 3 guards take 132 dp in pixels. An empty
            // list gets width 0, hides the arrow and shows the logo.
            layoutParams.width = Utils.dip2px(44.0F) * data.size();
            guardList.setLayoutParams(layoutParams);
            guardArrow.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
            guardLogo.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
            guardAdapter.addData(data);
        }
    }

    public void onGiftActivitySent(OnSendGifBean data) {
        // A send with no activity gift count leaves the activity bar unchanged.
        if (data.activityTotalGiftNum == 0)
            return;
        // Only activityType 4 takes its count and target from the stBo fields. Every other type
        // reports the total gift count with target -1.
        int isJourneyActivity = data.activityType == 4 ? 1 : 0;

        LiveRoomActivityBean activity = new LiveRoomActivityBean();
        activity.activityId = data.activityId;
        activity.activityPropertyCount = isJourneyActivity != 0 ? data.stBoCurNum
                : data.activityTotalGiftNum;
        activity.targetNum = isJourneyActivity != 0 ? data.stBoCurTarNum : -1;
        activity.pairInfos = data.pairInfos;

        activityLayout.updateActivity(activity);
    }


    public void onGiftActivityUpdate(OnSendGifBean data) {
        // Only the id and pairInfos are filled; the other fields keep their defaults.
        LiveRoomActivityBean activity = new LiveRoomActivityBean();
        activity.activityId = data.activityId;
        activity.pairInfos = data.pairInfos;
        activityLayout.updateActivity(activity);
    }

    private void initAnchorInfo() {
        // Without a moderator id no anchor view is bound. avatarBox is the only view checked for
        // null; the others must exist.
        if (roomInfo.moderator == null || roomInfo.moderator.id == null) {
            return;
        }
        Logger.log(TAG, "initRoomAnchorInfo ---moderator id : " + roomInfo.moderator.id, true);
        ImageLoader.getInstance().loadImage(mContext, anchorAvatar, roomInfo.moderator.headPic);
        anchorAvatar.setType(0);
        anchorInfoLayout.setBackground(AppContextProvider.getResources().getDrawable(R.drawable.bg_live_status));

        if (avatarBox != null) {
            if (TextUtils.isEmpty(roomInfo.moderator.headPicFrame)) {
                // 头像框
                avatarBox.setVisibility(View.GONE);
            } else {
                avatarBox.setVisibility(View.VISIBLE);
                Glide.with(this).load(roomInfo.moderator.headPicFrame).into(avatarBox);
            }
        }
        earnCoinCache = roomInfo.moderator.earnCoin;
        costText.setText("" + roomInfo.moderator.earnCoin);
        anchorPhotoV.setVisibility(Constants.COMMON_TRUE_NUM.equals(roomInfo.moderator.verified) ? View.VISIBLE
                : View.GONE);
        // An empty trueName leaves both name views showing their previous text.
        if (!Utils.isStrEmpty(roomInfo.moderator.trueName)) {
            anchorNameText.setText(roomInfo.moderator.trueName);
            anchorNameText1.setText(roomInfo.moderator.trueName);
        }

        uidText.setText(AppContextProvider.getFormatString(R.string.live_current_uid, roomInfo.moderator.beautyId));
        textB.setText(AppContextProvider.getFormatString(R.string.live_current_uid, roomInfo.moderator.beautyId));
    }

    /**
     * 根据配置显示或隐藏守护新提示
     */
    private void updateGuardNewTip() {
        if (AppConfig.getInstance().sp_guard_new_tip) {
            giftUnreadIcon.setVisibility(View.VISIBLE);
            giftPanel.guardNewTip.setVisibility(View.VISIBLE);
        } else {
            giftUnreadIcon.setVisibility(View.GONE);
            giftPanel.guardNewTip.setVisibility(View.GONE);
        }
    }

    // 礼物火力
    private ImageView effectIcon;
    private TextView textB;
    private TextView effectTextA;
    private long earnCoinCache;
    /**
     * 礼物火力
     **/
    private RelativeLayout effectLayoutB;
    private TextView effectTextB;
    /**
     * 暴击时间的一个区域
     **/
    private LuckyProgressView luckyProgress;
    /**
     * 暴击连击的时间
     **/
    private Disposable comboDisposable;


    private void showGiftCombo(OnSendGifBean bean) {
        if (comboDisposable != null && !comboDisposable.isDisposed()) {
            comboDisposable.dispose();
        }
        // Any earlier combo timer is disposed first, so a new combo restarts from zero. Ticks come
        // every 200 ms starting at once and stop at ON_DESTROY.
        comboDisposable = Observable.interval(0L, 200, TimeUnit.MILLISECONDS).a(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(tick -> onComboTick(200, bean, tick));
        effectTextA.setText("x" + bean.num);
        effectTextB.setText(bean.leftCoin + "");
        ImageLoader.getInstance().loadImage(mContext, effectIcon, bean.giftPic);
        effectLayoutB.setVisibility(View.VISIBLE);
    }

    private void onComboTick(int criticalComboPeriod, OnSendGifBean bean, Long tick) throws Exception {
        // Elapsed time is tick × 200 ms, compared against criticalComboTime seconds. With
        // criticalComboTime 3, ticks 0–14 show progress 0/3000 to 2800/3000 and tick 15 hides the
        // combo. With criticalComboTime 0, the first tick hides it.
        if (tick * criticalComboPeriod >= bean.criticalComboTime * 1000) {
            hideGiftCombo();
        } else {
            updateComboProgress(tick * criticalComboPeriod, bean.criticalComboTime * 1000);
        }
    }

    private void hideGiftCombo() {
        if (comboDisposable != null && !comboDisposable.isDisposed()) {
            comboDisposable.dispose();
        }
        // INVISIBLE keeps the combo area's space in the layout.
        effectLayoutB.setVisibility(View.INVISIBLE);
    }

    // 更新暴击进度
    private void updateComboProgress(long elapsed, int total) {
        // Float division gives a fraction from 0 up to, but never reaching, 1.
        luckyProgress.setProgress(elapsed * 1.0F / total);
    }


    private class JsonTagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The view tag must be a JSONObject. A wrong type or any click error is only
                // printed.
                JSONObject viewTag = (JSONObject) v.getTag();
                onBroadcastItemClick(viewTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Only ACTION_UP is handled. Returning false lets the chat list still receive the
            // touch. The input panel state is reset only on API 28 (Android 9) and later.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                if (Build.VERSION.SDK_INT >= 28) {
                    setInputPanelState(false);
                }
            }
            return false;
        }
    }

    private class ChatHintResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            chatTarget.setSendMode("0");
            broadcastCardTip.setVisibility(View.GONE);
            // The barrage hint from roomExtraInfo is used only when it reports hasBarrage;
            // otherwise the default barrage tip is used.
            if (barrageToggle.isChecked()) {
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    chatInput.setHint(roomExtraInfo.barrageTxt);
                } else {
                    chatInput.setHint(R.string.live_input_danmu_tip);
                }
            } else {
                chatInput.setHint(R.string.live_chat_hint);
            }
        }

    }

    private class BroadcastCardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The branch uses the state before this click; the toggle is applied at the end.
            // Selecting the card turns the barrage off. When no cards are left, the hint shows the
            // price.
            boolean toSetSelected = broadcastCardIcon.isSelected();
            if (toSetSelected) {
                chatInput.setHint(R.string.live_chat_hint);
            } else {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                chatTarget.setSendMode("0");
                broadcastCardTip.setVisibility(View.GONE);
                if (getBroadcastCardCount() <= 0) {
                    chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!toSetSelected);
        }

    }

}
