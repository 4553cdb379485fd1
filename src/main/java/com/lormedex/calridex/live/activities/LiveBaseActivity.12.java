package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.UserProfileNavigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.callback.ChatItemClickListener;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.jsbridge.JsBridgeCallback;
import com.lormedex.calridex.common.log.DebugLog;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmuManager;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.model.event.ConnectWebSocketFailureEvent;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.presenter.LiveRoomHelper;
import com.lormedex.calridex.live.presenter.contract.LiveMessageListener;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveWelfareLayout;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.social.model.VideoDeleteEvent;
import com.lormedex.calridex.ui.CommonDialog;
import com.lormedex.calridex.websocket.WebSocketManager;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.zenlemex.login.LoginNavigator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.util.AppStateUtils;

/**
 * This is the shared base for live room screens. It handles chat input modes, the gift panel, the
 * one-yuan-fans prompt, web dialog callbacks and socket events, and subclasses extend it through
 * the protected hook methods.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, LiveWebSocketListener, RouteServiceListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected static final int ACTIVITY_REQUEST_CODE = 528;

    public static final int MSG_FANS_UPDATE = 4357;
    public static final int MSG_ROOM_EVENT = 4629;
    protected static final int MAX_RETRY_COUNT2 = 3;
    public static final int MSG_ROOM_OPENED = 517;
    protected static final int MSG_SPECIAL_CODE = 20481;

    protected LiveRoomHelper chatPresenter;

    /**
     * 直播间基本公共数据
     */
    protected LiveRoomInfoBean roomInfo;

    protected LivePKView pkView;

    protected WebSocketManager roomSocket;
    protected BroadcastDanmakuChannel broadcastChannelA;

    private RelativeLayout welfareBoxLayout;
    private int broadcastCardPrice;
    private boolean broadcastByCard;
    private LiveWelfareLayout welfareLayout;
    private Animation animB;

    protected Button moreButton;
    protected Button chatSwitchButton;
    protected ImageView coverImage;

    protected FrameLayout userEntryLayout;


    protected List<String> adminIds;
    private LiveRoomExtraInfo roomExtraInfo;

    @Override
    public void onUserAction(int type, String uid) {
        // Actions that arrive before room info has loaded are dropped.
        if (roomInfo != null) {
            chatPresenter.doUserAction(type, uid, roomInfo.id);
        }
    }

    @Override
    public void onMedalNoControl() {
        setMedalTipText(getString(R.string.live_fans_medal_no_have_control));
    }

    @Override
    public String getModeratorId() {
        // When roomInfo is set, its moderator must be non-null.
        return roomInfo != null ? roomInfo.moderator.id : null;
    }

    @Override
    public void onHideKeyboard() {
        hideKeyboard();
    }

    private AlertDialog giftDialog;

    /**
     * 获取粉丝勋章
     */
    @Override
    public void onBeFans(OnBeFansBean onBeFansBean) {
        Logger.debug(TAG, "成为粉丝的websocket");
        SpannableString spannableString = new SpannableString(AppContextProvider.getString(R.string.live_fans_medal_get_msg2));

        // The three spans use fixed character ranges into live_fans_medal_get_msg2. If that text
        // changes length or wording in any locale, these offsets must change too, because setSpan
        // throws when an end index passes the string length.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 6, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 27, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 53, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        CommonDialog dialog = new CommonDialog.DialogBuilder(this)
                .setTitle(Html.fromHtml(AppContextProvider.getString(R.string.live_fans_medal_get_msg, "<br>", "<font color = '#ff0071'>" + onBeFansBean.medal + "</font>")))
                .setMessage(spannableString)
                .setSingleButton(true)
                .setPositiveText(AppContextProvider.getString(R.string.i_know))
                .create();
        dialog.show();
        // Closing the fans dialog also closes any full-screen web dialog that is still open.
        dialog.setOnDismissListener(this::dismissFansMedalDialog);

        giftPanel.setFansMedalTip(true);
        giftPanel.loadPackage(roomParams.get("rid"));
        giftPanel.refreshViews();
        // The viewer is already a fan now, so any queued one-yuan-fans prompt is dropped.
        mHandler.removeCallbacks(oneYuanFansTask);
    }

    private void dismissFansMedalDialog(DialogInterface dialog) {
        Logger.debug(TAG, "dismiss 1元粉丝dialog");
        if (fullUrlDialog != null && fullUrlDialog.isDialogShowing()) {
            fullUrlDialog.dismiss();
        }
    }

    /**
     * 处理系统消息
     */
    @Override
    public void onSysMessage(OnSysMessageBean onSysMessageBean) {
        if (onSysMessageBean == null) {
            return;
        }
        SpannableString spannableString = chatFragment.parseMessage(onSysMessageBean.msg);
        // Type 2 always becomes a clickable jump. For other types, a jumpUrl equal to the current
        // room id is shown as plain text, since it points to the room already open. roomId must be
        // non-null here.
        if (onSysMessageBean.jumpType == 2) {
            chatFragment.addMessage(chatFragment.buildJumpMessage(spannableString, onSysMessageBean.jumpUrl, onSysMessageBean.jumpType));
        } else {
            if (roomId.equals(onSysMessageBean.jumpUrl)) {
                chatFragment.addMessage(spannableString);
            } else {
                chatFragment.addMessage(chatFragment.buildJumpMessage(spannableString, onSysMessageBean.jumpUrl, onSysMessageBean.jumpType));
            }
        }
    }

    protected Map<String, String> roomParams;


    @Override
    public void showInputWithText(String name) {
        showChatInput();
        chatInput.setText(name);
        if (!TextUtils.isEmpty(name)) {
            chatInput.setSelection(name.length());
        }
        // The 100 ms delay lets the input panel appear before the keyboard is requested for it.
        postDelayed(this::showChatKeyboard, 100L);
    }

    /**
     * 弹出软键盘
     */
    private void showChatKeyboard() {
        KeyboardUtil.showKeyboard(chatInput);
    }

    public static class EmptyHolder {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyHolder eventHolder) {
        // This event tears down the socket and the presenter without finishing the activity.
        stopWebSocket();
        chatPresenter.detach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.GameEvent event) {
        // Only one field is acted on, in this order: notifyRoom, then refreshPackage, then coin.
        if (event.notifyRoom) {
            sendEmptyMsg(MSG_FANS_UPDATE);
        } else if (event.refreshPackage) {
            giftPanel.loadPackage(roomParams.get("rid"));
        } else if (event.coin != null) {
            Logger.debug(TAG, "refreshCoin : " + event.coin);
            giftPanel.updateCoin(event.coin);
        }
    }

    @Override
    public void finish() {
        // Teardown runs after super.finish. The full-dialog queue is reset so queued dialogs do
        // not carry over to the next room.
        super.finish();
        stopWebSocket();
        boxLayout.release();
        chatPresenter.detach();
        LiveFullDialogQueue.INSTANCE.reset();
    }

    public void setRoomExtraInfo(LiveRoomExtraInfo rei) {
        roomExtraInfo = rei;
    }

    protected void onRoomConfigLoaded(LiveRoomConfig lce) {
    }

    protected void onRoomStateChanged(String onLiveStatus, String str) {
    }

    protected void onPanelVisibilityChanged(boolean isToClose) {
    }

    protected boolean isFullScreenLocked() {
        return false;
    }

    protected void onPauseHook() {
    }

    protected void onResumeHook() {
    }

    protected void onDestroyHook() {
    }

    public void openUrlForResult(String url, boolean requestCode, int dialogFlag) {
        UrlActivity.startForResult(mActivity, url, false, dialogFlag);
    }

    public void openUrl(String url, boolean requestCode) {
        UrlActivity.start(mActivity, url, false);
    }

    /**
     * 断网重连
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectWebSocketFailureEvent connectWebSocketFailureEvent) {
        // Offline failures are ignored, so the single domain switch is not spent while there is no
        // network.
        if (!AppStateUtils.isNetworkAvailable(this)) {
            return;
        }
        // The flag is static, so it is shared by every live room activity in the process, not kept
        // per room.
        if (LiveRoomInfoBean.NORMAL_FIRST_PING) {
            // 只在第一次失败时切换域名重连
            LiveRoomInfoBean.NORMAL_FIRST_PING = false;
            roomInfo.resetTargetDomain();
            String msgUrl = buildMsgUrl();
            roomSocket.reconnect(msgUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDeleteEvent videoDeleteEvent) {
        if (roomInfo != null) {
            // The count goes down by one for each delete event, but only once room info exists.
            roomInfo.videoUploadNum--;
        }
    }

    protected String getSourceTag() {
        return null;
    }

    protected String currentUserId;

    @Override
    public void onRouteResult(Result result) {

    }

    protected String anchorId;
    private String roomId;

    protected AlertDialog alertDialog;
    protected LiveChatFragment chatFragment;

    @Override
    public boolean onScaleChanged(float x) {
        return false;
    }

    protected int chatMode;

    protected DanmuManager danmuView;

    class ChatCallback implements ChatItemClickListener {

        @Override
        public void onUserClick(String id, String nickname, String richlevel, String type) {
            try {
                String useTypeStr;
                String current = nickname.equals(roomInfo.moderator.id) ? "2" : adminIds.contains(nickname) ? "3" : "1";
                // Types 6 and 7 from the chat item override the role value computed above. Any
                // exception, such as null room data, is only printed, and no card is shown.
                if (!TextUtils.isEmpty(type) && (type.equals("6") || type.equals("7"))) {
                    useTypeStr = type;
                } else {
                    useTypeStr = current;
                }
                if (TextUtils.isEmpty(id)) {
                    buildUserCardDialog(null, useTypeStr, nickname, richlevel);
                } else {
                    // The id may carry HTML markup, so it is turned into plain text first.
                    String tmp = Html.fromHtml(id).toString();
                    buildUserCardDialog(tmp, useTypeStr, nickname, richlevel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUrlClick(String url) {
            showHalfWebView(url, 4);
        }

        @Override
        public void onRoomClick(String userId) {
            // The current room is closed before the target room or social live page is opened.
            mActivity.finish();
            if (Utils.isSocialLive(userId)) {
                UserProfileNavigator.openSocialLive((Context) mActivity, userId, roomParams.get("rid"), 0);
            } else {
                enterRoomWithLast(userId, roomParams.get("rid"));
            }
        }

        @Override
        public void onJumpToUser(String content) {
            DebugLog.log("onClickJump2User");
        }
    }

    public class GiftButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pkView.hidePopup();
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", roomParams.get("rid"));
            if (roomInfo == null)
                return;

            // The dialog is closed only when it is showing and the emoji panel is visible. In
            // every other state it is shown. giftDialog must already exist here.
            if (giftDialog.isShowing() && emojiPanel.getVisibility() == View.VISIBLE) {
                giftDialog.dismiss();
            } else {
                showGiftDialog();
                bottomLayout.setVisibility(View.INVISIBLE);
                chatSwitchButton.setVisibility(View.GONE);
                // The coin balance is reread from the user config on every open, so the panel
                // shows the latest value.
                giftPanel.coin = UserInfoConfig.getInstance().coin;
                giftPanel.coinText.setText(giftPanel.coin);
                giftPanel.onShow();
            }
        }
    }

    private LiveFullWebViewDialog fullUrlDialog;

    private EditText chatInput;
    private ImageView broadcastCardIcon;
    private ImageView broadcastCardTip;
    private RelativeLayout emojiPanel;
    protected ToggleButton barrageToggle;
    protected LinearLayout leftPanel;

    private GiftPanelView giftPanel;

    private SendMessageClickListener chatTarget;

    private class BroadcastCardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            boolean isSelected = broadcastCardIcon.isSelected();  //点击切换大喇叭模式
            if (isSelected) {// 切换到普通模式
                chatInput.setHint(R.string.live_chat_hint);
            } else {// 切换到广播模式
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                chatTarget.setSendMode("0");
                broadcastCardTip.setVisibility(View.GONE);
                // Setting the barrage toggle off here fires BarrageCheckedListener, which may
                // reset the hint to the plain chat text. The broadcast hints below are set
                // afterwards so they win.
                if (getBroadcastCardCount() <= 0) {
                    chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!isSelected);
        }

    }

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Barrage and broadcast-card modes are exclusive. Turning barrage on clears the card
            // selection.
            if (checked && broadcastCardIcon.isSelected()) {
                broadcastCardIcon.setSelected(false);
            }
            // The hint is only rewritten in the default send mode.
            if ("0".equals(chatTarget.getSendMode())) {
                if (checked) {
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

    private class SendMessageClickListener implements View.OnClickListener {
        /**
         * "0" is the mode that ChatHintResetClickListener restores as public chat.
         */
        private static final String DEFAULT_MODE = "0";
        private String sendMode = DEFAULT_MODE;

        private void setSendMode(String mode) {
            sendMode = mode;
        }

        private String getSendMode() {
            return sendMode;
        }

        @Override
        public void onClick(View v) {
            // Checks run in order: login, network, phone binding. Each one stops the send without
            // clearing the input.
            if (!LoginStatusHelper.getInstance().isLogin) {
                LoginNavigator.toLogin(mActivity, "在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
                return;
            }
            if (isNetworkLost()) {
                return;
            }

            /**
             * 绑定检测
             */
            if (AppConfig.getInstance().bindMobile && (UserInfoConfig.getInstance().recordMobile == false) && barrageToggle.isChecked() == false && broadcastCardIcon.isSelected() == false) {
                new CommonDialog.DialogBuilder(mActivity).setGravity(Gravity.CENTER).setMessageRes(R.string.need_bind_phone).setCancelable(false).setNegativeTextRes(R.string.bind_dialog_cancel).setPositiveTextRes(R.string.bind_dialog_go).setPositiveListener(this::openBindPhone).create().show();
                return;
            }

            OperationHelper.build().onOldEvent("clickSendButtonOfFreeMessageInChatPanelOfLivingRoom");
            String content = chatInput.getText().toString();
            if (barrageToggle.isChecked()) { //弹幕模式
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    roomSocket.sendCustomBarrage(sendMode, content);
                } else {
                    roomSocket.sendBarrage(sendMode, content);
                }
                if (roomInfo != null) {
                    OperationHelper.build().onEvent("SendBulletMessageInBroadcastRoom", roomInfo.id);
                }
            } else if (broadcastCardIcon.isSelected()) { //广播模式
                if (!TextUtils.isEmpty(content)) {
                    // Whether a card is available is recorded before the confirm dialog, so the
                    // confirm step sees the count at send time. Empty broadcast text is ignored,
                    // but the input is still cleared.
                    broadcastByCard = getBroadcastCardCount() > 0;
                    showBroadcastConfirm(content);
                }
            } else {
                if (roomInfo != null && roomInfo.id != null) {
                    OperationHelper.build().onEvent("SendMessageInBroadcastRoom", roomInfo.id);
                }
                roomSocket.sendMessage(sendMode, content, false);
            }
            chatInput.setText("");
        }

        private void openBindPhone(View v) {
            UserProfileNavigator.openBindPhone(mActivity, 1001, false);
        }
    }

    private class JsonTagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The view tag must be a JSONObject. Anything else throws, and the exception is
                // only printed.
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
            //重置为公聊
            chatTarget.setSendMode("0");
            broadcastCardTip.setVisibility(View.GONE);

            if (barrageToggle.isChecked()) {//弹幕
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
     * 聊天触屏
     */
    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {

        @Override
        public boolean onChatTouch(View view, MotionEvent motionEvent) {
            // Only the finger-up event hides the keyboard. On API 28 and above the input panel is
            // closed as well.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                if (Build.VERSION.SDK_INT >= 28) {
                    setInputPanelState(false);
                }
            }
            // Returning false leaves the touch unconsumed, so the chat list still receives it.
            return false;
        }
    }

    private GameListDialog gameListDialog;

    private LiveHalfWebViewDialog halfWebViewDialog;

    private LiveBoxLayout boxLayout;

    LinearLayout bottomLayout;

    // 1元粉丝
    private OneYuanFansTask oneYuanFansTask;

    /**
     * 半屏网页或游戏弹窗显示时先记下，等弹窗关闭后再打开1元粉丝页面
     */
    private class OneYuanFansTask implements Runnable {
        @Override
        public void run() {
            // While a half-screen web dialog or a game dialog is open, the fans page waits and is
            // marked pending. Game list and gift dialogs are closed instead of waited on.
            if (halfWebViewDialog != null && halfWebViewDialog.isDialogShowing()) {
                fansTaskPending = true;
                return;
            }
            if (gameContentDialog != null && gameContentDialog.isDialogShowing()) {
                fansTaskPending = true;
                return;
            }
            // The pending flag is cleared before the page opens, so a later dismiss does not show
            // it twice.
            fansTaskPending = false;
            if (gameListDialog != null && gameListDialog.isDialogShowing()) {
                gameListDialog.dismiss();
            }
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }

            // The anchor id is appended directly to the end of the page URL.
            showLiveUrlDialog(WebConstants.getFullWebMDomain(WebConstants.ONE_YUAN_FANS) + anchorId);
        }
    }

    private class FansTaskDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Only a deferred run is retried, and it is retried with a fresh task once the
            // blocking dialog closes. If the task finds another dialog still open, it defers
            // again.
            if (fansTaskPending && mHandler != null) {
                mHandler.post(new OneYuanFansTask());
            }
        }
    }

    private class WalletJsCallback extends JsBridgeCallback {

        WalletJsCallback() {
        }

        @Override
        public void onCoinChanged(int o) {
            Logger.debug(TAG, "onCoinChanged : " + o);
            giftPanel.setBalance(String.valueOf(o));
        }

        @Override
        public void onRefreshBackpack(int op) {
            Logger.debug(TAG, "直播间准备刷新背包了");
            giftPanel.loadPackage(roomParams.get("rid"));
            // When op is 3, the welfare box is also hidden after the backpack reload.
            if (op == 3) {
                welfareBoxLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRefreshCoin(@NonNull String coin) {
            Logger.debug(TAG, "refreshCoin : " + coin);
            giftPanel.setBalance(coin);
        }

        @Override
        public void onOpenUrl(boolean isVisible, String url, String title) {
            if (gameListDialog != null) {
                gameListDialog.dismiss();
            }
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
            hideKeyboard();
            // The recharge panel opens only for rechargeApp URLs that lack UseApplePay and whose
            // title is not "充值". url and title must be non-null.
            if (url.contains("rechargeApp") && !url.contains("UseApplePay") && !title.equals("充值")) {
                halfWebViewDialog.showRecharge();
            }
        }

        @Override
        public void onWelfareStateChanged(int op) {
            if (op == 2) {
                // Passing -1 refreshes the backpack without hiding the welfare box, which only
                // happens for op 3.
                onRefreshBackpack(-1);
                welfareLayout.onStateChanged(op);
                coverImage.setVisibility(View.GONE);
            }
        }
    }
}
