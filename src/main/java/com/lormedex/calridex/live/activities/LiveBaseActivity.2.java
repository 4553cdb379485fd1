package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmuManager;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.presenter.LiveRoomHelper;
import com.lormedex.calridex.live.presenter.contract.LiveMessageListener;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveWelfareLayout;
import com.lormedex.calridex.live.ui.LuckyProgressView;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.ui.TypeTextView;
import com.lormedex.calridex.websocket.WebSocketManager;
import com.lormedex.calridex.websocket.live.LiveChatSocketListener;
import com.lormedex.calridex.websocket.live.LiveRoomSocketListener;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.ScreenUtils;
import com.gj.effect.GJEffectView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Abstract base for the live room screens. It binds the shared views, the danmaku channels, the
 * room and chat sockets and the gift panel dialog. Lint's Registered check is suppressed because
 * an abstract activity cannot be launched itself; only concrete subclasses can.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity
    implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener,
    LiveFansMedalLayout.FansMedalListener, LiveWebSocketListener, RouteServiceListener {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected WebSocketManager chatSocket;

    protected CameraPreviewRelativeView cameraPreview;

    protected SwipeBackLayout swipeBackLayout;

    protected FrameLayout flowerContainer;

    protected BroadcastDanmakuChannel broadcastChannelA;

    protected BroadcastDanmakuChannel broadcastChannel;

    protected ImageView actionIcon;

    protected LiveActivityLayout activityLayout;

    protected LinearLayout leftPanel;
    protected LinearLayout rightPanel;

    protected ToggleButton barrageToggle;

    protected LiveChatFragment chatFragment;

    protected FrameLayout fragmentContainer;

    protected LivePKView pkView;

    protected FavorLayout mFavor;

    protected Button sendButton;
    protected Button giftButton;
    protected Button actionButton;

    protected View guestView;

    protected Button chatSwitchButton;

    protected RelativeLayout bannerLayout;

    protected FrameLayout userEntryLayout;

    protected LiveBaseActivity.ChatCallback chatCallback;

    protected ImageView coverImage;

    protected LiveDialog fullDialog;

    protected RelativeLayout hotRankLayout;
    protected TextView hotRankText;

    private DanmakuChannel danmakuB;

    private LinearLayout chatInputLayout;
    private EditText chatInput;
    private ImageView emojiButton;
    private ImageView broadcastCardTip;
    private Button closeButton;
    private RelativeLayout emojiPanel;
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout medalOpenLayout;
    private ImageView medalBgIcon;
    private ImageView medalPointIcon;
    private TextView medalMsgText;

    private GiftPanelView giftLayout;

    private TextView anchorNameText;
    private TextView anchorNameText1;
    private CornerImageView anchorAvatar;
    private ImageView anchorPhotoV;
    private View anchorInfoLayout;

    private FragmentManager fragmentManager;

    private SVGAImageView giftSvgaView;
    private SVGAImageView goldMaterialSvga;

    private LinearLayout danmuLayout;

    private DanmakuChannel danmakuA;

    private RelativeLayout bonusTimesLayout;
    private RelativeLayout effectLayoutB;
    private ImageView effectIcon;
    private TextView effectTextA;
    private TextView effectTextB;
    private LuckyProgressView luckyProgress;

    private FrameLayout giftContainer;

    private RippleBackground bonusRipple;
    private Button actionButton2;
    private TextView actionText;
    private RelativeLayout actionLayout;
    private ImageView actionIconA;
    private ImageView actionIconB;

    private TextView uidText;
    private TextView textB;
    private TextView roomIdText;
    private TextView costText;
    private RelativeLayout rankLayout;
    private ImageView unreadChatIcon;
    private Button conversationButton;
    private TextView conversationUnreadText;
    private ImageView giftUnreadIcon;

    LinearLayout bottomLayout;

    private View divider;

    private RelativeLayout tipLayout;

    private GJEffectView giftEffectView;
    private RelativeLayout mvpContainer;
    private GJEffectView effectViewB;

    private ImageView gifUserPhoto;
    private TextView gifUserName;
    private TextView gifGiftName;

    private LinearLayout batterEffectLayout;

    private AlertDialog alertDialog;

    private RelativeLayout gameLayout;

    private ImageView gameEntryBadge;

    private LiveBoxLayout boxLayout;

    private ImageView broadcastCardIcon;

    private TextView broadcastCardCount;

    private LinearLayout broadcastCardLayout;

    private RelativeLayout welfareBoxLayout;

    private KPSwitchPanelLinearLayout keyboardPanel;

    private View bottomDivider;

    private ImageView entryLevelIcon;

    private ImageView entryBackground;

    private TypeTextView entryText;

    private TextView entryGuardText;

    private GJEffectView effectViewC;

    private TypeTextView anchorLevelText;
    private TypeTextView anchorNameText2;
    private TypeTextView anchorCongratsText;
    private RelativeLayout anchorLevelLayout;
    private ImageView anchorStarIcon;
    private ImageView anchorLevelIcon;
    private ImageView anchorBgIcon;

    private LiveWelfareLayout welfareLayout;

    private CornerImageView mvpAvatar;
    private TextView moderatorLevelText;

    private ImageView avatarBox;

    protected List<RelativeLayout> giftEffectLayouts;

    private String lastPkKey;

    private String lastPkId;

    public static class Marker {}

    /**
     * Opens the gift panel from the gift button. If the dialog is already showing with the emoji
     * panel visible, the click closes it instead.
     */
    public class GiftButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LiveBaseActivity.this.pkView.onGiftButtonClick();
            // The PK view is notified and the click is logged before the room check, so both
            // happen even when no room info has loaded.
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", LiveBaseActivity.this.roomParams.get("rid"));
            // Without room info the click does nothing further.
            if (LiveBaseActivity.this.roomInfo == null) {
                return;
            }
            if (LiveBaseActivity.this.alertDialog.isShowing() && LiveBaseActivity.this.emojiPanel.getVisibility() == View.VISIBLE) {
                LiveBaseActivity.this.alertDialog.dismiss();
            } else {
                LiveBaseActivity.this.showGiftDialog();
                // INVISIBLE keeps the bottom menu's space in the layout. The dialog's dismiss
                // listener makes the menu visible again, but chatSwitchButton is not restored
                // there.
                LiveBaseActivity.this.bottomLayout.setVisibility(View.INVISIBLE);
                LiveBaseActivity.this.chatSwitchButton.setVisibility(View.GONE);
                // The coin balance is re-read from UserInfoConfig on every open, so the panel
                // shows the current stored value rather than the one from the previous open.
                LiveBaseActivity.this.giftLayout.coin = UserInfoConfig.getInstance().coin;
                LiveBaseActivity.this.giftLayout.coinText.setText(LiveBaseActivity.this.giftLayout.coin);
                LiveBaseActivity.this.giftLayout.refresh();
            }
        }
    }

    /**
     * Returns the input to plain messages and hides the clear icon. The hint follows the barrage
     * toggle: the room's own barrage text when it has one, the default barrage tip otherwise, and
     * the chat hint when barrage is off.
     */
    private class ChatHintResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LiveBaseActivity.this.chatTarget.setMessageType("0");
            LiveBaseActivity.this.broadcastCardTip.setVisibility(View.GONE);
            if (LiveBaseActivity.this.barrageToggle.isChecked()) {
                if (LiveBaseActivity.this.roomExtraInfo != null && LiveBaseActivity.this.roomExtraInfo.hasBarrage) {
                    LiveBaseActivity.this.chatInput.setHint(LiveBaseActivity.this.roomExtraInfo.barrageTxt);
                } else {
                    LiveBaseActivity.this.chatInput.setHint(R.string.live_input_danmu_tip);
                }
            } else {
                LiveBaseActivity.this.chatInput.setHint(R.string.live_chat_hint);
            }
        }
    }

    @Override
    protected void initWidgets() {
        /**PK视图*/
        pkView = new LivePKView(this);
        // 滑动返回
        swipeBackLayout = findViewById(R.id.swipebacklayout);
        swipeBackLayout.attachToActivity(mActivity);
        batterEffectLayout = findViewById(R.id.live_batter_effect_layout);
        effectViewC = findViewById(R.id.live_entry_effect);
        giftEffectView = findViewById(R.id.live_gift_effect);
        mvpContainer = findViewById(R.id.rl_mvp_container);
        effectViewB = findViewById(R.id.live_gift_effect_mvp);
        bannerLayout = findViewById(R.id.live_gift_gifview_info);
        gifUserPhoto = findViewById(R.id.item_gif_user_photo);
        gifUserName = findViewById(R.id.item_gif_user_name);
        gifGiftName = findViewById(R.id.item_gif_gift_name);

        // The get(0), get(1) and get(2) calls assume giftEffectLayouts is empty on entry. Any
        // earlier entry would shift the indices and bind the wrong layout.
        giftEffectLayouts.add(findViewById(R.id.item_gift_group1));
        bindGiftEffectView(giftEffectLayouts.get(0));
        giftEffectLayouts.add(findViewById(R.id.item_gift_group2));
        bindGiftEffectView(giftEffectLayouts.get(1));
        giftEffectLayouts.add(findViewById(R.id.item_gift_group3));
        bindGiftEffectView(giftEffectLayouts.get(2));
        danmuLayout = findViewById(R.id.danmu_layout);
        danmakuA = findViewById(R.id.danA);
        danmakuB = findViewById(R.id.danB);

        broadcastChannelA = findViewById(R.id.broadcastDanmuA);
        broadcastChannel = findViewById(R.id.broadcastDanmuB);

        userEntryLayout = findViewById(R.id.item_user_entry_layout);
        bottomDivider = userEntryLayout.findViewById(R.id.userEnterRoot);
        entryBackground = userEntryLayout.findViewById(R.id.item_effect_background);
        entryLevelIcon = userEntryLayout.findViewById(R.id.item_level);
        entryGuardText = userEntryLayout.findViewById(R.id.item_user_guard_entry_text);
        entryText = userEntryLayout.findViewById(R.id.item_user_entry_text);
        activityLayout = findViewById(R.id.activity_layout);
        rightPanel = findViewById(R.id.playing_activity_left_layout);
        leftPanel = findViewById(R.id.playing_activity_linearlayout);
        cameraPreview = findViewById(R.id.play_main_layout);
        anchorInfoLayout = findViewById(R.id.live_anchor_info_layout1);
        chatSwitchButton = findViewById(R.id.live_btn_exit);
        anchorAvatar = findViewById(R.id.fragment_playing_other_anchor_iv_photo1);
        avatarBox = findViewById(R.id.iv_avatar_box);
        anchorPhotoV = findViewById(R.id.fragment_playing_other_anchor_iv_photo_v1);
        anchorNameText = findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        anchorNameText1 = findViewById(R.id.fragment_playing_other_anchor_tv_nickname1);
        uidText = findViewById(R.id.playing_activity_tv_uid);
        textB = findViewById(R.id.playing_activity_tv_uid1);
        roomIdText = findViewById(R.id.roomId);
        costText = findViewById(R.id.playing_p_total);
        rankLayout = findViewById(R.id.playing_ranking_layout_show);

        chatInputLayout = findViewById(R.id.groupChat);
        fragmentContainer = findViewById(R.id.live_chat_fragment);
        sendButton = findViewById(R.id.live_chat);
        unreadChatIcon = findViewById(R.id.iv_unread_chat);
        giftButton = findViewById(R.id.playing_rl_gift);
        actionButton = findViewById(R.id.playing_rl_exchange);
        conversationButton = findViewById(R.id.live_conversation_message);
        conversationUnreadText = findViewById(R.id.live_conversation_message_unread);
        giftUnreadIcon = findViewById(R.id.live_gift_unread);
        mFavor = findViewById(R.id.favorLayout);
        bonusTimesLayout = findViewById(R.id.live_gift_rl_count_bonus_times);
        effectLayoutB = findViewById(R.id.rlLuckyContainer);
        effectIcon = findViewById(R.id.ivLuckyIcon);
        effectTextA = findViewById(R.id.tvLuckyCount);
        effectTextB = findViewById(R.id.tvLuckyBalance);
        luckyProgress = findViewById(R.id.luckProgress);
        actionLayout = findViewById(R.id.live_gift_rl_bonus_times);
        actionIconB = findViewById(R.id.live_gift_bonus_times_num_bg);
        actionIconA = findViewById(R.id.live_gift_bonus_times_num);
        bonusRipple = findViewById(R.id.live_gift_rl_bonus_times_count_time);
        actionButton2 = findViewById(R.id.live_gift_bonus_times_btn_count_time);
        actionText = findViewById(R.id.live_gift_bonus_times_tv_count_time);
        broadcastCardTip = findViewById(R.id.playing_iv_clear_msg_content);
        barrageToggle = findViewById(R.id.input_type_button);
        chatInput = findViewById(R.id.playing_et_msg_content);
        emojiButton = findViewById(R.id.ivEmoji);
        closeButton = findViewById(R.id.playing_btn_send_msg);
        emojiPanel = findViewById(R.id.panel_emoji);
        fansMedalLayout = findViewById(R.id.panel_fans_medal);
        medalOpenLayout = findViewById(R.id.ry_medal_open);
        medalBgIcon = findViewById(R.id.iv_medal_bg);
        medalPointIcon = findViewById(R.id.iv_medal_point);
        medalMsgText = findViewById(R.id.tv_medal_msg);
        bottomLayout = findViewById(R.id.live_bottom_menu_layout);
        divider = findViewById(R.id.menu_line_2);
        tipLayout = findViewById(R.id.live_top_layout);
        guestView = findViewById(R.id.live_top_layout1);
        flowerContainer = findViewById(R.id.flRecordScreen);
        chatCallback = new ChatCallback();

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment receives chatCallback, so chatCallback must be created before this line.
        chatFragment = new LiveChatFragment(chatCallback, isFullScreenLocked());
        chatFragment.setTouchCallback(new ChatTouchListener());
        transaction.replace(R.id.live_chat_fragment, chatFragment);
        // commitAllowingStateLoss does not throw if state was already saved, but the replace can
        // then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();

        giftContainer = findViewById(R.id.flNoticeCon);
        anchorLevelText = findViewById(R.id.anchor_level_up_tip1);
        anchorNameText2 = findViewById(R.id.anchor_level_up_tip2);
        anchorCongratsText = findViewById(R.id.anchor_level_up_tip3);
        anchorLevelIcon = findViewById(R.id.anchor_level);
        anchorBgIcon = findViewById(R.id.anchor_level_anim);
        anchorStarIcon = findViewById(R.id.anchor_level_up_bg);
        anchorLevelLayout = findViewById(R.id.anchor_level_up_layout);
        hotRankLayout = findViewById(R.id.hot_rank_now_rank);
        hotRankText = findViewById(R.id.tv_hot_rank_now_rank);
        fullDialog = new LiveDialog(this);
        giftLayout = new GiftPanelView(mActivity);
        initDialog();
        boxLayout = findViewById(R.id.live_box_layout);
        broadcastCardIcon = findViewById(R.id.iv_broadcast_card);
        broadcastCardCount = findViewById(R.id.tv_broadcast_card_count);
        broadcastCardLayout = findViewById(R.id.ll_broadcast_card);


        /**守护布局*/
        initGuardViews();

        coverImage = findViewById(R.id.iv_first_charge);
        gameLayout = findViewById(R.id.rl_game);
        gameEntryBadge = findViewById(R.id.iv_game_unread);
        welfareBoxLayout = findViewById(R.id.rl_welfare_box);
        keyboardPanel = findViewById(R.id.panel_root);
        welfareLayout = findViewById(R.id.welfare_layout);
        giftSvgaView = findViewById(R.id.live_gift_lucky);
        goldMaterialSvga = findViewById(R.id.live_gold_material);
        mvpAvatar = findViewById(R.id.civMVP);
        moderatorLevelText = findViewById(R.id.tvMvpNickname);
        // The width is 60 on tablets and 17 otherwise, passed through that conversion call. The
        // height comes from the icon_level_height dimension.
        entryLevelIcon.getLayoutParams().width = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(DeviceUtils.isTablet() ? 60.0F : 17.0F);
        entryLevelIcon.getLayoutParams().height = (int) AppContextProvider.getDimension(com.lormedex.calridex.R.dimen.icon_level_height);
        // The layout params were changed in place rather than through setLayoutParams, so a layout
        // pass has to be requested explicitly.
        entryLevelIcon.requestLayout();
    }

    /**
     * One dialog is created here and reused for every gift panel open. Its dismiss listener brings
     * back the bottom menu that the gift button hid.
     */
    private void initDialog() {
        alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Places the chat list above the group chat input when true, or above the bottom menu
     * otherwise. addRule replaces the earlier ABOVE anchor, and setLayoutParams triggers the
     * relayout.
     */
    protected void updateChatLayout(boolean isGroupChat) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, isGroupChat ? R.id.groupChat : R.id.live_bottom_menu_layout);
        fragmentContainer.setLayoutParams(params);
    }

    private void showGiftDialog() {
        // The dialog is shown before its content and window attributes are set. AlertDialog
        // installs its own layout when first shown, and setContentView afterwards replaces it.
        alertDialog.show();
        alertDialog.setContentView(giftLayout);
        Window window = alertDialog.getWindow();
        if (pkView.isInPk() && !pkView.isFullScreen() && pkView.getPkStatus() == 3) {  // pk状态显示
            // A new PK id clears the remembered key, so the tip appears again in the next PK even
            // if its key repeats.
            if (!lastPkId.equals(pkView.getPkId())) {
                lastPkKey = "";
            }
            // 判断当前弹框的uid
            boolean isSameUid = !lastPkKey.equals(pkView.getPkKey());
            // 是否是满屏
            boolean isFullScreen = pkView.isFullScreen();
            // isSameUid is true when the current key differs from the one the tip was last shown
            // for, despite its name. The tip is shown only then, so it appears once per PK key.
            if (pkView != null && isSameUid && !isFullScreen) {  // 打开礼物面板,页显示pk提示，仅自己
                this.giftLayout.showPkTip();
                // Null keys and ids are stored as empty strings, so the equals calls above have a
                // non-null receiver on later opens.
                lastPkKey = pkView.getPkKey() == null ? "" : pkView.getPkKey();
                lastPkId = pkView.getPkId() == null ? "" : pkView.getPkId();
            }
            // handlePkStatus(3) runs on every open in this PK state, whether or not the tip was
            // shown.
            this.handlePkStatus(3);
        } else {
            giftLayout.hidePkTip();
        }

        // The panel is anchored to the bottom at full width and content height. Dim amount 0
        // leaves the room behind it undarkened.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottom_dialog);
        window.setDimAmount(0);
    }

    /**
     * Builds two danmaku managers, one ordinary and one broadcast. Each has two channels, and all
     * four channels share one click listener. Separate socket managers are built for the room and
     * the chat. The chat input starts INVISIBLE, which keeps its space.
     */
    @Override
    public void initDanmakuAndSockets() {
        chatInputLayout.setVisibility(View.INVISIBLE);

        // 普通弹幕管理、触摸事件
        danmakuManager = new DanmuManager();
        touchListener = new JsonTagClickListener();
        danmakuManager.addChannel(danmakuB);
        danmakuManager.addChannel(danmakuA);
        danmakuA.setOnClickListener(touchListener);
        danmakuB.setOnClickListener(touchListener);

        // 广播弹幕管理
        broadcastDanmakuManager = new DanmuManager();
        broadcastDanmakuManager.addChannel(broadcastChannelA);
        broadcastDanmakuManager.addChannel(broadcastChannel);
        broadcastChannelA.setOnClickListener(touchListener);
        broadcastChannel.setOnClickListener(touchListener);

        LiveRoomSocketListener chatSocketListener = new LiveRoomSocketListener(this);
        roomSocket = new WebSocketManager.Builder(chatSocketListener).build();
        chatSocket = new WebSocketManager.Builder(new LiveChatSocketListener(flowerSocketListener)).build();
        // The presenter and the fans medal callbacks get this activity, so the widgets from
        // initWidgets must already be bound.
        chatPresenter = new LiveRoomHelper(this, this, isFullScreenLocked());
        fansMedalLayout.setFansEmblemCallBack(this);
        fansMedalLayout.setLiveRouteService(this);
        mInputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void bindListeners() {
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returns true only for a hardware Enter key event, which consumes it. IME actions
                // arrive with a null event and fall through to default handling.
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        setupKeyboardListeners();
        anchorInfoLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        chatSwitchButton.setOnClickListener(this);
        broadcastCardTip.setOnClickListener(new ChatHintResetClickListener());
        closeButton.setOnClickListener(chatTarget);
        barrageToggle.setOnCheckedChangeListener(new BarrageCheckedListener());
        broadcastCardIcon.setOnClickListener(new BroadcastCardClickListener());
        fragmentContainer.setOnClickListener(this);
        bonusTimesLayout.setOnClickListener(this);
        actionButton2.setOnClickListener(this);
        effectLayoutB.setOnClickListener(this);
        actionButton2.setOnTouchListener(touchListenerB);
        // The camera preview listener is attached unless the source tag is "2". A null tag also
        // attaches it.
        if (getSourceTag() == null || !"2".equals(getSourceTag())) {
            cameraPreview.setListener(this);
        }

        sendButton.setOnClickListener(this);

        giftButton.setOnClickListener(new GiftButtonClickListener());
        actionButton.setOnClickListener(view-> openExchangeWeb(view));
        conversationButton.setOnClickListener(this);
        gifUserPhoto.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        guardLogo.setOnClickListener(this);
        actionIcon.setOnClickListener(this);
        hotRankLayout.setOnClickListener(this);

        // Welfare clicks are forwarded with both the item and its view to onWelfareClick.
        welfareLayout.setOnWelfareClickListener((welfareBean, view) -> onWelfareClick(welfareBean, view));
        registerConnectionReceiver();

    }

    private void openExchangeWeb(View view){
        String m3FullDomain = WebConstants.getFullWebMDomain(WebConstants.EXCHANGE_WEB_URL);
        UrlActivity.launch(mActivity,m3FullDomain,false,513,null,false,false,10);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the Y coordinate is stored in touchX as the drag origin. Because && binds
        // tighter than ||, the keyboard check below runs on every ACTION_UP. On ACTION_MOVE it
        // runs only once the finger has moved more than 30 px vertically from that origin, so
        // small jitters while typing leave the keyboard open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - touchX) > 30
                || ev.getAction() == MotionEvent.ACTION_UP) {
            // isTouchOutsideInput returns true only for a focused EditText, so focusedView is
            // non-null when its window token is read below.
            View focusedView = getCurrentFocus();
            if (isTouchOutsideInput(focusedView, ev)) {
                setInputPanelState(false);
                cn.dreamtobe.kpswitch.b.a_2.b(keyboardPanel);
                mInputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
        // The event is always passed on, so closing the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    // 判断点击事件是否位于输入区域以外
    private boolean isTouchOutsideInput(View focusedView, MotionEvent ev) {
        // Only a focused EditText can trigger hiding. With no focus, or with another view focused,
        // the touch counts as inside.
        if (focusedView == null || !(focusedView instanceof EditText)) {
            return false;
        }

        int[] leftTop = {0, 0};
        focusedView.getLocationInWindow(leftTop);
        // The inside band starts one view height above the view's top in the window, so a touch
        // just above the input still counts as inside. Example: a top at y=1500 and a height of
        // 100 give a band from 1400 to the screen bottom.
        int editTextTop = leftTop[1] - focusedView.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Any X strictly between 0 and the screen width passes, so for on-screen touches only the
        // vertical test decides.
        boolean clickHorizontalOk = ev.getX() > 0 && ev.getX() < screenWidth;
        boolean clickVerticalOk = ev.getY() > editTextTop && ev.getY() < screenHeight;
        // A touch is outside when it fails either axis test.
        boolean result = !clickHorizontalOk || !clickVerticalOk;

        return result;
    }
}
