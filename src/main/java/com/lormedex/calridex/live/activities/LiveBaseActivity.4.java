package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.lormedex.calridex.android.util.UserProfileNavigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.model.GoldMaterial;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.model.OnHoldScreen;
import com.lormedex.calridex.live.presenter.LiveRoomHelper;
import com.lormedex.calridex.live.presenter.contract.LiveMessageListener;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.NoticeView;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.websocket.WebSocketManager;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.TimeFormatUtils;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.json.JSONObject;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * 类说明： 直播间基类
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener,
        LiveWebSocketListener, RouteServiceListener {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    protected final static int ACTIVITY_REQUEST_CODE = 0x210;
    public static final int FLAG_REQUEST_CODE = 0x201;

    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    protected SwipeBackLayout swipeBackLayout;
    protected DanmuBase.DanmuManager danmuView;
    protected ImageView actionIcon;
    protected LiveActivityLayout activityLayout;
    protected Animation slideOutAnim;
    protected LiveRoomHelper chatPresenter;
    protected FavorLayout favorLayout;
    protected Button chatSwitchButton;
    protected RelativeLayout bannerLayout;
    protected LiveBaseActivity.ChatCallback chatCallback;
    protected LiveDialog fullDialog;
    private LinearLayout chatInputLayout;
    private EditText chatInput;
    private GiftPanelView giftPanel;
    private CornerImageView anchorAvatar;
    private RelativeLayout bonusTimesLayout;
    private LiveGift currentGift;
    private FrameLayout giftContainer;
    private NoticeView noticeView;
    private RippleBackground bonusRipple;
    private ImageView unreadChatIcon;
    private View divider;
    private LiveHalfWebViewDialog halfWebViewDialog;
    private boolean floatScreenEnabled;
    private boolean allowDanmu;
    private List<LiveGiftNum> giftNums;
    private String roomId;
    protected WebSocketManager roomSocket;
    protected ConcurrentLinkedQueue<JSONObject> pendingJsonQueue;
    private long countdownMillis;
    protected BlockingQueue<String> bonusQueue;
    private BlockingQueue<GoldMaterial> goldQueue;
    private boolean giftListLoaded;
    public int activityIndex;
    protected boolean barrageEnabled;
    protected boolean floatScreenShown;

    public static class EmptyHolder {

    }

    public class GiftButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pkView.hidePanel();
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", roomParams.get("rid"));

            // 直播间信息为空时不显示送礼物面板
            if (roomInfo == null) {
                return;
            }

            {
                // The panel is dismissed only when the gift dialog is showing and the emoji panel
                // is visible. In every other state it is shown again with a refreshed coin
                // balance.
                if (!giftDialog.isShowing() || emojiPanel.getVisibility() != View.VISIBLE) {
                    showGiftDialog();
                    bottomLayout.setVisibility(View.INVISIBLE);
                    chatSwitchButton.setVisibility(View.GONE);
                    giftPanel.coin = UserInfoConfig.getInstance().coin;
                    giftPanel.coinText.setText(giftPanel.coin);
                    giftPanel.refresh();
                } else {
                    giftDialog.dismiss();
                }
            }
        }
    }

    private class BroadcastCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean cardSelected = broadcastCardIcon.isSelected();
            if (cardSelected) {
                chatInput.setHint(R.string.live_chat_hint);
            } else {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                // Selecting the broadcast card turns barrage off and resets the target to "0", so
                // the two modes never stay on together.
                chatTarget.setTargetId("0");
                broadcastCardTip.setVisibility(View.GONE);
                int cardCount = getBroadcastCardCount();
                // With no cards left, the hint shows the card price.
                if (cardCount <= 0) {
                    chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!cardSelected);
        }
    }

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (broadcastCardIcon.isSelected()) {
                    broadcastCardIcon.setSelected(false);
                }
            }
            // The broadcast card is always deselected when barrage turns on. The hint only changes
            // when the target is "0".
            if (!"0".equals(chatTarget.getTargetId())) {
                return;
            }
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

    private class ChatHintResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This resets the target to "0" and then picks the hint from the barrage state, the
            // same way the barrage listener does.
            chatTarget.setTargetId("0");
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

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.live_chat) {
            // The chat input is shown even when there is no moderator. Only the presenter call
            // needs one.
            if (roomInfo != null && roomInfo.moderator != null) {
                chatPresenter.onChatClick(roomInfo.moderator.id);
            }
            UserInfoConfig.getInstance().updateIsReadLiveChat(true);
            unreadChatIcon.setVisibility(View.GONE);
            showChatInput();
            KeyboardUtil.showKeyboard(chatInput);
            showBroadcastHint();
        } else if (viewId == R.id.playing_ranking_layout_show) {
            LiveRankActivity.start(this, this.activityIndex, roomParams.get("rid"));
        } else if (viewId == R.id.live_conversation_message) {
            // Taps arriving within the slide-out animation's duration are ignored.
            if (Utils.isFastDoubleClick(slideOutAnim.getDuration()))
                return;

            if (roomInfo == null || roomInfo.moderator == null) {
                return;
            }
            UserProfileNavigator.openConversation(mActivity, this.roomInfo.moderator, 1);
        } else if (viewId == R.id.live_anchor_info_layout1) {
            // Taps during a swipe-back gesture do not open the card.
            if (!swipeBackLayout.swiping) {
                if (roomInfo != null && roomInfo.moderator != null) {
                    showUserCard(this.roomInfo.moderator.trueName, "2", this.roomInfo.moderator.id, this.roomInfo.moderator.headPic, this.anchorAvatar);
                }
            }
        } else if (viewId == R.id.item_gif_user_photo) {
            chatCallback.onUserClick((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second), (String) v.getTag(R.id.tag_three), "-1");

        } else if (viewId == R.id.swipebacklayout) {
            OperationHelper.build().onOldEvent("clickScreenToSendFlower");
            requireLoginForChat();
        } else if (viewId == R.id.guard_logo || viewId == R.id.guard_arrow || viewId == R.id.playing_gifts_guard_tip_btn) {
            if (roomInfo != null && roomInfo.moderator != null) {
                OperationHelper.build().onEvent("ClickGuardButtonOfBroadcastRoom", roomInfo.id);
                showHalfWebView(WebConstants.getFullWebMDomain(WebConstants.WEB_MODERATOR_GUARD_URL) + roomInfo.moderator.id, 4);
            }
        } else if (viewId == R.id.live_gift_rl_count_bonus_times) {
            // A tap on this area closes the bonus layout only while the ripple is shown.
            if (bonusRipple.isShown()) {
                bonusRipple.setVisibility(View.GONE);
                bonusTimesLayout.setVisibility(View.GONE);
                cancelTimer();
            }
        } else if (viewId == R.id.live_gift_bonus_times_btn_count_time) {
            // The countdown starts before sending. If sending fails, the layout is hidden and the
            // countdown is cancelled again.
            startBonusCountdown();
            if (!giftPanel.sendGift()) {
                bonusRipple.setVisibility(View.GONE);
                bonusTimesLayout.setVisibility(View.GONE);
                cancelTimer();
            } else {
                bonusRipple.startRippleAnimation();
            }
        } else if (viewId == R.id.hot_rank_now_rank) {
            // The popup is centred in the window. divider only supplies the window token.
            fullDialog.showAtLocation(divider, Gravity.CENTER, 0, 0);
            loadModeratorHotRank();
        } else if (viewId == R.id.private_user_logo) {
            OperationHelper.build().onOldEvent("clickUserImgOfTheOnlineAudience");
            chatCallback.onUserClick((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second), (String) v.getTag(R.id.tag_three), "-1");
        } else if (viewId == R.id.rlLuckyContainer) {
            // With no remembered gift, the panel sends its own current selection.
            LiveGift currentGift = this.currentGift;
            if (currentGift == null) {
                giftPanel.sendGift();
            } else {
                giftPanel.sendGift(currentGift);
            }
        }
    }

    public void setFloatScreenEnabled(boolean enabled) {
        this.floatScreenEnabled = enabled;
    }

    public void showActivityPairInfo(OnActivityPairInfo info) {
        activityLayout.setPairInfo(info);
    }

    public void setAllowDanmu(boolean allow) {
        this.allowDanmu = allow;
    }

    public void setRoomInfo(LiveRoomInfoBean roomInfo) {
        this.roomInfo = roomInfo;
        // The hook runs after the field is set, so it sees the new room info.
        onResumeHook();
    }

    public void showActivities(LiveRoomActivities roomActivities) {
        showActivities(roomActivities.activityLists);
        // Screens with no data or an endTime of 1 or less are not shown.
        if (roomActivities.screen == null || roomActivities.screen.endTime <= 1)
            return;
        showHoldScreen(roomActivities.screen);
    }

    public void showGifts(LiveRoomGifts roomGifts) {
        giftNums = roomGifts.giftSendItem;
        // The panel receives whatever roomInfo is held at this moment.
        giftPanel.setRoomData(roomInfo, null, roomSocket);
        giftPanel.setGifts(roomGifts);
        setExtraGiftNumbers(roomGifts.giftSendItem);
    }

    public void showGiftList(List<LiveGift> gifts) {
        giftListLoaded = true;
        giftPanel.setGiftList(gifts);
    }

    public void applyRoomConfig(LiveRoomConfig config) {
        initShareInfo(config);
        // The config's messages list is used as the gift list and marks it as loaded.
        showGiftList(config.messages);
        onRoomConfigLoaded(config);
        // Without regimentPkWin, both flags keep their previous values.
        if (config.regimentPkWin != null) {
            barrageEnabled = config.regimentPkWin.isPublicityCard();
            floatScreenShown = config.regimentPkWin.isFloatScreen();
        }
    }

    public void showHoldScreen(OnHoldScreen holdScreen) {
        // Only one banner is kept. The previous one is released before a new one is added.
        if (noticeView != null) {
            noticeView.release();
            noticeView = null;
        }

        noticeView = new NoticeView(this);
        // -2 is WRAP_CONTENT for both width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        noticeView.setLayoutParams(layoutParams);
        giftContainer.addView(noticeView);
        // The message is repeated three times for the scrolling banner. For example, "hi" becomes
        // "hi  hi  hi ".
        String sourceText = holdScreen.msg + "  " + holdScreen.msg + "  " + holdScreen.msg + " ";
        noticeView.setText(sourceText)
                .setOnClick(v -> this.onHoldScreenClicked(holdScreen, v))
                .setEndTime(holdScreen.endTime)
                .setAnchorAvatar(holdScreen.modHeadPic)
                .setUserAvatar(holdScreen.userHeadPic)
                .start();
    }

    private void onHoldScreenClicked(OnHoldScreen holdScreen, View v) {
        // Tapping a banner for the room already open does nothing.
        if (holdScreen.rid.equals(roomId)) {
            return;
        }
        if (!isFullScreenLocked()) {
            enterRoomWithLast(holdScreen.rid, roomId);
            // Passing 0, 0 switches rooms without a transition animation.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    public void hideHoldScreen() {
        if (noticeView != null) {
            noticeView.dismiss();
            noticeView = null;
        }
    }

    public void addGoldMaterial(GoldMaterial material) {
        // offer does not block. If the queue is full, the material is dropped but playback is
        // still triggered.
        goldQueue.offer(material);
        playGoldMaterialQueue();
    }

    // 以半屏网页弹窗打开指定地址，已在显示时不重复打开
    private void showHalfWebView(String loadUrl, int dialogHeight) {
        if (halfWebViewDialog != null && halfWebViewDialog.isShowing()) {
            return;
        }
        halfWebViewDialog = LiveHalfWebViewDialog.newInstance(loadUrl, false, dialogHeight);
        // Showing a DialogFragment after state is saved throws, so the dialog is only created
        // then, not shown. isShowing stays false, so the next call builds a new one.
        if (!getSupportFragmentManager().isStateSaved()) {
            halfWebViewDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
            // The bridge and dismiss listener are attached only when the dialog was actually
            // shown.
            halfWebViewDialog.setJsBridge(new WalletJsCallback());
            halfWebViewDialog.setOnDismissListener(new FansTaskDismissListener());
        }
    }

    private void showChatInput() {
        bottomLayout.setVisibility(View.INVISIBLE);
        chatInputLayout.setVisibility(View.VISIBLE);
        chatSwitchButton.setVisibility(View.GONE);
        chatInput.requestFocus();
        setInputPanelState(true);
    }

    private void showBroadcastHint() {
        // Private anchor rooms never show the hint. Elsewhere it is shown only once, because the
        // flag is stored right after showing.
        boolean isPrivate = Utils.strBool(roomParams.get("anchor_private"));
        if (isPrivate) {
            return;
        }
        boolean hasShown = UserInfoConfig.getInstance().isShowUseBroadcast;
        if (hasShown) {
            return;
        }
        // The popup appears 300 ms after the keyboard request and closes itself 5000 ms after
        // appearing.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                broadcastHintPopup = new PopupWindow();
                broadcastHintPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                broadcastHintPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                View contentView = View.inflate(AppContextProvider.getContext(), R.layout.dialog_broadcast_hint, null);
                broadcastHintPopup.setContentView(contentView);
                broadcastHintPopup.showAsDropDown(broadcastCardIcon, -AppContextProvider.dpToPx(50), -AppContextProvider.dpToPx(80));
                UserInfoConfig.getInstance().updateIsShowUseBroadcast(true);
                mHandler.postDelayed(() -> this.dismissBroadcastHint(), 5000L);
            }

            private void dismissBroadcastHint() {
                if (broadcastHintPopup.isShowing()) {
                    broadcastHintPopup.dismiss();
                }
            }
        }, 300L);
    }

    protected void openUserDialog(String userId, String account, String headPic, int moderatorIdentity, String fansIdentity) {
        UserProfileNavigator.openUserInfo(mActivity, userId, account, headPic, moderatorIdentity, fansIdentity);
    }

    private void playNextBonusAnimation() {
        // Only one bonus animation plays at a time. While one is running, new entries wait in
        // bonusQueue and are played by the recursive call in onAnimationEnd.
        if (bonusAnimating)
            return;
        String nextBonus = bonusQueue.poll();
        // A null poll means the queue is empty. An empty string also clears every entry still
        // waiting.
        if (TextUtils.isEmpty(nextBonus)) {
            bonusQueue.clear();
            return;
        }

        bonusAnimating = true;

        int filledValue = Utils.getFiledDrawable("ic_icon_bonus_times_", nextBonus);
        actionIconA.setBackgroundResource(filledValue);
        // The listener goes on the last child of the scale set, so the rotation starts with that
        // child and everything is cleared when it ends.
        Animation lastAnim = giftNumScaleAnim.getAnimations().get(giftNumScaleAnim.getAnimations().size() - 1);
        lastAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The rotation repeats forever and stops only when clearAnimation is called in
                // onAnimationEnd.
                rotateAnim.getAnimations().get(0).setRepeatCount(Animation.INFINITE);
                actionIconB.setVisibility(View.VISIBLE);
                actionIconB.startAnimation(rotateAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                actionIconA.clearAnimation();
                actionIconB.clearAnimation();
                actionIconA.setVisibility(View.GONE);
                actionIconB.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                bonusAnimating = false;
                // 递归播放队列中的下一个
                playNextBonusAnimation();
            }
        });
        actionLayout.setVisibility(View.VISIBLE);
        actionIconA.setVisibility(View.VISIBLE);
        actionIconA.startAnimation(giftNumScaleAnim);
    }

    /**
     * Only one countdown runs at a time because any earlier timer is cancelled first. It starts at
     * 5000 ms and each tick subtracts 10 ms, so it reaches zero after 500 ticks.
     */
    private void startBonusCountdown() {
        cancelTimer();
        countdownMillis = 5000L;
        refreshTask = new Timer();
        actionText.setText(TimeFormatUtils.formatCountdown(countdownMillis, 0, "."));
        refreshTask.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts to the UI thread, so countdownMillis and the views
                // are only changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownMillis -= 10;
                        actionText.setText(TimeFormatUtils.formatCountdown(countdownMillis, 0, "."));
                        if (countdownMillis <= 0) {
                            bonusRipple.setVisibility(View.GONE);
                            bonusTimesLayout.setVisibility(View.GONE);
                            cancelTimer();
                        }
                    }
                });
            }
        }, 10, 10);
    }

    @Override
    public boolean onPreviewTouch(MotionEvent e) {
        requireLoginForChat();
        return false;
    }

    /**
     * JELLY_BEAN_MR2 is API level 18.
     */
    protected static boolean isJellyBeanMr2Supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Setting inTargetDensity to the resource's own density stops the decoder from scaling to the
     * screen. The bitmap keeps the pixel size of the file in that density folder.
     */
    protected Bitmap decodeBitmapForDensity(Resources res, int drawableId) {
        TypedValue outValue = new TypedValue();
        // The stream is opened only so outValue gets the resource's density.
        res.openRawResource(drawableId, outValue);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = outValue.density;
        return BitmapFactory.decodeResource(res, drawableId, options);
    }
}
