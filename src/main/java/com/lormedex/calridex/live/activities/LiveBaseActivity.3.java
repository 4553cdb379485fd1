package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.cache.CacheManager;
import com.lormedex.calridex.common.rx.RefreshEvent;
import com.lormedex.calridex.common.rx.RxObserver;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmuManager;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.helper.LiveRoomHelper;
import com.lormedex.calridex.live.helper.listener.LiveMessageListener;
import com.lormedex.calridex.live.model.LiveDialogShowTask;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.repository.LiveRepository;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.user.repository.UserRepository;
import com.lormedex.calridex.websocket.WebSocketManager;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.rong.api.ConversationApi;
import com.gj.rong.model.AudioAuthInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LiveMessageListener,
        CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener,
        LiveWebSocketListener,
        RouteServiceListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    public static final int MSG_FANS_UPDATE = 0x1213;
    public static final int MSG_BALANCE_LACK_CUSTOM = 0x1215;

    protected WebSocketManager chatSocket;
    protected Map<String, String> roomParams;
    // 房间信息
    protected LiveRoomInfoBean roomInfo;
    protected String currentUserId;

    protected BroadcastDanmakuChannel broadcastChannel;
    // 弹幕
    protected DanmuManager danmuView;
    protected LinearLayout rightPanel;
    protected ToggleButton barrageToggle;
    // 动画
    protected Animation slideInAnim;
    protected Animation slideOutAnim;
    protected Animation fadeInAnim;
    protected LiveRoomHelper liveRoomHelper;
    protected LivePKView pkView;
    protected Animation fadeOutAnim;
    protected FavorLayout favorLayout;
    protected Button actionButton;
    /**
     * 直播间的Banner
     */
    protected RelativeLayout bannerLayout;
    // 用户管理类
    protected UserRepository userManager;
    // 直播接口管理类
    protected LiveRepository liveApi;
    protected LiveDialog fullDialog;
    private GiftPanelView giftPanel;
    private long lastBackPressTime;// 上次按返回键的时间
    private SVGAImageView giftSvgaView;
    private boolean criticalAnimPlaying;
    private AnimationSet giftNumScaleAnim;
    private AnimationSet rotateAnim;
    private TextView roomIdText;
    private ImageView unreadChatIcon;
    private ImageView giftUnreadIcon;
    LinearLayout bottomLayout;
    private FansMedalListBean fansMedal;
    private KPSwitchPanelLinearLayout keyboardPanel;
    private boolean morePanelShowing;
    private boolean emojiPanelShowing;
    /**
     * 直播间ID
     */
    private String roomId;
    protected WebSocketManager roomSocket;
    protected int liveType;
    protected int chatMode;
    private boolean paused;
    protected BlockingQueue<OnSendGifBean> giftQueue;
    protected boolean isRoomHidden;

    public static class EmptyHolder { }

    /*点击送礼物按钮*/
    public class GiftButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            pkView.onGiftButtonClick();

            // The tap is logged and the PK view notified before the roomInfo check, so taps count
            // even before room info arrives.
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", roomParams.get("rid"));

            if (roomInfo == null) {
                return;
            }
            // A second tap while the panel is visible closes it. Otherwise other panels and the
            // bottom bar are hidden first, and the coin is refreshed from the user config on each
            // open.
            if (giftDialog.isShowing() && giftPanelLayout.getVisibility() == View.VISIBLE) {
                giftDialog.dismiss();
            } else {
                hideOtherPanels();
                bottomLayout.setVisibility(View.INVISIBLE);
                actionButton.setVisibility(View.GONE);
                giftPanel.coin = UserInfoConfig.getInstance().coin;
                giftPanel.coinText.setText(giftPanel.coin);
                giftPanel.show();
            }
        }
    }

    private class BroadcastCardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The icon's selection toggles on each tap. Selecting it turns barrage off and sets
            // send mode "0". The hint then depends on the card count: zero or fewer shows the
            // priced hint.
            boolean selected = broadcastCardIcon.isSelected();

            if (selected) {
                chatInput.setHint(R.string.live_chat_hint);
            } else {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                sendModeListener.setSendMode("0");
                chatModeIcon.setVisibility(View.GONE);

                if (getBroadcastCardCount() <= 0) {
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
            // Turning barrage on deselects the broadcast card, so the two modes never stay on
            // together. The hint is changed only in send mode "0".
            if (isChecked && broadcastCardIcon.isSelected()) {
                broadcastCardIcon.setSelected(false);
            }
            if ("0".equals(sendModeListener.getSendMode())) {
                if (isChecked) {
                    if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {// 存在弹幕道具时显示其提示文字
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
        public void onClick(View view) {
            try {
                // A tag that is not a JSONObject throws here. It is caught and the click is
                // ignored.
                JSONObject jsonObject = (JSONObject) view.getTag();
                onBroadcastItemClick(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {
        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                // The input panel state is reset on API 28 and above only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setInputPanelState(false);
                }
            }
            // Returning false leaves the touch unconsumed, so the chat list still scrolls.
            return false;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userManager = UserRepository.getInstance();
        liveApi = LiveRepository.getInstance();
        Logger.e(TAG, "initData");
        slideInAnim = AnimationUtils.loadAnimation(context, R.anim.actionsheet_dialog_out);
        slideOutAnim = AnimationUtils.loadAnimation(context, R.anim.actionsheet_dialog_in);
        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.a_slide_in_right);
        fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.a_slide_out_right);
        giftNumScaleAnim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.anim_live_gift_num_times_scale);
        rotateAnim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.rotate_0_360_anim);

        currentUserId = UserInfoConfig.getInstance().id;
        initGiftEffectData();
        initRoomParams();
        // This must run after initRoomParams, which fills roomParams.
        roomId = roomParams.get("rid");
        roomIdText.setText(String.format("房间号：%s", roomId));

        // Coin values are applied only when coins are enabled. Empty strings leave the panel's
        // current values.
        if (AppConfig.getInstance().isCoinEnabled) {
            String coin = UserInfoConfig.getInstance().coin;
            if (!Utils.isStrEmpty(coin)) {
                giftPanel.coin = coin;
            }
            String lowCoin = UserInfoConfig.getInstance().lowCoin;
            if (!Utils.isStrEmpty(lowCoin)) {
                giftPanel.lowCoin = lowCoin;
            }
        }

        setBoxHidden(isRoomHidden);

        giftPanel.setListener(new GiftPanelView.GiftPanelListener() {
            @Override
            public void onChatClick() {
                onPlayChatClick();
            }

            @Override
            public void onGuardTipChanged() {
                updateGuardNewTip();
            }

            @Override
            public int getLeftMedalCount() {
                // -1 means no fans medal data has been loaded yet.
                return fansMedal != null ? fansMedal.leftMedal : -1;
            }

            @Override
            public boolean hasFansMedal() {
                return fansMedal != null && fansMedal.modHasMedal;
            }

            @Override
            public void onPanelHidden() {

            }

            @Override
            public void onNewTipChanged(boolean unread) {
                giftUnreadIcon.setVisibility(unread ? View.VISIBLE : View.GONE);
            }
        });

        boolean readLiveChat = UserInfoConfig.getInstance().isReadLiveChat;
        unreadChatIcon.setVisibility(readLiveChat ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.e(TAG, "onSaveInstanceState");
        // These keys must match the reads in onRestoreInstanceState. "anchor_rid" is also the
        // extra read in onNewIntent. "screenOrientation" stores chatMode.
        outState.putParcelable("room_info", roomInfo);
        outState.putSerializable("anchor_rid", (Serializable) roomParams);
        outState.putInt("screenOrientation", chatMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.e(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key gives 0.
        chatMode = savedInstanceState.getInt("screenOrientation");
        Logger.i(TAG, "onRestoreInstanceState : " + chatMode);
        roomParams = (Map<String, String>) savedInstanceState.getSerializable("anchor_rid");
        roomInfo = savedInstanceState.getParcelable("room_info");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helper restarts only together with a room socket reconnect. A chat socket reconnect
        // alone does not restart it.
        if (!roomSocket.isConnected()) {
            roomSocket.connect();
            liveRoomHelper.start();
        }
        if (!chatSocket.isConnected()) {
            chatSocket.connect();
        }

        // The paused flag is cleared before the queue is drained, so anything that reads it during
        // showQueuedDialogs sees the page as visible.
        paused = false;

        showQueuedDialogs();
    }

    /**
     * 依次展示页面不可见期间排队的弹窗
     */
    private void showQueuedDialogs() {
        // The size is read once, so at most that many tasks are polled here. Tasks added while
        // this loop runs wait for the next resume. A null poll, meaning the queue was drained
        // elsewhere, is skipped. Types other than 1 and 2 are polled and dropped without being
        // shown.
        int size = LiveFullDialogQueue.INSTANCE.size();
        for (int index = 0; index < size; index++) {
            LiveDialogShowTask task = LiveFullDialogQueue.INSTANCE.poll();
            if (task != null) {
                if (task.getType() == 1) {
                    showLiveUrlDialog(task.getUrl());
                } else if (task.getType() == 2) {
                    showBombRoomDialog(task.getUrl());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The order is: close the emoji or more panel, then restore a hidden bottom bar, and only
        // then exit.
        if (morePanelShowing || emojiPanelShowing) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanel);
            setInputPanelState(false);
            morePanelShowing = false;
            emojiPanelShowing = false;
        } else {
            if (!bottomLayout.isShown()) {
                setInputPanelState(false);
            } else {
                // For live type 2, back starts a login request instead of the exit-confirm flow.
                if (2 == liveType) {
                    requestLogin(20481);
                } else {
                    // Two presses within 2000 ms exit. For example, a press at t=0 shows the
                    // toast, a press at t=1500 finishes, and a press at t=2500 only shows the
                    // toast again.
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        AppContextProvider.showToast(R.string.a_playing_exit_confirm);
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 面板正在展示或底部栏已隐藏时返回 true
     */
    protected boolean isBackHandled() {
        // This mirrors the first two branches of onBackPressed and must stay in step with them.
        return morePanelShowing || emojiPanelShowing || !bottomLayout.isShown();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CacheManager.clear();
        if (intent != null) {
            String old_rid = roomParams.get("rid");
            roomParams = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            isRoomHidden = Utils.strBool(roomParams.get("anchor_private"));
            // 获得新的房间id
            String new_rid = roomParams.get("rid");

            // For the same room, the params and hidden flag are still replaced, but room state is
            // kept. The cache above is cleared in either case.
            if (old_rid.equals(new_rid)) {
                return;
            }

            // The new isRoomHidden must be set before this, because resetRoomState passes it to
            // setBoxHidden.
            resetRoomState();
        }
    }

    @Override
    public void onDestroy() {
        unregisterConnectionReceiver();
        removeAllFragments();
        stopWebSocket();
        if (dialogHelper != null && dialogHelper.isShowing()) {
            dialogHelper.dismiss();
        }

        danmuManager.release();
        danmuView.release();
        // Pending messages are dropped before the handler reference is cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        favorLayout.removeAllViews();
        dismissAlertDialog();
        cancelTimer();
        CacheManager.clear();
        if (fullDialog != null) {
            fullDialog.release();
            fullDialog = null;
        }
        liveRoomHelper.release();
        if (giftDialog != null) {
            giftDialog.setOnDismissListener(null);
        }

        // Dispose only a live subscription. A finished one needs nothing.
        if (giftPanel != null && giftPanel.playDisposable != null && !giftPanel.playDisposable.isDisposed()) {
            giftPanel.playDisposable.dispose();
        }

        super.onDestroy();
        // The EventBus subscription is removed after the base class teardown.
        EventBus.getDefault().unregister(this);

        pkView.release();
        boxLayout.release();

        roomSocket.close();
        chatSocket.close();

        if (comboDisposable != null && !comboDisposable.isDisposed()) {
            comboDisposable.dispose();
        }

        criticalQueue.clear();
        goldQueue.clear();
        criticalAnimPlaying = false;
        goldAnimPlaying = false;
        giftSvgaView.clearAnimation();
        goldMaterialSvga.clearAnimation();
        // The socket fields are nulled only after both close calls above.
        roomSocket = null;
        chatSocket = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d(TAG, "onConfigurationChanged:" + newConfig.toString());
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.i(TAG, "change screen full...begin");
            Logger.i(TAG, "change screen full...finish");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.i(TAG, "change PORTRAIT_SREEN...begin");
            Logger.i(TAG, "change PORTRAIT_SREEN...end");
        }
    }

    /**
     * 切换房间时重置房间状态
     */
    protected void resetRoomState() {
        roomInfo = null;
        onlineCount = 0;
        giftPanel.reset();
        pendingJsonQueue.clear();
        giftQueue.clear();
        handler.removeCallbacksAndMessages(null);
        stopWebSocket();
        chatFragment.clearMessages();
        userEntryLayout.setVisibility(View.GONE);
        danmuManager.clear();
        danmuView.clear();
        bannerLayout.setVisibility(View.GONE);

        for (RelativeLayout view : giftEffectLayouts) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
        hotRankLayout.setVisibility(View.GONE);
        // Only a showing full dialog is dismissed.
        if (fullDialog.isShowing()) {
            fullDialog.dismiss();
        }
        giftDialog.dismiss();
        giftEffectView.removeAllViews();
        giftEffectView.reset();
        giftEffectView.setVisibility(View.GONE);

        effectViewB.removeAllViews();
        effectViewB.reset();
        effectViewB.setVisibility(View.GONE);

        mvpContainer.setVisibility(View.GONE);

        setBoxHidden(isRoomHidden);
        boxLayout.reset();

        fansMedalLayout.reset();
        pkView.reset();
        activityLayout.reset();

        coverImage.setVisibility(View.GONE);

        // Dialogs queued for the previous room are dropped so they never show in the new one.
        LiveFullDialogQueue.INSTANCE.reset();
    }

    /**
     * This only hides. Passing false never makes the card layout visible again.
     */
    protected void setBoxHidden(boolean hidden) {
        if (hidden) {
            broadcastCardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 横屏布局
     */
    protected void switchToLandscapeLayout() {
        // 1 marks landscape. It is saved under "screenOrientation" and restored on recreation.
        chatMode = 1;
        // 设置横屏位置
        ((ViewGroup) bottomBarLayout.getParent()).removeView(bottomBarLayout);
        RelativeLayout.LayoutParams bottom_bar_layout_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottom_bar_layout_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottom_bar_layout_params.addRule(RelativeLayout.BELOW, R.id.live_top_layout);
        bottom_bar_layout_params.addRule(RelativeLayout.RIGHT_OF, R.id.playing_ranking_layout_show);
        cameraPreview.addView(bottomBarLayout, 0, bottom_bar_layout_params);

        RelativeLayout.LayoutParams left_panel_params = (RelativeLayout.LayoutParams) leftPanel.getLayoutParams();
        // Values are in dp and converted to pixels for this screen.
        left_panel_params.topMargin = Utils.dip2px(130.66f);
        leftPanel.setLayoutParams(left_panel_params);

        RelativeLayout.LayoutParams chat_fragment_params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        chat_fragment_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        chat_fragment_params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        chat_fragment_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        chat_fragment_params.addRule(RelativeLayout.LEFT_OF, R.id.live_gift_btn_layout);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        divider.setVisibility(View.VISIBLE);
        bottomLayout.setLayoutParams(chat_fragment_params);

        RelativeLayout.LayoutParams user_entry_layout_params = (RelativeLayout.LayoutParams) userEntryLayout
                .getLayoutParams();
        user_entry_layout_params.addRule(RelativeLayout.ABOVE, R.id.live_chat_fragment);
        user_entry_layout_params.leftMargin = 0;
        userEntryLayout.setLayoutParams(user_entry_layout_params);

        RelativeLayout.LayoutParams danmu_layout_params = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
        danmu_layout_params.addRule(RelativeLayout.ABOVE, R.id.item_user_entry_layout);
        danmu_layout_params.leftMargin = 0;
        danmu_layout_params.rightMargin = 0;
        danmuLayout.setLayoutParams(danmu_layout_params);

        RelativeLayout.LayoutParams battery_effect_layout_params = (RelativeLayout.LayoutParams) batterEffectLayout
                .getLayoutParams();
        battery_effect_layout_params.leftMargin = 0;
        battery_effect_layout_params.addRule(RelativeLayout.ABOVE, R.id.danmu_layout);
        batterEffectLayout.setLayoutParams(battery_effect_layout_params);

        giftEffectView.setVisibility(View.GONE);
        effectViewB.setVisibility(View.GONE);
        mvpContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) anchorLevelLayout.getLayoutParams();
        layoutParams.topMargin = Utils.dip2px(100);
        anchorLevelLayout.setScaleX(1f);
        anchorLevelLayout.setScaleY(1f);
        anchorLevelLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) actionLayout.getLayoutParams();
        layoutParams2.topMargin = Utils.dip2px(130);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // removeRule exists from API 17. Earlier versions clear a rule by adding it with anchor 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams2.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        actionLayout.setLayoutParams(layoutParams2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE_LOGIN) {
            Logger.i(TAG, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            // Result 100 refreshes coin and user id. currentUserId is updated before both socket
            // URLs are rebuilt.
            if (resultCode == 100) {
                String coin = UserInfoConfig.getInstance().coin;
                if (!Utils.isStrEmpty(coin)) {
                    giftPanel.coin = coin;
                }
                // This is set even when the stored coin is empty, so the previous value stays
                // shown.
                giftPanel.coinText.setText(giftPanel.coin);

                currentUserId = UserInfoConfig.getInstance().id;
                roomSocket.updateUrl(buildMsgUrl());
                chatSocket.updateUrl(buildFlowerUrl());
            }
        } else if (requestCode == 513) {
            // The flag is set before the request. onNext consumes it once. An error leaves it set,
            // and the alert dialog is dismissed either way.
            rechargePending = true;

            // The request is disposed automatically at ON_DESTROY, so no callback runs after
            // teardown.
            ConversationApi.getInstance().getAudioAuthInfo(0)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new RxObserver<AudioAuthInfo>() {

                        @Override
                        public void onNext(AudioAuthInfo audioAuthInfo) {
                            dismissAlertDialog();
                            if (rechargePending) {
                                rechargePending = false;
                                String coin = audioAuthInfo.coin;
                                // An empty coin from the response leaves the displayed value
                                // unchanged.
                                if (!Utils.isStrEmpty(coin)) {
                                    giftPanel.coin = coin;
                                    giftPanel.coinText.setText(giftPanel.coin);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissAlertDialog();
                        }
                    });
        } else if (requestCode == 514) {
            giftPanel.coin = UserInfoConfig.getInstance().coin;
            giftPanel.coinText.setText(giftPanel.coin);
        } else if (requestCode == 515) {
            // 515 resets the room id for any result code. 517 does so only on RESULT_OK.
            giftPanel.setRoomId(roomParams.get("rid"));
        } else if (requestCode == 516) {
            giftPanel.coin = UserInfoConfig.getInstance().coin;
            giftPanel.coinText.setText(giftPanel.coin);
            liveRoomHelper.refresh();
        } else if (requestCode == 517) {
            if (resultCode == RESULT_OK) {
                giftPanel.setRoomId(roomParams.get("rid"));
                // The refresh event is posted with false after the room id is set.
                liveRoomHelper.getRefreshSubject().post(new RefreshEvent(false));
            }
        }
    }
}
