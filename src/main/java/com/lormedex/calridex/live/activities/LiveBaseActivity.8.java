package com.lormedex.calridex.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.EffectCache;
import com.lormedex.calridex.common.EffectDownloader;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.core.callback.LiveMessageListener;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.GoldMaterial;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftEffectAnimations;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.model.GiftEffectViewHolder;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.gj.effect.model.Effect;
import com.gj.effect.model.EntryEffect;
import com.gj.effect.model.MountEffect;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * 公用直播间的类
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity
        implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener
        , LiveFansMedalLayout.FansMedalListener, LiveWebSocketListener, RouteServiceListener {

    public static final String TAG;
    public static final int CODE_517 = 517;
    public static final int MSG_4357 = 4357;
    public static final int MSG_4629 = 4629;

    //当前用户id
    protected String currentUserId;

    //全局礼物动画特效
    protected List<RelativeLayout> giftEffectLayouts;
    private List<GiftEffectViewData> giftEffectDataList;

    protected BlockingQueue<OnSendGifBean> giftQueue;//礼物队列
    private BlockingQueue<Integer> criticalQueue; //暴击消息队列
    private BlockingQueue<GoldMaterial> goldQueue;//金元宝

    protected int chatMode;
    protected FavorLayout favorLayout;
    protected ImageView actionIcon;

    protected Button sendButton;
    private boolean luckyPlaying;
    private boolean goldMaterialPlaying;
    private SVGAImageView giftSvgaView;
    private SVGAImageView goldMaterialSvga;
    private RelativeLayout bonusTimesLayout;
    private RippleBackground bonusRipple;
    private GJEffectView carEffectView;
    //正在播放的座驾特效数
    private int counter;

    public static class Placeholder {
    }

    /**
     * Plays one gold-material animation at a time. The flag is set before the asynchronous parse
     * so a second call cannot start a parallel playback. onFinished clears it and calls back in to
     * drain the queue.
     */
    private void playGoldMaterialQueue() {
        if (goldMaterialPlaying) {
            return;
        }
        // An empty queue returns null and ends the chain.
        final GoldMaterial material = goldQueue.poll();
        if (material == null) {
            goldMaterialPlaying = false;
            return;
        } else {
            goldMaterialPlaying = true;
        }

        new SVGAParser(context).parse("gold_material.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoEntity) {
                String content = material.getName() + "x" + material.getNum();

                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(videoEntity, dynamicEntity);

                TextPaint textPaint = new TextPaint();
                // -1 as an ARGB int is opaque white, and -65536 below is opaque red. These match
                // Color.WHITE and Color.RED in playLuckyQueue.
                textPaint.setColor(-1);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(AppContextProvider.sp2px(13));
                // The same text goes to both "kong" and "kong1" layers, each with its own paint.
                dynamicEntity.setDynamicText(content, textPaint, "kong");

                TextPaint textPaint1 = new TextPaint();
                textPaint1.setColor(-65536);
                textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint1.setTextSize(AppContextProvider.dp2px(13.3f));
                dynamicEntity.setDynamicText(content, textPaint1, "kong1");

                goldMaterialSvga.setImageDrawable(drawable);
                // A single loop makes onFinished fire once per item, which is what advances the
                // queue.
                goldMaterialSvga.setLoops(1);
                //执行动画
                goldMaterialSvga.startAnimation();
                //设置回调
                goldMaterialSvga.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onFinished() {
                        goldMaterialPlaying = false;
                        playGoldMaterialQueue();
                    }

                    @Override
                    public void onRepeat() {

                    }
                });
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Same one-at-a-time queue scheme as playGoldMaterialQueue, driven by criticalQueue.
     */
    private void playLuckyQueue() {
        if (luckyPlaying) {
            return;
        }
        final Integer multiple = criticalQueue.poll();
        if (multiple == null) {
            luckyPlaying = false;
            return;
        } else {
            luckyPlaying = true;
        }
        new SVGAParser(context).parse("lucky.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoEntity) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(videoEntity, dynamicEntity);

                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(AppContextProvider.sp2px(20));
                // The multiple is shown followed by a single suffix character, on both the "kong"
                // and "kong1" layers.
                dynamicEntity.setDynamicText(multiple + "\u500D", textPaint, "kong");

                TextPaint textPaint1 = new TextPaint();
                textPaint1.setColor(Color.RED);
                textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint1.setTextSize(AppContextProvider.dp2px(20.3f));
                dynamicEntity.setDynamicText(multiple + "\u500D", textPaint1, "kong1");

                giftSvgaView.setImageDrawable(drawable);
                giftSvgaView.setLoops(1);
                //执行动画
                giftSvgaView.startAnimation();
                //设置回调
                giftSvgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onFinished() {
                        luckyPlaying = false;
                        playLuckyQueue();
                    }

                    @Override
                    public void onRepeat() {
                    }
                });

            }

            @Override
            public void onError() {

            }
        });
    }

    private void showGiftEffect(OnSendGifBean bean) {

        // Default slot to evict. If any layout is visible, the first loop always overwrites it,
        // because every price is <= Integer.MAX_VALUE.
        int removeIndex = giftEffectLayouts.size() - 1;
        //当前用户送出的礼物且开启了连击，则显示连击按钮
        if (currentUserId.equals(bean.fromUid) && Utils.getBooleanFlag(bean.bonusButtonEnabled) && !bonusRipple.isShown()) {

            // The !bonusRipple.isShown() check means a combo already in progress does not restart
            // the ripple and countdown.
            bonusTimesLayout.setVisibility(View.VISIBLE);
            bonusRipple.setVisibility(View.VISIBLE);

            startBonusRipple();
            startBonusCountdown();
        }
        int minGiftPrice = Integer.MAX_VALUE;
        for (int i = 0; i < giftEffectLayouts.size(); i++) {
            RelativeLayout rl = giftEffectLayouts.get(i);
            //获取当前礼物特效布局控件
            if (rl.getVisibility() == View.VISIBLE) { //如果当前布局可见
                GiftEffectViewData data = giftEffectDataList.get(i);
                // With <=, ties go to the later index. For example, prices [100, 10, 10] on three
                // visible layouts give removeIndex 2.
                if (data.giftPrice <= minGiftPrice) {  // 找出礼物价格最低的对应的索引
                    minGiftPrice = data.giftPrice;
                    removeIndex = i;
                }
                // A repeat of the same gift from the same sender updates its existing layout
                // instead of taking a new slot.
                if (bean.fromUid.equals(data.uid)  //如果是同一个人在送同一个礼物则修改当前礼物布局
                        && bean.pId.equals(data.giftId)) {

                    fillGiftEffectData(bean, data);
                    bindGiftLayout(rl, data);
                    return;
                }
            }
        }

        // Free slots are searched from the last index down, so the highest-index hidden layout is
        // filled first.
        for (int i = giftEffectLayouts.size() - 1; i >= 0; i--) {
            RelativeLayout rl = giftEffectLayouts.get(i);
            if (rl.getVisibility() != View.VISIBLE) { //找到当前礼物特效布局中隐藏的或者不可见的
                GiftEffectViewData data = giftEffectDataList.get(i);
                fillGiftEffectData(bean, data);
                bindGiftLayout(rl, data);
                return;
            }
        }

        // Reached only when every layout is visible and none matched, so the lowest-priced slot
        // from the first pass is reused.
        GiftEffectViewData data = giftEffectDataList.get(removeIndex);
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        // The evicted layout's pending hide message is removed first. It is then made INVISIBLE so
        // bindGiftLayout runs the full entry branch, not the combo update branch.
        giftEffectLayouts.get(removeIndex).setVisibility(View.INVISIBLE);
        fillGiftEffectData(bean, data);
        bindGiftLayout(giftEffectLayouts.get(removeIndex), data);

    }

    //将礼物数据绑定到特效布局并播放动画
    public void bindGiftLayout(RelativeLayout rl, final GiftEffectViewData data) {
        final GiftEffectViewHolder holder = (GiftEffectViewHolder) rl.getTag();
        final AnimatorSet set = new AnimatorSet();
        // Recomputed on every bind so the activity icon follows the current giftNum.
        data.isActivityFlag = hasGiftNum(data.giftNum);
        // Visibility picks the branch. A visible layout is a combo update and only animates the
        // count. A hidden one gets a full bind, the expand animation, and is made visible at the
        // end.
        if (rl.getVisibility() == View.VISIBLE) {
            //连送礼物  头像不显示 更改礼物数量显示
            holder.tvGiftGroupCount.setText(AppContextProvider.getString(R.string.group_gift_num, new Object[]{data.groupCount}));
            //判断是不是为一个礼物
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AppContextProvider.getString(R.string.group_gift_num, new Object[]{data.giftNum}));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftEffectAnimations.getBackgroundRes(data));
            //根据连送礼物个数 显示"连送"
            holder.tvContinue.setVisibility(data.groupCount > 1 && data.giftNum > 1 ? View.VISIBLE : View.GONE);

            // At 66 or more gifts the highlight runs with the number animation, and the stars run
            // for the length of the set.
            boolean showOut = data.giftNum >= 66;
            if (showOut) {
                set.play(GiftEffectAnimations.createNumberAnimator(holder.tvGiftGroupCount))
                        .with(GiftEffectAnimations.createHighLightAnimator(holder.bgHighLight));
            } else {
                set.play(GiftEffectAnimations.createNumberAnimator(holder.tvGiftGroupCount));
            }
            set.start();

            if (showOut) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.startAnim();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.stopAnim();
                        // The listener removes itself on end, so it does not stay attached to the
                        // set.
                        set.removeAllListeners();
                    }
                });
            }
        } else {
            //正常顯示  头像  礼物图片等礼物信息
            ImageLoader.getInstance().loadImage(context, holder.ivAvatar, data.avatar, R.drawable.bg_user_default, R.drawable.bg_user_default);
            ImageLoader.getInstance().loadImage(context, holder.ivGiftIcon, data.giftIcon, R.drawable.bg_user_default, R.drawable.bg_user_default);
            //头像控件保存昵称、用户id和头像
            holder.ivAvatar.setTag(R.id.tag_first, data.nickname);
            // The avatar view carries nickname, uid and avatar under these tag ids for anything
            // that later reads them from the view.
            holder.ivAvatar.setTag(R.id.tag_second, data.uid);
            holder.ivAvatar.setTag(R.id.tag_three, data.avatar);

            holder.tvNickname.setText(data.nickname);
            holder.tvGiftName.setText(AppContextProvider.getString(R.string.send_gift, new Object[]{data.giftName}));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AppContextProvider.getString(R.string.group_gift_num, new Object[]{data.giftNum}));
            holder.tvGiftGroupCount.setText(AppContextProvider.getString(R.string.group_gift_num, new Object[]{data.groupCount}));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftEffectAnimations.getBackgroundRes(data));
            //高亮背景
            int highLightRes = GiftEffectAnimations.getHighLightRes(data);
            // -1 leaves bgHighLight's current background unchanged.
            if (highLightRes != -1) {
                holder.bgHighLight.setBackgroundResource(highLightRes);
            }

            //伸展动画
            final ObjectAnimator expand = GiftEffectAnimations.createExpandAnimator(holder.content);
            //昵称后移
            final ObjectAnimator nick = GiftEffectAnimations.createShiftAnimator(holder.tvNickname);
            //“送给礼物后移
            final ObjectAnimator giftName = GiftEffectAnimations.createShiftAnimator(holder.tvGiftName);
            //礼物图片后移
            final ObjectAnimator giftIcon = GiftEffectAnimations.createShiftAnimator(holder.ivGiftIcon);
            //连送数字后移
            final ObjectAnimator giftGroupCount = GiftEffectAnimations.createShiftAnimator(holder.tvGiftGroupCount);
            final ObjectAnimator headImg = GiftEffectAnimations.createShiftAnimator(holder.ivAvatar);
            //连送数字动画
            final ObjectAnimator giftGroupNumber = GiftEffectAnimations.createNumberAnimator(holder.tvGiftGroupCount);
            //连送几个礼物
            holder.tvContinue.setVisibility(data.groupCount > 1 && data.giftNum > 1 ? View.VISIBLE : View.GONE);
            final boolean showStarsConfetti = data.giftNum >= 66;
            if (!showStarsConfetti) {
                // AnimatorSet builder: the with() calls attach to giftGroupNumber. The expand runs
                // first, then the number pop and all shift animations run together.
                set.play(giftGroupNumber).after(expand).with(nick).with(giftName).with(giftIcon).with(giftGroupCount).with(headImg);
            } else {
                set.play(giftGroupNumber).with(GiftEffectAnimations.createHighLightAnimator(holder.bgHighLight)).after(expand).with(nick).with(giftName).with(giftIcon).with(giftGroupCount).with(headImg);
            }
            set.start();
            if (showStarsConfetti) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.startAnim();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.stopAnim();
                        set.removeAllListeners();
                    }
                });
            }

            rl.setVisibility(View.VISIBLE);
        }

        // Each bind cancels and re-posts this layout's msgWhat. The layout therefore stays up
        // while combos keep arriving within 3.5 s of each other.
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        sendEmptyMsgDelayed(data.msgWhat, 3500L);//3.5秒后发送该礼物特效对应的消息
    }

    //加载并播放座驾/进场特效
    private void playEffectAnimation(String androidEffect, boolean text) {
        // Counts running vehicle effects. Every path that ends an effect decrements it once and
        // sends 4384: the end listener, the place-6 handoff, and the not-played branch.
        counter++;
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                carEffectView.release();
                carEffectView.removeAllViews();
                carEffectView.setVisibility(View.GONE);
                counter--;
                sendEmptyMsg(4384);
            }
        };
        // When text is true, "skottie" is passed as the type argument; otherwise it is null.
        EffectLoader.with(context).setDownloader(new EffectDownloader()).setCache(EffectCache.getInstance())
                .load(androidEffect, text ? "skottie" : null,
                        animConfig -> playSvgaEffect(androidEffect, listener, animConfig)
                );
    }

    //播放加载好的特效
    private void playSvgaEffect(String androidEffect, AnimatorListenerAdapter listener,
                                EffectConfig animConfig) {
        // Effects are shown only when chatMode is 1. Otherwise the counter is released at once.
        if (animConfig != null && chatMode == 1) {
            try {
                Logger.d(TAG, "播放座驾... ");
                // An empty effects list or a failed cast lands in the catch, which falls back to
                // the entry-style layout.
                Effect effect = (Effect) animConfig.getEffects().get(0);
                int place = 0;
                boolean bannerFlag = false;
                //座驾
                if (effect instanceof MountEffect) {
                    place = ((MountEffect) effect).getMountPosition();
                    bannerFlag = true;
                    //进房间消息
                } else if (effect instanceof EntryEffect) {
                    place = ((EntryEffect) effect).getEntryPosition();
                    bannerFlag = false;
                }
                //位置为6时交给动画播放处理
                if (place == 6) {
                    // Position 6 is handed to playAnimation and carEffectView is not used, so the
                    // counter is released here.
                    OnPlayAnimationBean animationBean = new OnPlayAnimationBean();
                    animationBean.androidEffect = androidEffect;
                    playAnimation(animationBean);
                    counter--;
                    sendEmptyMsg(4384);
                    return;
                }
                //动态调整坐骑直播间的展现位置
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) carEffectView.getLayoutParams();
                // A mount effect sits above item_user_entry_layout. ABOVE with 0 clears that rule
                // for entry effects.
                if (bannerFlag) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.addRule(RelativeLayout.ABOVE, R.id.item_user_entry_layout);
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.addRule(RelativeLayout.ABOVE, 0);
                }
                carEffectView.setLayoutParams(params);
            } catch (Exception e) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) carEffectView.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, 0);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                carEffectView.setLayoutParams(params);
            }
            // Reached from both the try and the catch paths, so a layout failure still plays the
            // effect.
            animConfig.setAutoPlay(true);
            carEffectView.setConfig(animConfig);
            carEffectView.setVisibility(View.VISIBLE);
            carEffectView.start(listener);
        } else {
            counter--;
            sendEmptyMsg(4384);
        }
    }

    // 恢复默认发送模式和输入提示
    private class ChatHintResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Resets to send mode "0". The hint then depends on the barrage toggle and on whether
            // the room supplies its own barrage text.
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

    private class JsonTagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // A tag that is not a JSONObject throws ClassCastException, which is caught and
                // printed. A null tag is passed on as null.
                JSONObject json = (JSONObject) v.getTag();
                onBroadcastItemClick(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Barrage and broadcast card are mutually exclusive. Turning barrage on deselects the
            // card.
            if (isChecked && broadcastCardIcon.isSelected()) {
                broadcastCardIcon.setSelected(false);
            }
            // The hint is only changed in send mode "0", so other modes keep their own hint.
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

     private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {
        @Override
        public boolean onChatTouch(View v, MotionEvent me) {
            // On API 28 and above, releasing a touch also collapses the input panel, besides
            // hiding the keyboard.
            if (me.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                if (Build.VERSION.SDK_INT >= 28) {
                    setInputPanelState(false);
                }
            }
            // Returning false lets the chat view still handle the touch.
            return false;
        }
    }

    public class GiftButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pkView.dismissPopup();
            //上报点击礼物按钮事件
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", roomParams.get("rid"));
            // The click event is reported before this check, so it is counted even when roomInfo
            // is null.
            if(roomInfo==null){
                return;
            }
            // A click while the dialog shows with the emoji panel visible only closes the dialog.
            if (giftDialog.isShowing() && emojiPanel.getVisibility() == View.VISIBLE) {
                giftDialog.dismiss();
                return;
            }
            //展示礼物面板
            showGiftDialog();
            // The bottom bar and chat switch are hidden while the gift panel is up, and the coin
            // balance is refreshed from UserInfoConfig.
            bottomLayout.setVisibility(View.INVISIBLE);
            chatSwitchButton.setVisibility(View.GONE);
            giftPanel.coin = UserInfoConfig.getInstance().coin;
            giftPanel.tvCoin.setText(giftPanel.coin);
            giftPanel.refresh();
        }
    }

    private class BroadcastCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean selected = broadcastCardIcon.isSelected();
            // Deselecting restores the normal chat hint. Selecting turns barrage off and resets
            // send mode to "0".
            if (selected) {
                chatInput.setHint(R.string.live_chat_hint);
            } else {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                chatTarget.setSendMode("0");
                broadcastCardTip.setVisibility(View.GONE);
                // A count of zero or less shows the tip that quotes broadcastCardPrice.
                if (getBroadcastCardCount() <= 0) {
                    chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!selected);
        }
    }
}
