package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.data.LiveRepository;
import com.lormedex.calridex.live.presenter.LiveRoomHelper;
import com.lormedex.calridex.live.presenter.contract.LiveMessageListener;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.itembinder.GameItemBinder;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnAccountChange;
import com.lormedex.calridex.live.model.OnBroadcastMessageBean;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKEnd;
import com.lormedex.calridex.live.model.OnPKFail;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKPublish;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnRefusePK;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.Welfare;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveUiController;
import com.lormedex.calridex.live.ui.LiveWelfareLayout;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.model.GiftEffectViewHolder;
import com.lormedex.calridex.ui.ShadowGradientTextView;
import com.lormedex.calridex.user.manager.UserManager;
import com.lormedex.calridex.websocket.WebSocketManager;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, LiveWebSocketListener, RouteServiceListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    public static final int MSG_FANS_UPDATE = 0x1105;
    public static final int MSG_BALANCE_LACK_CUSTOM = 0x1213;

    public static final int MSG_PK_START = 0x1215;

    protected LiveChatFragment chatFragment;
    private GiftPanelView giftPanel;            // 礼物面板
    private EditText chatInput;                 // 输入文本框
    protected ImageView coverImage;
    private RelativeLayout mvpContainer;        // 礼物 Mvp
    private CornerImageView mvpAvatar;          // mvp 头像
    private TextView moderatorLevelText;
    private RelativeLayout gameLayout;            // 游戏图标
    private ImageView gameEntryBadge;           // 游戏角标

    private LiveWelfareLayout welfareLayout;      // 福利盒子
    private LiveBoxLayout boxLayout;              // 宝箱

    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    protected String anchorId;
    private String roomId;
    private int onlineCount;

    protected LivePKView pkView;

    protected Animation slideInAnim;
    protected Animation slideOutAnim;

    protected WebSocketManager roomSocket;
    protected WebSocketManager chatSocket;
    private Timer heartbeatTimer;
    private boolean chatSocketStopped;
    private boolean flowerSocketJoined;
    private int chatMessageCount;

    protected AlertDialog alertDialog;

    protected LiveRoomHelper chatPresenter;

    protected Button giftButton;

    protected LiveBaseActivity.ChatCallback chatCallback;

    protected Button actionButton;              // 底部操作按钮

    protected LinearLayout leftPanel;
    protected LinearLayout rightPanel;

    protected ToggleButton barrageToggle;
    protected UserManager userManager;

    protected LiveRepository liveApi;
    protected LiveUiController uiController;
    private List<OnSendMsgBean> pendingMessages;

    public static class EmptyHolder {
    }

    protected List<String> adminIds;

    private OneYuanFansTask oneYuanFansTask;
    private GameListDialog gameListDialog;
    private GameContentDialog gameContentDialog;

    protected BlockingQueue<OnSendGifBean> giftQueue;

    private List<GiftEffectViewData> giftEffectDataList;

    protected List<RelativeLayout> giftEffectLayouts;

    private int broadcastCardPrice;
    private ImageView broadcastCardIcon;
    private TextView broadcastCardCount;

    private boolean flagM;

    public int activityIndex;

    private class BroadcastCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Selecting the card unchecks the barrage toggle, since the two are mutually
            // exclusive. It also sets send mode "0" and picks a hint by card count. Deselecting
            // only restores the normal hint.
            boolean selected = broadcastCardIcon.isSelected();
            if (selected) {
                chatInput.setHint(R.string.live_chat_hint);
            } else {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                chatTarget.setSendMode("0");
                broadcastCardTip.setVisibility(View.GONE);
                if (getBroadcastCardCount() <= 0) {
                    // Without cards, the hint shows broadcastCardPrice.
                    chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!selected);
        }
    }

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 喇叭和弹幕互斥选中
            if (isChecked && broadcastCardIcon.isSelected()) {
                broadcastCardIcon.setSelected(false);
            }
            // The hint is changed only in send mode "0". Other modes keep their own hint.
            if ("0".equals(chatTarget.getSendMode())) {
                if (isChecked) {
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
    }

    private class JsonTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The tag is expected to be a JSONObject. A wrong tag type or any failure in the
                // click handler is caught and logged.
                JSONObject jsonObject = (JSONObject) v.getTag();
                onBroadcastItemClick(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class ChatHintResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Returns to send mode "0" and hides the tip. The hint then follows the barrage
            // toggle.
            chatTarget.setSendMode("0");
            broadcastCardTip.setVisibility(View.GONE);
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

    private class FansTaskDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The fans task is posted again after the game dialog closes, only if one is pending
            // and the handler exists.
            if (fansTaskPending && mHandler != null) {
                mHandler.post(new OneYuanFansTask());
            }
        }
    }

    private void showMvpBanner(OnSendGifBean bean) {
        mvpContainer.setVisibility(View.VISIBLE);
        moderatorLevelText.setVisibility(View.INVISIBLE);
        mvpAvatar.setVisibility(View.INVISIBLE);
        moderatorLevelText.setText(bean.mvpNickname);
        ImageLoader.getInstance().loadImage(mContext, mvpAvatar, bean.mvpHeadPic);
        // Posted so it runs after layout, when the measured heights used by adjustMvpPosition are
        // available.
        mvpContainer.post(this::adjustMvpPosition);

        ViewAnimator.animate(moderatorLevelText, mvpAvatar)
                .alpha(new float[]{0.0F})
                .duration(1L)
                .thenAnimate(new View[]{moderatorLevelText, mvpAvatar})
                .alpha(new float[]{0.0F})
                .duration(1300L)
                .thenAnimate(new View[]{moderatorLevelText, mvpAvatar})
                .alpha(0.0F, 1.0F)
                .duration(370L)
                .onStart((com.github.florent37.viewanimator.AnimationListener.Start) this::showMvpView)
                .start();
    }

    /**
     * 将 Mvp 布局放在预览区域底部之上
     */
    private void adjustMvpPosition() {
        RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_preview_helper).getLayoutParams();
        RelativeLayout.LayoutParams mvpLayoutParams = (RelativeLayout.LayoutParams) mvpContainer.getLayoutParams();

        // The MVP bottom is placed 14dp above the preview bottom. Example: preview top 100px,
        // preview height 800px, 14dp = 42px at density 3, MVP height 150px gives topMargin = 100 +
        // 800 - 42 - 150 = 708px.
        mvpLayoutParams.topMargin = previewLayoutParams.topMargin + findViewById(R.id.rl_preview_helper).getMeasuredHeight() -
                AppContextProvider.dpToPx(14) - mvpContainer.getMeasuredHeight();
        mvpContainer.setLayoutParams(mvpLayoutParams);
    }

    private void showMvpView() {
        moderatorLevelText.setVisibility(View.VISIBLE);
        mvpAvatar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBroadcastCardCount(int countStr) {
        // The count becomes text through string concatenation. At zero or below it turns
        // INVISIBLE, which keeps its layout space.
        broadcastCardCount.setText("" + countStr);
        broadcastCardCount.setVisibility(countStr > 0 ? View.VISIBLE : View.INVISIBLE);
        // The hint is refreshed only while the card is selected.
        if (broadcastCardIcon.isSelected()) {
            if (countStr <= 0) {
                chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
            } else {
                chatInput.setHint(R.string.chat_tips_with_broadcast_card);
            }
        }
    }

    public void onBroadcastMessage(OnBroadcastMessageBean bean) {
        // 更新喇叭剩余数量
        setBroadcastCardCount(bean.cardNum);
    }

    @Override
    public void onPkRefuse(OnRefusePK data) {
        pkView.onRefusePK(data);
    }

    @Override
    public void onPkStart(OnPKStart data) {
        pkView.onPKStart(data);
        handlePkStatus(data.pkType);
    }

    @Override
    public void onPkResult(OnPKResult data) {
        pkView.onPKResult(data);
        // 消息和动画
        if (data.mvpInfo != null && !TextUtils.isEmpty(data.pkMvpEffectUrl)) {
            OnSendGifBean bean = new OnSendGifBean();
            bean.androidSvgaEffect = data.pkMvpEffectUrl;
            bean.mvpNickname = data.mvpInfo.nickname;
            bean.mvpHeadPic = data.mvpInfo.headPic;
            bean.isPKMvp = true;
            giftQueue.offer(bean);
            playQueueEffect(4359);
        }
        if (!data.showPunish) return;
        // No punishment is shown when this anchor won or the winner is "0".
        if (data.winner.equals(anchorId) || "0".equals(data.winner)) return;

        pkView.attachPunishButton(giftButton);
        pkView.showPunish(data.punishPic, false);
    }

    @Override
    public void onPkEnd(OnPKEnd data) {
        pkView.onPKEnd(data);
        // 消息和动画
        if (data.mvpInfo != null && !TextUtils.isEmpty(data.pkMvpEffectUrl)) {
            OnSendGifBean bean = new OnSendGifBean();
            bean.androidSvgaEffect = data.pkMvpEffectUrl;
            bean.mvpNickname = data.mvpInfo.nickname;
            bean.mvpHeadPic = data.mvpInfo.headPic;
            bean.isPKMvp = true;
            giftQueue.offer(bean);
            playQueueEffect(4359);
        }
        // The punishment stays only when showPunish is set, type is 2, and endMid is present and
        // equals this anchor. Every other case resets it.
        if (!data.showPunish || data.type != 2 || data.endMid == null) {
            pkView.resetPunish();
        } else {
            if (data.endMid.equals(anchorId)) {
                // The punish button is attached 100 ms later, while showPunish runs at once.
                postDelayed(this::showPkPunishView, 100L);
                pkView.showPunish(data.punishPic, true);
            } else {
                pkView.resetPunish();
            }
        }
    }

    private void showPkPunishView() {
        pkView.attachPunishButton(giftButton);
    }

    @Override
    public void onPkGift(OnPKGift data) {
        pkView.onPKGift(data);
    }

    @Override
    public void onPkFail(OnPKFail data) {
        pkView.onPKFail(data);
    }

    @Override
    public void onPkClose(OnPKClose data) {
        pkView.onPKClose(data);
    }

    @Override
    public void onPkPublish(OnPKPublish data) {
        pkView.onPKPublish(data);
    }

    @Override
    public void onPkPunish(OnPKPunish data) {
        // Type 2 plays the boom effect through the queue. Type 1 adds a chat line. Every type is
        // forwarded to pkView afterwards.
        if (data.type == 2) {
            OnPlayAnimationBean bean = new OnPlayAnimationBean();
            bean.androidEffect = data.punishBoom;
            playAnimation(bean);
        } else if (data.type == 1) {
            SpannableString spannableStr = chatFragment.formatMessage(data.msg);
            chatFragment.addMessage(spannableStr);
        }
        pkView.onPKPunish(data);
    }

    @Override
    public void onPkConfig(LivePKConfig data) {
        // isPk is a Boolean and may be null. Null counts as not in PK and avoids unboxing a null.
        if (data.isPk != null && data.isPk) {
            pkView.setPkType(data.pkType);
        }
        pkView.setConfig(data.isPk != null && data.isPk, anchorId, data, roomInfo.isPlaying);
        handlePkStatus(data.pkType);
    }

    private void handlePkStatus(int pkType) {
        // Only pkType 3 triggers a refresh. flagM decides whether the gift panel or the presenter
        // does it.
        if (pkType == 3) {
            if (flagM) {
                giftPanel.refresh();
            } else {
                chatPresenter.refreshPkState(roomId);
            }
        }
    }

    @Override
    public void setExtraGiftNumbers(List<LiveGiftNum> numbers) {
        giftPanel.setExtraGiftNumbers(numbers);
    }

    @Override
    public void playAnimation(OnPlayAnimationBean bean) {
        // 入队列播放
        OnSendGifBean sendGifBean = new OnSendGifBean();
        // The animation is wrapped as a gift bean, so it joins giftQueue with gift effects.
        sendGifBean.androidSvgaEffect = bean.androidEffect;
        sendGifBean.isWelfareBox = bean.isWelfareBox;
        giftQueue.offer(sendGifBean);
        playQueueEffect(4359);
    }

    @Override
    public void showGameEntry(List<LiveGame> gameList) {
        // A null or empty list hides the game entry entirely.
        if (gameList == null || gameList.size() == 0) {
            gameLayout.setVisibility(View.GONE);
        } else {
            // 已打开过游戏且没有新游戏时不显示角标
            if (UserInfoConfig.getInstance().isOpenGame2 && !GameListDialog.hasNewGame(gameList)) {
            } else {
                gameEntryBadge.setVisibility(View.VISIBLE);
            }
            gameLayout.setVisibility(View.VISIBLE);
            gameLayout.setOnClickListener(v -> onGameEntryClick(gameList, v));
        }
    }

    private void onGameEntryClick(List<LiveGame> gameList, View v) {
        // A fast double tap on the entry is ignored.
        if (Utils.isFastDoubleClick()) return;
        OperationHelper.build().onEvent("ClickBroadcastRoom_GameButton");

        // Marks games as opened, so a later showGameEntry can leave the badge hidden when nothing
        // is new.
        UserInfoConfig.getInstance().updateIsOpenGame(true);
        // 没有新游戏时隐藏角标
        if (!GameListDialog.hasNewGame(gameList)) {
            gameEntryBadge.setVisibility(View.GONE);
        }

        // The cast requires gameList to be an ArrayList. Any other List type throws
        // ClassCastException.
        gameListDialog = GameListDialog.newInstance((ArrayList<LiveGame>) gameList);
        gameListDialog.show(getSupportFragmentManager(), "GameListDialogFragment");
        gameListDialog.setOnGameClickListener(new GameItemBinder.OnGameClickListener() {
            private long lastClickTime;

            @Override
            public void onGameClick(LiveGame liveGame) {
                // The list is dismissed before the 400 ms check, so even an ignored repeat click
                // closes it.
                gameListDialog.dismissAllowingStateLoss();

                long time = System.currentTimeMillis();
                // Clicks within 400 ms of the last accepted one are dropped. lastClickTime lives
                // in this listener instance, so each new dialog starts fresh.
                if (time - lastClickTime <= 400) {
                    // 400ms 内的重复点击不执行
                    return;
                }
                lastClickTime = time;

                if (liveGame == null) return;
                // 没有新游戏时隐藏角标
                if (!GameListDialog.hasNewGame(gameList) && gameEntryBadge.isShown()) {
                    gameEntryBadge.setVisibility(View.GONE);
                }

                if (liveGame.url == null) return;
                OperationHelper.build().onEvent("ClickBroadcastRoom_Game_" + liveGame.type);

                // A widthHeight of 0 opens the game as a full activity. Any other value shows it
                // in a dialog, whose dismissal may resume the fans task.
                if (liveGame.widthHeight == 0) {
                    GameActivity.start(mContext, liveGame);
                } else {
                    gameContentDialog = GameContentDialog.newInstance(liveGame);
                    gameContentDialog.show(getSupportFragmentManager(), "GameContentDialogFragment");
                    gameContentDialog.setOnDismissListener(new FansTaskDismissListener());
                }
            }
        });
    }

    @Override
    public void onAccountChange(OnAccountChange data) {
        Logger.debug(TAG, "onAccountChange");
        // The balance is applied only for the current user's uid. A null uid is ignored.
        if (data.uid != null && data.uid.equals(UserInfoConfig.getInstance().id)) {
            UserInfoConfig.getInstance().updateCoin(data.coin);
            giftPanel.setBalance(data.coin);
        }
    }

    @Override
    public void updateCoin2(String coin) {
        UserInfoConfig.getInstance().updateCoin(coin);
        giftPanel.setBalance(coin);
    }

    public void setPendingMessages(List<OnSendMsgBean> pendingMessages) {
        this.pendingMessages = pendingMessages;
        flushPendingMessages();
    }

    /**
     * 设置当前 position
     */
    public void setCurrentPosition(int position) {
        this.activityIndex = position;
    }

    public void flushPendingMessages() {
        // Pending messages are shown only once chatMessageCount equals 3. Until then, and for a
        // null or empty list, the list is kept for a later call. After a flush it is set to null,
        // so each batch is shown once.
        if (chatMessageCount != 3 || pendingMessages == null || pendingMessages.size() == 0) {
            return;
        }
        for (OnSendMsgBean message : pendingMessages) {
            showChatMessage(message);
        }
        pendingMessages = null;
    }

    public void refreshWelfareLayout() {
        welfareLayout.refresh();
    }

    private void hideKeyboard() {
        cn.dreamtobe.kpswitch.b.c.b(chatInput);
    }

    private void bindGiftEffectView(View contentView) {
        GiftEffectViewHolder holder = new GiftEffectViewHolder();
        holder.tvNickname = (TextView) contentView.findViewById(R.id.tv_nickname);
        holder.tvGiftName = (TextView) contentView.findViewById(R.id.tv_gift_name);
        holder.tvGroupGiftNum = (TextView) contentView.findViewById(R.id.tv_group_gift_num);
        holder.tvGiftGroupCount = (ShadowGradientTextView) contentView.findViewById(R.id.tv_gift_group_count);
        holder.ivAvatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatCallback.onUserClick((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second)
                        , (String) v.getTag(R.id.tag_three), "-1");
            }
        });
        holder.ivGiftIcon = (ImageView) contentView.findViewById(R.id.iv_gift_icon);
        holder.background = contentView.findViewById(R.id.rl_bg_gift);
        holder.tvContinue = contentView.findViewById(R.id.tv_continue);
        holder.bgHighLight = contentView.findViewById(R.id.bg_high_light);
        holder.starsImg = (LottieAnimationView) contentView.findViewById(R.id.iv_stars);
        holder.ivActivityIcon = contentView.findViewById(R.id.iv_activity_icon);
        holder.content = contentView;
        contentView.setTag(holder);
    }

    /**
     * 为每个礼物特效布局初始化对应的数据
     */
    private void initGiftEffectData() {
        for (int i = 0; i < giftEffectLayouts.size(); i++) {
            // IDs follow the layout index from 4353. Three layouts get 4353, 4354 and 4355.
            giftEffectDataList.add(new GiftEffectViewData(i + 4353));
        }
    }

    private void hideView(View currentView) {
        // Any running animation is stopped before hiding. INVISIBLE keeps the view's layout space.
        currentView.clearAnimation();
        currentView.setVisibility(View.INVISIBLE);
    }

    protected void dismissAlertDialog() {
        // The dialog is dismissed only when it exists and is showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void removeAllFragments() {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every fragment currently held is removed in one transaction. commitAllowingStateLoss
        // avoids the exception a normal commit throws after state is saved.
        for (int i = 0; i < fragments.size(); i++) {
            transaction.remove(fragments.get(i));
        }
        transaction.commitAllowingStateLoss();
    }

    protected void startWebSocket() {
        Logger.print(TAG, "startWebSocket ---------- ", true);
        // Both flags are reset before connecting so callbacks from the new connections see a fresh
        // state.
        chatSocketStopped = false;
        flowerSocketJoined = false;
        roomSocket.connect(buildMsgUrl());
        chatSocket.connect(buildFlowerUrl());

        // 开启心跳
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    roomSocket.sendHeartbeat();
                    chatSocket.sendHeartbeat();
                }
            }, 3 * 60 * 1000, 3 * 60 * 1000);
        }
    }

    protected void stopWebSocket() {
        Logger.print(TAG, "stopWebSocket ---------- ", true);
        chatSocketStopped = true;
        flowerSocketJoined = true;
        roomSocket.disconnect();
        chatSocket.disconnect();

        // A cancelled java.util.Timer cannot schedule again. Nulling it lets the next
        // startWebSocket create a fresh timer.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    @Override
    public void initRoom2() {
        // Without room info nothing is set up, including the sockets.
        if (roomInfo == null) return;

        adminIds = roomInfo.adminUids;
        // 人数对齐
        onlineCount += roomInfo.onlineNum;
        initAnchorInfo();
        loadGuardList();
        startWebSocket();

        anchorId = roomInfo.moderator.id;
        chatPresenter.setAnchorId(anchorId);
        chatPresenter.start();

        // Room info is loaded only when the anchor_private parameter is not set.
        if (!Utils.strBool(roomParams.get("anchor_private"))) {
            chatPresenter.loadRoomInfo(roomInfo.id);
        }

        // 我的宝箱
        boxLayout.setAnchorAndRoomId(anchorId, roomInfo.id);
        boxLayout.setOnGetBoxPackageGiftListener(this::showBoxPackageGifts);
        setAllowDanmu("s".equals(roomInfo.onlineNumber));

        // PK 麦位信息
        pkView.setSeats(roomInfo.seats);
    }

    private void showBoxPackageGifts() {
        giftPanel.loadPackageGifts(roomParams.get("rid"));
    }

    private void initWelfare() {
        Welfare welfare = welfareLayout.getWelfare();
        // Without welfare data the cover image is left as it is.
        if (welfare == null) {
            return;
        }

        coverImage.setVisibility(View.VISIBLE);
        coverImage.setOnClickListener(v -> onWelfareClick(welfare, v));
    }

    private void onWelfareClick(Welfare welfare, View view) {
        showHalfWebView(welfare.getJumpUrl(), 2);
    }

    private void scheduleOneYuanFans(boolean isPre, int delay) {
        // The task is scheduled only when all of these hold: the room is not anchor_private, the
        // user is not already a fan, isPre is true, and the beginner deadline has not passed.
        if (Utils.strBool(roomParams.get("anchor_private"))) return;

        if (roomInfo.hasFans || !isPre) {
            return;
        }
        // beginnerDeadline is in seconds, so the current time is divided by 1000. Deadline 1000 s
        // and now 1001 s gives -1, and nothing is scheduled.
        if (UserInfoConfig.getInstance().beginnerDeadline - System.currentTimeMillis() / 1000 < 0) {
            return;
        }

        if (oneYuanFansTask == null) {
            oneYuanFansTask = new OneYuanFansTask();
        }
        // delay is in seconds. A delay of 5 posts after 5000 ms. The same task instance is reused
        // across calls.
        mHandler.postDelayed(oneYuanFansTask, delay * 1000);
    }

}
