/*
 * Abstract base for a live-room viewing screen. It ties the shared room UI (chat fragment, gift
 * panel dialog, two danmaku managers, guard strip, entry, gift and MVP effects, PK view, boxes and
 * fans medals) to two WebSocketManager connections: roomSocket carries room messages and
 * chatSocket carries the flower stream. Socket and presenter callbacks either update views
 * directly or send numbered messages that handleMessage dispatches. Queued animations (full-screen
 * gift effects, mount entries, anchor level-ups, bonus multipliers, lucky multiples, gold
 * materials) each play one at a time behind a busy flag or counter, and each restarts itself from
 * its end callback. initRoom2 connects the sockets and the heartbeat once roomInfo is set;
 * onResume reconnects them, and finish and onDestroy stop sockets, timers and queues. Subclasses
 * customise behaviour through the empty protected hooks, isFullScreenLocked and getSourceTag.
 */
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
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.lormedex.calridex.ui.dialog.FollowDialog;

import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuChannel;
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
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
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
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.api.JsonUtils;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.session.SessionStore;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.ScreenUtils;
import com.gj.basemodule.utils.TimeFormatUtils;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectLoadListener;
import com.gj.effect.EffectLoader;
import com.gj.effect.model.Effect;
import com.gj.effect.model.EntryEffect;
import com.gj.effect.model.MountEffect;
import com.gj.rong.data.ConversationApi;
import com.gj.rong.event.UnreadCountEvent;
import com.gj.rong.model.AudioAuthInfo;
import com.google.gson.reflect.TypeToken;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.ActivityJumper;
import com.lormedex.calridex.android.util.DialogHelper;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.android.util.UserProfileNavigator;
import com.lormedex.calridex.callback.ChatItemClickListener;
import com.lormedex.calridex.common.EffectCache;
import com.lormedex.calridex.common.EffectDownloader;
import com.lormedex.calridex.common.EffectResourceResolver;
import com.lormedex.calridex.common.EffectSettings;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.cache.CacheManager;
import com.lormedex.calridex.common.jsbridge.JsBridgeCallback;
import com.lormedex.calridex.common.log.DebugLog;
import com.lormedex.calridex.common.rx.RefreshEvent;
import com.lormedex.calridex.core.util.StringUtils;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.danmu.DanmuBase.DanmuManager;
import com.lormedex.calridex.emoji.EmojiPanelHelper;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.live.PkRankUserClickEvent;
import com.lormedex.calridex.live.itembinder.GameItemBinder;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveConstants;
import com.lormedex.calridex.live.model.LiveDialogShowTask;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoMessageBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.calridex.live.model.OnAccountChange;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.OnBroadcastMessageBean;
import com.lormedex.calridex.live.model.OnHoldScreen;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKEnd;
import com.lormedex.calridex.live.model.OnPKFail;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKPublish;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnRefusePK;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.live.model.Welfare;
import com.lormedex.calridex.live.model.event.ConnectWebSocketFailureEvent;
import com.lormedex.calridex.live.model.event.UserLevelChangeEvent;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.model.http.PKRankInfo;
import com.lormedex.calridex.live.model.http.WelfareBox;
import com.lormedex.calridex.live.presenter.contract.LiveMessageListener;
import com.lormedex.calridex.live.ui.GiftEffectAnimations;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.ManagerPopupWindow;
import com.lormedex.calridex.model.GiftEffectViewHolder;
import com.lormedex.calridex.social.model.VideoDeleteEvent;
import com.lormedex.calridex.ui.CommonDialog;
import com.lormedex.calridex.ui.ShadowGradientTextView;
import com.lormedex.calridex.ui.dialog.DialogBuilder;
import com.lormedex.calridex.user.repository.UserRepository;
import com.lormedex.calridex.websocket.live.LiveChatSocketListener;
import com.lormedex.calridex.websocket.live.LiveRoomSocketListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.LoginNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.util.GsonManager;
import tv.zenlemex.core.util.AppStateUtils;
import tv.zenlemex.core.util.ToastUtils;

