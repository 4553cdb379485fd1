package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.lormedex.calridex.ui.dialog.FollowDialog;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.android.util.UserProfileNavigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.danmu.DanmuBase.DanmuManager;
import com.lormedex.calridex.emoji.EmojiPanelHelper;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.PkRankUserClickEvent;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveConstants;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.event.UserLevelChangeEvent;
import com.lormedex.calridex.live.model.http.PKRankInfo;
import com.lormedex.calridex.live.presenter.LiveRoomHelper;
import com.lormedex.calridex.live.presenter.contract.LiveMessageListener;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.ManagerPopupWindow;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.ui.dialog.DialogBuilder;
import com.lormedex.calridex.websocket.WebSocketManager;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.rong.event.UnreadCountEvent;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.login.LoginGuide;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.util.GsonManager;

/**
 * Abstract base for live room screens. It owns the chat input, the emoji and fans medal panels,
 * the gift banner, the user card and the admin actions. Lint's "Registered" check is suppressed
 * because this abstract class is never declared in the manifest.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveMessageListener,
        CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.LiveFansMedalListener, LiveWebSocketListener,
        RouteServiceListener {
    public static final String TAG;
    protected static final String DEFAULT_TYPE = "17";
    public static final int CODE_PRIMARY = 513;
    public static final int CODE_SECONDARY = 4629;

    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    protected AlertDialog alertDialog;
    protected String currentUserId;
    protected SwipeBackLayout swipeBackLayout;
    protected DanmuManager danmuView;
    protected LiveRoomHelper chatPresenter;
    protected FavorLayout favorLayout;
    protected Button chatSwitchButton;
    protected RelativeLayout bannerLayout;
    protected ChatCallback chatCallback;
    LinearLayout bottomLayout;
    private EmojiPanelHelper emojiPanel2;
    protected WebSocketManager roomSocket;
    protected int chatMode;
    protected List<RelativeLayout> relativeLayoutList;
    EmojiPanelHelper.EmojiListener emojiListener;

    private EditText chatInput;
    private LinearLayout chatInputLayout;
    private ImageView emojiButton;
    private ManagerPopupWindow boxController;

    private PopupWindow popupWindow;
    private RelativeLayout emojiPanel;
    private boolean emojiPanelShowing;
    private boolean keyboardShowing;
    private SendMessageClickListener chatTarget;
    private ImageView broadcastCardTip;
    private ImageView broadcastCardIcon;
    private KPSwitchPanelLinearLayout keyboardPanel;
    private ImageView gifUserPhoto;
    private TextView gifUserName;
    private TextView gifGiftName;
    private AlertDialog giftDialog;


    public static class EmptyHolder {
    }


    /**
     * 广播点击
     */
    private class JsonTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject json = (JSONObject) v.getTag();
                onBroadcastItemClick(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重置聊天对象及输入提示
     */
    private class ChatHintResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Send mode "0" means no reply target. replyToUser stores the target's user id here
            // instead.
            chatTarget.setSendMode("0");
            broadcastCardTip.setVisibility(View.GONE);
            // The hint follows the barrage toggle, preferring the room's own barrage text when
            // roomExtraInfo provides one.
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

    /**
     * 聊天屏幕触碰
     */
    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {
        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Only ACTION_UP reacts. Returning false leaves the touch unconsumed so the chat list
            // still scrolls. The input panel is collapsed directly only on Android P and later;
            // older versions only hide the keyboard here.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setInputPanelState(false);
                }
            }
            return false;
        }
    }

    /**
     * 弹窗关闭后执行一元粉丝任务
     */
    private class OneYuanFansDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The task runs only when still pending and a handler exists. Posting it lets the
            // dismiss finish first.
            if (oneYuanFansPending && mainHandler != null) {
                mainHandler.post(new OneYuanFansTask());
            }
        }
    }

    /**
     * 广播卡点击
     */
    private class BroadcastCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The icon's selected state is the broadcast card switch. Turning it on clears the
            // barrage toggle, because the two modes exclude each other.
            boolean broadcastCardSwitch = broadcastCardIcon.isSelected();
            if (!broadcastCardSwitch) {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                chatTarget.setSendMode("0");
                broadcastCardTip.setVisibility(View.GONE);
                // With no cards left, the hint shows the price instead.
                if (getBroadcastCardCount() > 0) {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                } else {
                    chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                }
            } else {
                chatInput.setHint(R.string.live_chat_hint);
            }
            // The selection flips last so the checks above read the state from before the click.
            broadcastCardIcon.setSelected(!broadcastCardSwitch);
        }
    }

    private void sendBroadcast(String content, View v) {
        roomSocket.sendBroadcast(content);

        if (roomInfo != null && roomInfo.id != null) {
            OperationHelper.build().onEvent("SendBroadcastInBroadcastRoom", roomInfo.id);
        }
    }

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Barrage and broadcast card are exclusive, so enabling barrage deselects the card.
            if (isChecked && broadcastCardIcon.isSelected()) {
                broadcastCardIcon.setSelected(false);
            }
            // The hint is changed only in public mode, so a "对 X 说" reply hint survives toggling.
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

    private void setupKeyboardListeners() {
        KeyboardUtil.attach(this, keyboardPanel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Logger.info(TAG, "onKeyboardShowing : " + isShowing);
                // The input layout is collapsed only when the keyboard closed and neither the
                // emoji nor the medal panel took its place. Switching to a panel also hides the
                // keyboard.
                if (!isShowing && !emojiPanel.isShown() && !fansMedalLayout.isShown()) {
                    Logger.info(TAG, "隐藏输入布局");
                    setInputPanelState(false);
                }
                // The new state is stored after the check above.
                keyboardShowing = isShowing;
            }
        });

        KPSwitchConflictUtil.attach(keyboardPanel, chatInput, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                Logger.debug(TAG, "点击 triggerView : ");

                // The emoji helper is created lazily, on the first switch to a panel.
                if (emojiPanel2 == null) {
                    emojiPanel2 = new EmojiPanelHelper(activityContext, emojiPanel);
                    emojiPanel2.setEmojiListener(emojiListener);
                }

                // 点击勋章入口
                if (v.getId() == R.id.ry_medal_open) {
                    medalPointIcon.setVisibility(View.GONE);
                    // 如果上次本地存储需要展示小红点，那么修改字段
                    if (AppConfig.getInstance().isShowMedalRed) {
                        AppConfig.getInstance().updateLiveMedalRed(false);
                    }
                }

                emojiPanelShowing = switchToPanel;
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(emojiPanel, emojiButton),
                new KPSwitchConflictUtil.SubPanelAndTrigger(fansMedalLayout, medalOpenLayout));
    }

    /**
     * @param isShow
     *            true : 显示键盘
     */
    private void setInputPanelState(boolean isShow) {
        // Subclasses are notified through onPanelVisibilityChanged only after all view changes
        // below.
        updateChatLayout(isShow);

        if (isShow) {

            // chatMode 1 is the landscape mode (see buildUserCardDialog). There, swipe-back is
            // disabled while typing and restored on close.
            if (chatMode == 1) {
                swipeBackLayout.setScrollEnable(false);
            }

            bottomLayout.setVisibility(View.GONE);
            chatSwitchButton.setVisibility(View.GONE);

            giftDialog.dismiss();
        } else {

            if (chatMode == 1) {
                swipeBackLayout.setScrollEnable(true);
            }

            chatInputLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            chatSwitchButton.setVisibility(View.VISIBLE);

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        onPanelVisibilityChanged(isShow);
    }

    private void showGiftTip(final OnSendGifBean gifBean) {
        // Without a gift name the banner is hidden and nothing else is updated.
        if (gifBean.pName == null) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        bannerLayout.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().loadImage(activityContext.getApplicationContext(), gifUserPhoto, gifBean.fromHeadPic);

        // The avatar's tags carry the sender's nickname, uid and avatar for later clicks on it.
        gifUserPhoto.setTag(R.id.tag_first, gifBean.fromNickName);
        gifUserPhoto.setTag(R.id.tag_second, gifBean.fromUid);
        gifUserPhoto.setTag(R.id.tag_three, gifBean.fromHeadPic);

        gifUserName.setText(gifBean.fromNickName);

        // The count shown is "1" when animationTimes equals num, otherwise num. For example, num
        // 10 with animationTimes 10 shows "1", and num 10 with animationTimes 1 shows "10".
        String giftName = AppContextProvider.getString(R.string.live_gif_gift_name_tip,
                new Object[]{gifBean.pName, gifBean.animationTimes == gifBean.num ? "1" : (gifBean.num + "")});
        gifGiftName.setText(giftName);
    }

    private FollowDialog dialogHelper;

    /**
     * The user card dialog is replaced on every call, and the report entry is attached to the new
     * one.
     */
    private void showUserCard(String nickName, String role, String tagetUserId, String headPic, ImageView ivReportEntry) {
        buildUserCardDialog(nickName, role, tagetUserId, headPic);
        dialogHelper.setReportEntry(ivReportEntry);

    }

    private void buildUserCardDialog(final String nickName, final String role, final String tagetUserId, final String headPic) {
        currentUserId.equals(tagetUserId);
        boolean isLandscape = chatMode == 1;
        // Requires roomInfo and its moderator to be non-null.
        dialogHelper = new FollowDialog(activityContext, nickName, role, tagetUserId, roomInfo.moderator.id, isLandscape, true);
        dialogHelper.setSourceTag(getSourceTag());

        // One listener serves both the main and the extra click callbacks, dispatching by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_tl_mananger) {
                    // The manager button's tag holds the target's mute state as a string.
                    // Boolean.parseBoolean gives false for anything but "true" (any case),
                    // including null.
                    boolean isMuted = Boolean.parseBoolean((String) v.getTag());
                    showManagerDialog(tagetUserId, isMuted);
                } else if (id == R.id.tv_at_ta) {
                    replyToUser(nickName, tagetUserId);
                } else if (id == R.id.tv_user_home) {
                    onRoomStateChanged(role, tagetUserId);
                } else if (id == R.id.btn_follow) {
                    OperationHelper.build().onOldEvent("followBroadcasterInPersonalCard");
                    followBroadcaster(Utils.strBool((String) v.getTag()));
                } else if (id == R.id.tv_private_msg) {
                    chatPresenter.openPrivateChat(tagetUserId, nickName, headPic, dialogHelper.getSpecialIdentity(),
                            dialogHelper.getGender());
                } else if (id == R.id.iv_report) {
                    String suffix;
                    // Reporting the moderator reports the room, using "rid" from roomParams.
                    // Anyone else is reported by user id.
                    if (roomInfo != null && roomInfo.moderator != null && roomInfo.moderator.id != null && roomInfo.moderator.id.equals(tagetUserId)) {
                        suffix = Constants.COMMON_REPORT_TYPE_ROOM;
                    } else {
                        suffix = Constants.COMMON_REPORT_TYPE_USER;
                    }
                    String exId = suffix.equals(Constants.COMMON_REPORT_TYPE_ROOM) ? roomParams.get("rid") : tagetUserId;
                    UserProfileNavigator.openReport(activityContext, suffix, exId, 0);
                }
            }
        };
        dialogHelper.setOnClickListener(listener);
        dialogHelper.setOnExtraClickListener(listener);
        dialogHelper.show();
    }

    public void sendPrivateMessage(String nickName, String userId, String headPic, int specialIdentity, String gender) {
        OperationHelper.build().onOldEvent("privateMessageInPersonalCard");
        openUserDialog(nickName, userId, headPic, specialIdentity, gender);
    }

    public void showToast(String msg) {
        AppContextProvider.showToast(msg);
    }

    private void showManagerDialog(final String userId, final boolean isManager) {
        // The popup is created once. Its listener is set again on every call so it captures the
        // current user and flag.
        if (boxController == null) {
            boxController = new ManagerPopupWindow(this);
        }
        boxController.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_tv_ti) {
                    showKickConfirmDialog(userId);
                } else if (id == R.id.dialog_tv_banned) {
                    showBanConfirmDialog(userId, isManager);
                }

            }

        });

        // The flag is the mute state read from the card. When true, the ban item confirms an unban
        // instead of a ban.
        boxController.setBanned(isManager);
        boxController.setSourceTag(getSourceTag());
        boxController.showAtLocation(getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void showKickConfirmDialog(final String userId) {
        new DialogBuilder(activityContext)//
                .setMessage(R.string.confirm_ti)//
                .setNegativeText(R.string.cancel)//
                .setPositiveText(R.string.confirm)//
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        kickUser(userId, v);
                    }
                }).build().show();

    }

    private void kickUser(String userId, View v) {
        roomSocket.kickUser(userId);
    }

    private void showBanResultDialog(boolean isBanned) {
        String msg;
        if (isBanned) {
            // banTime is turned into whole hours by integer division, so 7200 gives 2 and 5400
            // gives 1.
            msg = AppContextProvider.getString(R.string.ban_by_admin, new Object[]{AppConfig.getInstance().banTime / 3600});
        } else {
            msg = AppContextProvider.getString(R.string.unban_by_admin);
        }

        new DialogBuilder(activityContext)//
                .setMessage(msg)//
                .setNegativeVisible(false)//
                .setPositiveVisible(true)//
                .build().show();

    }

    private void showBanConfirmDialog(final String userId, final boolean isBanned) {
        String msg;
        // When already banned, this confirms an unban.
        if (isBanned) {
            msg = AppContextProvider.getString(R.string.unban_user);
        } else {
            msg = AppContextProvider.getString(R.string.ban_user, new Object[]{AppConfig.getInstance().banTime / 3600});
        }
        new DialogBuilder(activityContext)//
                .setMessage(msg)//
                .setNegativeText(R.string.cancel)//
                .setPositiveText(R.string.confirm)//
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        banOrUnbanUser(isBanned, userId, v);
                    }
                }).build().show();

    }

    private void banOrUnbanUser(boolean isBanned, String userId, View v) {
        if (!isBanned) {
            roomSocket.banUser(userId);
        } else {
            roomSocket.unbanUser(userId);
        }
    }

    protected void followBroadcaster(boolean isFollowed) {
        // Only a true argument sends the follow message; false sends nothing.
        if (isFollowed) {
            roomSocket.sendMessage(WebSocketManager.MSG_FOLLOW);
        }
    }

    /**
     * 用户点击了广播中的角色
     * @param json
     */
    protected void onBroadcastItemClick(JSONObject json) {
        if (json == null) {
            return;
        }

        // A missing btype reads as -1 and skips the command check. Types 3, 4 and 5 also log an
        // analytics event. The jump key below is checked regardless of type.
        int bt = json.optInt("btype", -1);
        switch (bt) {
        case 0:
        case 7:
        case 8:
        case 9:
        case 10:
            checkRoomCommand(json);
            break;
        case 3:
            OperationHelper.build().onOldEvent("clickBroadcastOfAllIn");
            checkRoomCommand(json);
            break;
        case 4:
            OperationHelper.build().onOldEvent("clickBroadcastOfFeatureOne");
            checkRoomCommand(json);
            break;
        case 5:
            OperationHelper.build().onOldEvent("clickBroadcastOfDaBaoJian");
            checkRoomCommand(json);
            break;
        default:
            break;
        }

        String jumpKey = json.optString("jumpKey");
        if (LiveConstants.SYSTEM_MSG_TYPE_USER.equals(jumpKey)) {
            // The role is passed as "-1".
            chatCallback.onUserClick(json.optString("nickname"), json.optString("uid"), json.optString("headPic"), "-1");
        }
    }

    private void checkRoomCommand(JSONObject o) {
        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)) {
            o.opt("rid").equals(roomInfo.id);
        }
    }

    private void replyToUser(String nickName, String uId) {
        // Replying switches off the broadcast card, shows the reset tip and targets this user.
        if (broadcastCardIcon.isSelected()) {
            broadcastCardIcon.setSelected(false);
        }
        showChatInput();

        broadcastCardTip.setVisibility(View.VISIBLE);
        chatTarget.setSendMode(uId);
        chatInput.setHint("对 " + nickName + " 说：");

        chatInput.setText("");
        // The keyboard opens 100 ms after the input is shown, rather than in the same pass.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard();
            }
        }, 100L);
    }

    private void showSoftKeyboard() {
        KeyboardUtil.showKeyboard(chatInput);
    }

    /**
     * comboGiftNum and cost must be numeric strings, otherwise Integer.parseInt throws
     * NumberFormatException. visibleTime is always 3500.
     */
    public void fillGiftEffectData(OnSendGifBean bean, GiftEffectViewData data) {
        data.isVisible = true;
        data.giftNum = bean.num;
        data.groupCount = bean.comboNum;
        data.totalNum = Integer.parseInt(bean.comboGiftNum);
        data.giftId = bean.pId;
        data.giftName = bean.pName;
        data.giftIcon = bean.giftPic;
        data.uid = bean.fromUid;
        data.nickname = bean.fromNickName;
        data.avatar = bean.fromHeadPic;
        data.giftPrice = Integer.parseInt(bean.cost);
        data.bonusButtonEnabled = bean.bonusButtonEnabled;
        data.visibleTime = 3500;
    }

    private void requireLoginForChat() {
        // A logged-out user gets the login prompt and no favor is shown or sent.
        if (!LoginStatusHelper.getInstance().isLogin) {// 去登陆
            LoginGuide.requestLogin(activityContext, "在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            return;
        }
        favorLayout.addFavor();
        chatSocket.sendFavor();
    }

    /**
     * 用以解析异构类型对象
     *
     * @param clazz
     * @param jsonStr
     * @return
     */
    public <T> ResultBean<T> parseResultBean(Class<T> clazz, String jsonStr) {
        // Generic types are erased at runtime, so ResultBean<T> is built with TypeToken for Gson.
        // The cast is unchecked.
        Type type = TypeToken.getParameterized(ResultBean.class, clazz).getType();
        return (ResultBean<T>) GsonManager.getInstance().fromJson(jsonStr, type);
    }

    /**
     * Sticky, so the latest count arrives on registration. Counts above 99 show as "99+", and zero
     * hides the badge.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadCountEvent event) {
        Logger.info("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + event.unreadCount);
        conversationUnreadText.setVisibility(event.unreadCount > 0 ? View.VISIBLE : View.GONE);
        String unReadMsgText = event.unreadCount > 99 ? "99+" : String.valueOf(event.unreadCount);
        conversationUnreadText.setText(unReadMsgText);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkRankUserClickEvent event) {
        // 点击头像
        PKRankInfo pkRankInfo = event.getRankInfo();

        // Role codes are "2" for the moderator, "3" for an admin in adminIds and "1" for anyone
        // else.
        String role = pkRankInfo.uid.equals(roomInfo.moderator.id) ? "2" :
                adminIds.contains(pkRankInfo.uid) ? "3" : "1";
        buildUserCardDialog(pkRankInfo.nickname, role, pkRankInfo.uid, pkRankInfo.headPic);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLevelChangeEvent userLevelChangeEvent) {
        // 用户等级发生变化
        if (giftPanel != null) {
            // 刷新对应礼物
            giftPanel.refreshGifts();
        }
    }

    // 勋章功能
    private ImageView medalPointIcon;
    private RelativeLayout medalOpenLayout;
    private LiveFansMedalLayout fansMedalLayout;

    @Override
    public void showFansMedalList(FansMedalListBean fansMedalListBean) {
        fansMedal = fansMedalListBean;

        // 已获得勋章列表
        fansMedalLayout.setData(fansMedalListBean);

        // 佩戴的勋章
        if (fansMedalListBean.list != null && !fansMedalListBean.list.isEmpty()) { // 获得勋章

            if (TextUtils.isEmpty(fansMedalListBean.currentMedal)) { // 没有佩戴勋章
                medalBgIcon.setImageResource(R.drawable.bg_live_medal_no_take);

                medalMsgText.setVisibility(View.VISIBLE);
                medalMsgText.setText(getString(R.string.live_fans_medal_no_adorn_control));

            } else {
                // currentMedal is appended to usermodel_base, with the not-worn image as
                // placeholder and error image.
                ImageLoader.getInstance().loadImage(CalridexApp.appContext, medalBgIcon,
                        AppConfig.getInstance().usermodel_base + fansMedalListBean.currentMedal, R.drawable.bg_live_medal_no_take,
                        R.drawable.bg_live_medal_no_take);

                medalMsgText.setVisibility(View.GONE);
            }

        } else { // 未获得勋章
            medalBgIcon.setImageResource(R.drawable.bg_live_medal_no_take);

            medalMsgText.setVisibility(View.VISIBLE);
            medalMsgText.setText(getString(R.string.live_fans_medal_no_have_control));
        }

        // 显示小红点
        if (AppConfig.getInstance().isShowMedalRed) {
            medalPointIcon.setVisibility(View.VISIBLE);
        } else {
            medalPointIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFansMedalAdorned(FansMedalBean some) {
        // updateMedal uses 1 for adorned and 2 for removed.
        fansMedalLayout.updateMedal(some, 1);

        // 修改勋章按钮图标
        ImageLoader.getInstance().loadImage(this, medalBgIcon, AppConfig.getInstance().usermodel_base + some.medalPic, 0,
                R.drawable.bg_live_medal_no_take);
        medalMsgText.setVisibility(View.GONE);
    }

    @Override
    public void onFansMedalRemoved(FansMedalBean some) {
        fansMedalLayout.updateMedal(some, 2);

        // 修改勋章按钮图标
        ImageLoader.getInstance().loadImage(this, medalBgIcon, fansMedal.unUseMedal, 0, R.drawable.bg_live_medal_no_take);
        medalMsgText.setVisibility(View.VISIBLE);
        setMedalTipText(getString(R.string.live_fans_medal_no_adorn_control));
    }

    @Override
    public void onFansMedalUpdated(FansMedalBean some) {
        // A medal matching the moderator's beautyId turns off the gift panel's fans medal tip.
        if (some.mid.equals(roomInfo.moderator.beautyId)) {
            giftPanel.setFansMedalTip(false);
        }

        fansMedalLayout.refreshMedal(some);
    }

    /**
     * 设置勋章提示文字
     *
     * @param text
     */
    private void setMedalTipText(String text) {
        medalMsgText.setText(text);
    }

}
