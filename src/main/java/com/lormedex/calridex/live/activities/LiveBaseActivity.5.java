package com.lormedex.calridex.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.android.util.DialogHelper;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.EffectResourceResolver;
import com.lormedex.calridex.common.EffectSettings;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.contract.view.LiveMessageListener;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener,
        LiveWebSocketListener, RouteServiceListener {

    public static final String TAG;

    /** 活动图标数据中各 tag 对应的 key */
    protected static int secondTagKey;
    protected static int firstTagKey;
    protected static int thirdTagKey;

    /** 余额不足（送礼） */
    public static final int MSG_BALANCE_LACK_GIFT = 4357;

    /** 余额不足（自定义提示文案） */
    public static final int MSG_BALANCE_LACK_CUSTOM = 4629;

    protected RelativeLayout bottomBarLayout;
    protected ImageView actionIcon;

    protected LiveChatFragment chatFragment;

    protected Animation fadeOutAnim;

    protected LiveRoomInfoBean roomInfo;

    protected FavorLayout favorLayout;

    protected Button sendButton;

    /** 礼物面板 */
    private GiftPanelView giftPanel;
    private LiveGift mLiveGift;
    /** 本地缓存礼物价值金额 */
    private long earnCoinCache;

    /** 礼物消耗币面板 */
    private TextView costText;

    /** 全局礼物特效 */
    private GJEffectView giftEffectView;

    protected RelativeLayout effectLayout;

    /** 守护列表 */
    private ImageView avatarImage;
    private ModeratorGuardAdapter guardAdapter;
    private HorizontalListView guardList;
    private ImageView guardLogo;

    protected String currentUserId;

    /** 播出礼物，需要等队列，放到队列中，轮询获取 */
    protected BlockingQueue<OnSendGifBean> giftQueue;

    protected List<RelativeLayout> giftEffectLayouts;
    /** 礼物特效播放中标记 */
    private boolean flagJ;

    /** 幸运礼物暴击数队列 */
    private BlockingQueue<Integer> criticalQueue;

    /** 礼物中奖倍数队列 */
    protected BlockingQueue<String> bonusQueue;

    /** 余额不足提示 */
    private Dialog balanceDialog;

    protected int chatMode;

    // ********* 广播卡 *********

    private RelativeLayout welfareBoxLayout;
    private RelativeLayout anchorLevelLayout;

    /** 广播卡数量 */
    private TextView broadcastCardCount;
    /** 广播卡价格 */
    private int broadcastCardPrice;

    private int chatMessageCount;
    private LiveBoxLayout boxLayout;

    private CornerImageView mvpAvatar;
    private TextView moderatorLevelText;

    //*********** 进房特效 **************

    private BlockingQueue<Map<String, String>> mountQueue;

    private BlockingQueue<JSONObject> moderatorQueue;

    private int counter;
    //*********** mvp **************
    private int maxDelay;

    private RelativeLayout mvpContainer;
    /** mvp特效 */
    private GJEffectView effectViewB;

    protected ArrayList<SparseArray<String>> sparseNames;

    public static class Marker {
    }

    private class BroadcastCardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The selected state is read before toggling, so the branches act on the state being
            // left.
            boolean isBroadcastCard = broadcastCardIcon.isSelected();
            if (isBroadcastCard) {
                chatInput.setHint(R.string.live_chat_hint);
            } else {
                // A broadcast card and the barrage cannot both be active. Choosing the card turns
                // the barrage off and resets the target to "0".
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                chatTarget.setTargetUid("0");
                broadcastCardTip.setVisibility(View.GONE);
                if (getBroadcastCardCount() <= 0) {
                    // With no cards left, the hint shows the card price.
                    chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!isBroadcastCard);
        }
    }

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning the barrage on deselects the broadcast card, keeping the two mutually
            // exclusive.
            if (isChecked) {
                if (broadcastCardIcon.isSelected()) {
                    broadcastCardIcon.setSelected(false);
                }
            }
            // The hint changes only for target "0". A chat aimed at a specific user keeps its own
            // hint.
            if ("0".equals(chatTarget.getTargetUid())) {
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
                // The view tag must be a JSONObject; any other tag throws, and the exception is
                // caught and logged.
                JSONObject params = (JSONObject) v.getTag();
                onBroadcastItemClick(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ChatHintResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Resets the chat target to "0" and restores the hint that matches the barrage state.
            chatTarget.setTargetUid("0");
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

    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {
        @Override
        public boolean onChatTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                // On API 28 and above, the input panel is also collapsed on release.
                if (Build.VERSION.SDK_INT >= 28) {
                    setInputPanelState(false);
                }
            }
            // Returning false leaves the touch to the chat view as well.
            return false;
        }
    }

    /**
     * 处理房间内的各类消息
     *
     * @param msg 内部消息
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 4353:
                // giftEffectLayouts must hold at least three layouts, one per hide message.
                hideView(giftEffectLayouts.get(0));
                break;
            case 4354:
                hideView(giftEffectLayouts.get(1));
                break;
            case 4355:
                hideView(giftEffectLayouts.get(2));
                break;

            /* 礼物送出 */
            case 4358:
                final OnSendGifBean gifBean = (OnSendGifBean) msg.obj;
                try {
                    // Bonus multipliers are queued only for the current user's gifts. A null
                    // giftBonus throws inside the try, is logged, and the rest of the message is
                    // still handled.
                    if (gifBean.giftBonus.bonus_times != null && gifBean.giftBonus.bonus_times.length > 0
                            && gifBean.fromUid.equals(currentUserId)) {
                        for (String time : gifBean.giftBonus.bonus_times) {
                            bonusQueue.offer(time);
                        }
                        playNextBonusAnimation();
                        giftPanel.coinBalance = gifBean.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.coinBalance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (gifBean.fromUid.equals(currentUserId)) {
                    if (gifBean.criticalComboTime > 0) {
                        if (mLiveGift == null) {
                            mLiveGift = new LiveGift();
                        }
                        mLiveGift.pkgItemsetId = gifBean.pkgItemsetId;
                        mLiveGift.pid = gifBean.pId;
                        mLiveGift.selectCount = gifBean.num;
                        mLiveGift.pkgItemsetId = gifBean.pkgItemsetId;
                        mLiveGift.id = gifBean.pId;
                        mLiveGift.num = 999999;
                        showGiftCombo(gifBean);
                        // The coin balance is refreshed from leftCoin only when a critical hit
                        // happened.
                        if (gifBean.criticalNum > 0) {
                            giftPanel.coinBalance = gifBean.leftCoin;
                            giftPanel.coinLabel.setText(giftPanel.coinBalance);
                            UserInfoConfig.getInstance().updateCoin(giftPanel.coinBalance);
                        }
                        // 触发幸运礼物动画
                        if (gifBean.criticalAnimate) {
                            criticalQueue.offer(gifBean.criticalNum);
                            playLuckyQueue();
                        }

                    } else {
                        // 隐藏连击数
                        hideGiftCombo();
                    }
                }

                // 礼物动效
                if (!TextUtils.isEmpty(gifBean.androidSvgaEffect) && chatMode == 1) {
                    // One queue entry and one trigger are added per repeat. For example,
                    // animationTimes 3 queues the same bean three times and it plays three times
                    // in a row. Triggers that arrive during playback are dropped by the flagJ
                    // check, and the chain from onAnimationEnd carries on. An animationTimes of 0
                    // or less queues nothing.
                    for (int i = 0; i < gifBean.animationTimes; i++) {
                        giftQueue.offer(gifBean);
                        sendEmptyMessage(4359);
                    }
                }

                if (gifBean.combo) {
                    showGiftEffect(gifBean);
                }
                // 赠送成功
                if (gifBean.fromUid.equals(currentUserId)) {
                    ToastUtils.show("赠送成功");
                    // Package gifts update the item count; coin gifts update the balance instead.
                    if (!TextUtils.isEmpty(gifBean.pkgItemsetId)) {
                        giftPanel.updatePackageItem("" + gifBean.num, gifBean.pkgItemsetId);
                    } else {
                        giftPanel.coinBalance = gifBean.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.coinBalance);
                        giftPanel.coinLabel.setText(giftPanel.coinBalance);
                    }
                }

                // 主播礼物收益刷新
                earnCoinCache += Integer.parseInt(gifBean.cost);
                costText.setText(String.valueOf(earnCoinCache));

                if (!TextUtils.isEmpty(gifBean.activityId)) {
                    onGiftActivitySent(gifBean);
                }

                break;

            /* 播放队列中的下一个礼物特效 */
            case 4359:
                // Only one gift effect plays at a time. While flagJ is set, this message returns
                // without polling, so queued beans wait. Playback resumes only when the end
                // listener or a failed load clears the flag and posts 4359 again, so the queue
                // drains one bean per finished effect.
                if (flagJ) {
                    return;
                }
                Logger.log(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");
                final OnSendGifBean poll = giftQueue.poll();
                if (poll != null) {
                    // 标记正在播放特效
                    flagJ = true;

                    final AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            showGiftTip(poll);

                            if (poll.isPKMvp) {
                                showMvpBanner(poll);
                                if (mHandler != null) {
                                    // maxDelay is set from this composition's duration in
                                    // onLoadComplete before play starts, so the banner animation
                                    // fires 100 ms before the effect ends. For example, a duration
                                    // of 3000 gives a delay of 2900, which the handler treats as
                                    // milliseconds.
                                    mHandler.sendEmptyMessageDelayed(4372, maxDelay - 100);
                                }
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            effectLayout.setVisibility(View.GONE);
                            flagJ = false;
                            // 播放下一个
                            sendEmptyMessage(4359);

                            // MVP and ordinary gifts use separate effect views; only the one that
                            // played is released and hidden.
                            if (poll.isPKMvp) {
                                effectViewB.release();
                                effectViewB.removeAllViews();
                                effectViewB.setVisibility(View.GONE);
                                mvpContainer.setVisibility(View.GONE);
                            } else {
                                giftEffectView.release();
                                giftEffectView.removeAllViews();
                                giftEffectView.setVisibility(View.GONE);
                            }

                            // The welfare box layout is shown only after its effect has finished.
                            if (poll.isWelfareBox) {
                                welfareBoxLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    };

                    // With useSkottie, androidEffect1 is always used. Otherwise androidSvgaEffect
                    // is used, falling back to androidEffect1 when it is null.
                    String container = poll.useSkottie ? poll.androidEffect1 : (poll.androidSvgaEffect == null ? poll.androidEffect1 : poll.androidSvgaEffect);
                    // MVP effects load a name with ".android" appended, so "x" becomes
                    // "x.android".
                    container = poll.isPKMvp ? container + ".android" : container;

                    EffectLoader.with(mActivity).setSettings(EffectSettings.get())
                            .setResolver(new EffectResourceResolver())
                            .load(container, poll.useSkottie ? "skottie" : null, new EffectLoadListener() {
                                @Override
                                public void onLoadComplete(EffectComposition effectComposition) {
                                    Logger.log(TAG, "showGifEffect...loading EffectComposition：" + effectComposition);
                                    if (effectComposition != null && chatMode == 1) {
                                        if (poll.isPKMvp) {
                                            maxDelay = effectComposition.getDuration();
                                            effectViewB.setConfig(effectComposition);
                                            effectViewB.setVisibility(View.VISIBLE);
                                            effectViewB.play(endListener);
                                        } else {
                                            giftEffectView.setConfig(effectComposition);
                                            giftEffectView.setVisibility(View.VISIBLE);
                                            giftEffectView.play(endListener);
                                        }
                                    } else {
                                        // A missing composition, or chatMode other than 1, skips
                                        // this bean and moves on, so one bad resource does not
                                        // stall the queue.
                                        Logger.log(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
                                        flagJ = false;
                                        // 播放下一个
                                        sendEmptyMessage(4359);
                                    }
                                }
                            });
                }
                break;

            case 4360:
                favorLayout.addFavor();
                break;

            /* 公告通知 */
            case 4361:
                final LiveRoomInfoMsgDataBean noticeDataBean = (LiveRoomInfoMsgDataBean) msg.obj;
                // The notice gets a link appended only when it carries a url.
                SpannableString strValue = chatFragment.formatMessage(noticeDataBean.msg);
                if (noticeDataBean.url != null) {
                    chatFragment.addMessage(chatFragment.appendLink(strValue, noticeDataBean.url));
                } else {
                    chatFragment.addMessage(strValue);
                }
                chatMessageCount++;
                flushPendingMessages();
                break;

            case 4368:
                giftPanel.handleSendResult(msg.arg1);
                break;

            /* 守护开通 */
            case 4369:
                final LiveAnchorGuard anchorGuard = (LiveAnchorGuard) msg.obj;
                // Guards opened for a different anchor are ignored entirely, including their cost.
                if (!roomInfo.moderator.beautyId.equals(anchorGuard.mid)) {
                    return;
                }
                earnCoinCache += Integer.parseInt(anchorGuard.cost);
                costText.setText(String.valueOf(earnCoinCache));

                // Removes the first existing entry with the same uid and type, so a renewal
                // replaces the old entry instead of duplicating it.
                List<LiveAnchorGuard> guards = guardAdapter.getData();
                Iterator<LiveAnchorGuard> it = guards.iterator();
                while (it.hasNext()) {
                    LiveAnchorGuard elem = it.next();
                    if (elem.uid.equals(anchorGuard.uid)
                            && elem.type.equals(anchorGuard.type)) {
                        it.remove();
                        break;
                    }
                }
                // 插到同类时长的第一个位置，没有同类时插到最前
                int index = 0;
                // For example, with time types [A, B, B] a new B goes to index 1, while a new C
                // finds no match and goes to index 0.
                while (true) {
                    if (index >= guards.size()) {
                        index = 0;
                        break;
                    }
                    if (guards.get(index).timeType.equals(anchorGuard.timeType)) {
                        break;
                    }
                    index++;
                }
                guards.add(index, anchorGuard);
                ViewGroup.LayoutParams layoutParams = guardList.getLayoutParams();
                // The list width grows by 44 dp per guard, so 3 guards give 132 dp converted to
                // pixels.
                layoutParams.width = Utils.dip2px(44.0F) * guards.size();
                guardList.setLayoutParams(layoutParams);

                // The avatar and the guard logo are mutually exclusive: the logo shows only when
                // the list is empty.
                avatarImage.setVisibility(guardAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                guardLogo.setVisibility(guardAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                guardAdapter.notifyDataSetChanged();
                // If the current user bought the guard, the room is marked as guarded and the gift
                // panel is told the price.
                if (anchorGuard.uid.equals(currentUserId)) {
                    roomInfo.isGuard = true;
                    giftPanel.onGuardBought(Integer.valueOf(anchorGuard.cost));
                }

                break;

            case 4370:
                int courseCoin = (int) msg.obj;
                earnCoinCache += courseCoin;
                costText.setText(String.valueOf(earnCoinCache));
                break;

            case 4371:
                break;

            case 4372:
                if (mvpContainer.getVisibility() == View.VISIBLE) {
                    ViewAnimator.animate(moderatorLevelText, mvpAvatar).alpha(new float[]{0.0F}).duration(100L).start();
                }
                break;

            /* 进房座驾 */
            case 4384:
                // Mount entries are taken only while counter is 0. Otherwise the map stays queued
                // and this trigger is dropped.
                if (counter != 0) {
                    return;
                }

                Map<String, String> map = mountQueue.poll();
                if (map != null) {
                    showUserEntry(map);
                    // A mount animation plays only for a mountId above 0. SVGA is preferred unless
                    // useSkottie is set. A missing useSkottie value reads as false.
                    if (Utils.getInteger(map.get("mountId"), 0) > 0) {
                        boolean useSkottie = Boolean.valueOf(map.get("useSkottie"));
                        if (!TextUtils.isEmpty(map.get("androidSvgaMount")) && !useSkottie) {
                            playEffectAnimation(map.get("androidSvgaMount"), useSkottie);
                        } else if (!TextUtils.isEmpty(map.get("androidMount"))) {
                            playEffectAnimation(map.get("androidMount"), useSkottie);
                        }
                    }
                }

                break;

            case 4385:
                // Level-up notices show one at a time; the next one is polled only once the layout
                // is hidden.
                if (anchorLevelLayout.getVisibility() != View.VISIBLE) {
                    JSONObject json = moderatorQueue.poll();
                    if (json != null) {
                        showAnchorLevelUp(json.optString("nickname"), json.optString("moderatorLevel"), json.optString("moderatorLevelName"));
                    }
                }
                break;

            /* 余额不足 */
            case MSG_BALANCE_LACK_GIFT:
            case 4627:
            case 4628:
            case MSG_BALANCE_LACK_CUSTOM:
                String balance_lack_message = "";
                // While a balance dialog is showing, further balance messages are dropped, so
                // dialogs do not stack.
                if (balanceDialog != null && balanceDialog.isShowing()) {
                    return;
                }

                DialogInterface.OnClickListener balanceExchangeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = WebConstants.getFullWebMDomain(WebConstants.EXCHANGE_WEB_URL);
                        // The exchange page is told whether it was opened from the camera stream
                        // activity.
                        boolean isLiveCamera = mActivity instanceof LiveCameraStreamActivity;
                        UrlActivity.launch(mActivity, url, isLiveCamera, 513, null, false, false, 10);
                    }
                };
                DialogInterface.OnClickListener balanceCancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击取消按钮
                        if (roomInfo != null) {
                            OperationHelper.build().onEvent("ClickCancelButtonOfInsufficientBalancePanel", roomInfo.id);
                        }
                    }
                };
                int btn_content;
                // 4627 and 4628 pick broadcast and barrage texts. The custom message takes its
                // text from msg.obj. Everything else uses the gift text.
                if (msg.what == 4627) {
                    btn_content = R.string.live_blance_lack_tip_for_broadcast;
                } else if (msg.what == 4628) {
                    btn_content = R.string.live_blance_lack_tip_for_danmu;
                } else if (msg.what == MSG_BALANCE_LACK_CUSTOM) {
                    balance_lack_message = msg.obj.toString();
                    // -1 marks the custom text, which selects the string overload of
                    // showConfirmDialog below.
                    btn_content = -1;
                } else {
                    btn_content = R.string.live_blance_lack_tip_for_gift;
                }
                if (btn_content != -1) {
                    balanceDialog = DialogHelper.showConfirmDialog(mActivity, btn_content, R.string.exchange, R.string.cancel,
                            balanceExchangeListener, balanceCancelListener);
                } else {
                    balanceDialog = DialogHelper.showConfirmDialog(mActivity, balance_lack_message, R.string.exchange, R.string.cancel,
                            balanceExchangeListener, balanceCancelListener);
                }
                break;

            /* 活动图标刷新 */
            case 12289:
                // Only the most recently added entry drives the icon. An empty list hides the
                // icon.
                if (sparseNames.size() > 0) {
                    actionIcon.setVisibility(View.VISIBLE);
                    SparseArray<String> array = sparseNames.get(sparseNames.size() - 1);
                    actionIcon.setTag(R.id.tag_second, array.get(secondTagKey));
                    actionIcon.setTag(R.id.tag_three, array.get(thirdTagKey));
                    actionIcon.setTag(R.id.tag_first, array.get(firstTagKey));
                    // The image address is read from key 2 of the same entry.
                    ImageLoader.getInstance().loadImage(mActivity.getApplicationContext(), actionIcon, array.get(2));
                } else {
                    actionIcon.setVisibility(View.GONE);
                }
                break;
        }
    }

    /** 替换全部宝箱 */
    public void replaceBoxes(List<LiveBoxBean> liveBoxes) {
        // Clearing first makes this a full replacement; addBoxes alone would keep the old boxes.
        boxLayout.clearBoxes();
        boxLayout.addBoxes(liveBoxes);
    }

    public void addBoxes(List<LiveBoxBean> liveBoxes) {
        boxLayout.addBoxes(liveBoxes);
    }

    /** 移除宝箱 */
    public void removeBoxes(List<LiveBoxBean> liveBoxes) {
        boxLayout.removeBoxes(liveBoxes);
    }

    /** 更新广播卡价格和数量 */
    public void setBroadcastCard(LiveBroadcastCard card) {
        // The price is stored before the count is set.
        broadcastCardPrice = card.price;
        setBroadcastCardCount(card.cardNum);
    }

    /**
     * Reads the count back from its label. Non-numeric text and negative values both give 0.
     */
    private int getBroadcastCardCount() {
        int count = 0;
        try {
            count = Integer.parseInt(broadcastCardCount.getText().toString().trim());
            if (count <= 0) {
                count = 0;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return count;
    }
}
