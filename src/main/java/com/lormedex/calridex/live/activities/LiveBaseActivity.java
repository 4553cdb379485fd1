package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.lormedex.calridex.ui.dialog.ActionDialog;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuManager;
import com.lormedex.calridex.emoji.EmojiManager;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.data.LiveRepository;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.model.GoldMaterial;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveMiniAppBean;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.presenter.LiveRoomHelper;
import com.lormedex.calridex.live.presenter.listener.LiveMessageListener;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveGiftViewHelper;
import com.lormedex.calridex.live.ui.LiveUserEntryView;
import com.lormedex.calridex.live.ui.LiveWelfareLayout;
import com.lormedex.calridex.live.ui.LuckyProgressView;
import com.lormedex.calridex.live.ui.NoticeView;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.ui.TypeTextView;
import com.lormedex.calridex.user.data.UserManager;
import com.lormedex.calridex.websocket.WebSocketManager;
import com.lormedex.calridex.websocket.live.FlowerSocketListener;
import com.lormedex.calridex.websocket.live.LiveWebSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.api.ReportObserver;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.GTValidateRequest;
import com.gj.effect.GJEffectView;
import com.opensource.svgaplayer.SVGAImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.z;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.util.GsonManager;

/**
 * Lint flags activities missing from the manifest; this abstract base is never started itself,
 * only its subclasses are.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener, LiveWebSocketListener, RouteServiceListener {

    public static class Placeholder {}

    /**
     * Toggles sending with a broadcast card.
     */
    private class BroadcastCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Read before the flip at the end, so each branch acts on the state being left, not
            // the one being entered.
            boolean selected = broadcastCardIcon.isSelected();
            if (selected) {
                chatInput.setHint(R.string.live_chat_hint);
            } else {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                chatTarget.setTargetUid("0");
                chatTargetIcon.setVisibility(View.GONE);
                // A count of zero or below shows the per-message price in the hint instead of the
                // card hint.
                if (getBroadcastCardCount() <= 0) {
                    chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card,
                            Integer.valueOf(broadcastCardPrice)));
                } else {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!selected);
        }
    }

    /**
     * Turning barrage on deselects the broadcast card, so the two are never active together.
     */
    private class DanmuCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked && broadcastCardIcon.isSelected()) {
                broadcastCardIcon.setSelected(false);
            }
            // "0" means no private chat target. The hint is only changed then, so a private chat
            // hint is left as it is.
            if ("0".equals(chatTarget.getTargetUid())) {
                if (isChecked) {
                    // The room's own barrage text is used only once extra info is loaded and
                    // allows barrage. A null roomExtraInfo falls back to the generic tip.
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

    /**
     * Clears the private chat target.
     */
    private class ClearChatTargetClickListener implements View.OnClickListener {
        /**
         * Resets the target to "0" (nobody) and picks the hint from the barrage toggle, as the
         * barrage listener does.
         */
        @Override
        public void onClick(View view) {
            chatTarget.setTargetUid("0");
            chatTargetIcon.setVisibility(View.GONE);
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

    private class ChatTouchCallback implements LiveChatFragment.ChatCallback {
        @Override
        public boolean onChatTouch(View view, MotionEvent event) {
            // Only the finger lift closes the keyboard. On Android 9 (API 28) and later the input
            // panel is closed too.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setInputPanelState(false);
                }
            }
            // Returning false leaves the event unconsumed, so the chat view still scrolls and
            // handles taps.
            return false;
        }
    }

    /**
     * Opens the one-yuan fans page with the room id appended to the URL. If a half web view or
     * game content dialog is up, it only sets fansTaskPending and returns, so nothing is stacked
     * on top.
     */
    private class OneYuanFansTask implements Runnable {
        @Override
        public void run() {
            // postpone while another dialog is on screen
            if (halfWebViewDialog != null && halfWebViewDialog.isDialogShowing()) {
                fansTaskPending = true;
                return;
            }
            if (gameContentDialog != null && gameContentDialog.isDialogShowing()) {
                fansTaskPending = true;
                return;
            }
            // Cleared before the dialogs are dismissed. From here on the page is always opened,
            // and the game list and tip dialog are closed first so they do not cover it.
            fansTaskPending = false;
            if (gameListDialog != null && gameListDialog.isDialogShowing()) {
                gameListDialog.dismiss();
            }
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            showLiveUrlDialog(WebConstants.getFullWebMDomain(WebConstants.ONE_YUAN_FANS) + roomId);
        }
    }

    /**
     * Canonical name, so log lines carry the full package path.
     */
    public static final String TAG = LiveBaseActivity.class.getCanonicalName();
    private static final int MSG_LIVE_STATUS = 0x202;
    private static final int MSG_ROOM_ACTIVITY = 0x203;
    private static final int MSG_GIFT_EFFECT = 0x1104;
    private static final int MSG_FLOWER_NOTICE = 0x1106;
    private static final int MSG_FLOWER_SENT = 0x1107;
    private static final int MSG_FIRST_FLOWER = 0x1108;
    private static final int MSG_BOX_UPDATE = 0x1109;
    private static final int MSG_GIFT_SHOW = 0x1110;
    private static final int MSG_GUARD_UPDATE = 0x1111;
    private static final int MSG_WELFARE_UPDATE = 0x1112;
    private static final int MSG_GAME_UPDATE = 0x1113;
    private static final int MSG_MEDAL_UPDATE = 0x1114;
    protected static final String MODE_ID = "17";
    /**
     * Static, so every instance of any subclass shares the one value.
     */
    protected static int liveState;
    protected static int LIVE_STATE_IDLE = 1;
    protected static int LIVE_STATE_ACTIVE = 2;
    protected static final int MSG_PK_UPDATE = 0x3001;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int MAX_RETRY_COUNT = 5;
    private static final int MSG_EXTRA_EFFECT = 0x1120;
    private static final int MSG_EXTRA_NOTICE = 0x1121;
    public static final String EXTRA_LAST_RID_KEY = "EXTRA_LAST_RID";
    public static final String EXTRA_LAST_SOCIAL_TYPE_KEY = "EXTRA_LAST_SOCAIL_TYPE";
    protected static final int ACTIVITY_REQUEST_CODE = 0x210;
    public static final int FLAG_REQUEST_CODE = 0x201;
    public static final int MSG_ROOM_OPENED = 0x205;
    public static final String ROOM_INFO_KEY = "room_info";
    public static final int MSG_FANS_UPDATE = 0x1105;
    public static final int MSG_PK_START = 0x1213;
    public static final int MSG_PK_END = 0x1214;
    public static final int MSG_BALANCE_LACK_CUSTOM = 0x1215;
    protected static final int SOURCE_TYPE_ONE = 1;
    protected static final int SOURCE_TYPE_TWO = 2;
    protected static final int MAX_RETRY_COUNT2 = 3;
    protected static final int MSG_SPECIAL_CODE = 0x5001;

    protected WebSocketManager chatSocket;
    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    protected AlertDialog alertDialog;
    protected String currentUserId;
    protected CameraPreviewRelativeView mCameraView;
    protected SwipeBackLayout swipeBackLayout;
    protected FrameLayout danmakuContainer;
    protected BroadcastDanmakuChannel broadcastChannel1;
    protected BroadcastDanmakuChannel broadcastChannel2;
    protected DanmakuManager danmakuManager1;
    protected RelativeLayout playControlLayout;
    protected ImageView closeButton;
    protected LiveActivityLayout liveActivityLayout;
    protected LinearLayout leftPanel;
    protected LinearLayout rightPanel;
    protected ToggleButton barrageToggle;
    protected LiveChatFragment chatFragment;
    protected FrameLayout fragmentContainer;
    protected Animation enterAnim;
    protected Animation exitAnim;
    protected Animation showAnim;
    protected LiveRoomHelper chatPresenter;
    protected String roomId;
    protected LivePKView pkView;
    protected String balanceDialogTitle;
    protected String balanceDialogTip1;
    protected String balanceDialogTip2;
    protected Animation hideAnim;
    protected FavorLayout favorLayout;
    protected Button chatButton;
    protected Button giftButton;
    protected Button shareButton;
    protected View bottomDivider;
    protected Button flowerButton;
    protected RelativeLayout bottomBarLayout;
    protected FrameLayout giftContainer;
    protected LiveBaseActivity.ActivityCallback activityCallback;
    protected UserManager userManager;
    protected LiveRepository liveApi;
    protected ImageView giftIcon;
    protected LiveUserEntryView liveUserEntryView;
    protected RelativeLayout userEntryLayout;
    protected TextView onlineCountText;
    private DanmakuChannel danmakuChannel2;
    private DanmakuManager danmakuManager2;
    private View.OnClickListener userClickListener;
    private LiveFullWebViewDialog fullUrlDialog;
    private ImageView guardLogo;
    private ImageView guardArrow;
    private HorizontalListView guardList;
    private ModeratorGuardAdapter guardAdapter;
    private LinearLayout inputBarLayout;
    private EditText chatInput;
    private ImageView emojiIcon;
    private ImageView chatTargetIcon;
    private Button sendButton;
    private RelativeLayout emojiPanel;
    private EmojiManager emojiManager;
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout medalOpenLayout;
    private ImageView medalPointIcon;
    private ImageView medalIcon;
    private TextView medalMsgText;
    private GiftPanelView giftPanel;
    private TextView anchorNameText;
    private TextView anchorIdText;
    private CornerImageView anchorAvatar;
    private ImageView anchorLevelIcon;
    private View anchorInfoLayout;
    private Timer refreshTimer;
    private ConnectionChangeReceiver connectionReceiver;
    private long lastBackPressTime;
    private ActionDialog actionDialog;
    private LiveGiftViewHelper giftViewHelper;
    private FragmentManager fragmentManager;
    private SVGAImageView giftSvgaView;
    private SVGAImageView goldMaterialSvga;
    private LinearLayout danmuLayout;
    private DanmakuChannel danmakuChannel1;
    private RelativeLayout luckyGiftLayout;
    private RelativeLayout luckyInfoLayout;
    private ImageView luckyGiftIcon;
    private TextView luckyGiftName;
    private TextView luckyCountText;
    private LuckyProgressView luckyProgress;
    private io.reactivex.a.c comboDisposable;
    private LiveGift currentGift;
    private FrameLayout noticeContainer;
    private NoticeView noticeView;
    private RippleBackground bonusRipple;
    private Button bonusButton;
    private TextView bonusText;
    private RelativeLayout bonusLayout;
    private ImageView bonusIcon;
    private ImageView bonusCloseIcon;
    private boolean isLuckyAnimating;
    private boolean isBonusAnimating;
    private AnimationSet giftNumScaleAnim;
    private AnimationSet rotateAnim;
    private TextView anchorLevelText;
    private TextView anchorFollowText;
    private int onlineCount;
    private long lastFlowerTime;
    private TextView hotRankText;
    private TextView hotRankValue;
    private RelativeLayout hotRankLayout;
    private ImageView hotRankIcon;
    private Button attentionButton;
    private TextView attentionText;
    private ImageView attentionIcon;
    LinearLayout chatInputLayout;
    private View divider;
    private RelativeLayout effectLayout;
    private GJEffectView giftEffectView;
    private RelativeLayout mountEffectLayout;
    private GJEffectView mountEffectView;
    private ImageView mountIcon;
    private TextView mountUserName;
    private TextView mountName;
    private LinearLayout batterEffectLayout;
    private ShareEntity shareEntity;
    private String shareUrl;
    private AlertDialog tipDialog;
    private RelativeLayout bannerLayout;
    private ImageView bannerImage;
    private Dialog balanceDialog;
    private FansMedalListBean fansMedal;
    private LiveBoxLayout boxLayout;
    private ImageView broadcastCardIcon;
    private TextView broadcastCardCount;
    private LinearLayout broadcastCardLayout;
    private int broadcastCardPrice;
    private boolean broadcastEnabled;
    private List<OnSendMsgBean> pendingMessages;
    private int chatMessageCount;
    private RelativeLayout gameLayout;
    private LiveHalfWebViewDialog halfWebViewDialog;
    private PopupWindow popupWindow;
    private boolean fansTaskPending;
    private OneYuanFansTask oneYuanFansTask;
    private KPSwitchPanelLinearLayout keyboardPanel;
    private GameListDialog gameListDialog;
    private boolean emojiPanelShowing;
    private View entryLayout;
    private ImageView entryBackground;
    private ImageView entryLevelIcon;
    private TypeTextView entryText;
    private TextView entryGuardText;
    private Animation entryInAnim;
    private Animation entryOutAnim;
    private Animation entryShineAnim;
    private ArrayMap<String, Long> mountShownTimes;
    private GJEffectView entryEffectView;
    private TypeTextView typeTextFirst;
    private TypeTextView typeTextSecond;
    private TypeTextView typeTextThird;
    private RelativeLayout tipLayout;
    private ImageView tipUpIcon;
    private ImageView tipIcon;
    private ImageView tipCloseIcon;
    private Animation tipInAnim;
    private Animation tipOutAnim;
    private boolean keyboardShowing;
    private LiveWelfareLayout welfareLayout;
    private GameContentDialog gameContentDialog;
    private boolean showActivityEntry;
    private boolean showGameEntry;
    private LiveMiniAppBean miniAppBean;
    LiveFullWebViewDialog fullWebViewDialog;
    private List<LiveGiftNum> giftNums;
    private CornerImageView userAvatar;
    private TextView userNameText;
    private ImageView userLevelIcon;
    private LiveRoomExtraInfo roomExtraInfo;
    private String sessionId;
    /**
     * volatile because it can be read off the main thread, e.g. from socket callbacks.
     */
    volatile boolean isReleased;
    private InputMethodManager inputMethodManager;
    private float touchX;
    protected boolean isPaused;
    protected WebSocketManager roomSocket;
    private final String giftSuccessText = "\u8d60\u9001\u6210\u529f";
    protected int liveType = 1;
    private int connectState = 1;
    private boolean chatSocketStopped = false;
    private boolean flowerSocketJoined = false;
    protected boolean stopChatSocket = false;
    private boolean roomJoined = false;
    private boolean dataLoaded = false;
    private boolean closing = false;
    private SendMessageClickListener chatTarget = new SendMessageClickListener();
    protected List<String> adminIds = new ArrayList<>();
    protected int chatMode = 1;
    /**
     * Concurrent and blocking queues are used because producers may run on socket threads while
     * the UI thread drains them.
     */
    protected ConcurrentLinkedQueue<JSONObject> pendingJsonQueue = new ConcurrentLinkedQueue<>();
    private boolean giftEffectPlaying = false;
    protected BlockingQueue<OnSendGifBean> giftQueue = new LinkedBlockingQueue<>();
    protected List<RelativeLayout> giftEffectLayouts = new ArrayList<>();
    private List<GiftEffectViewData> giftEffectDataList = new ArrayList<>();
    private final int giftShowMsg = 0x1101;
    private final int giftHideMsg = 0x1102;
    private final int giftNextMsg = 0x1103;
    /**
     * Milliseconds.
     */
    private long giftShowDuration = 5000L;
    private Timer giftTimer = null;
    protected BlockingQueue<String> bonusQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> luckyQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<GoldMaterial> goldMaterialQueue = new LinkedBlockingQueue<>();
    private boolean goldMaterialPlaying = false;
    private int maxDelay = 5000;
    private final int minDelay = 3500;
    private BlockingQueue<Map<String, String>> mountQueue = new LinkedBlockingQueue<>();
    private int mountCount = 0;
    private BlockingQueue<JSONObject> noticeQueue = new LinkedBlockingQueue<>();
    protected ArrayList<SparseArray<String>> sparseNames = new ArrayList<>();
    protected boolean isBombPreparing = false;
    private String lastPkKey = "";
    private String lastPkId = "";
    private boolean pkStarted = false;
    public int activityIndex = 0;
    protected boolean barrageEnabled = true;
    protected boolean allowEnterRoom = true;
    /**
     * Stops the ripple when the finger lifts. Returning false lets the button still receive its
     * click.
     */
    private View.OnTouchListener bonusTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                bonusRipple.stopRippleAnimation();
            }
            return false;
        }
    };
    private int rippleTouchCount = 0;

    /**
     * Callbacks for the flower socket. Every message except a successful connect status is shown
     * to the user as a toast.
     */
    FlowerSocketListener flowerSocketListener = new FlowerSocketListener() {
        @Override
        public void onSocketOpen() {
            Logger.i(TAG, "flower websocket onOpen");
        }

        @Override
        public void onFlowerMessage(String code, String msg, String event, String raw) {
            // Code "-300" starts a validation flow. It gets only a weak reference, so a pending
            // check does not keep a finished activity alive. The message is still toasted
            // afterwards.
            if ("-300".equals(code)) {
                GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
            }
            // Any connect status counts as joined, even a failing one. Only code "100" skips the
            // toast.
            if ("onConnectStatus".equals(event)) {
                flowerSocketJoined = true;
                if ("100".equals(code)) {
                    return;
                }
            }
            AppContextProvider.showToast(msg);
        }

        @Override
        public void onFlowerSocketClosed(int code, String reason, int remote) {
            Logger.i(TAG, "flower websocket onClose code:" + code + " errosMsg:" + reason);
            // reconnect after a delay unless the close was expected or the network is gone
            if (code != 1005 && !isNetworkLost() && !flowerSocketJoined) {
                // Waits 2000 ms before reconnecting, so a failing server is not hit in a tight
                // loop.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "BaseWebSocketEngine flower websocket onClose ------ ");
                        chatSocket.connect(buildFlowerUrl());
                    }
                }, 2000L);
            }
        }

        @Override
        public void onFlowerSent() {
            Logger.i(TAG, "flower websocket onSendFlower");
            // Handed to the activity handler as MSG_FIRST_FLOWER, so the UI work runs where that
            // handler runs.
            Message msg = Message.obtain();
            msg.what = MSG_FIRST_FLOWER;
            sendHandlerMessage(msg);
        }

        @Override
        public void onFirstFlower(OnSendFirstFlowerBean bean) {
            z.c((Callable<Integer>) () -> buildFirstFlowerText(bean))
                    .c(AndroidSchedulers.mainThread())
                    .a(new ReportObserver());
        }

        // The returned 0 carries no meaning; the work is adding the line to the chat. It mutates
        // the bean passed in.
        private Integer buildFirstFlowerText(OnSendFirstFlowerBean bean) throws Exception {
            // Outside the full-screen locked state the "new" marker is always dropped before the
            // line is built.
            if (!isFullScreenLocked()) {
                bean.isNew = false;
            }
            SpannableStringBuilder ssb = chatFragment.buildChatMessage(bean.isNew, bean.uid,
                    bean.nickname, bean.type, bean.level, null, " \u9001\u4e86\u5fc3",
                    GsonManager.getInstance().toJson(bean.medals),
                    null,
                    bean.guardType,
                    null);
            chatFragment.addChatMessage(ssb);
            return 0;
        }
    };

    /**
     * Emojis are inserted at the cursor and deleted as whole "[name]" tokens.
     */
    EmojiManager.OnEmojiListener emojiListener = new EmojiManager.OnEmojiListener() {
        @Override
        public void onEmojiClick(SpannableString emoji) {
            if (emoji != null) {
                // A null emoji is ignored and the input is left unchanged.
                chatInput.getText().insert(chatInput.getSelectionStart(), emoji);
            }
        }

        @Override
        public void onDeleteClick() {
            int selectionStart = chatInput.getSelectionStart();
            String text = chatInput.getText().toString();
            // With the cursor at 0 (or no selection) there is nothing before it, so nothing is
            // deleted.
            if (selectionStart > 0) {
                int index = selectionStart - 1;
                // an emoji is written as "[name]" and is removed as a whole
                if ("]".equals(text.substring(index, selectionStart))) {
                    int lastIndexOf = text.lastIndexOf("[", index);
                    // If no "[" precedes the "]", only the single character before the cursor is
                    // removed.
                    if (lastIndexOf >= 0) {
                        chatInput.getText().delete(lastIndexOf, selectionStart);
                        return;
                    }
                }
                chatInput.getText().delete(index, selectionStart);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any setup the base class does there already sees
        // swipe-back disabled.
        swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole time a live room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // EventBus keeps a reference to every registered subscriber until it is unregistered, so a
        // matching unregister is needed before the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * Subclasses that need another root layout override this.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.include_live_play_control_layout;
    }
}