/**
 * The class implements several listener interfaces, so the activity itself is passed as click
 * handler, room-socket callback target (LiveRoomSocketListener is built with this), camera preview
 * listener, fans medal callback and route service listener.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener, LiveWebSocketListener, RouteServiceListener {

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
     * liveState and the two state values below it are static and non-final, so a value written
     * through one instance is seen by every instance of every subclass in the process.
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
    protected String currentUserId;
    protected SwipeBackLayout swipeBackLayout;
    protected FrameLayout danmakuContainer;
    protected RelativeLayout playControlLayout;
    protected LinearLayout leftPanel;
    protected LinearLayout rightPanel;
    protected ToggleButton barrageToggle;
    protected LiveChatFragment chatFragment;
    protected FrameLayout fragmentContainer;
    protected LiveRoomHelper chatPresenter;
    protected String roomId;
    protected LivePKView pkView;
    protected String balanceDialogTitle;
    protected String balanceDialogTip1;
    protected String balanceDialogTip2;
    protected FavorLayout favorLayout;
    protected Button giftButton;
    protected Button shareButton;
    protected View bottomDivider;
    protected Button flowerButton;
    protected RelativeLayout bottomBarLayout;
    protected FrameLayout giftContainer;
    protected LiveRepository liveApi;
    protected ImageView giftIcon;
    protected TextView onlineCountText;
    private View.OnClickListener touchListener;
    private LiveFullWebViewDialog fullUrlDialog;
    private ImageView guardLogo;
    private ImageView guardArrow;
    private HorizontalListView guardList;
    private ModeratorGuardAdapter guardAdapter;
    private LinearLayout inputBarLayout;
    private EditText chatInput;
    private Button sendButton;
    private RelativeLayout emojiPanel;
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout medalOpenLayout;
    private ImageView medalPointIcon;
    private TextView medalMsgText;
    private GiftPanelView giftPanel;
    private TextView anchorNameText;
    private CornerImageView anchorAvatar;
    private ImageView anchorLevelIcon;
    private View anchorInfoLayout;
    private Timer refreshTask;
    private ConnectionChangeReceiver connectionReceiver;
    private long lastBackPressTime;
    private FragmentManager fragmentManager;
    private SVGAImageView giftSvgaView;
    private SVGAImageView goldMaterialSvga;
    private LinearLayout danmuLayout;
    private RelativeLayout luckyInfoLayout;
    private TextView luckyGiftName;
    private LuckyProgressView luckyProgress;
    private NoticeView noticeView;
    private RippleBackground bonusRipple;
    private RelativeLayout bonusLayout;
    private ImageView bonusIcon;
    private ImageView bonusCloseIcon;
    private boolean bonusAnimating;
    private AnimationSet giftNumScaleAnim;
    private AnimationSet rotateAnim;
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
    /**
     * Chat messages held back until flushPendingMessages finds exactly three notice lines counted
     * in chatMessageCount; the list is set to null once it has been shown.
     */
    private List<OnSendMsgBean> pendingMessages;
    /**
     * Counts notice lines added by message 4361; flushPendingMessages acts only when this equals
     * 3.
     */
    private int chatMessageCount;
    private RelativeLayout gameLayout;
    private LiveHalfWebViewDialog halfWebViewDialog;
    private PopupWindow broadcastHintPopup;
    private boolean fansTaskPending;
    private OneYuanFansTask oneYuanFansTask;
    private KPSwitchPanelLinearLayout keyboardPanel;
    private GameListDialog gameListDialog;
    private boolean emojiPanelShowing;
    private ImageView entryBackground;
    private ImageView entryLevelIcon;
    private TypeTextView entryText;
    private TextView entryGuardText;
    private ArrayMap<String, Long> mountShownTimes;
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
     * Declared volatile so that a write on one thread is seen by reads on any other thread.
     */
    volatile boolean isReleased;
    private InputMethodManager mInputMethodManager;
    /**
     * Holds the Y coordinate of the last ACTION_DOWN; dispatchTouchEvent compares later Y values
     * against it to detect a vertical drag of more than 30 px.
     */
    private float touchX;
    protected WebSocketManager roomSocket;
    private final String giftSuccessText = "\u8d60\u9001\u6210\u529f";
    /**
     * 1 is the default; onBackPressed asks for login (request code 20481) instead of leaving when
     * this is 2, and enterRoomWithLastRid sets it to 3 just before leaving for another room.
     */
    protected int liveType = 1;
    private int connectState = 1;
    /**
     * When true, onSocketClose and refreshConnection do not reconnect roomSocket. stopWebSocket
     * and markJoined set it; startWebSocket clears it.
     */
    private boolean chatSocketStopped = false;
    /**
     * Set when the flower socket reports onConnectStatus, and by stopWebSocket; while true,
     * onFlowerSocketClosed does not schedule a reconnect. startWebSocket clears it.
     */
    private boolean flowerSocketJoined = false;
    /**
     * Blocks the chatSocket reconnect in refreshConnection; only markJoined sets it and only
     * startWebSocket clears it.
     */
    private boolean flowerSocketStopped = false;
    protected boolean stopChatSocket = false;
    private boolean roomJoined = false;
    private boolean dataLoaded = false;
    private boolean closing = false;
    /**
     * Set when the exchange page returns (request 513); only the first coin-info response after
     * that copies the coin into the gift panel and clears the flag.
     */
    private boolean rechargePending;
    private SendMessageClickListener chatTarget = new SendMessageClickListener();
    /**
     * Replaced by roomInfo.adminUids in initRoom2, then kept in step by the set-admin and
     * unset-admin messages; user cards use it to pick role "3".
     */
    protected List<String> adminIds = new ArrayList<>();
    /**
     * 1 is the only value under which full-screen and mount effects play and the swipe layout is
     * toggled; it is saved and restored under the "screenOrientation" key.
     */
    protected int chatMode = 1;
    /**
     * Reward JSON objects waiting to be handed to the bomb-room web page. The queue is concurrent,
     * so offers and polls need no extra locking.
     */
    protected ConcurrentLinkedQueue<JSONObject> pendingJsonQueue = new ConcurrentLinkedQueue<>();
    /**
     * Full-screen effects waiting to play; message 4359 polls one entry at a time while flagJ is
     * false.
     */
    protected BlockingQueue<OnSendGifBean> giftQueue = new LinkedBlockingQueue<>();
    /**
     * The three combo gift banners. Index i pairs with giftEffectDataList entry i, whose msgWhat
     * (4353 + i) is the delayed message that hides that banner.
     */
    protected List<RelativeLayout> giftEffectLayouts = new ArrayList<>();
    private List<GiftEffectViewData> giftEffectDataList = new ArrayList<>();
    private final int giftShowMsg = 0x1101;
    private final int giftHideMsg = 0x1102;
    private final int giftNextMsg = 0x1103;
    private long giftShowDuration = 5000L;
    private Timer giftTimer = null;
    /**
     * Bonus multiplier strings for the current user's own gifts; playNextBonusAnimation drains
     * them one at a time.
     */
    protected BlockingQueue<String> bonusQueue = new LinkedBlockingQueue<>();
    /**
     * Lucky multiples waiting for the lucky.svga animation; drained by playLuckyQueue.
     */
    private BlockingQueue<Integer> criticalQueue = new LinkedBlockingQueue<>();
    /**
     * Gold materials waiting for the gold_material.svga animation; drained by
     * playGoldMaterialQueue.
     */
    private BlockingQueue<GoldMaterial> goldQueue = new LinkedBlockingQueue<>();
    private boolean goldMaterialPlaying = false;
    /**
     * Starts at 5000 and is overwritten with the MVP effect's duration when one loads; message
     * 4372, which fades the MVP banner, is sent maxDelay - 100 ms after that effect starts.
     */
    private int maxDelay = 5000;
    private final int minDelay = 3500;
    /**
     * Entry-info maps built in addUser; message 4384 takes one at a time, only while counter is 0.
     */
    private BlockingQueue<Map<String, String>> mountQueue = new LinkedBlockingQueue<>();
    /**
     * Anchor level-up JSON objects at level 20 or above; message 4385 shows one whenever the
     * level-up layout is not visible.
     */
    private BlockingQueue<JSONObject> moderatorQueue = new LinkedBlockingQueue<>();
    /**
     * Activity icon entries; message 12289 shows only the last element, reading its tag values
     * with the static key fields.
     */
    protected ArrayList<SparseArray<String>> sparseNames = new ArrayList<>();
    protected boolean isBombPreparing = false;
    /**
     * lastPkKey and lastPkId make showGiftDialog show the PK tip once per PK key within one PK id.
     * A new PK id resets the key, so the tip can show again.
     */
    private String lastPkKey = "";
    private String lastPkId = "";
    private boolean pkStarted = false;
    public int activityIndex = 0;
    protected boolean barrageEnabled = true;
    protected boolean allowEnterRoom = true;
    /**
     * Stops the ripple when the finger lifts from the bonus button. It returns false, so the touch
     * is not consumed and the button's click listener still fires.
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
    /**
     * Counts roomSocket closes since the last open; from the fifth close onward each close also
     * shows a reconnect-failure toast.
     */
    private int touchCount = 0;

    /**
     * Callbacks for chatSocket, which initDanmakuAndSockets wraps in a LiveChatSocketListener.
     */
    FlowerSocketListener flowerSocketListener = new FlowerSocketListener() {
        @Override
        public void onSocketOpen() {
            Logger.i(TAG, "flower websocket onOpen");
        }

        @Override
        public void onFlowerMessage(String code, String msg, String event, String raw) {
            // Code "-300" starts validation. The activity is passed through a WeakReference, so
            // the validation request does not keep it strongly reachable.
            if ("-300".equals(code)) {
                GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
            }
            // onConnectStatus marks the flower socket as joined, which stops later reconnects.
            // Code "100" on that event returns without a toast; every other code or event shows
            // msg as a toast.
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
                // The URL is rebuilt when the retry runs two seconds later, so a session or uid
                // updated in the meantime (for example after login) is used. isNetworkLost in the
                // condition above also shows a toast as a side effect.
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
            // Message.obtain takes a message from the shared pool instead of allocating one.
            Message msg = Message.obtain();
            msg.what = MSG_FIRST_FLOWER;
            sendHandlerMessage(msg);
        }

        @Override
        public void onFirstFlower(OnSendFirstFlowerBean bean) {
            // fromCallable subscribed on the main thread runs buildFirstFlowerText there, because
            // it touches chatFragment. ReportObserver receives the constant 0 result or any thrown
            // exception.
            Observable.fromCallable((Callable<Integer>) () -> buildFirstFlowerText(bean))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ReportObserver());
        }

        private Integer buildFirstFlowerText(OnSendFirstFlowerBean bean) throws Exception {
            // Unless a subclass locks full screen, the "new" marker is cleared before the line is
            // built. addUser, showChatMessage and showGift apply the same rule.
            if (!isFullScreenLocked()) {
                bean.isNew = false;
            }
            SpannableStringBuilder ssb = chatFragment.buildUserActionMessage(bean.isNew, bean.uid,
                    bean.nickname, bean.type, bean.level, null, " \u9001\u4e86\u5fc3",
                    GsonManager.getInstance().toJson(bean.medals),
                    null,
                    bean.guardType,
                    null);
            chatFragment.addMessage(ssb);
            return 0;
        }
    };

    /**
     * Emoji taps insert the emoji span at the cursor; the delete key removes one character or one
     * whole bracketed emoji.
     */
    EmojiManager.OnEmojiListener emojiListener = new EmojiManager.OnEmojiListener() {
        @Override
        public void onEmojiClick(SpannableString emoji) {
            if (emoji != null) {
                chatInput.getText().insert(chatInput.getSelectionStart(), emoji);
            }
        }

        @Override
        public void onDeleteClick() {
            int selectionStart = chatInput.getSelectionStart();
            String text = chatInput.getText().toString();
            // Example: text "hi[smile]" with the cursor at 9. The character at 8 is "]",
            // lastIndexOf("[", 8) is 2, and deleting 2..9 leaves "hi". With no "[" before it, only
            // the single "]" is removed. A cursor at 0 deletes nothing.
            if (selectionStart > 0) {
                int index = selectionStart - 1;
                // an emoji is written as "[name]" and is removed as a whole
                if ("]".equals(text.substring(index, selectionStart))) {
                    int lastIndexOf = text.lastIndexOf("[", index);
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
        // Set before super.onCreate so the base class sees it as off while it initialises; this
        // activity attaches its own SwipeBackLayout in initWidgets.
        swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registration is required for the @Subscribe handlers further down to receive events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_live_play_control_layout;
    }

    protected CameraPreviewRelativeView cameraPreview;

    protected FrameLayout flowerContainer;

    protected BroadcastDanmakuChannel broadcastChannelA;

    protected BroadcastDanmakuChannel broadcastChannel;

    protected ImageView actionIcon;

    protected LiveActivityLayout activityLayout;
    protected Button actionButton;

    protected View guestView;

    protected Button chatSwitchButton;

    protected FrameLayout userEntryLayout;

    protected LiveBaseActivity.ChatCallback chatCallback;

    protected ImageView coverImage;

    protected LiveDialog fullDialog;

    private DanmakuChannel danmakuB;
    private ImageView emojiButton;
    private ImageView broadcastCardTip;
    private Button closeButton;
    private ImageView medalBgIcon;
    private TextView anchorNameText1;
    private ImageView anchorPhotoV;

    private DanmakuChannel danmakuA;

    private RelativeLayout bonusTimesLayout;
    private RelativeLayout effectLayoutB;
    private ImageView effectIcon;
    private TextView effectTextA;
    private TextView effectTextB;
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
    private RelativeLayout mvpContainer;
    private GJEffectView effectViewB;

    private ImageView gifUserPhoto;
    private TextView gifUserName;
    private TextView gifGiftName;

    private ImageView gameEntryBadge;

    private RelativeLayout welfareBoxLayout;

    private TypeTextView anchorLevelText;
    private TypeTextView anchorNameText2;
    private TypeTextView anchorCongratsText;
    private RelativeLayout anchorLevelLayout;
    private ImageView anchorStarIcon;
    private ImageView anchorBgIcon;

    private CornerImageView mvpAvatar;
    private TextView moderatorLevelText;

    private ImageView avatarBox;

    @Override
    protected void initWidgets() {
        /**PK视图*/
        pkView = new LivePKView(this);
        // 滑动返回
        swipeBackLayout = findViewById(R.id.swipebacklayout);
        // Attaching the swipe layout to mActivity makes the whole screen swipeable; the swiping
        // flag it exposes is checked before anchor cards and bomb-room dialogs open.
        swipeBackLayout.attachToActivity(mActivity);
        batterEffectLayout = findViewById(R.id.live_batter_effect_layout);
        carEffectView = findViewById(R.id.live_entry_effect);
        giftEffectView = findViewById(R.id.live_gift_effect);
        mvpContainer = findViewById(R.id.rl_mvp_container);
        effectViewB = findViewById(R.id.live_gift_effect_mvp);
        bannerLayout = findViewById(R.id.live_gift_gifview_info);
        gifUserPhoto = findViewById(R.id.item_gif_user_photo);
        gifUserName = findViewById(R.id.item_gif_user_name);
        gifGiftName = findViewById(R.id.item_gif_gift_name);

        // The banners are added in a fixed order. initGiftEffectData sizes its list from
        // giftEffectLayouts and gives entry i the hide code 4353 + i, which handleMessage maps
        // back to index 0, 1 or 2, so it only creates entries if it runs after these adds.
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
        // bottomDivider is the root of the entry banner; showUserEntry sets its background per
        // user style (mount, yearly or monthly guard, low or high level).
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
        favorLayout = findViewById(R.id.favorLayout);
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
        // chatCallback must exist before the chat fragment is built, because it is passed into the
        // fragment's constructor.
        chatCallback = new ChatCallback();

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment receives isFullScreenLocked() once at construction; LiveRoomHelper below
        // receives the same value.
        chatFragment = new LiveChatFragment(chatCallback, isFullScreenLocked());
        chatFragment.setTouchCallback(new ChatTouchListener());
        transaction.replace(R.id.live_chat_fragment, chatFragment);
        // commitAllowingStateLoss lets the transaction commit even if instance state was already
        // saved, instead of throwing.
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
        onlineCountText = findViewById(R.id.live_online_count);
        effectLayout = findViewById(R.id.live_gift_effect_layout);
        fullDialog = new LiveDialog(this);
        // giftPanel has to exist before initGuardViews runs below, because that method calls
        // giftPanel.setShowGuard.
        giftPanel = new GiftPanelView(mActivity);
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
        // The entry level icon is 60 dp wide on tablets and 17 dp otherwise, with its height taken
        // from a dimension resource; requestLayout applies both sizes.
        entryLevelIcon.getLayoutParams().width = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(DeviceUtils.isTablet() ? 60.0F : 17.0F);
        entryLevelIcon.getLayoutParams().height = (int) AppContextProvider.getDimension(com.lormedex.calridex.R.dimen.icon_level_height);
        entryLevelIcon.requestLayout();
    }

    /**
     * giftDialog is an empty AlertDialog. Opening the gift panel hides the bottom menu, so
     * dismissing the dialog by any route shows the menu again.
     */
    private void initDialog() {
        giftDialog = new AlertDialog.Builder(mActivity).create();
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * true anchors the chat list above the input bar (groupChat); false anchors it above the
     * bottom menu. addRule replaces the previous ABOVE anchor instead of adding a second one.
     */
    protected void updateChatLayout(boolean isGroupChat) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, isGroupChat ? R.id.groupChat : R.id.live_bottom_menu_layout);
        fragmentContainer.setLayoutParams(params);
    }

    /**
     * Shows the gift panel as a bottom sheet, adding the PK tip when the room is in an active PK.
     */
    private void showGiftDialog() {
        giftDialog.show();
        // setContentView comes after show() so the panel replaces the content AlertDialog installs
        // when it is first created.
        giftDialog.setContentView(giftPanel);
        Window window = giftDialog.getWindow();
        // The PK tip applies only while in PK, not in full screen, and with PK status 3.
        if (pkView.isInPk() && !pkView.isFullScreen() && pkView.getPkStatus() == 3) {  // pk状态显示
            // Example: the first open in PK "A" with key "k1" shows the tip and stores "k1" and
            // "A". Reopening with the same key shows nothing. A new PK id "B" clears lastPkKey, so
            // the next open shows the tip again. Null keys and ids are stored as "".
            if (!lastPkId.equals(pkView.getPkId())) {
                lastPkKey = "";
            }
            // 判断当前弹框的uid
            boolean isSameUid = !lastPkKey.equals(pkView.getPkKey());
            // 是否是满屏
            boolean isFullScreen = pkView.isFullScreen();
            if (pkView != null && isSameUid && !isFullScreen) {  // 打开礼物面板,页显示pk提示，仅自己
                this.giftPanel.showPkTip();
                lastPkKey = pkView.getPkKey() == null ? "" : pkView.getPkKey();
                lastPkId = pkView.getPkId() == null ? "" : pkView.getPkId();
            }
            // PK status 3 makes handlePkStatus refresh the gift panel or ask the presenter for PK
            // state.
            this.handlePkStatus(3);
        } else {
            giftPanel.hidePkTip();
        }

        // Bottom-aligned, full width and wrap-content height, with the bottom_dialog animation and
        // no background dim, so the live view stays undimmed behind the panel.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottom_dialog);
        window.setDimAmount(0);
    }

    /**
     * Builds the danmaku managers and both socket managers but does not connect them; connection
     * happens in startWebSocket and onResume.
     */
    @Override
    public void initDanmakuAndSockets() {
        // The input bar stays invisible until showChatInput opens it.
        chatInputLayout.setVisibility(View.INVISIBLE);

        // 普通弹幕管理、触摸事件
        danmuManager = new DanmuManager();
        // Ordinary danmaku (danmakuB, danmakuA) and broadcast danmaku (the two broadcast channels)
        // go to separate managers. All four channels share one click listener, which reads a
        // JSONObject from the clicked view's tag.
        touchListener = new JsonTagClickListener();
        danmuManager.addChannel(danmakuB);
        danmuManager.addChannel(danmakuA);
        danmakuA.setOnClickListener(touchListener);
        danmakuB.setOnClickListener(touchListener);

        // 广播弹幕管理
        danmuView = new DanmuManager();
        // danmuView holds broadcast-style items (guard openings, broadcasts and similar btypes);
        // handleDanmuMessage routes each btype to one manager.
        danmuView.addChannel(broadcastChannelA);
        danmuView.addChannel(broadcastChannel);
        broadcastChannelA.setOnClickListener(touchListener);
        broadcastChannel.setOnClickListener(touchListener);

        // Room events from roomSocket arrive through LiveRoomSocketListener into this activity's
        // LiveMessageListener methods. chatSocket events arrive through flowerSocketListener.
        LiveRoomSocketListener chatSocketListener = new LiveRoomSocketListener(this);
        roomSocket = new WebSocketManager.Builder(chatSocketListener).build();
        chatSocket = new WebSocketManager.Builder(new LiveChatSocketListener(flowerSocketListener)).build();
        chatPresenter = new LiveRoomHelper(this, this, isFullScreenLocked());
        fansMedalLayout.setFansEmblemCallBack(this);
        fansMedalLayout.setLiveRouteService(this);
        mInputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void bindListeners() {
        // Marks Enter-key editor actions as handled and leaves all other actions to default
        // handling; messages are sent through the send button.
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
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
        actionButton2.setOnTouchListener(bonusTouchListener);
        // The camera preview touch listener is attached unless the source tag is "2"; the base
        // getSourceTag returns null, so by default it is attached.
        if (getSourceTag() == null || !"2".equals(getSourceTag())) {
            cameraPreview.setListener(this);
        }

        sendButton.setOnClickListener(this);

        giftButton.setOnClickListener(new GiftButtonClickListener());
        actionButton.setOnClickListener(view-> openExchangeWeb(view));
        conversationButton.setOnClickListener(this);
        gifUserPhoto.setOnClickListener(this);
        guardArrow.setOnClickListener(this);
        guardLogo.setOnClickListener(this);
        actionIcon.setOnClickListener(this);
        hotRankLayout.setOnClickListener(this);

        welfareLayout.setOnWelfareClickListener((welfareBean, view) -> onWelfareClick(welfareBean, view));
        // The receiver registered here is unregistered in onDestroy.
        registerConnectionReceiver();

    }

    /**
     * Request code 513 matters: onActivityResult refreshes the coin balance when the exchange page
     * returns.
     */
    private void openExchangeWeb(View view){
        String m3FullDomain = WebConstants.getFullWebMDomain(WebConstants.EXCHANGE_WEB_URL);
        UrlActivity.launch(mActivity,m3FullDomain,false,513,null,false,false,10);
    }

    /**
     * Collapses the input panel and keyboard when the user drags or lifts a finger outside the
     * focused input.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The condition groups as (MOVE and more than 30 px vertical) or UP. Example: down at
        // y=500, move to y=520 does nothing; move to y=540 or lifting anywhere runs the check. The
        // event always continues to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - touchX) > 30
                || ev.getAction() == MotionEvent.ACTION_UP) {
            View focusedView = getCurrentFocus();
            if (isTouchOutsideInput(focusedView, ev)) {
                setInputPanelState(false);
                cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanel);
                mInputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断点击事件是否位于输入区域以外
    private boolean isTouchOutsideInput(View focusedView, MotionEvent ev) {
        if (focusedView == null || !(focusedView instanceof EditText)) {
            return false;
        }

        // Inside means the full screen width and from one input height above the input's window
        // top down to the screen bottom. Example: input top 1800 and height 100 give a band from
        // 1700 to the screen height, so a touch at y=1650 counts as outside.
        int[] leftTop = {0, 0};
        focusedView.getLocationInWindow(leftTop);
        int editTextTop = leftTop[1] - focusedView.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        boolean clickHorizontalOk = ev.getX() > 0 && ev.getX() < screenWidth;
        boolean clickVerticalOk = ev.getY() > editTextTop && ev.getY() < screenHeight;
        boolean result = !clickHorizontalOk || !clickVerticalOk;

        return result;
    }
    // 弹幕
    protected DanmuManager danmuView;
    // 动画
    protected Animation slideInAnim;
    protected Animation slideOutAnim;
    protected Animation fadeInAnim;
    protected Animation fadeOutAnim;
    // 用户管理类
    protected UserRepository userManager;
    private boolean morePanelShowing;
    private boolean paused;
    protected boolean isRoomHidden;

    /**
     * Loads repositories, animations and the current user. initRoomParams must run before roomId
     * is read from roomParams.
     */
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

        // currentUserId is read once here and again after a login result; gift, danmaku and admin
        // messages compare sender ids against it.
        currentUserId = UserInfoConfig.getInstance().id;
        initGiftEffectData();
        initRoomParams();
        roomId = roomParams.get("rid");
        roomIdText.setText(String.format("房间号：%s", roomId));

        // The gift panel takes coin values only when coins are enabled and the stored strings are
        // non-empty; otherwise it keeps its own defaults.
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

        // In a private room this hides the broadcast card entry; a public room leaves it
        // unchanged.
        setBoxHidden(isRoomHidden);

        // The gift panel asks for fans medal data through this listener; getLeftMedalCount answers
        // -1 until showFansMedalList has stored fansMedal.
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

        // The unread dot on the chat button stays until the user has opened live chat once; the
        // live_chat click persists the read state and hides it.
        boolean readLiveChat = UserInfoConfig.getInstance().isReadLiveChat;
        unreadChatIcon.setVisibility(readLiveChat ? View.GONE : View.VISIBLE);
    }

    /**
     * roomParams is stored as Serializable, so the map implementation passed in the launch intent
     * must itself be serializable. The key names must match those read in onRestoreInstanceState
     * and initRoomParams.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.e(TAG, "onSaveInstanceState");
        outState.putParcelable("room_info", roomInfo);
        outState.putSerializable("anchor_rid", (Serializable) roomParams);
        outState.putInt("screenOrientation", chatMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.e(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after super.onRestoreInstanceState, so the restored values replace whatever
        // initialisation set before it.
        chatMode = savedInstanceState.getInt("screenOrientation");
        Logger.i(TAG, "onRestoreInstanceState : " + chatMode);
        roomParams = (Map<String, String>) savedInstanceState.getSerializable("anchor_rid");
        roomInfo = savedInstanceState.getParcelable("room_info");
    }

    /**
     * Reconnects either socket that is not connected; the presenter is restarted only together
     * with roomSocket. Queued full-screen dialogs are shown afterwards, while the page is visible
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!roomSocket.isConnected()) {
            roomSocket.connect();
            chatPresenter.start();
        }
        if (!chatSocket.isConnected()) {
            chatSocket.connect();
        }

        paused = false;

        showQueuedDialogs();
    }

    /**
     * 依次展示页面不可见期间排队的弹窗
     */
    private void showQueuedDialogs() {
        // The size is read once, so a task that fails again and is pushed back onto the queue
        // during this loop is not retried in the same pass. Type 1 opens the system web dialog and
        // type 2 the bomb-room dialog.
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
        // Order of checks: an open emoji or medal panel closes first; a hidden bottom menu means
        // the input is open, so it closes; liveType 2 asks for login; otherwise a second back
        // press within 2000 ms finishes the activity and the first only shows a toast.
        if (morePanelShowing || emojiPanelShowing) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanel);
            setInputPanelState(false);
            morePanelShowing = false;
            emojiPanelShowing = false;
        } else {
            if (!bottomLayout.isShown()) {
                setInputPanelState(false);
            } else {
                if (2 == liveType) {
                    requestLogin(20481);
                } else {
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
        return morePanelShowing || emojiPanelShowing || !bottomLayout.isShown();
    }

    /**
     * Reusing the activity for another room: the new "anchor_rid" map replaces roomParams. When
     * the rid is unchanged it returns early with the map already replaced; otherwise all per-room
     * state is reset. Nothing in this method reconnects the sockets that resetRoomState stops.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The cache is cleared before the new room's parameters are read.
        CacheManager.clear();
        if (intent != null) {
            String old_rid = roomParams.get("rid");
            roomParams = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            isRoomHidden = Utils.strBool(roomParams.get("anchor_private"));
            // 获得新的房间id
            String new_rid = roomParams.get("rid");

            if (old_rid.equals(new_rid)) {
                return;
            }

            resetRoomState();
        }
    }

    /**
     * Teardown runs in this order: network receiver, fragments, sockets, dialogs, danmaku, then
     * the handler.
     */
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
        // The handler is cleared and set to null, and later code (showGiftEffect, bindGiftLayout)
        // checks handler for null before removing messages.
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
        chatPresenter.release();
        if (giftDialog != null) {
            giftDialog.setOnDismissListener(null);
        }

        if (giftPanel != null && giftPanel.playDisposable != null && !giftPanel.playDisposable.isDisposed()) {
            giftPanel.playDisposable.dispose();
        }

        // EventBus is unregistered after super.onDestroy, so subscriptions stay active until the
        // very end of teardown.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        pkView.release();
        boxLayout.release();

        // The sockets are closed here after stopWebSocket disconnected them earlier, and then set
        // to null.
        roomSocket.close();
        chatSocket.close();

        if (comboDisposable != null && !comboDisposable.isDisposed()) {
            comboDisposable.dispose();
        }

        // Clearing the queues and playing flags stops the lucky and gold-material chains at the
        // next poll, since each chain ends when its queue is empty.
        criticalQueue.clear();
        goldQueue.clear();
        luckyPlaying = false;
        goldMaterialPlaying = false;
        giftSvgaView.clearAnimation();
        goldMaterialSvga.clearAnimation();
        roomSocket = null;
        chatSocket = null;
    }

    /**
     * Only logs the new orientation; layout changes happen in switchToLandscapeLayout.
     */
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
        // Called when switching rooms: drops room data, queued gifts and rewards, and every
        // pending handler message (including delayed notices and banner hides), stops the sockets
        // and hides every effect view.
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

        // Dialogs queued for the previous room are discarded too, so they do not open in the new
        // room.
        LiveFullDialogQueue.INSTANCE.reset();
    }

    /**
     * true hides the broadcast card row; false leaves its visibility as it is, so a room that was
     * hidden stays hidden until something else shows it.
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
        chatMode = 1;
        // 设置横屏位置
        ((ViewGroup) bottomBarLayout.getParent()).removeView(bottomBarLayout);
        // bottomBarLayout (the guard strip from initGuardViews) must leave its current parent
        // first, since a view that still has a parent cannot be added to another; it is added at
        // index 0 of cameraPreview, right of the ranking view and below the top layout.
        RelativeLayout.LayoutParams bottom_bar_layout_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottom_bar_layout_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottom_bar_layout_params.addRule(RelativeLayout.BELOW, R.id.live_top_layout);
        bottom_bar_layout_params.addRule(RelativeLayout.RIGHT_OF, R.id.playing_ranking_layout_show);
        cameraPreview.addView(bottomBarLayout, 0, bottom_bar_layout_params);

        RelativeLayout.LayoutParams left_panel_params = (RelativeLayout.LayoutParams) leftPanel.getLayoutParams();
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
        // removeRule exists only from API 17 (JELLY_BEAN_MR1); older versions clear the rule by
        // setting its anchor to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams2.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        actionLayout.setLayoutParams(layoutParams2);
    }

    /**
     * Request codes: the login code with result 100 refreshes coin, user id and both socket URLs;
     * 513 (exchange page) fetches coin info; 514 and 516 copy the stored coin (516 also refreshes
     * the presenter); 515 and 517 (517 only on RESULT_OK) reset the gift panel's room.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login the socket URLs are rebuilt so the next connect carries the new session id
        // and uid.
        if (requestCode == Constants.REQUEST_CODE_LOGIN) {
            Logger.i(TAG, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            if (resultCode == 100) {
                String coin = UserInfoConfig.getInstance().coin;
                if (!Utils.isStrEmpty(coin)) {
                    giftPanel.coin = coin;
                }
                giftPanel.coinText.setText(giftPanel.coin);

                currentUserId = UserInfoConfig.getInstance().id;
                roomSocket.updateUrl(buildMsgUrl());
                chatSocket.updateUrl(buildFlowerUrl());
            }
        } else if (requestCode == 513) {
            // The flag lets only the first coin-info response update the panel; both success and
            // error dismiss the gift dialog.
            rechargePending = true;

            // AutoDispose ends the subscription at ON_DESTROY, so a late response does not reach a
            // destroyed activity.
            ConversationApi.getInstance().getCoinInfo(0)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<AudioAuthInfo>() {

                        @Override
                        public void onNext(AudioAuthInfo audioAuthInfo) {
                            dismissAlertDialog();
                            if (rechargePending) {
                                rechargePending = false;
                                String coin = audioAuthInfo.coin;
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
            giftPanel.setRoomId(roomParams.get("rid"));
        } else if (requestCode == 516) {
            giftPanel.coin = UserInfoConfig.getInstance().coin;
            giftPanel.coinText.setText(giftPanel.coin);
            chatPresenter.refresh();
        } else if (requestCode == 517) {
            if (resultCode == RESULT_OK) {
                giftPanel.setRoomId(roomParams.get("rid"));
                chatPresenter.getRefreshSubject().post(new RefreshEvent(false));
            }
        }
    }
    private LiveGift currentGift;
    private boolean floatScreenEnabled;
    private boolean allowDanmu;
    private long countdownMillis;
    private boolean giftListLoaded;
    protected boolean floatScreenShown;

    /**
     * Dispatches clicks from every view bound to this activity by id.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Opening chat tells the presenter the anchor id, records that live chat was read, opens
        // the input and keyboard, and may schedule the one-time broadcast hint.
        if (viewId == R.id.live_chat) {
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
            // The double-click window is the duration of slideOutAnim.
            if (Utils.isFastDoubleClick(slideOutAnim.getDuration()))
                return;

            if (roomInfo == null || roomInfo.moderator == null) {
                return;
            }
            UserProfileNavigator.openConversation(mActivity, this.roomInfo.moderator, 1);
        } else if (viewId == R.id.live_anchor_info_layout1) {
            // Taps that arrive while the swipe layout is mid-swipe do not open the anchor card.
            if (!swipeBackLayout.swiping) {
                if (roomInfo != null && roomInfo.moderator != null) {
                    showUserCard(this.roomInfo.moderator.trueName, "2", this.roomInfo.moderator.id, this.roomInfo.moderator.headPic, this.anchorAvatar);
                }
            }
        } else if (viewId == R.id.item_gif_user_photo) {
            // The tags read here are written by showGiftTip when the gift banner is shown.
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
            // The bonus layout closes and its countdown stops only while the ripple is showing.
            if (bonusRipple.isShown()) {
                bonusRipple.setVisibility(View.GONE);
                bonusTimesLayout.setVisibility(View.GONE);
                cancelTimer();
            }
        } else if (viewId == R.id.live_gift_bonus_times_btn_count_time) {
            // Each press restarts the 5-second countdown before sending. If sendGift reports
            // failure the bonus UI closes; otherwise the ripple restarts.
            startBonusCountdown();
            if (!giftPanel.sendGift()) {
                bonusRipple.setVisibility(View.GONE);
                bonusTimesLayout.setVisibility(View.GONE);
                cancelTimer();
            } else {
                bonusRipple.startRippleAnimation();
            }
        } else if (viewId == R.id.hot_rank_now_rank) {
            // The dialog is shown first and filled when the hot-rank request returns through
            // updateHotRank.
            fullDialog.showAtLocation(divider, Gravity.CENTER, 0, 0);
            loadModeratorHotRank();
        } else if (viewId == R.id.private_user_logo) {
            OperationHelper.build().onOldEvent("clickUserImgOfTheOnlineAudience");
            chatCallback.onUserClick((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second), (String) v.getTag(R.id.tag_three), "-1");
        } else if (viewId == R.id.rlLuckyContainer) {
            // mLiveGift is the gift recorded from the current user's last critical combo in
            // message 4358; without one the panel sends its current selection.
            LiveGift currentGift = this.mLiveGift;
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

    /**
     * When true, online counts take the server's numbers; when false, addUser and delUser adjust
     * the count by one.
     */
    public void setAllowDanmu(boolean allow) {
        this.allowDanmu = allow;
    }

    /**
     * Storing the room info triggers the subclass's onResumeHook.
     */
    public void setRoomInfo(LiveRoomInfoBean roomInfo) {
        this.roomInfo = roomInfo;
        onResumeHook();
    }

    /**
     * The hold-screen banner appears only when the screen data exists and its endTime is above 1.
     */
    public void showActivities(LiveRoomActivities roomActivities) {
        showActivities(roomActivities.activityLists);
        if (roomActivities.screen == null || roomActivities.screen.endTime <= 1)
            return;
        showHoldScreen(roomActivities.screen);
    }

    /**
     * roomSocket is handed to the gift panel here, so it must already have been built by
     * initDanmakuAndSockets.
     */
    public void showGifts(LiveRoomGifts roomGifts) {
        giftNums = roomGifts.giftSendItem;
        giftPanel.setRoomData(roomInfo, null, roomSocket);
        giftPanel.setGifts(roomGifts);
        setExtraGiftNumbers(roomGifts.giftSendItem);
    }

    public void showGiftList(List<LiveGift> gifts) {
        giftListLoaded = true;
        giftPanel.setGiftList(gifts);
    }

    /**
     * When the config has no share title, initShareInfo reads roomInfo.moderator, so roomInfo must
     * be set first. The regimentPkWin flags then override barrageEnabled and floatScreenShown.
     */
    public void applyRoomConfig(LiveRoomConfig config) {
        initShareInfo(config);
        showGiftList(config.messages);
        onRoomConfigLoaded(config);
        if (config.regimentPkWin != null) {
            barrageEnabled = config.regimentPkWin.isPublicityCard();
            floatScreenShown = config.regimentPkWin.isFloatScreen();
        }
    }

    /**
     * Any previous banner is released before a new NoticeView is added to giftContainer; -2 is
     * WRAP_CONTENT in both directions.
     */
    public void showHoldScreen(OnHoldScreen holdScreen) {
        if (noticeView != null) {
            noticeView.release();
            noticeView = null;
        }

        noticeView = new NoticeView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        noticeView.setLayoutParams(layoutParams);
        giftContainer.addView(noticeView);
        // The message is repeated three times, separated by two spaces, to make the scrolling
        // text.
        String sourceText = holdScreen.msg + "  " + holdScreen.msg + "  " + holdScreen.msg + " ";
        noticeView.setText(sourceText)
                .setOnClick(v -> this.onHoldScreenClicked(holdScreen, v))
                .setEndTime(holdScreen.endTime)
                .setAnchorAvatar(holdScreen.modHeadPic)
                .setUserAvatar(holdScreen.userHeadPic)
                .start();
    }

    /**
     * A click on a banner for the current room does nothing, and a subclass that locks full screen
     * also blocks switching rooms.
     */
    private void onHoldScreenClicked(OnHoldScreen holdScreen, View v) {
        if (holdScreen.rid.equals(roomId)) {
            return;
        }
        if (!isFullScreenLocked()) {
            enterRoomWithLast(holdScreen.rid, roomId);
            mActivity.overridePendingTransition(0, 0);
        }
    }

    public void hideHoldScreen() {
        if (noticeView != null) {
            noticeView.dismiss();
            noticeView = null;
        }
    }

    /**
     * Adding material starts the chain when it is idle; a playing chain takes the new item when it
     * finishes.
     */
    public void addGoldMaterial(GoldMaterial material) {
        goldQueue.offer(material);
        playGoldMaterialQueue();
    }

    // 以半屏网页弹窗打开指定地址，已在显示时不重复打开
    private void showHalfWebView(String loadUrl, int dialogHeight) {
        // When instance state has already been saved, the new dialog is kept in halfWebViewDialog
        // but not shown. The dismiss listener runs a one-yuan fans task that was held while the
        // dialog was open.
        if (halfWebViewDialog != null && halfWebViewDialog.isDialogShowing()) {
            return;
        }
        halfWebViewDialog = LiveHalfWebViewDialog.newInstance(loadUrl, false, dialogHeight);
        if (!getSupportFragmentManager().isStateSaved()) {
            halfWebViewDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
            halfWebViewDialog.setJsBridge(new WalletJsCallback());
            halfWebViewDialog.setOnDismissListener(new FansTaskDismissListener());
        }
    }

    /**
     * The bottom menu is hidden and the input bar shown before setInputPanelState(true) moves the
     * chat list above the input bar.
     */
    private void showChatInput() {
        bottomLayout.setVisibility(View.INVISIBLE);
        chatInputLayout.setVisibility(View.VISIBLE);
        chatSwitchButton.setVisibility(View.GONE);
        chatInput.requestFocus();
        setInputPanelState(true);
    }

    /**
     * Shows a one-time hint under the broadcast card icon. It is skipped in private rooms and once
     * the persisted flag is set.
     */
    private void showBroadcastHint() {
        boolean isPrivate = Utils.strBool(roomParams.get("anchor_private"));
        if (isPrivate) {
            return;
        }
        boolean hasShown = UserInfoConfig.getInstance().isShowUseBroadcast;
        if (hasShown) {
            return;
        }
        // The popup opens 300 ms later, offset 50 dp left and 80 dp up from the card icon. The
        // flag is persisted as soon as it opens, and it dismisses itself after 5 s unless
        // setInputPanelState(false) closes it first.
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

    /**
     * Opens the user profile screen with the identity values passed in.
     */
    protected void openUserDialog(String userId, String account, String headPic, int moderatorIdentity, String fansIdentity) {
        UserProfileNavigator.openUserInfo(mActivity, userId, account, headPic, moderatorIdentity, fansIdentity);
    }

    /**
     * Plays queued bonus multipliers one after another. Example: bonus_times ["2", "5"] shows the
     * "2" icon; when its last scale animation ends the layout hides, the flag clears, and the "5"
     * icon plays; the next poll finds nothing and stops.
     */
    private void playNextBonusAnimation() {
        if (bonusAnimating)
            return;
        // A null or empty entry also clears whatever remains in the queue.
        String nextBonus = bonusQueue.poll();
        if (TextUtils.isEmpty(nextBonus)) {
            bonusQueue.clear();
            return;
        }

        bonusAnimating = true;

        // The icon is resolved by name from the prefix plus the multiplier string.
        int filledValue = Utils.getFiledDrawable("ic_icon_bonus_times_", nextBonus);
        actionIconA.setBackgroundResource(filledValue);
        // The listener is set on the last animation in the set, so it fires when the whole scale
        // sequence is finished.
        Animation lastAnim = giftNumScaleAnim.getAnimations().get(giftNumScaleAnim.getAnimations().size() - 1);
        lastAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The glow rotates indefinitely while the number scales, and onAnimationEnd clears
                // it.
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
     * Counts down 5000 ms in 10 ms steps from a Timer thread, posting each step to the UI thread.
     * Example: after 250 ticks the text shows about 2.5 s; at 0 the bonus UI hides and the timer
     * is cancelled.
     */
    private void startBonusCountdown() {
        cancelTimer();
        countdownMillis = 5000L;
        refreshTask = new Timer();
        actionText.setText(TimeFormatUtils.formatCountdown(countdownMillis, 0, "."));
        refreshTask.schedule(new TimerTask() {
            @Override
            public void run() {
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

    /**
     * Tapping the preview sends a favor (login required); returning false leaves the touch for
     * other handlers.
     */
    @Override
    public boolean onPreviewTouch(MotionEvent e) {
        requireLoginForChat();
        return false;
    }

    /**
     * True on API 18 (JELLY_BEAN_MR2) and above.
     */
    protected static boolean isJellyBeanMr2Supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    protected Bitmap decodeBitmapForDensity(Resources res, int drawableId) {
        TypedValue outValue = new TypedValue();
        // The value is read only so outValue gets the resource's density.
        res.getValue(drawableId, outValue, true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With the target density equal to the resource's own density, decodeResource does not
        // scale the bitmap, so it keeps the drawable's native pixel size.
        options.inTargetDensity = outValue.density;
        return BitmapFactory.decodeResource(res, drawableId, options);
    }

    /** 活动图标数据中各 tag 对应的 key */
    protected static int secondTagKey;
    /**
     * The three tag keys are static and non-final, with default 0 until assigned; message 12289
     * reads activity icon values with them.
     */
    protected static int firstTagKey;
    protected static int thirdTagKey;

    /** 余额不足（送礼） */
    public static final int MSG_BALANCE_LACK_GIFT = 4357;
    /**
     * Set from the current user's critical combo in message 4358 with num 999999, so the lucky
     * container can resend the same gift.
     */
    private LiveGift mLiveGift;
    /** 本地缓存礼物价值金额 */
    private long earnCoinCache;
    /** 礼物特效播放中标记 */
    private boolean flagJ;

    /**
     * Number of mount or entry effects still playing. playEffectAnimation increments it, every end
     * or skip path decrements it, and message 4384 waits until it is 0.
     */
    private int counter;

    /**
     * 处理房间内的各类消息
     *
     * @param msg 内部消息
     */
    @Override
    protected void handleMessage(Message msg) {
        // Codes sent from this file: 4353-4355 hide a banner, 4356 online count, 4358 gift
        // received, 4359 next full-screen effect, 4360 favor heart, 4361 timed notice, 4368 send
        // result, 4369 guard opened, 4370 cost, 4372 MVP fade, 4384 next entry, 4385 next
        // level-up, the balance-lack group and 12289 activity icon.
        switch (msg.what) {
            // These three codes are the msgWhat values that bindGiftLayout schedules 3.5 s after
            // each banner update; receiving one hides that banner.
            case 4353:
                hideView(giftEffectLayouts.get(0));
                break;
            case 4354:
                hideView(giftEffectLayouts.get(1));
                break;
            case 4355:
                hideView(giftEffectLayouts.get(2));
                break;

            /* 在线人数 */
            case 4356:
                // onlineCount is kept by addUser, delUser, initRoom2 and updateBoxNum; this only
                // draws it.
                onlineCountText.setText(String.valueOf(onlineCount));
                break;

            /* 礼物送出 */
            case 4358:
                // A received gift updates bonus and combo UI for the sender's own gifts, queues
                // full-screen effects, shows the combo banner, shows the sender's toast and
                // balance, adds to the anchor's earnings and updates activities.
                final OnSendGifBean gifBean = (OnSendGifBean) msg.obj;
                // Any exception while reading giftBonus is printed and handling continues with the
                // steps below.
                try {
                    if (gifBean.giftBonus.bonus_times != null && gifBean.giftBonus.bonus_times.length > 0
                            && gifBean.fromUid.equals(currentUserId)) {
                        for (String time : gifBean.giftBonus.bonus_times) {
                            bonusQueue.offer(time);
                        }
                        playNextBonusAnimation();
                        giftPanel.coin = gifBean.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.coin);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For the current user's own gift, a positive criticalComboTime starts the combo
                // countdown and records the gift for resending; zero hides the combo.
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
                        // A positive critical count carries a new balance, so the coin text and
                        // stored coin are updated.
                        if (gifBean.criticalNum > 0) {
                            giftPanel.coin = gifBean.leftCoin;
                            giftPanel.coinText.setText(giftPanel.coin);
                            UserInfoConfig.getInstance().updateCoin(giftPanel.coin);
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
                    // One queue entry and one 4359 per animation repeat. Example: animationTimes 3
                    // queues three entries; the first plays, the extra 4359 messages return early
                    // on flagJ, and each effect end sends 4359 for the next. This runs only when
                    // chatMode is 1 and an SVGA effect is set.
                    for (int i = 0; i < gifBean.animationTimes; i++) {
                        giftQueue.offer(gifBean);
                        sendEmptyMessage(4359);
                    }
                }

                // Combo gifts also get a side banner through showGiftEffect.
                if (gifBean.combo) {
                    showGiftEffect(gifBean);
                }
                // 赠送成功
                if (gifBean.fromUid.equals(currentUserId)) {
                    ToastUtils.show("赠送成功");
                    // Package gifts update the item count in the panel; coin gifts update the
                    // balance from leftCoin.
                    if (!TextUtils.isEmpty(gifBean.pkgItemsetId)) {
                        giftPanel.updatePackageItem("" + gifBean.num, gifBean.pkgItemsetId);
                    } else {
                        giftPanel.coin = gifBean.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.coin);
                        giftPanel.coinText.setText(giftPanel.coin);
                    }
                }

                // 主播礼物收益刷新
                earnCoinCache += Integer.parseInt(gifBean.cost);
                // earnCoinCache already includes the parsed cost added just above.
                costText.setText(String.valueOf(earnCoinCache));

                // Only gifts tied to an activity update the activity bar.
                if (!TextUtils.isEmpty(gifBean.activityId)) {
                    onGiftActivitySent(gifBean);
                }

                break;

            /* 播放队列中的下一个礼物特效 */
            case 4359:
                // flagJ stays true for the whole duration of one full-screen effect.
                if (flagJ) {
                    return;
                }
                Logger.log(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");
                final OnSendGifBean poll = giftQueue.poll();
                if (poll != null) {
                    // 标记正在播放特效
                    flagJ = true;

                    // The listener handles both ends of one effect: the start shows the gift tip
                    // (and for an MVP the banner plus its delayed fade); the end clears flagJ,
                    // asks for the next entry and releases the view that played.
                    final AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            showGiftTip(poll);

                            if (poll.isPKMvp) {
                                showMvpBanner(poll);
                                if (mHandler != null) {
                                    // maxDelay here is the value onLoadComplete set just before
                                    // play for an MVP effect, so the fade lands 100 ms before that
                                    // effect ends.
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

                            // A welfare box entry keeps its box icon hidden until its own
                            // animation ends.
                            if (poll.isWelfareBox) {
                                welfareBoxLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    };

                    // useSkottie picks androidEffect1; otherwise the SVGA effect, falling back to
                    // androidEffect1 when that is null. An MVP effect appends ".android", so "abc"
                    // becomes "abc.android".
                    String container = poll.useSkottie ? poll.androidEffect1 : (poll.androidSvgaEffect == null ? poll.androidEffect1 : poll.androidSvgaEffect);
                    container = poll.isPKMvp ? container + ".android" : container;

                    EffectLoader.with(mActivity).setSettings(EffectSettings.get())
                            .setResolver(new EffectResourceResolver())
                            .load(container, poll.useSkottie ? "skottie" : null, new EffectLoadListener() {
                                @Override
                                public void onLoadComplete(EffectComposition effectComposition) {
                                    Logger.log(TAG, "showGifEffect...loading EffectComposition：" + effectComposition);
                                    // A null composition, or a chatMode that changed before
                                    // loading finished, clears flagJ and moves on, so one failed
                                    // load does not stall the queue.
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
                                        Logger.log(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
                                        flagJ = false;
                                        // 播放下一个
                                        sendEmptyMessage(4359);
                                    }
                                }
                            });
                }
                break;

            // The favor heart appears when sendRefreshMessage dispatches this code.
            case 4360:
                favorLayout.addFavor();
                break;

            /* 公告通知 */
            case 4361:
                // Notices scheduled by scheduleInfoMessages arrive here; a non-null url turns the
                // notice into a link.
                final LiveRoomInfoMsgDataBean noticeDataBean = (LiveRoomInfoMsgDataBean) msg.obj;
                SpannableString strValue = chatFragment.formatMessage(noticeDataBean.msg);
                if (noticeDataBean.url != null) {
                    chatFragment.addMessage(chatFragment.appendLink(strValue, noticeDataBean.url));
                } else {
                    chatFragment.addMessage(strValue);
                }
                // Each notice counts toward the threshold of three at which held-back chat
                // messages are shown.
                chatMessageCount++;
                flushPendingMessages();
                break;

            // arg1 carries the cost: the parsed danmaku cost for btype 1, or the card price (0
            // when paid by card) for btype 8.
            case 4368:
                giftPanel.handleSendResult(msg.arg1);
                break;

            /* 守护开通 */
            case 4369:
                // A guard opening for another anchor (compared by beautyId) is ignored; otherwise
                // earnings grow by its cost and the guard strip is updated.
                final LiveAnchorGuard anchorGuard = (LiveAnchorGuard) msg.obj;
                if (!roomInfo.moderator.beautyId.equals(anchorGuard.mid)) {
                    return;
                }
                earnCoinCache += Integer.parseInt(anchorGuard.cost);
                costText.setText(String.valueOf(earnCoinCache));

                // Any existing entry for the same user and guard type is removed first, so an
                // upgrade or renewal is not listed twice.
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
                // Inserts at the first entry with the same timeType, or at the front when there is
                // none. Example: [month A, year B] with a new year entry puts it at index 1,
                // before B.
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
                // Each guard avatar takes 44 dp, so the strip width is 44 dp times the count.
                ViewGroup.LayoutParams layoutParams = guardList.getLayoutParams();
                layoutParams.width = Utils.dip2px(44.0F) * guards.size();
                guardList.setLayoutParams(layoutParams);

                guardArrow.setVisibility(guardAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                guardLogo.setVisibility(guardAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                guardAdapter.notifyDataSetChanged();
                // When the current user bought the guard, roomInfo is marked and the gift panel
                // receives the cost.
                if (anchorGuard.uid.equals(currentUserId)) {
                    roomInfo.isGuard = true;
                    giftPanel.onGuardBought(Integer.valueOf(anchorGuard.cost));
                }

                break;

            // Adds the cost carried by the message (from handleCostMessage) to the anchor's
            // earnings.
            case 4370:
                int courseCoin = (int) msg.obj;
                earnCoinCache += courseCoin;
                costText.setText(String.valueOf(earnCoinCache));
                break;

            case 4371:
                break;

            // Fades the MVP name and avatar out over 100 ms, only while the MVP container is
            // visible.
            case 4372:
                if (mvpContainer.getVisibility() == View.VISIBLE) {
                    ViewAnimator.animate(moderatorLevelText, mvpAvatar).alpha(new float[]{0.0F}).duration(100L).start();
                }
                break;

            /* 进房座驾 */
            case 4384:
                // Waits while a mount effect plays; that effect's end sends 4384 again, and so
                // does the entry banner's end.
                if (counter != 0) {
                    return;
                }

                Map<String, String> map = mountQueue.poll();
                if (map != null) {
                    showUserEntry(map);
                    // A mount effect plays only for a positive mountId. The SVGA file is used when
                    // present and not Skottie; otherwise androidMount, in which case the Skottie
                    // flag decides the loader type.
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
                // Level-ups wait while the layout is visible; showAnchorLevelUp hides it one
                // second after typing finishes and sends 4385.
                if (anchorLevelLayout.getVisibility() != View.VISIBLE) {
                    JSONObject json = moderatorQueue.poll();
                    if (json != null) {
                        showAnchorLevelUp(json.optString("nickname"), json.optString("moderatorLevel"), json.optString("moderatorLevelName"));
                    }
                }
                break;

            /* 余额不足 */
            case MSG_BALANCE_LACK_GIFT:
            // Only one balance-lack dialog at a time. The message text depends on the code:
            // broadcast, danmaku, a custom string taken from msg.obj, or gift by default.
            case 4627:
            case 4628:
            case MSG_BALANCE_LACK_CUSTOM:
                String balance_lack_message = "";
                if (balanceDialog != null && balanceDialog.isShowing()) {
                    return;
                }

                // The exchange button opens the exchange page with request code 513, so
                // onActivityResult refreshes the coin. The launch flag is true only when the
                // activity is a LiveCameraStreamActivity.
                DialogInterface.OnClickListener balanceExchangeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = WebConstants.getFullWebMDomain(WebConstants.EXCHANGE_WEB_URL);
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
                if (msg.what == 4627) {
                    btn_content = R.string.live_blance_lack_tip_for_broadcast;
                } else if (msg.what == 4628) {
                    btn_content = R.string.live_blance_lack_tip_for_danmu;
                } else if (msg.what == MSG_BALANCE_LACK_CUSTOM) {
                    balance_lack_message = msg.obj.toString();
                    btn_content = -1;
                } else {
                    btn_content = R.string.live_blance_lack_tip_for_gift;
                }
                // -1 marks the custom-text case, which uses the string overload.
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
                // The last activity entry wins. Its image URL is stored under key 2 and the click
                // tags under the static keys.
                if (sparseNames.size() > 0) {
                    actionIcon.setVisibility(View.VISIBLE);
                    SparseArray<String> array = sparseNames.get(sparseNames.size() - 1);
                    actionIcon.setTag(R.id.tag_second, array.get(secondTagKey));
                    actionIcon.setTag(R.id.tag_three, array.get(thirdTagKey));
                    actionIcon.setTag(R.id.tag_first, array.get(firstTagKey));
                    ImageLoader.getInstance().loadImage(mActivity.getApplicationContext(), actionIcon, array.get(2));
                } else {
                    actionIcon.setVisibility(View.GONE);
                }
                break;
        }
    }

    /** 替换全部宝箱 */
    public void replaceBoxes(List<LiveBoxBean> liveBoxes) {
        // Clears every box before adding the new list.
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
        // The price is stored for the broadcast hints and confirmations; the count goes through
        // setBroadcastCardCount.
        broadcastCardPrice = card.price;
        setBroadcastCardCount(card.cardNum);
    }

    /**
     * Reads the count back from the text that setBroadcastCardCount wrote. Zero, negative or
     * unparseable text gives 0; for example an empty string gives 0.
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
    protected String anchorId;
    private Timer heartbeatTimer;

    /**
     * When true, PK status 3 refreshes the gift panel directly; when false it asks the presenter
     * for the room's PK state.
     */
    private boolean flagM;

    /**
     * Shows the MVP banner for a PK result effect, hidden at first.
     */
    private void showMvpBanner(OnSendGifBean bean) {
        mvpContainer.setVisibility(View.VISIBLE);
        moderatorLevelText.setVisibility(View.INVISIBLE);
        mvpAvatar.setVisibility(View.INVISIBLE);
        moderatorLevelText.setText(bean.mvpNickname);
        ImageLoader.getInstance().loadImage(mContext, mvpAvatar, bean.mvpHeadPic);
        // Positioning is posted so it runs after layout, when both measured heights are known.
        mvpContainer.post(this::adjustMvpPosition);

        // Three steps: alpha 0 for 1 ms, holding 0 for 1300 ms, then a fade from 0 to 1 over 370
        // ms, about 1671 ms in all. showMvpView makes both views visible in the onStart callback.
        ViewAnimator.animate(moderatorLevelText, mvpAvatar)
                .alpha(new float[]{0.0F})
                .duration(1L)
                .thenAnimate(new View[]{moderatorLevelText, mvpAvatar})
                .alpha(new float[]{0.0F})
                .duration(1300L)
                .thenAnimate(new View[]{moderatorLevelText, mvpAvatar})
                .alpha(0.0F, 1.0F)
                .duration(370L)
                .onStart((com.github.florent37.viewanimator.AnimationListener.Start) this::showMvpView)
                .start();
    }

    /**
     * 将 Mvp 布局放在预览区域底部之上
     */
    private void adjustMvpPosition() {
        RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_preview_helper).getLayoutParams();
        RelativeLayout.LayoutParams mvpLayoutParams = (RelativeLayout.LayoutParams) mvpContainer.getLayoutParams();

        // Example: a preview helper with topMargin 200 px and height 600 px, 14 dp of 42 px at 3x
        // density, and a banner 100 px tall give topMargin 658, placing the banner's bottom 14 dp
        // above the preview's bottom.
        mvpLayoutParams.topMargin = previewLayoutParams.topMargin + findViewById(R.id.rl_preview_helper).getMeasuredHeight() -
                AppContextProvider.dpToPx(14) - mvpContainer.getMeasuredHeight();
        mvpContainer.setLayoutParams(mvpLayoutParams);
    }

    private void showMvpView() {
        moderatorLevelText.setVisibility(View.VISIBLE);
        mvpAvatar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the count at 0 or below. While broadcast mode is selected, the hint switches between a
     * priced version (no cards) and a card version.
     */
    @Override
    public void setBroadcastCardCount(int countStr) {
        broadcastCardCount.setText("" + countStr);
        broadcastCardCount.setVisibility(countStr > 0 ? View.VISIBLE : View.INVISIBLE);
        if (broadcastCardIcon.isSelected()) {
            if (countStr <= 0) {
                chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
            } else {
                chatInput.setHint(R.string.chat_tips_with_broadcast_card);
            }
        }
    }

    /**
     * A broadcast echo carries the remaining card count.
     */
    public void onBroadcastMessage(OnBroadcastMessageBean bean) {
        // 更新喇叭剩余数量
        setBroadcastCardCount(bean.cardNum);
    }

    @Override
    public void onPkRefuse(OnRefusePK data) {
        pkView.onRefusePK(data);
    }

    @Override
    public void onPkStart(OnPKStart data) {
        pkView.onPKStart(data);
        handlePkStatus(data.pkType);
    }

    /**
     * A PK result carrying MVP data queues an MVP effect. The punish view is shown only when
     * punishment is on and the winner is neither this anchor nor "0".
     */
    @Override
    public void onPkResult(OnPKResult data) {
        pkView.onPKResult(data);
        // 消息和动画
        if (data.mvpInfo != null && !TextUtils.isEmpty(data.pkMvpEffectUrl)) {
            OnSendGifBean bean = new OnSendGifBean();
            bean.androidSvgaEffect = data.pkMvpEffectUrl;
            bean.mvpNickname = data.mvpInfo.nickname;
            bean.mvpHeadPic = data.mvpInfo.headPic;
            bean.isPKMvp = true;
            giftQueue.offer(bean);
            playQueueEffect(4359);
        }
        if (!data.showPunish) return;
        // "0" as the winner is treated like this anchor winning: no punishment is shown.
        if (data.winner.equals(anchorId) || "0".equals(data.winner)) return;

        pkView.attachPunishButton(giftButton);
        pkView.showPunish(data.punishPic, false);
    }

    /**
     * The punish button is attached 100 ms later, only for type 2 endings where this anchor is
     * endMid; every other ending resets punishment.
     */
    @Override
    public void onPkEnd(OnPKEnd data) {
        pkView.onPKEnd(data);
        // 消息和动画
        if (data.mvpInfo != null && !TextUtils.isEmpty(data.pkMvpEffectUrl)) {
            OnSendGifBean bean = new OnSendGifBean();
            bean.androidSvgaEffect = data.pkMvpEffectUrl;
            bean.mvpNickname = data.mvpInfo.nickname;
            bean.mvpHeadPic = data.mvpInfo.headPic;
            bean.isPKMvp = true;
            giftQueue.offer(bean);
            playQueueEffect(4359);
        }
        if (!data.showPunish || data.type != 2 || data.endMid == null) {
            pkView.resetPunish();
        } else {
            if (data.endMid.equals(anchorId)) {
                postDelayed(this::showPkPunishView, 100L);
                pkView.showPunish(data.punishPic, true);
            } else {
                pkView.resetPunish();
            }
        }
    }

    private void showPkPunishView() {
        pkView.attachPunishButton(giftButton);
    }

    @Override
    public void onPkGift(OnPKGift data) {
        pkView.onPKGift(data);
    }

    @Override
    public void onPkFail(OnPKFail data) {
        pkView.onPKFail(data);
    }

    @Override
    public void onPkClose(OnPKClose data) {
        pkView.onPKClose(data);
    }

    @Override
    public void onPkPublish(OnPKPublish data) {
        pkView.onPKPublish(data);
    }

    /**
     * Type 2 plays the punish effect through the full-screen queue; type 1 posts a chat line;
     * either way the PK view gets the event.
     */
    @Override
    public void onPkPunish(OnPKPunish data) {
        if (data.type == 2) {
            OnPlayAnimationBean bean = new OnPlayAnimationBean();
            bean.androidEffect = data.punishBoom;
            playAnimation(bean);
        } else if (data.type == 1) {
            SpannableString spannableStr = chatFragment.formatMessage(data.msg);
            chatFragment.addMessage(spannableStr);
        }
        pkView.onPKPunish(data);
    }

    @Override
    public void onPkConfig(LivePKConfig data) {
        if (data.isPk != null && data.isPk) {
            pkView.setPkType(data.pkType);
        }
        // roomInfo must be set, since its isPlaying flag is read here.
        pkView.setConfig(data.isPk != null && data.isPk, anchorId, data, roomInfo.isPlaying);
        handlePkStatus(data.pkType);
    }

    /**
     * Only PK type 3 triggers a refresh; other types do nothing.
     */
    private void handlePkStatus(int pkType) {
        if (pkType == 3) {
            if (flagM) {
                giftPanel.refresh();
            } else {
                chatPresenter.refreshPkState(roomId);
            }
        }
    }

    @Override
    public void setExtraGiftNumbers(List<LiveGiftNum> numbers) {
        giftPanel.setExtraGiftNumbers(numbers);
    }

    /**
     * Wraps an effect URL in a gift bean so it shares the full-screen queue. The bean has no
     * pName, so showGiftTip hides the gift banner while it plays.
     */
    @Override
    public void playAnimation(OnPlayAnimationBean bean) {
        // 入队列播放
        OnSendGifBean sendGifBean = new OnSendGifBean();
        sendGifBean.androidSvgaEffect = bean.androidEffect;
        sendGifBean.isWelfareBox = bean.isWelfareBox;
        giftQueue.offer(sendGifBean);
        playQueueEffect(4359);
    }

    /**
     * An empty or null list hides the entry. The badge is set visible unless the user has already
     * opened games and none is new; in that case it is left as it is.
     */
    @Override
    public void showGameEntry(List<LiveGame> gameList) {
        if (gameList == null || gameList.size() == 0) {
            gameLayout.setVisibility(View.GONE);
        } else {
            // 已打开过游戏且没有新游戏时不显示角标
            if (UserInfoConfig.getInstance().isOpenGame2 && !GameListDialog.hasNewGame(gameList)) {
            } else {
                gameEntryBadge.setVisibility(View.VISIBLE);
            }
            gameLayout.setVisibility(View.VISIBLE);
            gameLayout.setOnClickListener(v -> onGameEntryClick(gameList, v));
        }
    }

    /**
     * The list is cast to ArrayList for the dialog, so callers must pass an ArrayList.
     */
    private void onGameEntryClick(List<LiveGame> gameList, View v) {
        if (Utils.isFastDoubleClick()) return;
        OperationHelper.build().onEvent("ClickBroadcastRoom_GameButton");

        UserInfoConfig.getInstance().updateIsOpenGame(true);
        // 没有新游戏时隐藏角标
        if (!GameListDialog.hasNewGame(gameList)) {
            gameEntryBadge.setVisibility(View.GONE);
        }

        gameListDialog = GameListDialog.newInstance((ArrayList<LiveGame>) gameList);
        gameListDialog.show(getSupportFragmentManager(), "GameListDialogFragment");
        gameListDialog.setOnGameClickListener(new GameItemBinder.OnGameClickListener() {
            private long lastClickTime;

            @Override
            public void onGameClick(LiveGame liveGame) {
                gameListDialog.dismissAllowingStateLoss();

                // The dialog closes on every click, but a second click within 400 ms of the last
                // one does nothing further.
                long time = System.currentTimeMillis();
                if (time - lastClickTime <= 400) {
                    // 400ms 内的重复点击不执行
                    return;
                }
                lastClickTime = time;

                if (liveGame == null) return;
                // 没有新游戏时隐藏角标
                if (!GameListDialog.hasNewGame(gameList) && gameEntryBadge.isShown()) {
                    gameEntryBadge.setVisibility(View.GONE);
                }

                if (liveGame.url == null) return;
                OperationHelper.build().onEvent("ClickBroadcastRoom_Game_" + liveGame.type);

                // widthHeight 0 opens the game as a full activity; anything else opens a dialog
                // whose dismissal can resume a held one-yuan fans task.
                if (liveGame.widthHeight == 0) {
                    GameActivity.start(mContext, liveGame);
                } else {
                    gameContentDialog = GameContentDialog.newInstance(liveGame);
                    gameContentDialog.show(getSupportFragmentManager(), "GameContentDialogFragment");
                    gameContentDialog.setOnDismissListener(new FansTaskDismissListener());
                }
            }
        });
    }

    /**
     * Only changes for the logged-in user update the stored and displayed balance.
     */
    @Override
    public void onAccountChange(OnAccountChange data) {
        Logger.debug(TAG, "onAccountChange");
        if (data.uid != null && data.uid.equals(UserInfoConfig.getInstance().id)) {
            UserInfoConfig.getInstance().updateCoin(data.coin);
            giftPanel.setBalance(data.coin);
        }
    }

    @Override
    public void updateCoin2(String coin) {
        UserInfoConfig.getInstance().updateCoin(coin);
        giftPanel.setBalance(coin);
    }

    /**
     * Replaces the held list and tries to flush it straight away.
     */
    public void setPendingMessages(List<OnSendMsgBean> pendingMessages) {
        this.pendingMessages = pendingMessages;
        flushPendingMessages();
    }

    /**
     * 设置当前 position
     */
    public void setCurrentPosition(int position) {
        this.activityIndex = position;
    }

    /**
     * Example: held messages set when one notice has been counted stay held; the third notice
     * flushes them. If the count has already passed 3, this method does not show them.
     */
    public void flushPendingMessages() {
        if (chatMessageCount != 3 || pendingMessages == null || pendingMessages.size() == 0) {
            return;
        }
        for (OnSendMsgBean message : pendingMessages) {
            showChatMessage(message);
        }
        pendingMessages = null;
    }

    public void refreshWelfareLayout() {
        welfareLayout.refresh();
    }

    private void hideKeyboard() {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(chatInput);
    }

    /**
     * The holder is stored as the view's tag and read back by bindGiftLayout; the avatar click
     * uses tags that bindGiftLayout sets.
     */
    private void bindGiftEffectView(View contentView) {
        GiftEffectViewHolder holder = new GiftEffectViewHolder();
        holder.tvNickname = (TextView) contentView.findViewById(R.id.tv_nickname);
        holder.tvGiftName = (TextView) contentView.findViewById(R.id.tv_gift_name);
        holder.tvGroupGiftNum = (TextView) contentView.findViewById(R.id.tv_group_gift_num);
        holder.tvGiftGroupCount = (ShadowGradientTextView) contentView.findViewById(R.id.tv_gift_group_count);
        holder.ivAvatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatCallback.onUserClick((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second)
                        , (String) v.getTag(R.id.tag_three), "-1");
            }
        });
        holder.ivGiftIcon = (ImageView) contentView.findViewById(R.id.iv_gift_icon);
        holder.background = contentView.findViewById(R.id.rl_bg_gift);
        holder.tvContinue = contentView.findViewById(R.id.tv_continue);
        holder.bgHighLight = contentView.findViewById(R.id.bg_high_light);
        holder.starsImg = (LottieAnimationView) contentView.findViewById(R.id.iv_stars);
        holder.ivActivityIcon = contentView.findViewById(R.id.iv_activity_icon);
        holder.content = contentView;
        contentView.setTag(holder);
    }

    /**
     * 为每个礼物特效布局初始化对应的数据
     */
    private void initGiftEffectData() {
        // Example: three layouts give data entries with msgWhat 4353, 4354 and 4355.
        for (int i = 0; i < giftEffectLayouts.size(); i++) {
            giftEffectDataList.add(new GiftEffectViewData(i + 4353));
        }
    }

    /**
     * INVISIBLE rather than GONE, and showGiftEffect treats any non-VISIBLE banner as a free slot.
     */
    private void hideView(View currentView) {
        currentView.clearAnimation();
        currentView.setVisibility(View.INVISIBLE);
    }

    /**
     * Dismisses giftDialog, the gift panel dialog.
     */
    protected void dismissAlertDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /**
     * Every fragment, including the chat fragment, is removed in one transaction that tolerates
     * saved state.
     */
    private void removeAllFragments() {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            transaction.remove(fragments.get(i));
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Connects both sockets with freshly built URLs and starts one shared heartbeat timer.
     */
    protected void startWebSocket() {
        Logger.print(TAG, "startWebSocket ---------- ", true);
        // The flags are reset before connecting so callbacks from the new connections see a fresh
        // state.
        chatSocketStopped = false;
        flowerSocketStopped = false;
        flowerSocketJoined = false;
        // The message URL needs roomInfo and roomParams, so this has to run after room info
        // exists.
        roomSocket.connect(buildMsgUrl());
        chatSocket.connect(buildFlowerUrl());

        // 开启心跳
        if (heartbeatTimer == null) {
            // The heartbeat is created only once. Its first run comes 180000 ms (3 min) after
            // start, then every 3 min, on the Timer's own thread.
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    roomSocket.sendHeartbeat();
                    chatSocket.sendHeartbeat();
                }
            }, 3 * 60 * 1000, 3 * 60 * 1000);
        }
    }

    /**
     * The flags are set before disconnecting so the close callbacks that follow do not schedule
     * reconnects.
     */
    protected void stopWebSocket() {
        Logger.print(TAG, "stopWebSocket ---------- ", true);
        chatSocketStopped = true;
        flowerSocketJoined = true;
        roomSocket.disconnect();
        chatSocket.disconnect();

        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Runs once roomInfo exists: admin ids, online count, anchor info, guard list and sockets,
     * then the presenter with the anchor id.
     */
    @Override
    public void initRoom2() {
        if (roomInfo == null) return;

        // onlineCount is added to rather than set, so joins counted before room info arrived are
        // kept.
        adminIds = roomInfo.adminUids;
        // 人数对齐
        onlineCount += roomInfo.onlineNum;
        initAnchorInfo();
        loadGuardList();
        startWebSocket();

        anchorId = roomInfo.moderator.id;
        chatPresenter.setAnchorId(anchorId);
        chatPresenter.start();

        // Private rooms skip the extra room-info request.
        if (!Utils.strBool(roomParams.get("anchor_private"))) {
            chatPresenter.loadRoomInfo(roomInfo.id);
        }

        // 我的宝箱
        boxLayout.setAnchorAndRoomId(anchorId, roomInfo.id);
        boxLayout.setOnGetBoxPackageGiftListener(this::showBoxPackageGifts);
        // An onlineNumber of "s" makes online counts follow the server's numbers.
        setAllowDanmu("s".equals(roomInfo.onlineNumber));

        // PK 麦位信息
        pkView.setSeats(roomInfo.seats);
    }

    /**
     * Opening a box reloads package gifts so the new items appear in the panel.
     */
    private void showBoxPackageGifts() {
        giftPanel.loadPackageGifts(roomParams.get("rid"));
    }

    /**
     * Shows the welfare cover only when the welfare layout has data.
     */
    private void initWelfare() {
        Welfare welfare = welfareLayout.getWelfare();
        if (welfare == null) {
            return;
        }

        coverImage.setVisibility(View.VISIBLE);
        coverImage.setOnClickListener(v -> onWelfareClick(welfare, v));
    }

    private void onWelfareClick(Welfare welfare, View view) {
        showHalfWebView(welfare.getJumpUrl(), 2);
    }

    /**
     * Schedules the one-yuan fans page: not in private rooms, only for non-fans when isPre is
     * true, and only before the beginner deadline (seconds compared with current seconds).
     */
    private void scheduleOneYuanFans(boolean isPre, int delay) {
        if (Utils.strBool(roomParams.get("anchor_private"))) return;

        if (roomInfo.hasFans || !isPre) {
            return;
        }
        if (UserInfoConfig.getInstance().beginnerDeadline - System.currentTimeMillis() / 1000 < 0) {
            return;
        }

        if (oneYuanFansTask == null) {
            oneYuanFansTask = new OneYuanFansTask();
        }
        // The delay is in seconds. Example: 10 posts after 10000 ms. The same task object is
        // reused, so onBeFans can cancel it with removeCallbacks.
        mHandler.postDelayed(oneYuanFansTask, delay * 1000);
    }
    LiveFullWebViewDialog bombRoomDialog;

    // 开启幸运宝箱
    public void showWelfareBox(final WelfareBox mWelfareBox) {
        // On the first sight the box is revealed by its animation after timeWait seconds, and that
        // animation sets the flag; from then on the icon is shown directly.
        if (mWelfareBox != null && mWelfareBox.show) {
            welfareBoxLayout.setOnClickListener(v -> onWelfareBoxClicked(mWelfareBox, v));
            if (UserInfoConfig.getInstance().isShowWelfareBoxAnim) {
                welfareBoxLayout.setVisibility(View.VISIBLE);
            } else {
                mHandler.postDelayed(() -> playWelfareBoxAnimation(mWelfareBox), mWelfareBox.timeWait * 1000);
            }
        }
    }

    // 点击幸运宝箱--跳转
    private void onWelfareBoxClicked(WelfareBox welfareBox, View v) {
        // Double clicks are ignored, and without a network only a toast appears.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // 检查网络
        if (AppStateUtils.isNetworkAvailable(AppContextProvider.getContext())) {
            // 数据统计
            OperationHelper.build().onEvent("ClickBroadcastRoom_LuckyTreasureBoxButton");
            // 打开弹窗
            String url = WebConstants.getFullWebMDomain(welfareBox.url);
            showFullScreenUrlDialog(url);
        } else {
            AppContextProvider.showToast(R.string.net_err_not_force);
        }
    }

    /**
     * The flag is persisted before playing; isWelfareBox makes the end of the effect show
     * welfareBoxLayout.
     */
    private void playWelfareBoxAnimation(WelfareBox box) {
        UserInfoConfig.getInstance().updateIsShowWelfareBoxAnim(true);
        OnPlayAnimationBean onPlayAnimationBean = new OnPlayAnimationBean();
        onPlayAnimationBean.androidEffect = box.androidEffect1;
        onPlayAnimationBean.isWelfareBox = true;
        playAnimation(onPlayAnimationBean);
    }

    /**
     * True when any configured number with a non-empty, non-"0" target pid equals i. Numbers that
     * fail to parse are skipped.
     */
    private boolean hasGiftNum(int i) {
        if (roomInfo == null || giftNums == null) {
            return false;
        }
        for (LiveGiftNum num : giftNums) {
            try {
                if (num.targetPid != null && !num.targetPid.equals("0") && Integer.parseInt(num.num) == i) {
                    return true;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * 获取魅力榜数据
     */
    public void loadModeratorHotRank() {
        // The rank list goes to updateHotRank; AutoDispose ends the request at ON_DESTROY.
        liveApi.getHotRank(roomInfo.moderator.id).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(new BaseObserver<LiveHotRank>() {
            @Override
            public void onNext(LiveHotRank liveHotRank) {
                updateHotRank(liveHotRank);
            }
        });
    }

    /**
     * Falls back to generated share text and a URL built from the anchor id when the config has no
     * title; the image always comes from the config.
     */
    private void initShareInfo(LiveRoomConfig roomConfig) {
        shareEntity = new ShareEntity();
        miniAppBean = roomConfig.shareMp;
        shareUrl = roomConfig.shareUrl;
        if (!TextUtils.isEmpty(roomConfig.shareTitle)) {
            shareEntity.title = roomConfig.shareTitle;
            shareEntity.content = roomConfig.shareContent;
            shareEntity.url = roomConfig.shareUrl;
            shareEntity.imageUrl = roomConfig.sharePic;
        } else {
            shareEntity.title = AppContextProvider.getString(R.string.live_share_title);
            shareEntity.content = AppContextProvider.getFormatString(R.string.live_share_content, roomInfo.moderator.trueName);
            shareEntity.url = WebConstants.getFullWebMDomain(WebConstants.SHARE_LIVE_PIX) + roomInfo.moderator.id;
            shareEntity.imageUrl = roomConfig.sharePic;
        }
    }

    // 显示礼物活动栏
    private void showActivities(List<LiveRoomActivityBean> activities) {
        // 如果是私密
        if (Utils.strBool(roomParams.get("anchor_private"))) {
            return;
        }
        // An empty or null list hides the activity bar; private rooms return before touching it.
        if (activities == null || activities.size() == 0) {
            activityLayout.setVisibility(View.GONE);
            return;
        }
        activityLayout.setVisibility(View.VISIBLE);
        activityLayout.setData(activities);
        activityLayout.setOnItemClickListener(bean -> onActivityClicked(bean));
    }

    // 点击活动栏
    private void onActivityClicked(LiveRoomActivityBean bean) {
        // The click needs a jump key but opens logoJumpUrl in a half-height web dialog.
        if (TextUtils.isEmpty(bean.logoJumpKey)) {
            return;
        }
        if (Utils.isFastDoubleClick())
            return;
        showHalfWebView(bean.logoJumpUrl, 4);
    }


    /**
     * bottomBarLayout assigned here is the guard strip that switchToLandscapeLayout later moves
     * into the camera preview.
     */
    private void initGuardViews() {
        bottomBarLayout = (RelativeLayout) findViewById(R.id.guard_layout);
        guardArrow = (ImageView) findViewById(R.id.guard_arrow);
        guardLogo = (ImageView) findViewById(R.id.guard_logo);
        guardList = (HorizontalListView) findViewById(R.id.guard_listview);
        actionIcon = (ImageView) findViewById(R.id.private_user_logo);
        guardAdapter = new ModeratorGuardAdapter(mContext);
        // With guards hidden, the strip stays INVISIBLE (taking its space) and no adapter is
        // attached.
        if (AppConfig.getInstance().showGuard) {
            bottomBarLayout.setVisibility(View.VISIBLE);
            guardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LiveAnchorGuard guard = (LiveAnchorGuard) guardAdapter.getItem(position);
                    chatCallback.onUserClick(guard.nickname, guard.uid, guard.headPic, guard.type);
                }
            });
            guardList.setAdapter(guardAdapter);
        } else {
            bottomBarLayout.setVisibility(View.INVISIBLE);

        }
        giftPanel.setShowGuard(AppConfig.getInstance().showGuard);
    }

    /**
     * 显示直播系统网页
     *
     * @param url
     */
    private void showLiveUrlDialog(String url) {
        // Empty URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            fullUrlDialog = LiveFullWebViewDialog.newInstance(url, 1);
            fullUrlDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            fullUrlDialog.setCallback(new WalletJsCallback());
        } catch (Exception e) {
            // When the dialog cannot be shown (for example after state was saved), the URL is
            // queued as type 1 and shown again on the next onResume.
            LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(1, url));
        }
    }

    /**
     * 通用页面Dialog
     *
     * @param url
     */
    private void showFullScreenUrlDialog(String url) {
        // Unlike showLiveUrlDialog, this has no fallback queue.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LiveFullWebViewDialog fullWebViewDialog = LiveFullWebViewDialog.newInstance(url, 3);
        fullWebViewDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
        fullWebViewDialog.setCallback(new WalletJsCallback());
    }

    /**
     * 展示炸房页面
     *
     * @param url
     */
    private void showBombRoomDialog(String url) {
        // 是否左滑中
        if (swipeBackLayout.swiping) {
            // A reward that arrives mid-swipe is discarded along with any others still waiting.
            pendingJsonQueue.clear();
            return;
        }
        try {
            /** 判断是否在预置中； */
            if (isBombPreparing) {
                return;
            }
            // The preparing flag stays true until the new dialog's page reports it has finished,
            // so rewards arriving earlier only wait in pendingJsonQueue.
            isBombPreparing = true;
            Logger.info(TAG, "\u51c6\u5907\u70b8\u623f");
            if (bombRoomDialog == null || !bombRoomDialog.isDialogShowing()) {
                Logger.info(TAG, "\u7a7a\u7684Dialog \u6216\u8005Dialog \u672a\u5c55\u793a");
                bombRoomDialog = LiveFullWebViewDialog.newInstance(url, -1);
                bombRoomDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                // Once the page is ready, every waiting reward is sent to its showWebviewAnimation
                // function in arrival order.
                bombRoomDialog.setCallback(new LiveFullWebViewDialog.OnWebViewShowFinishListener() {
                    @Override
                    public void onFinish() {
                        isBombPreparing = false;
                        while (!pendingJsonQueue.isEmpty()) {
                            bombRoomDialog.loadUrl(
                                    "javascript:showWebviewAnimation(" + toJsStringLiteral(pendingJsonQueue.poll()) + ")");
                        }
                    }
                });
            } else {
                isBombPreparing = false;
                // An already open, loaded dialog receives the waiting rewards right away.
                if (bombRoomDialog.isDialogShowing() && bombRoomDialog.isPageLoaded()) {
                    Logger.debug(TAG, "\u63a5\u7740\u70b8\u623f... ,\u8fd8\u6709\u6570\u636e\u5417\uff1a" + (pendingJsonQueue.isEmpty() ? false : true));
                    while (!pendingJsonQueue.isEmpty()) {
                        bombRoomDialog.loadUrl(
                                "javascript:showWebviewAnimation(" + toJsStringLiteral(pendingJsonQueue.poll()) + ")");
                    }
                }
            }
        } catch (Exception e) {
            // The contains check keeps at most one bomb-room task for the same entry in the dialog
            // queue.
            LiveDialogShowTask dialogShowTask = new LiveDialogShowTask(2, url);
            if (!LiveFullDialogQueue.INSTANCE.contains(dialogShowTask)) {
                LiveFullDialogQueue.INSTANCE.push(dialogShowTask);
            }
        }
    }

    private static String toJsStringLiteral(JSONObject json) {
        return JSONObject.quote(String.valueOf(json)).replace("%", "\\u0025");
    }

    private void scheduleInfoMessages(LiveRoomInfoMessageBean info) {
        try {
            // Each key is a delay in seconds and each value becomes one 4361 notice. Example: key
            // 30 is delivered after 30000 ms.
            Map<Integer, LiveRoomInfoMsgDataBean> mLoadList = info.loadList();
            Iterator<Map.Entry<Integer, LiveRoomInfoMsgDataBean>> iterator = mLoadList.entrySet()
                    .iterator();
            Message message;
            while (iterator.hasNext()) {
                Map.Entry<Integer, LiveRoomInfoMsgDataBean> entry = iterator.next();
                Integer showTime = entry.getKey();
                message = new Message();
                message.what = 4361;
                message.obj = entry.getValue();

                // 指定消息显示的时间
                sendMessageDelayed(message, showTime * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 获取守护榜数据
    private void loadGuardList() {
        // 请求主播数据
        Observable.fromCallable((Callable<String>) () -> getModeratorId())
                .flatMap(liveApi::getGuardList).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(new BaseObserver<List<LiveAnchorGuard>>() {
            @Override
            public void onNext(List<LiveAnchorGuard> liveAnchorGuards) {
                // getModeratorId supplies the id, and a null id ends the chain with an error that
                // BaseObserver receives.
                updateGuardList(liveAnchorGuards);
            }
        });
    }

    /**
     * 更新魅力榜相关信息
     *
     * @param hotRank 排名数据
     */
    protected void updateHotRank(LiveHotRank hotRank) {
        // A rank of "-1" means unranked. Unlike handleRankUpdate, this does not change
        // hotRankLayout's visibility; errors while filling the dialog are printed.
        if (roomInfo == null) {
            return;
        }
        LiveHotRank liveHotRank = hotRank;
        if ("-1".equals(liveHotRank.rank)) {
            roomInfo.isHot = false;
        } else {
            roomInfo.isHot = true;
            hotRankText.setText(liveHotRank.rank);
            try {
                fullDialog.showHotRank(liveHotRank, roomParams.get("rid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null list leaves the strip untouched; otherwise the width is 44 dp per guard and the arrow
     * or logo toggles on emptiness.
     */
    private void updateGuardList(List<LiveAnchorGuard> data) {
        if (data != null) {
            guardAdapter.clearData();
            ViewGroup.LayoutParams layoutParams = guardList.getLayoutParams();
            layoutParams.width = Utils.dip2px(44.0F) * data.size();
            guardList.setLayoutParams(layoutParams);
            guardArrow.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
            guardLogo.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
            guardAdapter.addData(data);
        }
    }

    /**
     * A zero total returns early. Journey activities (type 4) report current and target stage
     * counts; others report the total with target -1.
     */
    public void onGiftActivitySent(OnSendGifBean data) {
        if (data.activityTotalGiftNum == 0)
            return;
        int isJourneyActivity = data.activityType == 4 ? 1 : 0;

        LiveRoomActivityBean activity = new LiveRoomActivityBean();
        activity.activityId = data.activityId;
        activity.activityPropertyCount = isJourneyActivity != 0 ? data.stBoCurNum
                : data.activityTotalGiftNum;
        activity.targetNum = isJourneyActivity != 0 ? data.stBoCurTarNum : -1;
        activity.pairInfos = data.pairInfos;

        activityLayout.updateActivity(activity);
    }


    public void onGiftActivityUpdate(OnSendGifBean data) {
        LiveRoomActivityBean activity = new LiveRoomActivityBean();
        activity.activityId = data.activityId;
        activity.pairInfos = data.pairInfos;
        activityLayout.updateActivity(activity);
    }

    /**
     * Returns without changes when the anchor or their id is missing.
     */
    private void initAnchorInfo() {
        if (roomInfo.moderator == null || roomInfo.moderator.id == null) {
            return;
        }
        Logger.log(TAG, "initRoomAnchorInfo ---moderator id : " + roomInfo.moderator.id, true);
        ImageLoader.getInstance().loadImage(mContext, anchorAvatar, roomInfo.moderator.headPic);
        anchorAvatar.setType(0);
        anchorInfoLayout.setBackground(AppContextProvider.getResources().getDrawable(R.drawable.bg_live_status));

        // The avatar frame is shown and loaded with Glide only when a frame URL exists.
        if (avatarBox != null) {
            if (TextUtils.isEmpty(roomInfo.moderator.headPicFrame)) {
                // 头像框
                avatarBox.setVisibility(View.GONE);
            } else {
                avatarBox.setVisibility(View.VISIBLE);
                Glide.with(this).load(roomInfo.moderator.headPicFrame).into(avatarBox);
            }
        }
        // earnCoinCache is seeded from the anchor's earnings here; gift, guard and cost messages
        // then add to it.
        earnCoinCache = roomInfo.moderator.earnCoin;
        costText.setText("" + roomInfo.moderator.earnCoin);
        anchorPhotoV.setVisibility(Constants.COMMON_TRUE_NUM.equals(roomInfo.moderator.verified) ? View.VISIBLE
                : View.GONE);
        if (!Utils.isStrEmpty(roomInfo.moderator.trueName)) {
            anchorNameText.setText(roomInfo.moderator.trueName);
            anchorNameText1.setText(roomInfo.moderator.trueName);
        }

        uidText.setText(AppContextProvider.getFormatString(R.string.live_current_uid, roomInfo.moderator.beautyId));
        textB.setText(AppContextProvider.getFormatString(R.string.live_current_uid, roomInfo.moderator.beautyId));
    }

    /**
     * 根据配置显示或隐藏守护新提示
     */
    private void updateGuardNewTip() {
        // Both the gift button's dot and the panel's guard tip follow one config flag.
        if (AppConfig.getInstance().sp_guard_new_tip) {
            giftUnreadIcon.setVisibility(View.VISIBLE);
            giftPanel.guardNewTip.setVisibility(View.VISIBLE);
        } else {
            giftUnreadIcon.setVisibility(View.GONE);
            giftPanel.guardNewTip.setVisibility(View.GONE);
        }
    }
    /**
     * 暴击连击的时间
     **/
    private Disposable comboDisposable;


    /**
     * Restarts the combo countdown: any previous interval is disposed, so only one countdown runs
     * at a time.
     */
    private void showGiftCombo(OnSendGifBean bean) {
        if (comboDisposable != null && !comboDisposable.isDisposed()) {
            comboDisposable.dispose();
        }
        // Ticks from 0 every 200 ms on the main thread until onComboTick hides the combo or the
        // activity is destroyed.
        comboDisposable = Observable.interval(0L, 200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(tick -> onComboTick(200, bean, tick));
        effectTextA.setText("x" + bean.num);
        effectTextB.setText(bean.leftCoin + "");
        ImageLoader.getInstance().loadImage(mContext, effectIcon, bean.giftPic);
        effectLayoutB.setVisibility(View.VISIBLE);
    }

    /**
     * Example: criticalComboTime 3 gives ticks 0 to 14, showing progress up to 2800/3000; tick 15
     * reaches 3000 ms and hides the combo.
     */
    private void onComboTick(int criticalComboPeriod, OnSendGifBean bean, Long tick) throws Exception {
        if (tick * criticalComboPeriod >= bean.criticalComboTime * 1000) {
            hideGiftCombo();
        } else {
            updateComboProgress(tick * criticalComboPeriod, bean.criticalComboTime * 1000);
        }
    }

    private void hideGiftCombo() {
        if (comboDisposable != null && !comboDisposable.isDisposed()) {
            comboDisposable.dispose();
        }
        effectLayoutB.setVisibility(View.INVISIBLE);
    }

    // 更新暴击进度
    private void updateComboProgress(long elapsed, int total) {
        luckyProgress.setProgress(elapsed * 1.0F / total);
    }
    public static final int CODE_517 = 517;
    public static final int MSG_4357 = 4357;
    public static final int MSG_4629 = 4629;
    private boolean luckyPlaying;
    private GJEffectView carEffectView;

    /**
     * Plays queued gold materials one at a time through the bundled SVGA asset; finishing or
     * failing clears the flag and polls again.
     */
    private void playGoldMaterialQueue() {
        if (goldMaterialPlaying) {
            return;
        }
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
                // The text is the name, "x", then the count; for example name "Gold" with count 3
                // gives "Goldx3".
                String content = material.getName() + "x" + material.getNum();

                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(videoEntity, dynamicEntity);

                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(AppContextProvider.sp2px(13));
                // The same text is drawn into two image keys of the SVGA, "kong" in white at 13 sp
                // and "kong1" in red at 13.3 dp.
                dynamicEntity.setDynamicText(content, textPaint, "kong");

                TextPaint textPaint1 = new TextPaint();
                textPaint1.setColor(Color.RED);
                textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint1.setTextSize(AppContextProvider.dp2px(13.3f));
                dynamicEntity.setDynamicText(content, textPaint1, "kong1");

                goldMaterialSvga.setImageDrawable(drawable);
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
                        // Finishing clears the flag before polling, so the next material can start
                        // from inside this callback.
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
                goldMaterialPlaying = false;
                playGoldMaterialQueue();
            }
        });
    }

    /**
     * Same pattern as the gold chain, for lucky multiples with a larger text size.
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
                // The text is the multiple followed by a fixed suffix character, drawn into both
                // image keys.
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
                luckyPlaying = false;
                playLuckyQueue();
            }
        });
    }

    /**
     * Picks a banner for a combo gift: reuse the banner already showing this sender and gift, else
     * a free one, else replace the cheapest visible one.
     */
    private void showGiftEffect(OnSendGifBean bean) {

        int removeIndex = giftEffectLayouts.size() - 1;
        //当前用户送出的礼物且开启了连击，则显示连击按钮
        if (currentUserId.equals(bean.fromUid) && Utils.getBooleanFlag(bean.bonusButtonEnabled) && !bonusRipple.isShown()) {

            // The bonus button appears for the current user's own gifts when bonus sending is
            // enabled and it is not already showing.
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
                // <= lets a later banner win ties. Example: visible prices 10, 5, 5 give
                // removeIndex 2; when nothing is visible it stays at the last index.
                if (data.giftPrice <= minGiftPrice) {  // 找出礼物价格最低的对应的索引
                    minGiftPrice = data.giftPrice;
                    removeIndex = i;
                }
                // The same sender sending the same gift updates that banner in place.
                if (bean.fromUid.equals(data.uid)  //如果是同一个人在送同一个礼物则修改当前礼物布局
                        && bean.pId.equals(data.giftId)) {

                    fillGiftEffectData(bean, data);
                    bindGiftLayout(rl, data);
                    return;
                }
            }
        }

        // Free banners are searched from the last index down.
        for (int i = giftEffectLayouts.size() - 1; i >= 0; i--) {
            RelativeLayout rl = giftEffectLayouts.get(i);
            if (rl.getVisibility() != View.VISIBLE) { //找到当前礼物特效布局中隐藏的或者不可见的
                GiftEffectViewData data = giftEffectDataList.get(i);
                fillGiftEffectData(bean, data);
                bindGiftLayout(rl, data);
                return;
            }
        }

        // The replaced banner's hide message is cancelled and the banner set INVISIBLE, so
        // bindGiftLayout takes the full-entry path and plays the expand animation.
        GiftEffectViewData data = giftEffectDataList.get(removeIndex);
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        giftEffectLayouts.get(removeIndex).setVisibility(View.INVISIBLE);
        fillGiftEffectData(bean, data);
        bindGiftLayout(giftEffectLayouts.get(removeIndex), data);

    }

    //将礼物数据绑定到特效布局并播放动画
    public void bindGiftLayout(RelativeLayout rl, final GiftEffectViewData data) {
        // A visible banner only updates its counts and pulses the number; a hidden one loads every
        // field and expands in. Both paths reset the 3.5 s hide message.
        final GiftEffectViewHolder holder = (GiftEffectViewHolder) rl.getTag();
        final AnimatorSet set = new AnimatorSet();
        // Marks the activity icon when the gift count matches a configured activity number.
        data.isActivityFlag = hasGiftNum(data.giftNum);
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

            // Counts of 66 or more also animate the highlight and the stars animation.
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
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.cancelAnimation();
                        set.removeAllListeners();
                    }
                });
            }
        } else {
            //正常顯示  头像  礼物图片等礼物信息
            ImageLoader.getInstance().loadImage(context, holder.ivAvatar, data.avatar, R.drawable.bg_user_default, R.drawable.bg_user_default);
            // Both images fall back to the default user drawable while loading and on error.
            ImageLoader.getInstance().loadImage(context, holder.ivGiftIcon, data.giftIcon, R.drawable.bg_user_default, R.drawable.bg_user_default);
            //头像控件保存昵称、用户id和头像
            holder.ivAvatar.setTag(R.id.tag_first, data.nickname);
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
            // -1 means the data has no highlight resource, so the current background is kept.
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
                // The count animation runs after the expand; the name, gift text, icon, count and
                // avatar shifts run with it.
                set.play(giftGroupNumber).after(expand).with(nick).with(giftName).with(giftIcon).with(giftGroupCount).with(headImg);
            } else {
                set.play(giftGroupNumber).with(GiftEffectAnimations.createHighLightAnimator(holder.bgHighLight)).after(expand).with(nick).with(giftName).with(giftIcon).with(giftGroupCount).with(headImg);
            }
            set.start();
            if (showStarsConfetti) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.cancelAnimation();
                        set.removeAllListeners();
                    }
                });
            }

            // The banner becomes visible after the animation starts, which is what lets the next
            // combo for the same sender reach the update path.
            rl.setVisibility(View.VISIBLE);
        }

        // Cancelling first means every update pushes the hide back to 3.5 s from now.
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        sendEmptyMsgDelayed(data.msgWhat, 3500L);//3.5秒后发送该礼物特效对应的消息
    }

    //加载并播放座驾/进场特效
    private void playEffectAnimation(String androidEffect, boolean text) {
        // The counter rises before loading, and every path through the listener or playSvgaEffect
        // lowers it again and sends 4384.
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
        // When text is true the loader is given the "skottie" type; the config then goes to
        // playSvgaEffect.
        EffectLoader.with(context).setDownloader(new EffectDownloader()).setCache(EffectCache.getInstance())
                .load(androidEffect, text ? "skottie" : null,
                        animConfig -> playSvgaEffect(androidEffect, listener, animConfig)
                );
    }

    //播放加载好的特效
    private void playSvgaEffect(String androidEffect, AnimatorListenerAdapter listener,
                                EffectConfig animConfig) {
        // Nothing plays when the config is null or chatMode is not 1; the counter drops and the
        // entry queue moves on.
        if (animConfig != null && chatMode == 1) {
            try {
                Logger.d(TAG, "播放座驾... ");
                // Only the first effect decides placement. An empty list or an unexpected type
                // falls into the catch, which uses the default placement.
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
                    // Position 6 sends the effect to the full-screen queue instead, releasing this
                    // slot right away.
                    OnPlayAnimationBean animationBean = new OnPlayAnimationBean();
                    animationBean.androidEffect = androidEffect;
                    playAnimation(animationBean);
                    counter--;
                    sendEmptyMsg(4384);
                    return;
                }
                //动态调整坐骑直播间的展现位置
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) carEffectView.getLayoutParams();
                // Mounts sit above the entry banner; entry effects have that rule cleared.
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
            // The config is set to auto-play, and the view plays with the listener that frees the
            // slot.
            animConfig.setAutoPlay(true);
            carEffectView.setConfig(animConfig);
            carEffectView.setVisibility(View.VISIBLE);
            carEffectView.start(listener);
        } else {
            counter--;
            sendEmptyMsg(4384);
        }
    }
    protected String liveUrlC;
    protected Button sendGiftBtn;
    private Animation animA;
    private Animation levelFadeAnim;
    private Animation animC;
    private Animation anchorRotateAnim;
    private Animation anchorLevelUpAnim;
    protected int roomState;
    protected boolean networkLost;
    private boolean networkAvailable;
    /**
     * entryShowingCount goes up when an entry banner starts and down after it hides.
     */
    private int entryShowingCount;


    /**
     * 显示用户入场动画
     */
    private void showUserEntry(final Map<String, String> userInfo) {
        // The map keys are those built in addUser.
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

        // The three animations are cached in fields, so their listeners are reassigned on each
        // call to capture this user's values.
        if (levelFadeAnim == null) {
            levelFadeAnim = new AlphaAnimation(0f, 1f);
            levelFadeAnim.setDuration(200);
        }
        // Second step: after the level icon fades in, the welcome text is built and typed.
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
                    // Mounted users read as nickname, space, mount action, the mount name in
                    // yellow, then the entry text; others read as nickname, space, then the entry
                    // text in white.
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

        // Final step: the background animation hides it; one second later the banner hides, the
        // count drops and the next entry is requested.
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
                        sendEmptyMessage(4384);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // First step: after the slide-in, guards without a mount show the guard text, then the
        // level icon fades in.
        if (animA == null) {
            animA = AnimationUtils.loadAnimation(context, R.anim.anim_live_user_entry_trans);
        }

        animA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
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

        // Style order: mount, then guard (yearly when guardTimeType is "1", monthly otherwise),
        // then level.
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
                // Example: level "16" gets the low style; "17" gets the high style and its own
                // background image. An unparseable level counts as 0.
                if (Utils.getInteger(level, 0) < 17) {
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

        // Each part starts hidden and is revealed step by step by the listeners above.
        entryLevelIcon.setVisibility(View.INVISIBLE); //先隐藏等级
        entryGuardText.setVisibility(View.GONE);//先隐藏守护信息
        entryText.setVisibility(View.INVISIBLE); // 先隐藏欢迎文本
        entryText.setText("");

        // Starts the chain; tapping the banner opens the entering user's card.
        userEntryLayout.startAnimation(animA);
        userEntryLayout.setVisibility(View.VISIBLE);
        userEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatCallback.onUserClick(nickName, uid, headPic, "-1");
            }
        });

        // When typing finishes, the background animation starts 500 ms later.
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
        // The second argument picks the level icon and the third is shown in yellow in the
        // congratulation line; message 4385 passes the nickname, moderatorLevel and
        // moderatorLevelName in that order.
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
        // The anchor_level_anim view's background must be an AnimationDrawable for this cast to
        // succeed.
        final AnimationDrawable rocketAnim = (AnimationDrawable) anchorBgIcon.getBackground();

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

                // Half a second after the slide ends, the three lines start typing.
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
        // Each line's width is fixed to its measured text width in advance, so typing does not
        // resize it.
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

        // Once the last line finishes typing, the layout hides one second later and the next
        // queued level-up is requested.
        anchorCongratsText.setOnTypeViewListener(new TypeTextView.OnTypeViewListener() {
            @Override
            public void onTypeOver() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anchorLevelLayout.setVisibility(View.INVISIBLE);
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
        // A missing session id becomes "xxx" and a missing uid "-1"; the room id comes from
        // roomParams.
        String sessionID = SessionStore.getInstance().get("PHPSESSID");
        String uid = SessionStore.getInstance().get("uid");
        if (sessionID == null) {
            sessionID = "xxx";
        }
        if (uid == null) {
            uid = "-1";
        }
        String url = null;
        try {
            // Any failure while formatting (for example missing room info) is printed and null is
            // returned.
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
        // Same format as the message URL, but with the flower host and port and no exception
        // handling.
        String url = String.format(Constants.PLAY_MESSAGE_URL, roomInfo.flowerIp,
                roomInfo.flowerPort, sessionID, uid, roomParams.get("rid"), "-1");
        return url;
    }

    private void registerConnectionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        // Wi-Fi and mobile connections both call refreshConnection; losing the network toasts,
        // posts a system line and records the loss.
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

    /**
     * Guarded so an unregister is only tried once a receiver has been created.
     */
    private void unregisterConnectionReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    // 重新连接聊天
    protected void refreshConnection() {
        // Without room info the room is loaded again. Otherwise each socket not marked stopped
        // reconnects, and a room that had lost the network is rejoined (not for private rooms).
        if (roomInfo == null) {
            chatPresenter.loadRoomInfo(roomParams.get("rid"), liveType, liveUrlC);
        } else {
            if (!chatSocketStopped) {
                roomSocket.connect(buildMsgUrl());
            }
            if (!flowerSocketStopped) {
                chatSocket.connect(buildFlowerUrl());
            }

            if (networkLost && !Utils.strBool(roomParams.get("anchor_private"))) {
                chatPresenter.rejoinRoom(roomInfo.id, liveType);
            }
        }

        // Gifts are loaded only if the panel has none yet.
        if (giftPanel.giftList == null) {
            giftPanel.loadGifts(roomParams.get("rid"));
        }

        networkLost = false;
        networkAvailable = true;
    }

    /**
     * Shows a toast as a side effect whenever it returns true.
     */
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
        // Keyed by the user id that addUser passes in. Times are whole seconds since boot.
        if (mountShownTimes == null) {
            mountShownTimes = new ArrayMap<>();
        }
        final Long lastShownTime = mountShownTimes.get(mountId);
        final long sysTime = SystemClock.elapsedRealtime() / 1000;

        if (lastShownTime == null) {
            mountShownTimes.put(mountId, sysTime);
            return false;
        } else {
            // Example: mountDisplayFreq 60 and last shown at 100. At 150 it returns true and keeps
            // 100; at 170 it returns false and stores 170. A suppressed showing does not extend
            // the window.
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
        // Both stop flags are set so closes and network refreshes no longer reconnect.
        chatSocketStopped = true;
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

        // Code "101" on gift, danmaku or broadcast sends the matching balance-lack dialog code and
        // skips the toast.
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

        // onConnectStatus in chatMode 1 posts a system line and stops reconnects; "101" also calls
        // onDestroyHook, and "100" returns without a toast.
        if ("onConnectStatus".equals(cmd)) {
            if (chatMode == 1) {
                chatFragment.showMsg(chatFragment.addSystemMsg((CharSequence) errorMsg));
                markJoined();
            }
            if ("101".equals(errorCode)) {
                onDestroyHook();
            }
            if ("100".equals(errorCode)) {
                return;
            }
        } else if ("onSendBarrage".equals(cmd)) {
            // "140" means no custom barrage: the room is marked without it and the plain danmaku
            // hint returns.
            if ("140".equals(errorCode)) {
                if (roomExtraInfo != null) {
                    roomExtraInfo.hasBarrage = false;
                    chatInput.setHint(R.string.live_input_danmu_tip);
                }
            }
        }
        // Every remaining case ends with the error message as a toast.
        AppContextProvider.showToast(errorMsg);
    }

    //初始化房间
    @Override
    public void initRoom(String pin, String piUid,
                         String nickName, String piJoinTime, String type, String onlineNumber, String guardName, String guardNumber) {
        // Logs only.
        Logger.d(TAG, "initRoom(String piUid, String piType," + pin + "," + piUid);
    }

    @Override
    public void addUser(final OnLoginBean onLoginBean) {

        Logger.d(TAG, "addUser(String piUid, String piType," + onLoginBean.uId + "," + onLoginBean.type + "");
        // Online count follows the server's number or a local increment, depending on allowDanmu.
        if (allowDanmu) {
            onlineCount = onLoginBean.onlineNumber;
        } else {
            onlineCount++;
        }

        sendEmptyMessage(4356);
        // Users of type "-1", and users entering low-key, get no entry effect or chat line.
        if (!"-1".equals(onLoginBean.type)) {
            if (Utils.getBooleanFlag(onLoginBean.lowKeyEnter)) {
                return;
            }

            try {
                // Users with a mount, level 10 or above, or a guard get an entry banner queued.
                // Returning early for a recently shown user also skips the chat entry line.
                if (Utils.getInteger(onLoginBean.mountId, 0) > 0 || onLoginBean.level >= 10 || onLoginBean.isGuard) {
                    // 该用户的入场特效不久前显示过则不处理
                    if (isMountShownRecently(onLoginBean.uId)) {
                        return;
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("uid", onLoginBean.uId);
                    map.put("nickName", onLoginBean.nickName);
                    map.put("headPic", onLoginBean.headPic);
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

                    mountQueue.offer(map);
                    sendEmptyMessage(4384);
                }
                // The "new" marker is cleared unless full screen is locked, then the entry line is
                // added.
                if (!isFullScreenLocked()) {
                    onLoginBean.isNew = false;
                }

                SpannableStringBuilder spe = chatFragment.buildEntryMsg(onLoginBean, " 来了");
                chatFragment.addMessage(spe);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void delUser(String pin, String piUid,
                        String nickName, String type, String onlineNumber, String guardName, int onlineCount) {
        Logger.i(TAG, "delUser(String piUid, String piType," + pin + "," + piUid, true);
        // Mirrors addUser: the server count or a local decrement.
        if (allowDanmu) {
            this.onlineCount = onlineCount;
        } else {
            this.onlineCount--;
        }
        sendEmptyMessage(4356);
    }

    protected RelativeLayout mainLayout;

    private DanmuBase.DanmuManager danmuManager;

    /** 是否使用广播卡发送广播 */
    private boolean broadcastByCard;

    /**
     * Gift button: the PK view is told and the click is logged before the roomInfo check, so both
     * happen even without room info.
     */
    public class GiftButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pkView.onGiftButtonClick();
            String cid = roomParams.get("rid");
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", cid);

            if (roomInfo == null) {
                return;
            }
            // The dialog is dismissed only when it is showing and the emoji panel is visible;
            // otherwise it opens again with the balance refreshed from the stored coin.
            if (giftDialog.isShowing() && emojiPanel.getVisibility() == View.VISIBLE) {
                giftDialog.dismiss();
            } else {
                showGiftDialog();
                bottomLayout.setVisibility(View.INVISIBLE);
                chatSwitchButton.setVisibility(View.GONE);

                // 更新金币数目
                giftPanel.coin = UserInfoConfig.getInstance().coin;
                giftPanel.coinText.setText(giftPanel.coin);
                giftPanel.refresh();
            }
        }
    }

    /**
     * Senders at level 17 or above get the styled form. msgId has the form "uid_sendMillis", for
     * example "42_5000"; for the current user the difference between now and sendMillis is
     * reported as message latency.
     */
    @Override
    public void showChatMessage(OnSendMsgBean bean) {
        try {
            int fromLevel = bean.fromLevel;
            if (!isFullScreenLocked()) {
                bean.isNew = false;
            }
            SpannableStringBuilder msg = fromLevel >= 17 ? chatFragment.buildChatMessage(true, bean)
                    : chatFragment.buildChatMessage(false, bean);
            chatFragment.addMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(bean.msgId)) {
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

    /**
     * Routes danmaku by btype: 0, 6, 10 and 12 go to ordinary danmaku; 1 too, plus the sender's
     * cost; 2 becomes a guard update and a broadcast; 3-5, 7, 9 and 13-16 go to broadcast; 8 goes
     * to broadcast with the card or price cost.
     */
    @Override
    public void handleDanmuMessage(JSONObject object) {
        DanmuBase.JsonDanmuItem item = new DanmuBase.JsonDanmuItem(object);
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
                dispatchMessage(message);
                // In check mode, broadcast items from social live rooms are dropped after any cost
                // or guard handling.
                if (AppConfig.getInstance().isCheckMode() && Utils.isSocialLive(item.roomId)) {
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
                    // Sending by card costs 0; otherwise the broadcast price is charged.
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

    /**
     * Each reward is queued first, so showBombRoomDialog can deliver it whether or not the page is
     * ready.
     */
    @Override
    public void handleNewRewards(JSONObject jsonObject) {
        Logger.i(TAG, "onNewRewards ---- ", true);
        pendingJsonQueue.offer(jsonObject);
        showBombRoomDialog(jsonObject.optString("boxOpenUrl"));
    }

    /**
     * optInt defaults to 0 when "cost" is missing.
     */
    @Override
    public void handleCostMessage(JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = 4370;
        msg.obj = jsonObject.optInt("cost", 0);
        dispatchMessage(msg);
    }

    @Override
    public void addDanmuItem(DanmuBase.DanmuItem item) {
        danmuManager.addDanmu(item);
    }

    /**
     * The "num" field replaces the online count outright.
     */
    @Override
    public void updateBoxNum(JSONObject jsonObject) {
        onlineCount = jsonObject.optInt("num");
        postMessage(4356);
    }

    /**
     * Type "1" becomes a dialog posted to the message queue; any other type becomes a system chat
     * line.
     */
    @Override
    public void handleSystemMessage(final JSONObject object) {
        if (object == null) {
            return;
        }
        String type = object.optString("type");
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

    /**
     * With the hot-rank dialog open the full list is reloaded; otherwise only the badge changes,
     * hidden for "-1" and showing the rank otherwise. Errors are printed.
     */
    @Override
    public void handleRankUpdate(JSONObject jsonObject) {
        try {
            Map<String, String> result = JsonUtils.toMap(jsonObject);

            if (this.fullDialog != null && this.fullDialog.isShowing()) {
                loadModeratorHotRank();
            } else {
                if (this.roomInfo == null) {
                    return;
                }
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

    /**
     * Every level is stored, but only level 20 or above is queued for the level-up banner.
     * Example: 19 is stored only.
     */
    @Override
    public void handleModeratorLevel(JSONObject jsonObject) {
        int level = Integer.parseInt(jsonObject.optString("moderatorLevel"));
        UserInfoConfig.getInstance().moderatorLevel = level;
        if (level >= 20) {
            moderatorQueue.offer(jsonObject);
            postMessage(4385);
        }
    }

    /**
     * The chat line is always added; for the current user the level is also stored and the panel
     * refreshed, and parse errors are ignored.
     */
    @Override
    public void handleLevelUpdate(JSONObject jsonObject) {
        SpannableStringBuilder msg = chatFragment.buildLevelUpMessage(
                jsonObject.optString("uid"), jsonObject.optString("nickname"), null, jsonObject.optString("level"));
        chatFragment.addMessage(msg);
        try {
            if (jsonObject.optString("uid").equals(UserInfoConfig.getInstance().id)) {
                int level = Integer.parseInt(jsonObject.optString("level"));
                UserInfoConfig.getInstance().level = level;
                giftPanel.updateLevel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The chat line comes first, then the gift goes through message 4358; latency is measured from
     * the "uid_sendMillis" msgId as in showChatMessage.
     */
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

    /**
     * The "new" marker shows only with full screen locked.
     */
    @Override
    public void showFollowMessage(boolean isNew, String userId, String nickname, String level, String type, String medals, String guardType, String familyMedal) {
        boolean showNew = isFullScreenLocked() && isNew;
        SpannableStringBuilder msg = chatFragment.buildUserActionMessage(showNew,
                userId, nickname, type, level, familyMedal, " 关注了主播", medals,
                null, guardType, null);
        chatFragment.addMessage(msg);
    }

    /**
     * A moderatorLevel of 0 is passed as null.
     */
    @Override
    public void showShareMessage(OnUserShareBean shareBean) {
        SpannableStringBuilder msg = chatFragment.buildUserActionMessage(
                false,
                shareBean.uId, shareBean.nickName, shareBean.type, shareBean.level + "", shareBean.familyMedal, " 分享了这个直播",
                GsonManager.getInstance().toJson(shareBean.medals), shareBean.moderatorLevel == 0 ? null : shareBean.moderatorLevel + "",
                shareBean.guardType + "", shareBean.fansMedal);
        chatFragment.addMessage(msg);// 分享
    }

    /**
     * When the current user is the one banned, a dialog also shows the ban length in hours
     * (banTime / 3600, so 7200 gives 2).
     */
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

    /**
     * Setting the current user as admin makes their userType 3; unsetting makes it 1. adminIds
     * follows both.
     */
    @Override
    public void showSetAdminMessage(String operatorUid, String operatorName, String userId, String nickname) {
        Logger.i(TAG, "onSetAdmin -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msg = chatFragment.buildNoticeMessage(false,
                userId, nickname, null, null, String.format(mActivity.getResources().getString(R.string.setadmin_tip),
                        getString(R.string.anchor)));
        chatFragment.addMessage(msg);// 设为管理员
        adminIds.add(userId);
        if (userId.equals(currentUserId)) {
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

    /**
     * Adds the kick notice line; nothing else changes.
     */
    @Override
    public void showTiMessage(String tiUid, String tiNickname, String userId, String nickname) {

        Logger.i(TAG, "onTi -----tiNickname ：" + nickname, true);
        SpannableStringBuilder msg = chatFragment.buildNoticeMessage(false,
                userId, nickname, null, null, String.format(mActivity.getResources().getString(R.string.ti_room), tiNickname));
        chatFragment.addMessage(msg);// 踢出房间
    }

    /**
     * Adds the anchor kick notice as a tip line.
     */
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
        // Blocked access stops both sockets before showing the reason.
        Logger.i(TAG, "onBlockAccess -----msg ：" + msg, true);
        stopWebSocket();
        ToastUtils.show(msg);

    }

    /**
     * Any room refresh reloads the hot rank.
     */
    @Override
    public void onRoomRefresh(JSONObject object) {
        loadModeratorHotRank();
    }

    /**
     * The live stream stopped: the hot rank badge and dialog close and the PK view is told.
     */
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
        paused = false;
    }

    /**
     * 取消计时器
     */
    private void cancelTimer() {
        // The bonus countdown timer is cancelled and cleared, so startBonusCountdown can create a
        // fresh one.
        Timer timer = this.refreshTask;
        if (timer != null) {
            timer.cancel();
            this.refreshTask = null;
        }
    }

    /**
     * A successful open resets the close counter.
     */
    @Override
    public void handleSocketOpen() {
        Logger.i(TAG, "onOpen", true);
        touchCount = 0;
    }

    @Override
    public void onSocketClose(int code, String reason, int level) {
        Logger.i(TAG, "websocket onClose code:" + code + " errosMsg:" + reason, true);
        // Reconnects after 2 s unless the close code was 1005, the network is lost or the socket
        // was stopped. From the fifth close on, the anchor and the audience get different failure
        // toasts.
        if (code != 1005 && !isNetworkLost() && !chatSocketStopped) {
            touchCount++;
            if (touchCount >= 5) {
                if (UserInfoConfig.getInstance().id.equals(this.roomInfo.moderator.id)) {
                    // 主播重连5次失败，提示主播
                    ToastUtils.show(getString(R.string.live_anchor_websocket_err));
                } else {
                    // 用户重连5次失败，提示用户
                    ToastUtils.show(getString(R.string.live_user_websocket_err));
                }
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    roomSocket.connect(buildMsgUrl());
                }
            }, 2000L);
        }
    }

    /**
     * Confirm finishes the activity; cancel does nothing.
     */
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

    /**
     * The panel's chat button closes the gift dialog and refreshes the guard tip.
     */
    private void onPlayChatClick() {
        Logger.i(TAG, "OnPlayChatListener onClick");
        giftDialog.dismiss();
        updateGuardNewTip();
    }

    /**
     * Stops both sockets; called after leaving for another room.
     */
    public void releaseResources() {
        roomSocket.stop();
        chatSocket.stop();
    }

    /**
     * Same as the lastRid variant without a previous room.
     */
    public boolean enterRoom(String roomId, String videoUrl, boolean playAnim, int from) {
        return enterRoomWithLastRid(roomId, videoUrl, playAnim, from, null);
    }

    /**
     * 进入直播间
     *
     * @return true-房间id不相同，成功进入直播间； false-房间id相同，不跳转
     */
    public boolean enterRoomWithLastRid(String roomId, String videoUrl, boolean playAnim, int from, String lastRid) {
        if (Utils.isFastDoubleClick()) {
            return false;
        }
        // Returns false on a fast double click or for the current room; otherwise it tears down,
        // finishes and starts the target room.
        if (this.roomParams.get("rid").equals(roomId)) {
            return false;
        }
        // Sockets and presenter stop before finish(), and liveType 3 marks the departure.
        stopWebSocket();
        chatPresenter.release();
        this.liveType = 3;
        finish();
        // Social live rooms start with or without a back-target and a from value; other rooms get
        // rid, optional EXTRA_LAST_RID and optional videoPlayUrl in the params map.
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
            if (!TextUtils.isEmpty(lastRid)) {
                params.put("EXTRA_LAST_RID", lastRid);
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                params.put("videoPlayUrl", videoUrl);
            }
            ActivityJumper.startLiveRoom(mActivity, params, playAnim);
        }

        // The transition is disabled, so the room switch has no animation.
        mActivity.overridePendingTransition(0, 0);
        releaseResources();
        return true;
    }

    @Override
    public void enterRoomById(String rid) {
        enterRoom(rid, null, true, 0);
    }

    /**
     * @param rid 跳转到直播间 id
     * @param lastRid 进入的上次直播间rid
     */
    public void enterRoomWithLast(String rid,String lastRid) {
        // Passes lastRid, so the target room can return to this one.
        enterRoomWithLastRid(rid, null, true, 0, lastRid);
    }

    /**
     * Opens the URL in UrlActivity.
     */
    protected void openUrl(String url) {
        UrlActivity.start(mActivity, url);
    }

    /**
     * broadcastByCard is decided in the send click before this runs; confirming sends through
     * roomSocket.
     */
    private void showBroadcastConfirm(final String msg) {
        DialogBuilder builder = new DialogBuilder(this);
        String confirmMsg ;
        if (broadcastByCard) {
            confirmMsg = getString(R.string.sure_to_send_booadcast_by_card);
        }else {
            confirmMsg = String.format(getString(R.string.sure_to_send_booadcast_by_money), broadcastCardPrice);
        }
        builder.setMessage(confirmMsg)
                .setNegativeText(R.string.cancel)
                .setCancelable(true)
                .setPositiveText(R.string.person_sure)
                .setPositiveClickListener(view -> sendBroadcast(msg, view))
                .build().show();
    }
    protected static final String DEFAULT_TYPE = "17";
    public static final int CODE_PRIMARY = 513;
    public static final int CODE_SECONDARY = 4629;
    protected AlertDialog giftDialog;
    private EmojiPanelHelper emojiPanelHelper;
    protected List<RelativeLayout> relativeLayoutList;
    private ManagerPopupWindow boxController;

    /**
     * The event is logged only when the room id is known.
     */
    private void sendBroadcast(String content, View v) {
        roomSocket.sendBroadcast(content);

        if (roomInfo != null && roomInfo.id != null) {
            OperationHelper.build().onEvent("SendBroadcastInBroadcastRoom", roomInfo.id);
        }
    }

    /**
     * Connects the keyboard and the two panels through KPSwitch.
     */
    private void setupKeyboardListeners() {
        KeyboardUtil.attach(this, keyboardPanel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Logger.info(TAG, "onKeyboardShowing : " + isShowing);
                // When the keyboard hides with neither panel showing, the input closes.
                if (!isShowing && !emojiPanel.isShown() && !fansMedalLayout.isShown()) {
                    Logger.info(TAG, "隐藏输入布局");
                    setInputPanelState(false);
                }
                keyboardShowing = isShowing;
            }
        });

        KPSwitchConflictUtil.attach(keyboardPanel, chatInput, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                Logger.debug(TAG, "点击 triggerView : ");

                // The emoji helper is created on the first panel switch.
                if (emojiPanelHelper == null) {
                    emojiPanelHelper = new EmojiPanelHelper(activityContext, emojiPanel);
                    emojiPanelHelper.setEmojiListener(emojiListener);
                }

                // 点击勋章入口
                if (v.getId() == R.id.ry_medal_open) {
                    // Opening the medal panel clears its red dot and the persisted flag.
                    medalPointIcon.setVisibility(View.GONE);
                    // 如果上次本地存储需要展示小红点，那么修改字段
                    if (AppConfig.getInstance().isShowMedalRed) {
                        AppConfig.getInstance().updateLiveMedalRed(false);
                    }
                }

                // The switch result is stored in emojiPanelShowing, which onBackPressed and
                // isBackHandled check.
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
        // true opens the input: the chat list moves above it, swipe is disabled in chatMode 1, the
        // bottom menu hides and the gift dialog closes. false reverses this and closes the
        // broadcast hint.
        updateChatLayout(isShow);

        if (isShow) {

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

            if (broadcastHintPopup != null && broadcastHintPopup.isShowing()) {
                broadcastHintPopup.dismiss();
            }
        }

        // Subclasses are told through onPanelVisibilityChanged.
        onPanelVisibilityChanged(isShow);
    }

    /**
     * A null gift name (as for effects queued by playAnimation) hides the banner.
     */
    private void showGiftTip(final OnSendGifBean gifBean) {
        if (gifBean.pName == null) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        bannerLayout.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().loadImage(activityContext.getApplicationContext(), gifUserPhoto, gifBean.fromHeadPic);

        gifUserPhoto.setTag(R.id.tag_first, gifBean.fromNickName);
        gifUserPhoto.setTag(R.id.tag_second, gifBean.fromUid);
        gifUserPhoto.setTag(R.id.tag_three, gifBean.fromHeadPic);

        gifUserName.setText(gifBean.fromNickName);

        // The count shows "1" when animationTimes equals num. Example: num 10 with 10 animations
        // shows "1"; num 10 with 1 animation shows "10".
        String giftName = AppContextProvider.getString(R.string.live_gif_gift_name_tip,
                new Object[]{gifBean.pName, gifBean.animationTimes == gifBean.num ? "1" : (gifBean.num + "")});
        gifGiftName.setText(giftName);
    }

    private FollowDialog dialogHelper;

    /**
     * The anchor card also receives the avatar view as its report entry.
     */
    private void showUserCard(String nickName, String role, String tagetUserId, String headPic, ImageView ivReportEntry) {
        buildUserCardDialog(nickName, role, tagetUserId, headPic);
        dialogHelper.setReportEntry(ivReportEntry);

    }

    private void buildUserCardDialog(final String nickName, final String role, final String tagetUserId, final String headPic) {
        tagetUserId.equals(currentUserId);
        // chatMode 1 makes the card use its landscape form.
        boolean isLandscape = chatMode == 1;
        dialogHelper = new FollowDialog(activityContext, nickName, role, tagetUserId, roomInfo.moderator.id, isLandscape, true);
        dialogHelper.setSourceTag(getSourceTag());

        // One listener serves the card's manage, reply, home page, follow, private message and
        // report buttons.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The manage button's tag is read as the ban state.
                if (id == R.id.iv_tl_mananger) {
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
                    // Reporting the anchor reports the room using the rid; anyone else is reported
                    // by user id.
                    String suffix;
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

    /**
     * Logs the event and opens the profile screen.
     */
    public void sendPrivateMessage(String nickName, String userId, String headPic, int specialIdentity, String gender) {
        OperationHelper.build().onOldEvent("privateMessageInPersonalCard");
        openUserDialog(userId, nickName, headPic, specialIdentity, gender);
    }

    public void showToast(String msg) {
        AppContextProvider.showToast(msg);
    }

    /**
     * The popup is created once and reused; the ban state decides which ban option it shows.
     */
    private void showManagerDialog(final String userId, final boolean isManager) {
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

        boxController.setBanned(isManager);
        boxController.setSourceTag(getSourceTag());
        boxController.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Kicking happens only after confirmation.
     */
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

    /**
     * Hours are banTime / 3600 with integer division.
     */
    private void showBanResultDialog(boolean isBanned) {
        String msg;
        if (isBanned) {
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

    /**
     * When the user is already banned the dialog offers unban; otherwise it offers a ban of
     * banTime / 3600 hours.
     */
    private void showBanConfirmDialog(final String userId, final boolean isBanned) {
        String msg;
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

    /**
     * false bans the user and true unbans.
     */
    private void banOrUnbanUser(boolean isBanned, String userId, View v) {
        if (!isBanned) {
            roomSocket.banUser(userId);
        } else {
            roomSocket.unbanUser(userId);
        }
    }

    /**
     * Only a true value sends the follow message.
     */
    protected void followBroadcaster(boolean isFollowed) {
        if (isFollowed) {
            roomSocket.sendMessage(WebSocketManager.MSG_FOLLOW);
        }
    }

    /**
     * 用户点击了广播中的角色
     * @param json
     */
    protected void onBroadcastItemClick(JSONObject json) {
        // Null items are ignored; several btypes log an event first, and a user jump key opens
        // that user's card.
        if (json == null) {
            return;
        }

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
            chatCallback.onUserClick(json.optString("nickname"), json.optString("uid"), json.optString("headPic"), "-1");
        }
    }

    private void checkRoomCommand(JSONObject o) {
        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)) {
            o.opt("rid").equals(roomInfo.id);
        }
    }

    /**
     * Leaves broadcast mode, targets the user id for sending and shows the clear-reply icon; the
     * keyboard opens 100 ms later.
     */
    private void replyToUser(String nickName, String uId) {
        if (broadcastCardIcon.isSelected()) {
            broadcastCardIcon.setSelected(false);
        }
        showChatInput();

        broadcastCardTip.setVisibility(View.VISIBLE);
        chatTarget.setSendMode(uId);
        chatInput.setHint("对 " + nickName + " 说：");

        chatInput.setText("");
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
     * comboGiftNum and cost are parsed as integers, and every banner is set to a 3500 ms visible
     * time.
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

    /**
     * Users not logged in are sent to login; otherwise a heart is added and a favor sent through
     * chatSocket.
     */
    private void requireLoginForChat() {
        if (!LoginStatusHelper.getInstance().isLogin) {// 去登陆
            LoginNavigator.requestLogin(activityContext, "在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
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
        // Builds ResultBean<T> at runtime with TypeToken, since the generic type is not available
        // to Gson otherwise.
        Type type = TypeToken.getParameterized(ResultBean.class, clazz).getType();
        return (ResultBean<T>) GsonManager.getInstance().fromJson(jsonStr, type);
    }

    /**
     * Sticky delivery means the last unread count is received as soon as the activity registers.
     * Counts above 99 show "99+".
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

        // The role is "2" for the anchor, "3" for an admin and "1" for anyone else.
        String role = pkRankInfo.uid.equals(roomInfo.moderator.id) ? "2" :
                adminIds.contains(pkRankInfo.uid) ? "3" : "1";
        buildUserCardDialog(pkRankInfo.nickname, role, pkRankInfo.uid, pkRankInfo.headPic);
    }

    /**
     * A user level change refreshes the gifts in the panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLevelChangeEvent userLevelChangeEvent) {
        // 用户等级发生变化
        if (giftPanel != null) {
            // 刷新对应礼物
            giftPanel.refreshGifts();
        }
    }

    /**
     * Stores the list for the panel listener, then sets the medal button: the worn medal image, or
     * a no-medal image with a hint.
     */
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
            // The red dot follows the persisted flag that the medal panel switch clears.
            medalPointIcon.setVisibility(View.VISIBLE);
        } else {
            medalPointIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Wearing a medal loads its image onto the button and hides the hint.
     */
    @Override
    public void onFansMedalAdorned(FansMedalBean some) {
        fansMedalLayout.updateMedal(some, 1);

        // 修改勋章按钮图标
        ImageLoader.getInstance().loadImage(this, medalBgIcon, AppConfig.getInstance().usermodel_base + some.medalPic, 0,
                R.drawable.bg_live_medal_no_take);
        medalMsgText.setVisibility(View.GONE);
    }

    /**
     * Removing the medal shows the unworn image from the stored list, so fansMedal must already be
     * set.
     */
    @Override
    public void onFansMedalRemoved(FansMedalBean some) {
        fansMedalLayout.updateMedal(some, 2);

        // 修改勋章按钮图标
        ImageLoader.getInstance().loadImage(this, medalBgIcon, fansMedal.unUseMedal, 0, R.drawable.bg_live_medal_no_take);
        medalMsgText.setVisibility(View.VISIBLE);
        setMedalTipText(getString(R.string.live_fans_medal_no_adorn_control));
    }

    /**
     * An update for this room's anchor (by beautyId) clears the gift panel's medal tip.
     */
    @Override
    public void onFansMedalUpdated(FansMedalBean some) {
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
        // Sets the hint text below the medal button.
        medalMsgText.setText(text);
    }
    public static final int MSG_ROOM_EVENT = 4629;
    private Animation animB;

    protected Button moreButton;

    /**
     * Ignored until room info exists.
     */
    @Override
    public void onUserAction(int type, String uid) {
        if (roomInfo != null) {
            chatPresenter.doUserAction(type, uid, roomInfo.id);
        }
    }

    @Override
    public void onMedalNoControl() {
        setMedalTipText(getString(R.string.live_fans_medal_no_have_control));
    }

    /**
     * Null when no room info is set.
     */
    @Override
    public String getModeratorId() {
        return roomInfo != null ? roomInfo.moderator.id : null;
    }

    @Override
    public void onHideKeyboard() {
        hideKeyboard();
    }

    /**
     * 获取粉丝勋章
     */
    @Override
    public void onBeFans(OnBeFansBean onBeFansBean) {
        Logger.debug(TAG, "成为粉丝的websocket");
        SpannableString spannableString = new SpannableString(AppContextProvider.getString(R.string.live_fans_medal_get_msg2));

        // The three pink spans use fixed character ranges (6-15, 27-36, 53-65), so the string
        // resource must be at least 65 characters long.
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
        // Closing this dialog also closes the one-yuan fans web dialog.
        dialog.setOnDismissListener(this::dismissFansMedalDialog);

        giftPanel.setFansMedalTip(true);
        giftPanel.loadPackage(roomParams.get("rid"));
        giftPanel.refreshViews();
        // Becoming a fan cancels a pending one-yuan fans task.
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
        // Null messages are ignored; jump type 2, or a jump target other than this room, becomes a
        // link line.
        if (onSysMessageBean == null) {
            return;
        }
        SpannableString spannableString = chatFragment.formatMessage(onSysMessageBean.msg);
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


    /**
     * Opens the input prefilled with the text, with the cursor at its end; the keyboard opens 100
     * ms later.
     */
    @Override
    public void showInputWithText(String name) {
        showChatInput();
        chatInput.setText(name);
        if (!TextUtils.isEmpty(name)) {
            chatInput.setSelection(name.length());
        }
        postDelayed(this::showChatKeyboard, 100L);
    }

    /**
     * 弹出软键盘
     */
    private void showChatKeyboard() {
        KeyboardUtil.showKeyboard(chatInput);
    }

    /**
     * Posting this event stops the sockets and detaches the presenter.
     */
    public static class EmptyHolder {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyHolder eventHolder) {
        stopWebSocket();
        chatPresenter.detach();
    }

    /**
     * Exactly one action per event, checked in order: notify the room, reload the package, or
     * update the coin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.GameEvent event) {
        if (event.notifyRoom) {
            sendEmptyMsg(MSG_FANS_UPDATE);
        } else if (event.refreshPackage) {
            giftPanel.loadPackage(roomParams.get("rid"));
        } else if (event.coin != null) {
            Logger.debug(TAG, "refreshCoin : " + event.coin);
            giftPanel.updateCoin(event.coin);
        }
    }

    /**
     * super.finish() runs first, then sockets, boxes and presenter stop and the dialog queue is
     * cleared.
     */
    @Override
    public void finish() {
        super.finish();
        stopWebSocket();
        boxLayout.release();
        chatPresenter.detach();
        LiveFullDialogQueue.INSTANCE.reset();
    }

    /**
     * Stores the extra info and schedules the one-yuan fans page from its flag and delay.
     */
    public void setRoomExtraInfo(LiveRoomExtraInfo rei) {
        roomExtraInfo = rei;
        scheduleOneYuanFans(rei.oneYuanFans, rei.oneYuanFansDelay);
    }

    /**
     * Hooks for subclasses; the base versions do nothing.
     */
    protected void onRoomConfigLoaded(LiveRoomConfig lce) {
    }

    protected void onRoomStateChanged(String onLiveStatus, String str) {
    }

    protected void onPanelVisibilityChanged(boolean isToClose) {
    }

    /**
     * false by default, so "new" markers are cleared and room switching from banners is allowed.
     */
    protected boolean isFullScreenLocked() {
        return false;
    }

    protected void onPauseHook() {
    }

    protected void onResumeHook() {
    }

    protected void onDestroyHook() {
    }

    /**
     * Opens the URL for a result using dialogFlag.
     */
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
        // Without a network this does nothing.
        if (!AppStateUtils.isNetworkAvailable(this)) {
            return;
        }
        // The flag is static, so the domain switch and reconnect happen only on the first failure
        // in the process.
        if (LiveRoomInfoBean.NORMAL_FIRST_PING) {
            // 只在第一次失败时切换域名重连
            LiveRoomInfoBean.NORMAL_FIRST_PING = false;
            roomInfo.resetTargetDomain();
            String msgUrl = buildMsgUrl();
            roomSocket.reconnect(msgUrl);
        }
    }

    /**
     * Decrements the room's uploaded video count when room info exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDeleteEvent videoDeleteEvent) {
        if (roomInfo != null) {
            roomInfo.videoUploadNum--;
        }
    }

    /**
     * null by default; "2" stops the camera preview listener from being attached.
     */
    protected String getSourceTag() {
        return null;
    }

    @Override
    public void onRouteResult(Result result) {

    }

    @Override
    public boolean onScaleChanged(float x) {
        return false;
    }

    /**
     * Opens user cards from chat, banner, guard and entry taps.
     */
    class ChatCallback implements ChatItemClickListener {

        @Override
        public void onUserClick(String id, String nickname, String richlevel, String type) {
            try {
                String useTypeStr;
                // The second argument is compared with the anchor id and the admin list, then used
                // as the target user id; the third is passed as the head picture.
                String current = nickname.equals(roomInfo.moderator.id) ? "2" : adminIds.contains(nickname) ? "3" : "1";
                // Types "6" and "7" override the computed role.
                if (!TextUtils.isEmpty(type) && (type.equals("6") || type.equals("7"))) {
                    useTypeStr = type;
                } else {
                    useTypeStr = current;
                }
                if (TextUtils.isEmpty(id)) {
                    buildUserCardDialog(null, useTypeStr, nickname, richlevel);
                } else {
                    // A non-empty first argument is converted from HTML to plain text and used as
                    // the card's name; an empty one gives a null name.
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

        /**
         * Social rooms finish this activity and open with this room as the return target; other
         * rooms go through enterRoomWithLast.
         */
        @Override
        public void onRoomClick(String userId) {
            if (Utils.isSocialLive(userId)) {
                mActivity.finish();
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

    /**
     * Switches between normal and broadcast mode. Broadcast mode turns danmaku off, resets the
     * target to public and shows a hint that depends on the card count.
     */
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
                if (getBroadcastCardCount() <= 0) {
                    chatInput.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    chatInput.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!isSelected);
        }

    }

    /**
     * Checking danmaku leaves broadcast mode. Hints change only while the target is public ("0").
     */
    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if (checked && broadcastCardIcon.isSelected()) {
                broadcastCardIcon.setSelected(false);
            }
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

    /**
     * sendMode is "0" for public messages or a user id when replying.
     */
    private class SendMessageClickListener implements View.OnClickListener {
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
            // Login, network and phone-binding checks come first; the binding check applies only
            // to plain messages.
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
            // Danmaku uses the custom barrage when the room has one. Broadcast asks for
            // confirmation, and only for non-empty text. Otherwise a plain message is sent to
            // sendMode.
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
                    // The card is used when one is left; otherwise the broadcast is charged at the
                    // price.
                    broadcastByCard = getBroadcastCardCount() > 0;
                    showBroadcastConfirm(content);
                }
            } else {
                if (roomInfo != null && roomInfo.id != null) {
                    OperationHelper.build().onEvent("SendMessageInBroadcastRoom", roomInfo.id);
                }
                roomSocket.sendMessage(sendMode, content, false);
            }
            // The input is cleared after every send attempt, including a broadcast still waiting
            // for confirmation.
            chatInput.setText("");
        }

        private void openBindPhone(View v) {
            UserProfileNavigator.openBindPhone(mActivity, 1001, false);
        }
    }

    /**
     * The clicked danmaku view's tag holds its JSON; a missing or wrong tag is caught and printed.
     */
    private class JsonTagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonObject = (JSONObject) v.getTag();
                onBroadcastItemClick(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The clear-reply icon resets the target to public and restores the hint for the current mode.
     */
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

        /**
         * Lifting a finger on the chat list hides the keyboard; on API 28 and above it also closes
         * the input panel.
         */
        @Override
        public boolean onChatTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                if (Build.VERSION.SDK_INT >= 28) {
                    setInputPanelState(false);
                }
            }
            return false;
        }
    }

    /**
     * 半屏网页或游戏弹窗显示时先记下，等弹窗关闭后再打开1元粉丝页面
     */
    private class OneYuanFansTask implements Runnable {
        /**
         * When a half web dialog or game dialog is open, the task only marks itself pending and
         * runs again when that dialog closes.
         */
        @Override
        public void run() {
            if (halfWebViewDialog != null && halfWebViewDialog.isDialogShowing()) {
                fansTaskPending = true;
                return;
            }
            if (gameContentDialog != null && gameContentDialog.isDialogShowing()) {
                fansTaskPending = true;
                return;
            }
            // Otherwise it closes the game list and gift dialog and opens the one-yuan fans page
            // for the anchor.
            fansTaskPending = false;
            if (gameListDialog != null && gameListDialog.isDialogShowing()) {
                gameListDialog.dismiss();
            }
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }

            // The anchor id is the value of the page URL's anchorId key.
            showLiveUrlDialog(WebConstants.getFullWebMDomain(WebConstants.ONE_YUAN_FANS) + anchorId);
        }
    }

    /**
     * Runs a fresh task only when one was held back.
     */
    private class FansTaskDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (fansTaskPending && mHandler != null) {
                mHandler.post(new OneYuanFansTask());
            }
        }
    }

    /**
     * Web pages reach the panel through these callbacks: balance, backpack, recharge and welfare
     * state.
     */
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
            // Op 3 also hides the welfare box.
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
            // The recharge view opens only for "rechargeApp" URLs without "UseApplePay" whose
            // title is not the recharge title.
            if (halfWebViewDialog != null && url.contains("rechargeApp") && !url.contains("UseApplePay") && !title.equals("充值")) {
                halfWebViewDialog.showRecharge();
            }
        }

        @Override
        public void onWelfareStateChanged(int op) {
            // Op 2 reloads the backpack, updates the welfare layout and hides the cover.
            if (op == 2) {
                onRefreshBackpack(-1);
                welfareLayout.onStateChanged(op);
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills roomParams from the launching intent: the "anchor_rid" map, the extra onNewIntent reads.
     */
    @SuppressWarnings("unchecked")
    protected void initRoomParams() {
        roomParams = (Map<String, String>) getIntent().getSerializableExtra("anchor_rid");
        // isRoomHidden is derived here from "anchor_private".
        isRoomHidden = Utils.strBool(roomParams.get("anchor_private"));
    }

    /**
     * Opens login for a result with the given request code.
     */
    protected void requestLogin(int requestCode) {
        LoginNavigator.startLoginForRelult(mActivity, false, requestCode);
    }

    /**
     * Starts the bonus button's ripple.
     */
    private void startBonusRipple() {
        bonusRipple.startRippleAnimation();
    }

    /**
     * Sends the queue code, for example 4359 to start the next full-screen effect.
     */
    private void playQueueEffect(int what) {
        sendEmptyMessage(what);
    }
}
