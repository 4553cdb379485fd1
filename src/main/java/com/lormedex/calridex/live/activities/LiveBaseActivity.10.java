package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.ActivityJumper;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.core.util.StringUtils;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.room.listener.LiveMessageListener;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.ui.dialog.DialogBuilder;
import com.lormedex.calridex.websocket.WebSocketManager;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.api.JsonUtils;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.GsonManager;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Abstract base for live-room screens that routes socket callbacks into the chat list, the two
 * danmu layers and handler messages. Registered lint is suppressed because this abstract class is
 * never declared in the manifest itself.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener,
        LiveMessageListener,
        CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener,
        LiveWebSocketListener,
        RouteServiceListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    public static final int MSG_BALANCE_LACK_CUSTOM = 0x1215;

    protected WebSocketManager chatSocket;

    /** 房间信息 */
    protected LiveRoomInfoBean roomInfo;

    /** 当前登录用户的Id */
    protected String currentUserId;

    protected DanmuBase.DanmuManager danmuView;

    /**
     * 聊天对话框fragment
     */
    protected LiveChatFragment chatFragment;

    protected LivePKView pkView;

    protected RelativeLayout mainLayout;

    protected LiveDialog fullDialog;

    /**
     * 热度榜单布局
     */
    protected RelativeLayout hotRankLayout;

    /**
     * 热度榜单文本
     */
    protected TextView hotRankText;

    private DanmuBase.DanmuManager danmuManager;

    private GiftPanelView giftPanel;

    private int onlineCount;

    /** 广播价格 */
    private int broadcastCardPrice;

    /** 是否使用广播卡发送广播 */
    private boolean broadcastByCard;

    protected boolean pausedFlag;

    /** 管理员 */
    protected List<String> adminIds;

    protected ConcurrentLinkedQueue<JSONObject> pendingJsonQueue;

    private BlockingQueue<JSONObject> moderatorQueue;

    public static class StaticHolder {}

    public class GiftButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The PK view is notified and the click event is logged even when room info has not
            // loaded yet; only the gift dialog waits for roomInfo.
            pkView.onGiftButtonClick();
            String cid = roomParams.get("rid");
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", cid);

            if (roomInfo == null) {
                return;
            }
            // Dismisses only when the dialog is showing and the emoji panel is visible; every
            // other state re-shows the dialog.
            if (giftDialog.isShowing() && emojiPanel.getVisibility() == View.VISIBLE) {
                giftDialog.dismiss();
            } else {
                showGiftDialog();
                bottomLayout.setVisibility(View.INVISIBLE);
                chatSwitchButton.setVisibility(View.GONE);

                // 更新金币数目
                giftPanel.coin = UserInfoConfig.getInstance().coin;
                // The coin count is reread from UserInfoConfig on every open, so the panel
                // reflects spending since it was last shown.
                giftPanel.coinView.setText(giftPanel.coin);
                giftPanel.refresh();
            }
        }
    }

    private class BroadcastCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Read before toggling: true means this click turns the broadcast card off.
            boolean isOpened = broadcastCardIcon.isSelected();
            if (isOpened) {
                chatInput.setHint(R.string.live_chat_hint);
            } else {
                // Broadcast card and barrage are mutually exclusive; turning the card on clears
                // barrage and resets the chat target to "0".
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                chatTarget.setTarget("0");
                broadcastCardTip.setVisibility(View.GONE);
                // With no cards left the hint shows the price instead, because sending will then
                // cost broadcastCardPrice.
                if (getBroadcastCardCount() <= 0) {
                    chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!isOpened);
        }
    }

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The other half of the card/barrage exclusion: checking barrage deselects the card.
            if (isChecked && broadcastCardIcon.isSelected()) {
                broadcastCardIcon.setSelected(false);
            }
            // The hint only changes while the target is "0"; a hint set for a specific target is
            // left alone.
            if ("0".equals(chatTarget.getTarget())) {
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
                // The clicked view's tag must hold a JSONObject; any other tag ends in the caught
                // ClassCastException.
                JSONObject json = (JSONObject) v.getTag();
                onBroadcastItemClick(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ChatHintResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            chatTarget.setTarget("0");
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

    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Returns false, so the touch is never consumed and the chat list still receives it.
            // The input panel is only closed on Android P and later.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setInputPanelState(false);
                }
            }
            return false;
        }
    }

    @Override
    public void showChatMessage(OnSendMsgBean bean) {
        try {
            int fromLevel = bean.fromLevel;
            // The new-message flag is kept only while full screen is locked.
            if (!isFullScreenLocked()) {
                bean.isNew = false;
            }
            // Senders at level 17 or above get the first buildChatMessage variant (flag true).
            SpannableStringBuilder msg = fromLevel >= 17 ? chatFragment.buildChatMessage(true, bean)
                    : chatFragment.buildChatMessage(false, bean);
            chatFragment.addMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(bean.msgId)) {
            // msgId is read as "<uid>_<millis>". For "42_1000", uid is "42" and sendTime is 1000,
            // and the latency reported is now minus 1000. Only the current user's own messages are
            // measured; a parse failure skips the report.
            String uid = bean.msgId.substring(0, bean.msgId.indexOf("_"));
            Logger.d(TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                try {
                    long sendTime = Long.valueOf(bean.msgId.substring(bean.msgId.indexOf("_") + 1, bean.msgId.length()));
                    Logger.d(TAG, "onChatMsg  time :" + sendTime);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - sendTime, "sendMsg", "messageLatency");
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void handleDanmuMessage(JSONObject object) {
        DanmuBase.JsonDanmuItem item = new DanmuBase.JsonDanmuItem(object);
        // A missing btype becomes -1 and the message is ignored. Types 0, 6, 10, 12 and 1 go to
        // danmuManager; the rest go to danmuView.
        switch (object.optInt("btype", -1)) {
            case 0:
            case 6:
            case 10:
            case 12:
                danmuManager.addDanmu(item);
                break;
            case 1:
                if (object.optString("uid").equals(currentUserId)) {
                    Message message = new Message();
                    // cost must be an integer string here, because it is parsed with
                    // Integer.parseInt.
                    message.arg1 = Integer.parseInt(object.optString("cost"));
                    message.what = 4368;
                    dispatchMessage(message);
                }
                danmuManager.addDanmu(item);
                break;
            case 2: {
                LiveAnchorGuard guard = new LiveAnchorGuard();
                guard.uid = object.optString("openUid");
                guard.timeType = object.optString("openTimeType");
                guard.type = object.optString("openGuardType");
                guard.headPic = object.optString("openHeadPic");
                guard.cost = object.optString("cost");
                guard.mid = object.optString("mid");
                Message message = new Message();
                message.obj = guard;
                message.what = 4369;
                // The guard message is dispatched before the check-mode test, so check mode
                // suppresses only the danmu, not the dispatch.
                dispatchMessage(message);
                if (AppConfig.getInstance().isCheckMode() && Utils.isSocialLive(item.roomId)) {
                    // return and break behave the same here because nothing follows the switch.
                    return;
                }
                danmuView.addDanmu(item);
                break;
            }
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
                if (AppConfig.getInstance().isCheckMode() && Utils.isSocialLive(item.roomId)) {
                    return;
                }
                danmuView.addDanmu(item);
                break;
            case 8:
                if (object.optString("uid").equals(currentUserId)) {
                    Message message = new Message();
                    // Sending by card charges 0; otherwise the broadcast price is charged.
                    message.arg1 = broadcastByCard ? 0 : broadcastCardPrice;
                    message.what = 4368;
                    dispatchMessage(message);
                }
                if (AppConfig.getInstance().isCheckMode() && Utils.isSocialLive(item.roomId)) {
                    return;
                }
                danmuView.addDanmu(item);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleNewRewards(JSONObject jsonObject) {
        Logger.i(TAG, "onNewRewards ---- ", true);
        // The reward JSON stays queued in pendingJsonQueue. The queue is an unbounded
        // ConcurrentLinkedQueue, so offer always succeeds.
        pendingJsonQueue.offer(jsonObject);
        showBombRoomDialog(jsonObject.optString("boxOpenUrl"));
    }

    @Override
    public void handleCostMessage(JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = 4370;
        // A missing cost is sent as 0. obj carries it as a boxed Integer.
        msg.obj = jsonObject.optInt("cost", 0);
        dispatchMessage(msg);
    }

    @Override
    public void addDanmuItem(DanmuBase.DanmuItem item) {
        danmuManager.addDanmu(item);
    }

    @Override
    public void updateBoxNum(JSONObject jsonObject) {
        // Stored before the post, so whatever handles 4356 reads the updated count.
        onlineCount = jsonObject.optInt("num");
        postMessage(4356);
    }

    @Override
    public void handleSystemMessage(final JSONObject object) {
        if (object == null) {
            return;
        }
        String type = object.optString("type");
        // Type "1" is shown as a modal with only a positive button; any other type, including a
        // missing one, becomes a system line in chat.
        if ("1".equals(type)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    new DialogBuilder(mActivity)
                            .setMessage(object.optString("msg"))
                            .setNegativeVisible(false)
                            .setPositiveVisible(true)
                            .build()
                            .show();
                }
            }, 0L);
        } else {
            SpannableString msg = chatFragment.buildSystemMessage(object.optString("msg"));
            chatFragment.addMessage(msg);
        }
    }

    @Override
    public void handleRankUpdate(JSONObject jsonObject) {
        try {
            Map<String, String> result = JsonUtils.toMap(jsonObject);

            // While the full dialog is showing, the rank is reloaded instead and roomInfo is left
            // unchanged.
            if (this.fullDialog != null && this.fullDialog.isShowing()) {
                loadModeratorHotRank();
            } else {
                if (this.roomInfo == null) {
                    return;
                }
                // A rank of "-1" hides the hot-rank badge; any other value, even an empty one, is
                // shown as text.
                if ("-1".equals(result.get("rank"))) {
                    this.roomInfo.isHot = false;
                    this.hotRankLayout.setVisibility(View.GONE);
                } else {
                    this.roomInfo.isHot = true;
                    this.hotRankText.setText(result.get("rank"));
                    this.hotRankLayout.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleModeratorLevel(JSONObject jsonObject) {
        // The level is stored for every value, but only levels of 20 and above are queued and
        // announced.
        int level = Integer.parseInt(jsonObject.optString("moderatorLevel"));
        UserInfoConfig.getInstance().moderatorLevel = level;
        if (level >= 20) {
            moderatorQueue.offer(jsonObject);
            postMessage(4385);
        }
    }

    @Override
    public void handleLevelUpdate(JSONObject jsonObject) {
        SpannableStringBuilder msg = chatFragment.buildLevelUpMessage(
                jsonObject.optString("uid"), jsonObject.optString("nickname"), null, jsonObject.optString("level"));
        chatFragment.addMessage(msg);
        // The chat line is added before this block, so a non-numeric level still shows in chat and
        // only the local level update is skipped.
        try {
            if (jsonObject.optString("uid").equals(UserInfoConfig.getInstance().id)) {
                int level = Integer.parseInt(jsonObject.optString("level"));
                UserInfoConfig.getInstance().level = level;
                giftPanel.updateLevel();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showGift(OnSendGifBean sendGifBean) {
        Logger.i(TAG, "onSendGift-------androidEffect : " + sendGifBean.androidSvgaEffect, true);
        if (!isFullScreenLocked()) {
            sendGifBean.isNew = false;
        }
        SpannableStringBuilder msg = chatFragment.buildGiftMessage(sendGifBean);
        chatFragment.addMessage(msg);
        Message message = Message.obtain();
        message.what = 4358;
        message.obj = sendGifBean;
        dispatchMessage(message);

        if (!StringUtils.isEmpty(sendGifBean.msgId)) {
            String uid = sendGifBean.msgId.substring(0, sendGifBean.msgId.indexOf("_"));
            Logger.d(TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                try {
                    String time = sendGifBean.msgId.substring(sendGifBean.msgId.indexOf("_") + 1, sendGifBean.msgId.length());
                    long sendTime = Long.valueOf(time);
                    Logger.d(TAG, "onChatMsg  time :" + sendTime);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - sendTime, "sendGift", "messageLatency");
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void sendRefreshMessage() {
        Message message = Message.obtain();
        message.what = 4360;
        dispatchMessage(message);
    }

    @Override
    public void showFollowMessage(boolean isNew, String userId, String nickname, String level, String type, String medals, String guardType, String familyMedal) {
        boolean showNew = isFullScreenLocked() && isNew;
        SpannableStringBuilder msg = chatFragment.buildUserActionMessage(showNew,
                userId, nickname, type, level, familyMedal, " 关注了主播", medals,
                null, guardType, null);
        chatFragment.addMessage(msg);
    }

    @Override
    public void showShareMessage(OnUserShareBean shareBean) {
        SpannableStringBuilder msg = chatFragment.buildUserActionMessage(
                false,
                shareBean.uId, shareBean.nickName, shareBean.type, shareBean.level + "", shareBean.familyMedal, " 分享了这个直播",
                GsonManager.getInstance().toJson(shareBean.medals), shareBean.moderatorLevel == 0 ? null : shareBean.moderatorLevel + "",
                shareBean.guardType + "", shareBean.fansMedal);
        chatFragment.addMessage(msg);// 分享
    }

    @Override
    public void showBanMessage(String operatorUid, String operatorName, String userId, String nickname, String reason) {
        Logger.i(TAG, "onBan -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msg = chatFragment.buildBanMessage(userId, nickname, null, null, mActivity.getString(R.string.by_admin), operatorName,
                mActivity.getString(R.string.ban_tip_1));
        chatFragment.addMessage(msg);// 禁言了
        if (UserInfoConfig.getInstance().id.equals(userId)) {
            this.showBanResultDialog(true);
        }

    }

    @Override
    public void showUnBanMessage(String operatorUid, String operatorName, String userId, String nickname) {
        Logger.i(TAG, "onUnBan -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msg = chatFragment.buildBanMessage(userId, nickname, null, null, mActivity.getString(R.string.by_admin), operatorName,
                mActivity.getString(R.string.unban_tip_1));
        chatFragment.addMessage(msg);// 被取消禁言了
        if (UserInfoConfig.getInstance().id.equals(userId)) {
            this.showBanResultDialog(false);// 被取消禁言了提醒
        }
    }

    @Override
    public void showSetAdminMessage(String operatorUid, String operatorName, String userId, String nickname) {
        Logger.i(TAG, "onSetAdmin -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msg = chatFragment.buildNoticeMessage(false,
                userId, nickname, null, null, String.format(mActivity.getResources().getString(R.string.setadmin_tip),
                        getString(R.string.anchor)));
        chatFragment.addMessage(msg);// 设为管理员
        // adminIds is a List, so setting the same user twice adds a duplicate, and remove() below
        // drops only the first occurrence.
        adminIds.add(userId);
        if (userId.equals(currentUserId)) {
            // userType 3 is assigned when the current user is made admin and 1 when that is
            // removed.
            roomInfo.userType = Integer.valueOf("3");
        }
    }

    @Override
    public void showUnsetAdminMessage(String operatorUid, String operatorName, String userId, String nickname) {
        Logger.i(TAG, "onUnsetAdmin -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msg = chatFragment.buildNoticeMessage(false,
                userId, nickname, null, null, String.format(mActivity.getResources().getString(R.string.unsetadmin_tip),
                        getString(R.string.anchor)));
        chatFragment.addMessage(msg);// 被取消管理员
        adminIds.remove(userId);
        if (userId.equals(currentUserId)) {
            roomInfo.userType = Integer.valueOf("1");
        }
    }

    @Override
    public void showTiMessage(String tiUid, String tiNickname, String userId, String nickname) {

        Logger.i(TAG, "onTi -----tiNickname ：" + nickname, true);
        SpannableStringBuilder msg = chatFragment.buildNoticeMessage(false,
                userId, nickname, null, null, String.format(mActivity.getResources().getString(R.string.ti_room), tiNickname));
        chatFragment.addMessage(msg);// 踢出房间
    }

    @Override
    public void showTiModeratorMessage(String msg) {
        Logger.i(TAG, "onTiModerator -----msg ：" + msg, true);
        SpannableString info = chatFragment.buildTipMessage(msg);
        chatFragment.addMessage(info);
    }

    /**
     * 服务器禁止登录
     */
    @Override
    public void handleBlockAccess(String msg) {
        Logger.i(TAG, "onBlockAccess -----msg ：" + msg, true);
        stopWebSocket();
        ToastUtils.show(msg);

    }

    @Override
    public void onRoomRefresh(JSONObject object) {
        loadModeratorHotRank();
    }

    @Override
    public void handleUnpublish() {
        Logger.i(TAG, "onUnPublish ----- ", true);
        // 直播停止
        if (roomInfo != null) {
            roomInfo.isHot = false;
        }
        hotRankLayout.setVisibility(View.GONE);
        fullDialog.dismiss();
        pkView.onUnpublish();
        // Clears the paused state so the next publish starts unpaused.
        pausedFlag = false;
    }

    /**
     * 取消计时器
     */
    private void cancelTimer() {
        Timer timer = this.refreshTask;
        if (timer != null) {
            timer.cancel();
            // Nulling the field makes a second call a no-op.
            this.refreshTask = null;
        }
    }

    @Override
    public void handleSocketOpen() {
        Logger.i(TAG, "onOpen", true);
        // Resetting here makes the five-attempt warning count only consecutive failed reconnects.
        touchCount = 0;
    }

    @Override
    public void onSocketClose(int code, String reason, int level) {
        Logger.i(TAG, "websocket onClose code:" + code + " errosMsg:" + reason, true);
        // 1005 is the WebSocket close code for "no status received". No retry is made for it, when
        // the network is down, or after the sockets were stopped on purpose.
        if (code != 1005 && !isNetworkLost() && !chatSocketStopped) {
            touchCount++;
            // The warning repeats on every failure from the fifth one on, and reconnecting
            // continues either way.
            if (touchCount >= 5) {
                if (UserInfoConfig.getInstance().id.equals(this.roomInfo.moderator.id)) {
                    // 主播重连5次失败，提示主播
                    ToastUtils.show(getString(R.string.live_anchor_websocket_err));
                } else {
                    // 用户重连5次失败，提示用户
                    ToastUtils.show(getString(R.string.live_user_websocket_err));
                }
            }
            // Each retry waits 2 seconds and reconnects to the room current at that moment.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    roomSocket.connect(getCurrentRoomId());
                }
            }, 2000L);
        }
    }

    public void showExitDialog() {
        DialogUtils.showConfirmDialog(mActivity, R.string.live_exit, R.string.determine, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LiveBaseActivity.this.finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
    }

    private void onPlayChatClick() {
        Logger.i(TAG, "OnPlayChatListener onClick");
        giftDialog.dismiss();
        updateGuardNewTip();
    }

    public void releaseResources() {
        roomSocket.stop();
        chatSocket.stop();
    }

    public boolean enterRoom(String roomId, String videoUrl, boolean playAnim, int from) {
        return enterRoomWithLastRid(roomId, videoUrl, playAnim, from, null);
    }

    /**
     * 进入直播间
     *
     * @return true-房间id不相同，成功进入直播间； false-房间id相同，不跳转
     */
    public boolean enterRoomWithLastRid(String roomId, String videoUrl, boolean playAnim, int from, String lastRid) {
        // The double-click guard runs first, so a fast second tap returns false even for a
        // different room.
        if (Utils.isFastDoubleClick()) {
            return false;
        }
        // Returning false for the same rid keeps the current room open and untouched.
        if (this.roomParams.get("rid").equals(roomId)) {
            return false;
        }
        // Teardown runs before the next room is started: sockets stop, the presenter is released,
        // then this activity finishes.
        stopWebSocket();
        chatPresenter.release();
        this.liveType = 3;
        finish();
        if (Utils.isSocialLive(roomId)){
            //轰趴房间
            if (!TextUtils.isEmpty(lastRid)) {
                //带返回进入轰趴直播间
                if (from == 0){
                    ActivityJumper.startSocialLiveWithBack(mActivity, roomId, lastRid, from);
                }else {
                    ActivityJumper.startSocialLiveWithBackFrom(mActivity, roomId, from, lastRid, from);
                }
            } else {
                //直接进入轰趴直播间
                if (from == 0){
                    ActivityJumper.startSocialLive(mActivity, roomId);
                }else {
                    ActivityJumper.startSocialLiveFrom(mActivity, roomId, from);
                }

            }
        }else {
            //普通直播间
            Map<String, String> params = new HashMap<>();
            params.put("rid", roomId);
            // Optional extras are added only when non-empty, so the target room never receives
            // blank values.
            if (!TextUtils.isEmpty(lastRid)) {
                params.put("EXTRA_LAST_RID", lastRid);
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                params.put("videoPlayUrl", videoUrl);
            }
            ActivityJumper.startLiveRoom(mActivity, params, playAnim);
        }

        // Called right after the launch so both the start and the finish run without animation.
        mActivity.overridePendingTransition(0, 0);
        releaseResources();
        return true;
    }

    @Override
    public void enterRoomById(String rid) {
        // Opening by id always plays the entry animation and uses source 0.
        enterRoom(rid, null, true, 0);
    }

    /**
     * @param rid 跳转到直播间 id
     * @param lastRid 进入的上次直播间rid
     */
    public void enterRoomWithLast(String rid,String lastRid) {
        enterRoomWithLastRid(rid, null, true, 0, lastRid);
    }

    protected void openUrl(String url) {
        UrlActivity.start(mActivity, url);
    }

    private void showBroadcastConfirm(final String msg) {
        DialogBuilder builder = new DialogBuilder(this);
        String confirmMsg ;
        // Only the money path formats the price into the confirmation text.
        if (broadcastByCard) {
            confirmMsg = getString(R.string.sure_to_send_booadcast_by_card);
        }else {
            confirmMsg = String.format(getString(R.string.sure_to_send_booadcast_by_money), broadcastCardPrice);
        }
        builder.setMessage(confirmMsg)
                .setNegativeText(R.string.cancel)
                .setCancelable(true)
                .setPositiveText(R.string.person_sure)
                .setPositiveListener(view -> sendBroadcast(msg, view))
                .build().show();
    }

}
