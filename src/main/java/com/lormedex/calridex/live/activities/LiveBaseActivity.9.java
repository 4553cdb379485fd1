package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.collection.ArrayMap;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.presenter.LiveRoomHelper;
import com.lormedex.calridex.live.presenter.view.LiveRoomView;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.ui.TypeTextView;
import com.lormedex.calridex.websocket.SocketClient;
import com.lormedex.calridex.websocket.live.LiveMessageListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.session.SessionStore;
import com.gj.basemodule.utils.GTValidateRequest;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LiveRoomView,
        CameraPreviewRelativeView.Callback,
        LiveFansMedalLayout.Callback,
        LiveMessageListener,
        RouteServiceListener {

    public static final String TAG;

    protected static final int SOURCE_TYPE_TWO = 2;

    protected static final int MAX_RETRY_COUNT2 = 3;

    protected static final int MSG_SPECIAL_CODE = 0x5001;

    protected SocketClient chatSocket;
    // 直播间参数
    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    protected LiveChatFragment chatFragment;
    protected LiveRoomHelper chatPresenter;
    protected String liveUrlC;
    protected Button sendGiftBtn;
    protected Button actionButton;
    protected View guestView;
    protected Button chatSwitchButton;
    protected FrameLayout userEntryLayout;
    protected LiveBaseActivity.ChatCallback chatCallback;
    private EditText packedLevelImgView;

    /**
     * 礼物面板
     */
    private GiftPanelView giftPanel;

    /**
     * 手机网络状态
     */
    private ConnectionChangeReceiver connectionReceiver;

    /**
     * 在线人数
     */
    private int topBarrageView;
    private View bottomDivider;
    private ImageView entryLevelIcon;
    private ImageView entryBackground;
    private TypeTextView entryText;
    private TextView entryGuardText;
    private Animation animA;
    private Animation levelFadeAnim;
    private Animation animC;
    private ArrayMap<String, Long> mountShownTimes;
    private TypeTextView anchorLevelText;
    private TypeTextView anchorNameText2;
    private TypeTextView anchorCongratsText;
    private RelativeLayout anchorLevelLayout;
    private ImageView anchorStarIcon;
    private ImageView anchorLevelIcon;
    private ImageView anchorBgIcon;
    private Animation anchorRotateAnim;
    private Animation anchorLevelUpAnim;
    private boolean allowDanmu;
    private LiveRoomExtraInfo roomExtraInfo;
    protected SocketClient roomSocket;
    protected int roomState;
    private boolean msgSocketStopped;
    private boolean flowerSocketStopped;
    protected boolean networkLost;
    private boolean networkAvailable;
    protected int chatMode;
    private BlockingQueue<Map<String, String>> mountQueue;
    private int entryShowingCount;
    protected boolean liveType;


    public static class EmptyHolder {

    }

    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {

            // Only a finger lift hides the keyboard. On API 28 and later the input panel is also
            // collapsed.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    setInputPanelState(false);
                }
            }
            // Returning false leaves the touch unconsumed, so the chat view still handles it, for
            // example for scrolling.
            return false;
        }
    }

    /**
     * 广播卡按钮点击
     */
    private class BroadcastCardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The state before the click decides the hint. The selection is flipped only at the
            // end.
            boolean selected = broadcastCardIcon.isSelected();
            if (selected) {
                packedLevelImgView.setHint(R.string.live_chat_hint);
            } else {
                // A broadcast card and barrage mode cannot both be on, so selecting the card
                // unchecks barrage and resets the chat target to "0".
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                chatTarget.select("0");
                broadcastCardTip.setVisibility(View.GONE);
                // With no cards left the hint shows the card price. Otherwise it invites using a
                // card.
                if (getBroadcastCardCount() <= 0) {
                    packedLevelImgView.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    packedLevelImgView.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!selected);

        }
    }

    /**
     * 聊天窗口重置点击
     */
    private class ChatHintResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This resets the target to "0" and picks the hint for the current barrage state,
            // using the room's own barrage text when it has one.
            chatTarget.select("0");
            broadcastCardTip.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    packedLevelImgView.setHint(roomExtraInfo.barrageTxt);
                } else {
                    packedLevelImgView.setHint(R.string.live_input_danmu_tip);
                }
            } else {
                packedLevelImgView.setHint(R.string.live_chat_hint);
            }
        }
    }

    private class FansTaskDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The task is posted only if it is still pending and a handler exists.
            if (fansTaskPending && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }
    }


    /**
     * 显示用户入场动画
     */
    private void showUserEntry(final Map<String, String> userInfo) {
        // This counter is decremented only at the very end of the animation chain, 1 s after animC
        // ends. Any path that stops the chain early leaves it raised.
        entryShowingCount++;
        final String uid = userInfo.get("uid");
        final String nickName = userInfo.get("nickName");
        final String headPic = userInfo.get("headPic");
        final String level = userInfo.get("level");
        final String isGuard = userInfo.get("isGuard");//是否显示守护信息
        final String guardTimeType = userInfo.get("guardTimeType");
        final int mountId = Utils.getInteger(userInfo.get("mountId"), 0);
        final boolean mounted = mountId > 0;
        final String mountName = userInfo.get("mountName");
        final String mountAction = userInfo.get("mountAction");

        if (levelFadeAnim == null) {
            levelFadeAnim = new AlphaAnimation(0f, 1f);
            levelFadeAnim.setDuration(200);
        }
        // The animations are shared fields, so their listeners are replaced on every call and
        // capture this entry's values. The stages run in order: animA slides the layout in, then
        // the level icon fades in, then the text types out, then after 500 ms animC plays the
        // background effect, then after 1 s the layout hides.
        levelFadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SpannableStringBuilder spe;
                if (mounted) {
                    SpannableString mountNameSpe = new SpannableString(mountName);
                    //字体颜色
                    mountNameSpe.setSpan(new ForegroundColorSpan(Color.parseColor("#fff000")), 0, mountNameSpe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Example with a mount: nickname, a space, mountAction, then mountName in
                    // yellow, then the entry text.
                    spe = SpannableStringBuilder.valueOf(nickName).append(' ')
                            .append(mountAction).append(mountNameSpe).append(context.getResources().getString(R.string.live_user_entry_text));
                } else {
                    SpannableString str = new SpannableString(context.getResources().getString(R.string.live_user_entry_text));
                    str.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spe = SpannableStringBuilder.valueOf(nickName).append(' ').append(str);
                }

                entryText.start(spe);
                entryText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (animC == null) {
            animC = AnimationUtils.loadAnimation(context, R.anim.anim_live_user_effect_trans);
        }

        animC.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                entryBackground.setVisibility(View.INVISIBLE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userEntryLayout.setVisibility(View.INVISIBLE);
                        entryShowingCount--;
                        // Sent when an entry finishes, so the next queued entry can be shown.
                        // addUser sends the same message when it queues one.
                        sendEmptyMessage(4384);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (animA == null) {
            animA = AnimationUtils.loadAnimation(context, R.anim.anim_live_user_entry_trans);
        }

        animA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Boolean.valueOf yields true only for "true" in any case; null or anything else
                // hides the guard label.
                final boolean showBlock = Boolean.valueOf(isGuard); //是否显示守护信息
                if (showBlock) {
                    if (!mounted) {
                        entryGuardText.setVisibility(View.VISIBLE);
                    }
                }
                entryLevelIcon.setVisibility(View.VISIBLE);
                entryLevelIcon.startAnimation(levelFadeAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (mounted) {
            entryText.setTextColor(0xFFFFFFFF);
            bottomDivider.setBackgroundResource(R.drawable.bg_car_user_entry);
            entryBackground.setImageResource(R.drawable.effect_user_entry_car);
        } else {
            if (Boolean.valueOf(isGuard)) {
                entryText.setTextColor(0xFFFFFFFF);
                if ("1".equals(guardTimeType)) {//包年
                    bottomDivider.setBackgroundResource(R.drawable.bg_guard_user_entry_year);
                } else {
                    bottomDivider.setBackgroundResource(R.drawable.bg_guard_user_entry_month);
                }
                entryBackground.setImageResource(R.drawable.effect_user_entry_guard);
            } else {
                if ("17".compareTo(level) > 0) {
                    entryText.setTextColor(0xFFFDEAD5);
                    bottomDivider.setBackgroundResource(R.drawable.bg_user_entry_low);
                } else {
                    entryText.setTextColor(0xFFB0F1FF);
                    bottomDivider.setBackgroundResource(R.drawable.bg_user_entry_high);
                    entryBackground.setImageResource(R.drawable.effect_user_entry_level);
                }
            }
        }
        entryBackground.setVisibility(View.INVISIBLE);

        ImageLoader.getInstance().loadImage(context, entryLevelIcon, Utils.getLevelImageResourceUri(
                Constants.USER_LEVEL_PIX, level));

        // All parts start hidden because each stage of the chain reveals its own part. The text is
        // cleared so the typing starts from empty.
        entryLevelIcon.setVisibility(View.INVISIBLE); //先隐藏等级
        entryGuardText.setVisibility(View.GONE);//先隐藏守护信息
        entryText.setVisibility(View.INVISIBLE); // 先隐藏欢迎文本
        entryText.setText("");

        userEntryLayout.startAnimation(animA);
        userEntryLayout.setVisibility(View.VISIBLE);
        userEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatCallback.onUserClick(nickName, uid, headPic, "-1");
            }
        });

        entryText.setOnTypeViewListener(new TypeTextView.OnTypeViewListener() {
            @Override
            public void onTypeOver() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        entryBackground.setVisibility(View.VISIBLE);
                        entryBackground.startAnimation(animC);
                    }
                }, 500);
            }

            @Override
            public void onTypeStart() {

            }
        });
    }

    /**
     * 主播升级滚动效果
     */
    private void showAnchorLevelUp(final String userName, final String levelName, final String levelStr) {
        if (anchorLevelUpAnim == null) {
            anchorLevelUpAnim = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.anim_anchor_level_up_tran);
        }
        if (anchorRotateAnim == null) {
            anchorRotateAnim = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.anim_anchor_level_up_rotate);
            anchorRotateAnim.setInterpolator(new LinearInterpolator());
        }
        SpannableString spanStr = new SpannableString(levelStr);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#fff000")), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final CharSequence dataStrTwo = SpannableStringBuilder.valueOf("荣登").append(spanStr).append("级啦！");
        // anchorBgIcon's background must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable rocketAnim = (AnimationDrawable) anchorBgIcon.getBackground();

        // Order: the layout scrolls in, then the star spins and the level icon shows, then after
        // 500 ms the three texts type out. When the congratulations line finishes typing, the
        // layout hides after 1 s and message 4385 is sent.
        anchorLevelUpAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anchorStarIcon.setVisibility(View.VISIBLE);
                anchorStarIcon.startAnimation(anchorRotateAnim);
                anchorLevelIcon.setVisibility(View.VISIBLE);

                postDelayed(new Runnable() {// 等级滚动动画结束后，在滚动
                    @Override
                    public void run() {
                        anchorLevelText.start("恭喜主播");
                        anchorLevelText.setVisibility(View.VISIBLE);
                        anchorNameText2.startTyping(userName, 80, 350);
                        anchorNameText2.setVisibility(View.VISIBLE);
                        anchorCongratsText.startTyping(dataStrTwo, 80, 1300);
                        anchorCongratsText.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        });

        anchorLevelLayout.setVisibility(View.VISIBLE);
        anchorStarIcon.setVisibility(View.INVISIBLE);
        anchorLevelLayout.startAnimation(anchorLevelUpAnim);

        ImageLoader.getInstance().loadImage(context, anchorLevelIcon, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, levelName));
        anchorLevelIcon.setVisibility(View.INVISIBLE);
        anchorLevelText.setVisibility(View.INVISIBLE);
        anchorLevelText.setText("");
        // Each text view is fixed to the full width of its final text, measured with
        // anchorLevelText's paint, so typing does not resize the layout.
        TextPaint paint = anchorLevelText.getPaint();
        float width = paint.measureText("恭喜主播");
        anchorLevelText.setWidth((int) width);

        anchorNameText2.setVisibility(View.INVISIBLE);
        anchorNameText2.setText("");
        float length = paint.measureText(userName);
        anchorNameText2.setWidth((int) length);

        anchorCongratsText.setVisibility(View.INVISIBLE);
        anchorCongratsText.setText("");
        length = paint.measureText(dataStrTwo, 0, dataStrTwo.length());
        anchorCongratsText.setWidth((int) length);

        rocketAnim.start();

        anchorCongratsText.setOnTypeViewListener(new TypeTextView.OnTypeViewListener() {
            @Override
            public void onTypeOver() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anchorLevelLayout.setVisibility(View.INVISIBLE);
                        // The rotation is cleared so the star does not keep spinning while the
                        // layout is hidden.
                        anchorStarIcon.clearAnimation();
                        sendEmptyMessage(4385);
                    }
                }, 1000);
            }

            @Override
            public void onTypeStart() {

            }
        });
    }

    /**
     * 构造消息链接
     */
    private String buildMsgUrl() {
        String sessionID = SessionStore.getInstance().get("PHPSESSID");
        String uid = SessionStore.getInstance().get("uid");
        // Placeholders stand in when no session or uid is stored. If formatting throws, the
        // exception is printed and null is returned.
        if (sessionID == null) {
            sessionID = "xxx";
        }
        if (uid == null) {
            uid = "-1";
        }
        String url = null;
        try {
            url = String.format(Constants.PLAY_MESSAGE_URL, roomInfo.getTargetDomain(),
                    roomInfo.msgPort, sessionID, uid, roomParams.get("rid"), "-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 构造飘花消息链接
     */
    private String buildFlowerUrl() {
        String sessionID = SessionStore.getInstance().get("PHPSESSID");
        String uid = SessionStore.getInstance().get("uid");
        if (sessionID == null) {
            sessionID = "xxx";
        }
        if (uid == null) {
            uid = "-1";
        }
        String url = String.format(Constants.PLAY_MESSAGE_URL, roomInfo.flowerIp,
                roomInfo.flowerPort, sessionID, uid, roomParams.get("rid"), "-1");
        return url;
    }

    private void registerConnectionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        connectionReceiver.setOnNetworkChangeListener(new ConnectionChangeReceiver.OnNetworkChangeListener() {
            @Override
            public void wifiConnected() {
                Logger.i(TAG, "ConnectionChangeReceiver wifiConnected", true);
                refreshConnection();
            }

            @Override
            public void noConnected() {
                Logger.i(TAG, "ConnectionChangeReceiver noConnected", true);
                AppContextProvider.showToast("网络不给力", Toast.LENGTH_LONG);
                // Marking the network as lost makes the next refreshConnection rejoin the room.
                chatFragment.addSystemMsg((CharSequence) "网络不给力");
                networkLost = true;
                networkAvailable = false;
            }

            @Override
            public void gprsConnected() {
                Logger.i(TAG, "ConnectionChangeReceiver gprsConnected", true);
                AppContextProvider.showToast(R.string.network_2G_msg_2, Toast.LENGTH_LONG);
                chatFragment.addSystemMsg((CharSequence) getResources().getString(R.string.network_2G_msg_2));
                refreshConnection();
            }
        });
        registerReceiver(connectionReceiver, intentFilter);
    }

    private void unregisterConnectionReceiver() {
        // Skipped when no receiver was ever registered.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    // 重新连接聊天
    protected void refreshConnection() {
        // Without room info no socket URL can be built, so the room info is loaded instead and
        // nothing is reconnected.
        if (roomInfo == null) {
            chatPresenter.loadRoomInfo(roomParams.get("rid"), liveType, liveUrlC);
        } else {
            // Sockets flagged by markJoined are not reconnected here.
            if (!msgSocketStopped) {
                roomSocket.connect(buildMsgUrl());
            }
            if (!flowerSocketStopped) {
                chatSocket.connect(buildFlowerUrl());
            }

            // This reads networkLost before it is cleared at the end of this method. Only a
            // reconnect that follows a lost network rejoins, and never for a private-anchor room.
            if (networkLost && !Utils.strBool(roomParams.get("anchor_private"))) {
                chatPresenter.rejoinRoom(roomInfo.id, liveType);
            }
        }

        if (giftPanel.giftList == null) {
            giftPanel.loadGifts(roomParams.get("rid"));
        }

        networkLost = false;
        networkAvailable = true;
    }

    public boolean isNetworkLost() {
        if (networkLost) {
            AppContextProvider.showToast("网络不给力");
            return true;
        }
        return false;
    }


    /**
     * 判断该用户的入场特效是否在 mountDisplayFreq 秒内显示过
     *
     * @return true 已显示过，不再显示
     */
    private boolean isMountShownRecently(String mountId) {
        // Despite its name, mountId here is whatever key the caller passes; addUser passes the
        // user's uid, so throttling is per user. Times are seconds from elapsedRealtime, so
        // changing the wall clock does not affect the window. Example with mountDisplayFreq 60:
        // first seen at 100 s, so 100 is stored and false is returned. Seen again at 150, so true
        // is returned and 100 is kept. Seen at 170, so false is returned and 170 is stored.
        if (mountShownTimes == null) {
            mountShownTimes = new ArrayMap<>();
        }
        final Long lastShownTime = mountShownTimes.get(mountId);
        final long sysTime = SystemClock.elapsedRealtime() / 1000;

        if (lastShownTime == null) {
            mountShownTimes.put(mountId, sysTime);
            return false;
        } else {
            // The window is inclusive: a gap of exactly mountDisplayFreq seconds still counts as
            // recent. A suppressed sighting does not restart the window.
            final boolean canShow = sysTime - lastShownTime <= AppConfig.getInstance().mountDisplayFreq;
            if (canShow) {
                return true;
            } else {
                mountShownTimes.put(mountId, sysTime);
                return false;
            }
        }
    }

    /**
     * 停止重连两个消息连接
     */
    public void markJoined() {
        msgSocketStopped = true;
        flowerSocketStopped = true;
    }

    @Override
    public void onError(String errorCode, String errorMsg,
                        String cmd, String extra) {
        Logger.i(TAG, "onError  piErrCode, errorMsg, cmd:" + errorCode + "," + errorMsg
                + cmd, true);

        //验证流程
        if ("-300".equals(errorCode)) {
            GTValidateRequest.getInstance().validate(new WeakReference<>(this));
        }

        // A 101 on gift, barrage or broadcast sends is handed to the handler, and no toast is
        // shown.
        if ("onSendGift".equals(cmd) && "101".equals(errorCode)) {
            sendEmptyMessage(4357);
            return;
        }

        if ("onSendBarrage".equals(cmd) && "101".equals(errorCode)) {
            sendEmptyMessage(4628);
            return;
        }

        if ("onBroadCast".equals(cmd) && "101".equals(errorCode)) {
            sendEmptyMessage(4627);
            return;
        }

        if ("onConnectStatus".equals(cmd)) {
            // In chatMode 1 the error is shown in chat and both sockets stop reconnecting.
            if (chatMode == 1) {
                chatFragment.showMsg(chatFragment.addSystemMsg((CharSequence) errorMsg));
                markJoined();
            }
            if ("101".equals(errorCode)) {
                onDestroyHook();
            }
            // Code 100 on connect status ends here without a toast. Any other code falls through
            // to the toast.
            if ("100".equals(errorCode)) {
                return;
            }
        } else if ("onSendBarrage".equals(cmd)) {
            // A 140 on barrage turns off the room's barrage flag and resets the hint. This happens
            // only when extra info is loaded.
            if ("140".equals(errorCode)) {
                if (roomExtraInfo != null) {
                    roomExtraInfo.hasBarrage = false;
                    packedLevelImgView.setHint(R.string.live_input_danmu_tip);
                }
            }
        }
        AppContextProvider.showToast(errorMsg);
    }

    //初始化房间
    @Override
    public void initRoom(String pin, String piUid,
                         String nickName, String piJoinTime, String type, String onlineNumber, String guardName, String guardNumber) {
        Logger.d(TAG, "initRoom(String piUid, String piType," + pin + "," + piUid);
    }

    @Override
    public void addUser(final OnLoginBean onLoginBean) {

        Logger.d(TAG, "addUser(String piUid, String piType," + onLoginBean.uId + "," + onLoginBean.type + "");
        // With allowDanmu the online count is taken from the server. Otherwise it is kept by local
        // +1 and -1 steps in addUser and delUser.
        if (allowDanmu) {
            topBarrageView = onLoginBean.onlineNumber;
        } else {
            topBarrageView++;
        }

        sendEmptyMessage(4356);
        // Users of type "-1" get neither an entry effect nor a chat line. A low-key entry also
        // skips both.
        if (!"-1".equals(onLoginBean.type)) {
            if (Utils.getBooleanFlag(onLoginBean.lowKeyEnter)) {
                return;
            }

            try {
                // An entry effect is queued only for a user with a mount, level 10 or more, or a
                // guard, and then at most once per display window per uid.
                if (Utils.getInteger(onLoginBean.mountId, 0) > 0 || onLoginBean.level >= 10 || onLoginBean.isGuard) {
                    // 该用户的入场特效不久前显示过则不处理
                    if (isMountShownRecently(onLoginBean.uId)) {
                        return;
                    }

                    // Every value is stored as a String because showUserEntry reads them back from
                    // the map as strings.
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", onLoginBean.uId);
                    map.put("nickName", onLoginBean.nickName);
                    map.put("type", onLoginBean.type + "");
                    map.put("level", onLoginBean.level + "");
                    map.put("isGuard", onLoginBean.isGuard + "");
                    map.put("guardTimeType", onLoginBean.guardTimeType + "");
                    map.put("mountId", onLoginBean.mountId);
                    map.put("mountName", onLoginBean.mountName);
                    map.put("mountAction", onLoginBean.mountAction);
                    map.put("androidMount", onLoginBean.androidMount);
                    map.put("androidSvgaMount", onLoginBean.androidSvgaMount);
                    map.put("useSkottie", String.valueOf(onLoginBean.useSkottie));

                    // offer does not block. If the queue is full, it returns false and this entry
                    // effect is dropped, while the message below is still sent.
                    mountQueue.offer(map);
                    sendEmptyMessage(4384);
                }
                // isNew stays as it came only while the full screen is locked. Otherwise it is
                // cleared before the chat line is built.
                if (!isFullScreenLocked()) {
                    onLoginBean.isNew = false;
                }

                SpannableStringBuilder spe = chatFragment.buildEntryMsg(onLoginBean, " 来了");
                chatFragment.addChatMsg(spe, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void delUser(String pin, String piUid,
                        String nickName, String type, String onlineNumber, String guardName, int onlineCount) {
        Logger.i(TAG, "delUser(String piUid, String piType," + pin + "," + piUid, true);
        // This mirrors addUser: the server count is used with allowDanmu, otherwise a local
        // decrement.
        if (allowDanmu) {
            topBarrageView = onlineCount;
        } else {
            topBarrageView--;
        }
        sendEmptyMessage(4356);
    }


}
