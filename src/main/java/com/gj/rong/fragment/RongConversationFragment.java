/*
 * Drives the screen for one chat conversation: a message list, an input bar with emoji and "more"
 * panels, a gift bottom sheet, quick replies, audio and video call entry points, and photo capture
 * or gallery picking. The fragment is the view side of ChatContract; it hands user actions to
 * presenterView and receives results back through the overridden callbacks such as
 * onMessagesLoaded, setChatInfo and setRefreshing. Shared state such as systemId,
 * conversationModel and maxScrollOffset decides which controls are visible and whether new
 * messages scroll the list. initData calls into presenterView and the item binders, so attachView
 * and initViews must have run before it.
 */
package com.gj.rong.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.live.model.LiveGift;
import com.calridex.audiochat.AudioChatResources;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.view.MarqueeAnimator;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.config.BasicSettings;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.KeyboardUtils;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.MarqueeTextView;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.FileUtils;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.AppResources;
import com.gj.rong.PanelChangeListener;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.bean.RongModel;
import com.gj.rong.config.VideoPointManager;
import com.gj.rong.contract.ChatContract;
import com.gj.rong.emoji.EmojiPanel;
import com.gj.rong.event.ConversationEvent;
import com.gj.rong.gift.GiftBottomSheetFragment;
import com.gj.rong.itembinder.DynamicMessageItemBinder;
import com.gj.rong.itembinder.InformationMessageItemBinder;
import com.gj.rong.itembinder.MeMessageItemBinder;
import com.gj.rong.itembinder.OthersMessageItemBinder;
import com.gj.rong.itembinder.RongDynamicNotifyItemBinder;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.ChatSettingsInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.rong.utils.ClickMessageDispatcher;
import com.gj.rong.utils.DraftTextLimiter;
import com.gj.rong.utils.RongUtils;
import com.gj.rong.utils.TextFormatter;
import com.zenlemex.login.model.MFConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * Implements ChatContract.ChatPresenter, so a presenter calls back into this fragment through the
 * overridden methods while presenterView carries calls the other way.
 */
public class RongConversationFragment extends BaseFragment implements ChatContract.ChatPresenter {
    /**
     * Bundle keys; EXTRA_CONVERSATION carries a Parcelable RongModel in the fragment arguments,
     * while EXTRA_IS_SHOW_GIFT_PANEL is read from the host activity's intent in
     * showGiftPanelIfNeeded.
     */
    public static final String EXTRA_CONVERSATION = "extra_conversation";
    public static final String EXTRA_IS_SHOW_RIGHT_ICON = "extra_is_show_right_icon";
    public static final String EXTRA_IS_SHOW_GIFT_PANEL = "extra_is_show_gift_panel";
    public static final String EXTRA_SYSTEM_ID = "extra_system_id";

    private TextView titleView;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private ImageView giftButton;
    private ImageView quickReplyButton;
    private ImageView moreButton;
    private EditText inputEditText;
    private TextView sendButton;
    private SwipeRefreshLayout refreshLayout;
    private ViewGroup bottomLayout;
    private ViewGroup emojiPanel;
    private ViewGroup morePanel;
    private KPSwitchPanelLinearLayout panelRoot;
    private ImageButton homeButton;
    private View emojiButton;
    private View picButton;
    private View audioView;
    private View videoView;
    private View momentView;
    private View callTipsView;
    private TextView newMessageTips;

    /**
     * Set only in attachView; almost every action and callback in this class dereferences it, so
     * it must be assigned before views are wired to data.
     */
    private ChatContract.ChatView presenterView;
    private EmojiPanel emojiKeyboard;
    private ListPopupWindow menuPopupWindow;
    private MultiTypeAdapter messageAdapter;
    private OthersMessageItemBinder othersItemBinder;
    private MeMessageItemBinder userItemBinder;
    private DynamicMessageItemBinder notifyItemBinder;
    private RongDynamicNotifyItemBinder dynamicNotifyItemBinder;

    private GiftBottomSheetFragment giftFragment;
    /**
     * Branching value taken from the user info in initData and replaced by the server value in
     * setChatInfo; 2 enables the call buttons, gift button, call tips and marquee, and 1 makes the
     * home button open a chat and hides the gift button.
     */
    private int systemId = 0;

    private boolean showRightIcon;
    /**
     * Largest vertical scroll offset seen so far; scrollToBottomIfNeeded compares it with the
     * current offset to judge whether the user is reading near the bottom.
     */
    private int maxScrollOffset;

    private RongModel conversationModel;
    /**
     * Holds the file created when the camera is launched, so the photo path can be handed over
     * once onActivityResult reports request 4129; it is cleared after use.
     */
    private File cameraPhotoFile;
    /**
     * Kept so deleteMessage can see that a balance dialog is already on screen and skip building a
     * second one.
     */
    private CommonDialog balanceDialog;
    private MarqueeTextView marqueeText;
    private FrameLayout marqueeLayout;
    private PanelChangeListener panelListener;

    /**
     * Counts scheduled reloads in setSoundEnabled; nothing here resets it, so at most five retries
     * occur during the fragment's life.
     */
    private int loadUserRetryCount;
    /**
     * Y of the last ACTION_DOWN on the list and whether the 50px drag threshold has already hidden
     * the keyboard for that gesture.
     */
    private float touchDownY;
    private boolean touchMoved;
    /**
     * When set, the back button calls this instead of onBackPressedAction, letting a host handle
     * closing itself.
     */
    private OnBackClickListener backClickListener;

    /**
     * Does not store EXTRA_IS_SHOW_RIGHT_ICON, so initData falls back to true and the home button
     * is shown for private chats.
     */
    public static RongConversationFragment newInstance(RongModel conversation) {
        RongConversationFragment fragment = new RongConversationFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CONVERSATION, conversation);
        fragment.setArguments(args);
        return fragment;
    }

    public static RongConversationFragment newInstanceWithRightIcon(RongModel conversation, boolean showRightIcon) {
        RongConversationFragment fragment = new RongConversationFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CONVERSATION, conversation);
        args.putBoolean(EXTRA_IS_SHOW_RIGHT_ICON, showRightIcon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public int getLayoutId() {
        return AppResources.layout.fragment_rong_conversation;
    }

    /**
     * Replaces the arguments and reruns initData to switch conversations in place; any exception
     * is swallowed, so a failure partway keeps whatever initData had already applied.
     */
    public void updateConversation(RongModel conversation) {
        try {
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_CONVERSATION, conversation);
            setArguments(args);
            initData(args);
        } catch (Exception ignored) {
        }
    }

    /**
     * Binds every view from the layout and creates helpers that initData later feeds;
     * showRightIcon here is whatever was last set, and updateNavigation re-evaluates the home
     * button once data is known.
     */
    @Override protected void initViews() {
        titleView = (TextView) rootView.findViewById(AppResources.id.tv_title);
        backButton = (ImageView) rootView.findViewById(AppResources.id.iv_back);
        recyclerView = (RecyclerView) rootView.findViewById(AppResources.id.recycler_view);
        giftButton = (ImageView) rootView.findViewById(AppResources.id.iv_gift);
        quickReplyButton = (ImageView) rootView.findViewById(AppResources.id.iv_quick);
        moreButton = (ImageView) rootView.findViewById(AppResources.id.iv_more);
        inputEditText = (EditText) rootView.findViewById(AppResources.id.et_input);
        sendButton = (TextView) rootView.findViewById(AppResources.id.btn_send);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(AppResources.id.refresh_layout);
        bottomLayout = (ViewGroup) rootView.findViewById(AppResources.id.rl_bottom);
        emojiPanel = (ViewGroup) rootView.findViewById(AppResources.id.panel_emoji);
        morePanel = (ViewGroup) rootView.findViewById(AppResources.id.panel_more);
        panelRoot = (KPSwitchPanelLinearLayout) rootView.findViewById(AppResources.id.panel_root);
        homeButton = (ImageButton) rootView.findViewById(AppResources.id.ibtn_home);
        if (showRightIcon) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }
        emojiButton = rootView.findViewById(AppResources.id.ivEmoji);
        picButton = rootView.findViewById(AppResources.id.ivPic);
        audioView = rootView.findViewById(AppResources.id.ivAudio);
        videoView = rootView.findViewById(AppResources.id.ivVideo);
        newMessageTips = (TextView) rootView.findViewById(AppResources.id.tvTips);
        momentView = rootView.findViewById(AppResources.id.ivMoment);
        callTipsView = rootView.findViewById(AppResources.id.ll_video_tips);
        // Shows the video badge from the shared VideoPointManager flag; onVideoClicked hides it
        // and clears the flag.
        if (VideoPointManager.getInstance().showVideoPoint) {
            rootView.findViewById(AppResources.id.videoPoint).setVisibility(View.VISIBLE);
        }
        // Creates the item binders and the adapter; initData and onMessagesLoaded call methods on
        // these binders, so this must come first.
        initRecyclerView();

        // The emoji panel is created only once, so a repeated initViews keeps the same instance
        // and its listener.
        if (emojiKeyboard == null) {
            emojiKeyboard = new EmojiPanel(activity, emojiPanel);
        }

        inputEditText.setHintTextColor(activity.getResources().getColor(AppResources.color.a_text_color_333333));

        // Looks up an existing gift fragment in the child fragment manager first, so a restored
        // instance is reused instead of adding a second one to the same container.
        giftFragment = (GiftBottomSheetFragment) getChildFragmentManager().findFragmentById(AppResources.id.flGift);

        if (giftFragment == null) {
            giftFragment = new GiftBottomSheetFragment();

            giftFragment.setOnGiftActionListener(new GiftBottomSheetFragment.OnGiftActionListener() {
                @Override
                public void onSendGift(LiveGift gift, String countStr) {
                    // Forwards the chosen gift and its count string unchanged to the presenter.
                    presenterView.showGift(gift, countStr);
                }

                @Override
                public void onRecharge() {
                    if (presenterView.getCurrentChatInfo() == null) {
                        return;
                    }

                    if (presenterView.getCurrentChatInfo() == null) {
                        return;
                    }

                    // Opens the recharge URL carried in the current chat settings through the
                    // routed ChatNormalService.
                    ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(activity, presenterView.getCurrentChatInfo().rechargeUrl, true);
                }
            });
            FragmentUtils.addFragment(getChildFragmentManager(), giftFragment, AppResources.id.flGift);
        }

        // Keyboard visibility is reported as panel type 3 to notifyPanelChange, alongside type 1
        // for input focus and panel switches and type 2 for the quick reply sheet.
        KeyboardUtils.registerListener(getActivity(), new KeyboardUtils.OnKeyboardChangeListener() {

            @Override public void onKeyboardShow(int height) {
                notifyPanelChange(3, true, inputEditText);
            }

            @Override public void onKeyboardHide(int height) {
                notifyPanelChange(3, false, inputEditText);
            }
        });

    }

    /**
     * Wires all listeners; KeyboardUtil.attach calls onKeyboardChanged so a shown keyboard scrolls
     * to the bottom, and KPSwitchConflictUtil.attach pairs emojiPanel with emojiButton and
     * morePanel with moreButton, reporting each switch to onInputFocusChanged with the trigger or
     * input view.
     */
    @Override protected void initListeners() {
        subscribeEvents();

        // Pull to refresh calls setLoading with false, whereas initData starts the first load with
        // true.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        backButton.setOnClickListener(this::onBackClicked);
        // Tracks maxScrollOffset: when scrolling stops the value rises to the current offset if
        // larger, and the first scroll seeds it while it is still zero or less. For example, after
        // stopping at 1200 and then scrolling back to 400, it stays 1200.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int scrollOffsetY = RongConversationFragment.this.recyclerView.computeVerticalScrollOffset();
                    if (scrollOffsetY > maxScrollOffset) {
                        maxScrollOffset = scrollOffsetY;
                    }
                }
            }

            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (maxScrollOffset <= 0) {
                    int scrollOffsetY = RongConversationFragment.this.recyclerView.computeVerticalScrollOffset();
                    maxScrollOffset = scrollOffsetY;
                }

            }
        });
        sendButton.setOnClickListener(this::onSendClicked);
        picButton.setOnClickListener(this::onPicClicked);
        homeButton.setOnClickListener(this::onHomeClicked);
        giftButton.setOnClickListener(this::onGiftClicked);
        quickReplyButton.setOnClickListener(this::onQuickReplyClicked);

        // 设置键盘状态监听事件
        KeyboardUtil.attach(
            activity,
            panelRoot,
            this::onKeyboardChanged);

        // 绑定输入框与面板的切换
        KPSwitchConflictUtil.attach(
            panelRoot,
            inputEditText,
            this::onInputFocusChanged,
            new KPSwitchConflictUtil.SubPanelAndTrigger[] {new KPSwitchConflictUtil.SubPanelAndTrigger(emojiPanel, emojiButton), new KPSwitchConflictUtil.SubPanelAndTrigger(morePanel, moreButton)});

        audioView.setOnClickListener(this::onAudioClicked);
        videoView.setOnClickListener(this::onVideoClicked);
        momentView.setOnClickListener(this::onMomentClicked);
        // Inserts the emoji span at the cursor rather than appending, so editing in the middle of
        // text works.
        emojiKeyboard.setOnEmojiClickListener(new EmojiPanel.OnEmojiClickListener() {
            @Override public void onEmojiClick(SpannableString spannableString) {
                inputEditText.getText().insert(inputEditText.getSelectionStart(), spannableString);
            }

            // Deletes a whole bracketed emoji token when the character before the cursor is ']'
            // and a '[' precedes it. For "hi[smile]" with the cursor at 9, index 8 is ']',
            // lastIndexOf finds '[' at 2, and 2..9 is removed to leave "hi"; otherwise one
            // character goes, and nothing happens at position 0.
            @Override public void onDeleteClick() {
                int selectionIndex = inputEditText.getSelectionStart();
                String inputText = inputEditText.getText().toString();
                if (selectionIndex > 0) {
                    if ("]".equals(inputText.substring(selectionIndex - 1, selectionIndex))) {
                        int start = inputText.lastIndexOf("[", selectionIndex - 1);
                        if (start >= 0) {
                            inputEditText.getText().delete(start, selectionIndex);
                            return;
                        }
                    }

                    inputEditText.getText().delete(selectionIndex - 1, selectionIndex);
                }
            }
        });

        // The screen opens with both the keyboard and the bottom panels closed.
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
    }

    private void onRefresh() {
        presenterView.setLoading(false);
    }

    /**
     * A host-supplied backClickListener takes precedence over the default close behaviour.
     */
    private void onBackClicked(View v) {
        if (backClickListener == null) {
            onBackPressedAction();
        } else {
            backClickListener.onBackClick();
        }
    }

    /**
     * Sends the trimmed input; whitespace-only text counts as empty and shows a toast instead of
     * sending.
     */
    private void onSendClicked(View v) {
        if (TextUtils.isEmpty(getInputText())) {
            AppContextProvider.showToast(AppResources.string.rong_empty_send_message);
            return;
        }

        presenterView.showHint(getInputText(), true);
        clearInput();
    }

    private void onPicClicked(View v) {
        if (AppContextProvider.isFastClick()) {
            return;
        }

        showMediaPicker();
    }

    /**
     * Does nothing without user info; with systemId 1 it opens a chat screen through
     * ChatNormalService, and with any other value it routes to the profile activity with the uid
     * as USER_ID.
     */
    private void onHomeClicked(View v) {
        if (conversationModel.userInfo != null) {
            if (systemId == 1) {
                ARouter.getInstance().navigation(ChatNormalService.class)
                    .openChat(getContext(), conversationModel.userInfo.nickname, conversationModel.userInfo.uid,
                        conversationModel.userInfo.headPic, false, true);
            } else {
                ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", conversationModel.userInfo.uid).navigation();
            }
        }
    }

    private void onGiftClicked(View v) {
        showGiftPanel();
    }

    /**
     * Shows the gift sheet only once the presenter has a gift list; the list is copied into the
     * sheet only while the sheet is empty, so later opens reuse it. Input panels and keyboard are
     * closed before the sheet appears so the two do not overlap.
     */
    private void showGiftPanel() {

        if (presenterView.getGifts() == null) {
            return;
        }

        if (giftFragment.isGiftsEmpty()) {
            giftFragment.setGifts(presenterView.getGifts());
            giftFragment.refreshGifts();
        }

        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);

        giftFragment.showPanel();

        presenterView.hideKeyboard();
    }

    private void onQuickReplyClicked(View v) {
        showQuickReplyPanel();
    }

    /**
     * Builds a fresh quick reply sheet on each open; a picked reply is sent like typed text, and
     * open and dismiss are reported as panel type 2 so the host can react.
     */
    private void showQuickReplyPanel() {
        if (AppContextProvider.isFastClick()) {
            return;
        }

        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);

        QuickReplyBottomSheetFragment dialog = new QuickReplyBottomSheetFragment();

        dialog.setOnReplySelectedListener(text -> sendQuickReply(text));

        dialog.setOnDismissListener(dialog1 -> onQuickReplyDismiss(dialog1));

        dialog.show(getChildFragmentManager(), "xxx");

        notifyPanelChange(2, true, quickReplyButton);
    }

    private void sendQuickReply(String text) {
        presenterView.showHint(text, true);
    }

    private void onQuickReplyDismiss(DialogInterface dialog) {
        notifyPanelChange(2, false, quickReplyButton);
    }

    /**
     * Each return to the screen asks the presenter to scroll to the latest message.
     */
    @Override public void onResume() {
        super.onResume();
        presenterView.scrollToBottom();
    }

    private void onKeyboardChanged(boolean isBoardShown) {
        Logger.i("mmmm", "" + isBoardShown);
        if (isBoardShown) {
            scrollToBottom();
        }
    }

    /**
     * Receives both input focus changes and panel switches; only a switch to the "more" trigger
     * forces a scroll, while every change is reported as panel type 1.
     */
    private void onInputFocusChanged(View v, boolean hasFocus) {
        Log.e("mmmm", "switchToPanel:" + hasFocus + "view:" + v);
        if (hasFocus && v == moreButton) {
            scrollToBottom();
        }

        notifyPanelChange(1, hasFocus, v);
    }

    private void onAudioClicked(View v) {
        if (AppContextProvider.isFastClick()) {
            return;
        }

        showAudioCallOptions();
    }

    /**
     * The first tap clears the video badge both on screen and in VideoPointManager so it stays
     * hidden afterwards.
     */
    private void onVideoClicked(View v) {
        if (AppContextProvider.isFastClick()) {
            return;
        }

        if (rootView.findViewById(AppResources.id.videoPoint).getVisibility() == View.VISIBLE) {
            rootView.findViewById(AppResources.id.videoPoint).setVisibility(View.GONE);
            VideoPointManager.getInstance().setShowVideoPoint(false);
        }

        startVideoCall();
    }

    /**
     * Opens the post editor only when checkAvatarUploaded confirms an avatar; otherwise that
     * method shows its own prompt.
     */
    private void onMomentClicked(View v) {
        if (AppContextProvider.isFastClick()) {
            return;
        }

        if (checkAvatarUploaded(getContext())) {
            ARouter.getInstance().build("/chat/ReleaseDynamicActivity")
                .navigation();
        }
    }

    /**
     * Offers camera and gallery; each item first goes through its permission request before
     * anything is launched.
     */
    private void showMediaPicker() {
        new ActionSheetDialog(activity).builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addSheetItem(getString(AppResources.string.rong_system_camera), ActionSheetDialog.SheetItemColor.BLACK, i -> openCamera(i))
            .addSheetItem(getString(AppResources.string.rong_system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK, i -> openGallery(i)).show();
    }

    private void openCamera(int which) {
        requestCameraPermission();
    }

    private void openGallery(int which) {
        requestStoragePermission();
    }

    /**
     * Offers only the video item; it needs chat settings, canCall and a non-null callPrice, and
     * shows callTip as a toast when calling is not allowed.
     */
    private void startVideoCall() {
        if (presenterView.getCurrentChatInfo() == null) {
            return;
        }

        if (presenterView.getCurrentChatInfo().canCall) {
            if (presenterView.getCurrentChatInfo().callPrice == null) {
                return;
            }
            if (conversationModel != null && conversationModel.userInfo != null) {
                ActionSheetDialog conversationActionSheetDialog = new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true);

                addVideoCallItem(conversationActionSheetDialog);

                conversationActionSheetDialog.show();
            }
        } else {
            Toast.makeText(activity, presenterView.getCurrentChatInfo().callTip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same checks as startVideoCall but lists both audio and video; used when the call tips banner
     * is tapped.
     */
    private void showCallOptions() {

        if (presenterView.getCurrentChatInfo() == null) {
            return;
        }

        if (presenterView.getCurrentChatInfo().canCall) {
            if (presenterView.getCurrentChatInfo().callPrice == null) {
                return;
            }
            if (conversationModel != null && conversationModel.userInfo != null) {
                ActionSheetDialog conversationActionSheetDialog = new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true);

                // 添加可供选择的音频聊天
                addAudioCallItem(conversationActionSheetDialog);
                // 增加视频
                addVideoCallItem(conversationActionSheetDialog);

                conversationActionSheetDialog.show();
            }
        } else {
            Toast.makeText(activity, presenterView.getCurrentChatInfo().callTip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Audio-only counterpart of startVideoCall with the same guard order.
     */
    private void showAudioCallOptions() {
        if (presenterView.getCurrentChatInfo() == null) {
            return;
        }

        if (presenterView.getCurrentChatInfo().canCall) {
            if (presenterView.getCurrentChatInfo().callPrice == null) {
                return;
            }
            if (conversationModel != null && conversationModel.userInfo != null) {
                ActionSheetDialog conversationActionSheetDialog = new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true);

                // 添加可供选择的音频聊天
                addAudioCallItem(conversationActionSheetDialog);

                conversationActionSheetDialog.show();
            }
        } else {
            Toast.makeText(activity, presenterView.getCurrentChatInfo().callTip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Skips the item when both video status and price are empty. Otherwise an empty status picks
     * the "disturb" text, a price of "0" picks the free text, and anything else formats the price,
     * so a non-empty status with price "30" shows im_video_price filled with "30".
     */
    private void addVideoCallItem(ActionSheetDialog videoCallActionSheet) {
        if (TextUtils.isEmpty(presenterView.getCurrentChatInfo().callPrice.videoStatus) && TextUtils.isEmpty(presenterView.getCurrentChatInfo().callPrice.videoPrice)) {
            return;
        }
        String videoPriceText;
        if ("".equals(presenterView.getCurrentChatInfo().callPrice.videoStatus)) {
            videoPriceText = getString(AppResources.string.im_video_price_disturb);
        } else if ("0".equals(presenterView.getCurrentChatInfo().callPrice.videoPrice)) {
            videoPriceText = getString(AppResources.string.im_video_price_free);
        } else {
            videoPriceText = getString(AppResources.string.im_video_price, presenterView.getCurrentChatInfo().callPrice.videoPrice);
        }
        videoCallActionSheet.addSheetItemWithIcon(videoPriceText, ActionSheetDialog.SheetItemColor.BLACK, AppResources.drawable.icon_others_call_more_video,
            i -> requestVideoPermission(i));
    }

    /**
     * Hides the call tips banner before asking for microphone and camera; the rationale handler
     * never calls executor.execute(), so instead of re-prompting it sends the user to the settings
     * dialog.
     */
    private void requestVideoPermission(int which) {
        hideCallTips();
        // 先判断是否具备权限
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
            .rationale((context, permissions, executor) -> onAudioPermissionDenied(context, permissions, executor))
            .onGranted(permissions -> onVideoGranted(permissions))
            .onDenied(permissions -> onVideoDenied(permissions))
            .start();
    }

    private void onAudioPermissionDenied(Context context, List<String> permissions, RequestExecutor executor) {
        showPermissionDenied(AppContextProvider.getString(AppResources.string.call_no_mic_camera_permission));
    }

    /**
     * From API 23 runtime permissions are granted at this point, so the call starts directly; on
     * API 22 and below permissions are granted at install, so actual microphone and camera
     * availability is probed first. The true flag requests a video call.
     */
    private void onVideoGranted(List<String> permissions) {
        if (Build.VERSION.SDK_INT > 22) {
            CallManager.getInstance()
                .startCall(activity, conversationModel.userInfo.uid, true);
        } else if (DeviceUtils.isMicrophoneAvailable() && DeviceUtils.isCameraAvailable()) {
            CallManager.getInstance()
                .startCall(activity, conversationModel.userInfo.uid, true);
        }
    }

    private void onVideoDenied(List<String> permissions) {
        showPermissionDenied(AppContextProvider.getString(AppResources.string.call_no_mic_camera_permission));
    }

    /**
     * Mirrors addVideoCallItem with the audio status and price fields and the voice icon.
     */
    private void addAudioCallItem(ActionSheetDialog audioCallActionSheet) {
        if (TextUtils.isEmpty(presenterView.getCurrentChatInfo().callPrice.audioStatus) && TextUtils.isEmpty(presenterView.getCurrentChatInfo().callPrice.audioPrice)) {
            return;
        }
        String audioPriceText;
        if ("".equals(presenterView.getCurrentChatInfo().callPrice.audioStatus)) {
            audioPriceText = getString(AppResources.string.im_audio_price_disturb);
        } else if ("0".equals(presenterView.getCurrentChatInfo().callPrice.audioPrice)) {
            audioPriceText = getString(AppResources.string.im_audio_price_free);
        } else {
            audioPriceText = getString(AppResources.string.im_audio_price, presenterView.getCurrentChatInfo().callPrice.audioPrice);
        }
        audioCallActionSheet.addSheetItemWithIcon(audioPriceText, ActionSheetDialog.SheetItemColor.BLACK, AppResources.drawable.icon_others_call_more_voice,
            i -> requestAudioPermission(i));
    }

    /**
     * Requests only the microphone; the rationale handler likewise shows the settings dialog
     * without continuing the request.
     */
    private void requestAudioPermission(int which) {
        hideCallTips();
        // 先判断是否具备权限
        AndPermission.with(this).runtime()
            .permission("android.permission.RECORD_AUDIO")
            .rationale((context, permissions, executor) -> onAudioPermissionDenied2(context, permissions, executor))
            .onGranted(permissions -> onAudioGranted(permissions))
            .onDenied(permissions -> onAudioDenied(permissions))
            .start();
    }

    private void onAudioPermissionDenied2(Context context, List<String> permissions, RequestExecutor executor) {
        showPermissionDenied(AppContextProvider.getString(AppResources.string.call_no_mic_permission));
    }

    /**
     * Same API 22 split as onVideoGranted but checks only the microphone and passes false for an
     * audio call.
     */
    private void onAudioGranted(List<String> permissions) {
        if (Build.VERSION.SDK_INT > 22) {
            CallManager.getInstance()
                .startCall(activity, conversationModel.userInfo.uid, false);
        } else if (DeviceUtils.isMicrophoneAvailable()) {
            CallManager.getInstance()
                .startCall(activity, conversationModel.userInfo.uid, false);
        }
    }

    private void onAudioDenied(List<String> permissions) {
        showPermissionDenied(AppContextProvider.getString(AppResources.string.call_no_mic_permission));
    }

    /**
     * Returns without a dialog when isFastClick reports a rapid repeat; otherwise the positive
     * button opens app settings and the negative one shows a toast.
     */
    private void showPermissionDenied(String content) {
        if (AppContextProvider.isFastClick()) {
            return;
        }

        new CommonDialog.DialogBuilderBuilder(activity).setMessage(content).setContentGravity(3).setPositiveText(AppResources.string.go_to_settings)
            .setPositiveListener(v -> goToAppSettings(v))
            .setNegativeListener(v -> onPermissionToastClicked(v)).build().show();
    }

    private void goToAppSettings(View v) {
        AndPermission.with(activity).runtime()
            .setting()
            .start(0);
    }

    private static void onPermissionToastClicked(View v) {
        AppContextProvider.showToast(AppResources.string.call_no_mic_camera_toast);
    }

    /**
     * Requests camera and storage together; the rationale handler continues the request at once
     * through executor.execute().
     */
    private void requestCameraPermission() {
        AndPermission.with(this).runtime()
            .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
            .onGranted(permissions -> onCameraPermissionGranted(permissions))
            .onDenied(permissions -> onCameraPermissionDenied(permissions))
            .rationale((context, permissions, executor) -> onRequestRationale(context, permissions, executor))
            .start();
    }

    /**
     * Takes a photo only when camera, read and write storage are all in the granted list, keeping
     * the file for onActivityResult.
     */
    private void onCameraPermissionGranted(List<String> permissions) {
        if (permissions.contains("android.permission.CAMERA") && permissions.contains("android.permission.READ_EXTERNAL_STORAGE") && permissions
            .contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            cameraPhotoFile = PhotoSelector.takePhoto(activity);
        }
    }

    private static void onCameraPermissionDenied(List<String> permissions) {
        if (permissions.contains("android.permission.CAMERA")) {
            AppContextProvider.toast("");
        } else {
            AppContextProvider.toast("");
        }
    }

    private static void onRequestRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    /**
     * Storage alone is enough for picking from the gallery; the result arrives in onActivityResult
     * as request 4113.
     */
    private void requestStoragePermission() {
        AndPermission.with(this).runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(permissions -> onStoragePermissionGranted(permissions))
            .onDenied(permissions -> onStoragePermissionDenied(permissions))
            .start();
    }

    private void onStoragePermissionGranted(List<String> permissions) {
        PhotoSelector.pickFromGallery(this);
    }

    private static void onStoragePermissionDenied(List<String> permissions) {
        AppContextProvider.toast("");
    }

    /**
     * Listens to the shared click dispatcher until ON_DESTROY; only jumpType "audio" and "video"
     * are acted on here, and every other type is ignored by this subscriber.
     */
    private void subscribeEvents() {
        ClickMessageDispatcher.getInstance().observe()
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver() {
                @Override public void onNext(Object o) {
                    handleClickMessage((ClickMessage) o);
                }

                public void handleClickMessage(ClickMessage clickMessage) {
                    if ("audio".equals(clickMessage.jumpType)) {
                        showAudioCallOptions();
                    } else if ("video".equals(clickMessage.jumpType)) {
                        startVideoCall();
                    }
                }
            });
    }

    private void clearInput() {
        inputEditText.setText("");
    }

    /**
     * Null-safe, returning an empty string before views exist, and trims whitespace, so callers
     * compare against an empty string.
     */
    private String getInputText() {
        if (inputEditText == null) {
            return "";
        }
        return inputEditText.getText().toString().trim();
    }

    /**
     * If handleBackPressed only closed a panel or gift sheet it returns false, so the notice and
     * event are issued here; if it returned true it already issued them. Either way the activity
     * is finished.
     */
    private void onBackPressedAction() {
        if (!handleBackPressed()) {
            presenterView.showNotice(getInputText());
            postConversationEvent();
        }

        activity.finish();
    }

    private void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Posting defers the change until the view's message queue runs, so the call also works before
     * layout; this clears the refresh spinner, while detachView turns it on.
     */
    @Override public void start2() {
        refreshLayout.post(() -> hideRefreshing());
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override public void detachView() {
        refreshLayout.post(() -> showRefreshing());
    }

    /**
     * Applies a conversation: reads the model, defaults showRightIcon to true, then pushes the
     * conversation, loading flag and unread count to the presenter and refreshes title, binders,
     * draft, navigation and call buttons before clearing old messages. Without user info, systemId
     * keeps its previous value.
     */
    @Override
    protected void initData(Bundle arguments) {
        conversationModel = arguments.getParcelable(EXTRA_CONVERSATION);
        showRightIcon = arguments.getBoolean(EXTRA_IS_SHOW_RIGHT_ICON, true);

        Conversation conversation = conversationModel.conversation;
        IMUserInfo userInfo = conversationModel.userInfo;
        if (conversationModel.userInfo != null) {
            systemId = conversationModel.userInfo.systemId;
        }

        presenterView.showConversation(conversation);
        presenterView.setLoading(true);
        presenterView.setUnreadCount(systemId);
        setTitle(userInfo != null ? userInfo.nickname : null);
        othersItemBinder.setUserInfo(userInfo);
        dynamicNotifyItemBinder.setUserInfo(userInfo);
        restoreDraft();
        updateNavigation(conversation);
        updateCallButtons();
        presenterView.clearMessages();

        // The reminder marquee is scheduled only for systemId 2, outside check mode, and when the
        // "marqueeTips" flag for this uid is not yet set; the three-second timer is disposed at
        // ON_DESTROY.
        if (conversationModel.userInfo != null && systemId == 2
            && !RongUtils.isTipShown(activity, "marqueeTips", conversationModel.userInfo.uid)
            && !AppConfig.getInstance().isCheckMode()) {
            Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aLong -> onMarqueeDelay(aLong));
        }

        // Dragging more than 50px, for example from y 400 to 460, closes the keyboard and panels
        // once per gesture, and lifting the finger closes them again; returning false leaves the
        // touch to the RecyclerView so it still scrolls.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownY = motionEvent.getY();
                    touchMoved = false;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(motionEvent.getY() - touchDownY) > 50 && !touchMoved) {
                        KeyboardUtil.hideKeyboard(inputEditText);
                        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                        touchMoved = true;
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    KeyboardUtil.hideKeyboard(inputEditText);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                }
                return false;
            }
        });
    }

    /**
     * Runs only while the bottom bar is visible and marks the tip as shown only in that case, so a
     * hidden bar leaves the marquee to be tried on a later visit; an empty chatRemind keeps the
     * layout's default text.
     */
    private void onMarqueeDelay(Long aLong) throws Exception {
        // 延迟三秒后显示聊天提醒跑马灯
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            marqueeLayout = (FrameLayout) rootView.findViewById(AppResources.id.marqueeLayout);
            marqueeText = (MarqueeTextView) rootView.findViewById(AppResources.id.marqueeTextView);

            if (!TextUtils.isEmpty(MFConfig.getInstance().chatRemind)) {
                marqueeText.setText(MFConfig.getInstance().chatRemind);
            }

            marqueeLayout.setVisibility(View.VISIBLE);
            marqueeText.setTextColor(AppContextProvider.getColor(AppResources.color.white));
            new MarqueeAnimator().animateMarqueeIn(marqueeLayout, marqueeText);
            RongUtils.setTipShown(activity, "marqueeTips", conversationModel.userInfo.uid, true);
        }
    }

    /**
     * Call buttons need systemId 2 and no check mode; the moment button depends only on check
     * mode.
     */
    private void updateCallButtons() {
        if (AppConfig.getInstance().isCheckMode() || systemId != 2) {
            audioView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
        } else {
            audioView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
        }
        if (AppConfig.getInstance().isCheckMode()) {
            momentView.setVisibility(View.GONE);
        } else {
            momentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-private conversations always hide the home button; private ones show it only when
     * showRightIcon is set, and otherwise leave it as initViews set it.
     */
    private void updateNavigation(Conversation conversation) {
        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            homeButton.setVisibility(View.GONE);
        } else {
            if (showRightIcon) {
                homeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restores a saved draft through TextFormatter, limited by a DraftTextLimiter sized to 120dp,
     * and puts the cursor at the end; a null draft leaves the input as it is.
     */
    private void restoreDraft() {
        if (conversationModel.conversation.getDraft() == null) {
            return;
        }
        SpannableString text =
            TextFormatter.format(
                activity,
                conversationModel.conversation.getDraft(),
                new DraftTextLimiter(inputEditText, AppContextProvider.dp2px(120)),
                null);
        inputEditText.setText(text);
        inputEditText.setSelection(text.length());
    }

    private void postConversationEvent() {
        EventBus.getDefault().post(new ConversationEvent(conversationModel));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Creates the presenter only while presenterView is unset; presenterView is assigned only
     * through attachView, so the presenter must call it for later calls to reach it.
     */
    @Override protected void initPresenter() {
        if (presenterView == null) {
            new RongConversationPresenter(this);
        }
    }

    /**
     * Builds the binders kept in fields so that initData, setChatInfo and onMessagesLoaded can
     * pass them user info and the message list; nickname and reply clicks are sent as ClickMessage
     * objects through the shared dispatcher.
     */
    private void initRecyclerView() {
        othersItemBinder = new OthersMessageItemBinder(this::showMessageMenu);
        userItemBinder = new MeMessageItemBinder(this::handleMessageClick, this::showMessageMenu);
        notifyItemBinder = new DynamicMessageItemBinder();
        dynamicNotifyItemBinder = new RongDynamicNotifyItemBinder(new RongDynamicNotifyItemBinder.DynamicNotifyListener() {
            @Override public void onNicknameClick(String rongId) {
                if (!AppContextProvider.isFastClick()) {
                    ClickMessage clickMessage = new ClickMessage("user");
                    clickMessage.uid = rongId;
                    ClickMessageDispatcher.getInstance().dispatch(clickMessage);
                }
            }

            @Override public void onReplyDetailClick(long momentId, long targetUid, String rongId) {
                if (!AppContextProvider.isFastClick()) {
                    ClickMessage clickMessage = ClickMessage.newCommentDetail(momentId, targetUid, rongId);
                    ClickMessageDispatcher.getInstance().dispatch(clickMessage);
                }
            }
        });
        messageAdapter = new MultiTypeAdapter();
        // Registers one Message class against five binders, and resolveItemBinder picks one for
        // each item.
        messageAdapter.register(Message.class)
            .to(othersItemBinder, userItemBinder, new InformationMessageItemBinder(), notifyItemBinder, dynamicNotifyItemBinder)
            .withClassLinker(RongConversationFragment::resolveItemBinder);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Adds a 55dp bottom gap only under the last item.
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    // last item.
                    outRect.bottom = AppContextProvider.dp2px(55);
                }
            }
        });
        // Removing the item animator means the notifyDataSetChanged in onMessagesLoaded rebinds
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(messageAdapter);
    }

    private void handleMessageClick(Message message) {
        presenterView.addMessage(message);
    }

    /**
     * Chooses a binder by content type first: notifications, dynamic messages and dynamic
     * notifications have their own binders, and auto-greet messages always use the sender layout
     * whatever their direction; anything else is split by direction, with every non-RECEIVE
     * message using the sender layout.
     */
    private static Class resolveItemBinder(int pos, Message message) {
        if (message.getContent() instanceof CustomNotifMessage) {
            return InformationMessageItemBinder.class;
        } else if (message.getContent() instanceof CustomDynamicMessage) {
            return DynamicMessageItemBinder.class;
        } else if (message.getContent() instanceof CustomDynamicNotifyMessage) {
            return RongDynamicNotifyItemBinder.class;
        } else if (message.getContent() instanceof CustomAutoGreetMessage) {
            return MeMessageItemBinder.class;
        } else {
            return message.getMessageDirection() == Message.MessageDirection.RECEIVE ? OthersMessageItemBinder.class : MeMessageItemBinder.class;
        }
    }

    /**
     * Builds a new popup for each long press and keeps it in menuPopupWindow so onMenuItemClick
     * and dismissMenu can close it.
     */
    private void showMessageMenu(View anchor, List<String> menuItems, boolean isTextType, Message message, String textContent) {
        menuPopupWindow = new ListPopupWindow(activity, null, -1, AppResources.style.IMListPopWindow);
        menuPopupWindow.setListSelector(AppContextProvider.getResources().getDrawable(AppResources.drawable.bg_im_pop_more_selector));
        ArrayAdapter adapter = new ArrayAdapter<>(activity, AppResources.layout.item_message_more, menuItems);
        menuPopupWindow.setAdapter(adapter);
        menuPopupWindow.setAnchorView(anchor);
        menuPopupWindow.setWidth(AppContextProvider.dp2px(115));
        menuPopupWindow.setOnItemClickListener((parent, view, position, id) -> onMenuItemClick(isTextType, textContent, message, parent, view, position, id));
        menuPopupWindow.show();
    }

    /**
     * For text messages position 0 copies the text and any other position goes to onMessageAction;
     * for other messages every position goes to onMessageAction. The popup is dismissed first in
     * all cases.
     */
    private void onMenuItemClick(boolean isTextType, String textContent, Message message, AdapterView<?> parent, View view, int position, long id) {
        menuPopupWindow.dismiss();
        if (isTextType) {
            if (position == 0) {
                copyText(textContent);
            } else {
                onMessageAction(message);
            }
        } else {
            onMessageAction(message);
        }
    }

    private void copyText(String textContent) {
        if (RongUtils.copyText(AppContextProvider.getContext(), textContent)) {
            AppContextProvider.showToast(AppResources.string.im_copy_success);
        }
    }

    /**
     * The menu action removes the message through the presenter.
     */
    private void onMessageAction(Message message) {
        presenterView.removeMessage(message);
    }


    @Override public void attachView(ChatContract.ChatView chatView) {
        this.presenterView = chatView;
    }

    /**
     * Jumps to the last message; while maxScrollOffset is still zero or less it is seeded with the
     * total scroll range, which is at least as large as any offset.
     */
    @Override public void scrollToBottom() {
        recyclerView.scrollToPosition(presenterView.getMessages().size() - 1);

        if (maxScrollOffset <= 0) {
            maxScrollOffset = recyclerView.computeVerticalScrollRange();
            Logger.i("mmmm", "mMaxOffsetY:" + maxScrollOffset);
        }
    }

    /**
     * Scrolls only when no maximum is known yet or the user is within 300px of it. With a maximum
     * of 2000, an offset of 1800 leaves 200 and scrolls, while 1500 leaves 500 and keeps the
     * user's position.
     */
    @Override
    public void scrollToBottomIfNeeded() {
        int currentScrollY = recyclerView.computeVerticalScrollOffset();

        if (maxScrollOffset == 0 || (maxScrollOffset - currentScrollY < 300)) {
            scrollToBottom();
        }
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Before display, copies the reply text from the presenter's reply map into each message whose
     * extra references a reply msgUid, removing each used entry so it fills only once and stopping
     * as soon as the map is empty. The same list then goes to every binder and to the adapter.
     */
    @Override
    public void onMessagesLoaded(List<Message> messages) {
        if (presenterView.getReplyMessages().size() > 0) {
            for (Message message : messages) {
                if (presenterView.getReplyMessages().size() == 0) {
                    break;
                }
                if (message.getContent() instanceof CustomerMessage) {
                    if (((CustomerMessage) message.getContent()).getExtra() != null) {
                        if (((CustomerMessage) message.getContent()).getExtra().replyMsg != null) {
                            ReplyMsgInfo replyMsgInfo = (ReplyMsgInfo) presenterView.getReplyMessages()
                                .get(((CustomerMessage) message.getContent()).getExtra().replyMsg.msgUid);
                            if (replyMsgInfo != null) {
                                ((CustomerMessage) message.getContent()).getExtra().replyMsg.content = replyMsgInfo.content;
                                presenterView.getReplyMessages()
                                    .remove(((CustomerMessage) message.getContent()).getExtra().replyMsg.msgUid);
                            }
                        }
                    }
                }
            }
        }
        othersItemBinder.setMessages(messages);
        userItemBinder.setMessages(messages);
        notifyItemBinder.setMessages(messages);
        notifyItemBinder.setUserInfo(conversationModel.userInfo);
        dynamicNotifyItemBinder.setMessages(messages);
        messageAdapter.setItems(messages);
        messageAdapter.notifyDataSetChanged();
        scrollToBottomIfNeeded();
    }

    /**
     * Shows or hides the bottom bar; the gift button follows it only for systemId 2. The one-time
     * chat tip is shown when the bar appears, its flag is cleared before showing, and a
     * five-second timer hides it.
     */
    @Override
    public void setRefreshing(boolean show) {
        bottomLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (systemId == 2) {
            giftButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            giftButton.setVisibility(View.GONE);
        }

        if (BasicSettings.getInstance().showChatTips && show && !AppConfig.getInstance().isCheckMode()) {
            BasicSettings.getInstance().setShowChatTips(false);
            newMessageTips.setVisibility(View.VISIBLE);
            Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aLong -> hideNewMessageTips(aLong));
        }
    }

    private void hideNewMessageTips(Long aLong) throws Exception {
        newMessageTips.setVisibility(View.GONE);
    }

    @Override
    public Activity getActivity2() {
        return activity;
    }

    /**
     * For systemId 2 outside check mode this shows the call tips banner; with animate it slides in
     * from 112dp to the left while fading in over 1000 ms. The close icon hides it and tapping the
     * banner opens the call options.
     */
    @Override
    public void setLoadMore(boolean animate) {
        Logger.w("RongConversationFragment", "showCallTips systemId = " + systemId);
        if (!AppConfig.getInstance().isCheckMode() && systemId == 2) {
            callTipsView.setVisibility(View.VISIBLE);
            if (animate) {
                callTipsView.setTranslationX(-AppContextProvider.dp2px(112));
                callTipsView.setAlpha(0.0F);
                callTipsView.animate().translationX(0.0F).alpha(1.0F).setDuration(1000L).start();
            }
            rootView.findViewById(AppResources.id.ivCloseVideoTips).setOnClickListener(v -> onCloseCallTipsClicked(v));
            callTipsView.setOnClickListener(v -> onCallTipsClicked(v));
            return;
        }
        Logger.w("RongConversationFragment", "is check mode or is live person , don not show");
    }

    private void onCloseCallTipsClicked(View v) {
        hideCallTips();
    }

    private void onCallTipsClicked(View v) {
        showCallOptions();
    }

    /**
     * Acts only when the server's systemId differs from the local one: it updates the unread
     * count, writes the new value into the user info and two binders, re-evaluates call buttons,
     * and hides the gift button for 1 or shows it when the bottom bar is visible.
     */
    @Override
    public void setChatInfo(ChatSettingsInfo chatInfo) {
        Logger.d("RongConversationFragment",
            "loadUserSuccess chatInfo is null:" + (chatInfo == null) + "---systemId = " + systemId);
        if (chatInfo != null) {
            Logger.d("RongConversationFragment", "loadUserSuccess chatInfo.systemId = " + chatInfo.systemId);

            if (systemId != chatInfo.systemId) {
                systemId = chatInfo.systemId;
                presenterView.setUnreadCount(systemId);
                if (conversationModel.userInfo != null) {
                    if (conversationModel.userInfo.systemId != systemId) {
                        conversationModel.userInfo.systemId = systemId;
                        othersItemBinder.setUserInfo(conversationModel.userInfo);
                        notifyItemBinder.setUserInfo(conversationModel.userInfo);
                    }
                }
                updateCallButtons();
                if (systemId == 1) {
                    giftButton.setVisibility(View.GONE);
                } else if (bottomLayout.getVisibility() == View.VISIBLE) {
                    giftButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Acts only while the banner is visible, also asking the presenter to hide the keyboard.
     */
    private void hideCallTips() {
        if (callTipsView.getVisibility() == View.VISIBLE) {
            callTipsView.setVisibility(View.GONE);
            presenterView.hideKeyboard();
        }
    }

    /**
     * The gift panel flag comes from the host activity's intent extras and needs systemId 2 as
     * well.
     */
    @Override
    public void showGiftPanelIfNeeded() {
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null && extras.getBoolean(EXTRA_IS_SHOW_GIFT_PANEL, false) && systemId == 2) {
            showGiftPanel();
        }
    }

    /**
     * Shows a non-cancelable low-balance dialog for non-empty text unless one is already showing.
     * Check mode gets a plain recharge dialog; otherwise the dialog adds an underlined link that
     * passes text to presenterView.setTitle and a task-center button. An open gift sheet is closed
     * so it does not sit above the dialog.
     */
    @Override
    public void deleteMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (balanceDialog != null && balanceDialog.isShowing()) {
            return;
        }

        // 余额不足通知
        String noJumpText = AppContextProvider.getString(AudioChatResources.string.no_jump);
        SpannableString spannableString = new SpannableString(noJumpText);
        spannableString.setSpan(new UnderlineSpan(), 0, noJumpText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (AppConfig.getInstance().isCheckMode()) {
            balanceDialog = new CommonDialog.DialogBuilderBuilder(activity).setMessage(AudioChatResources.string.no_balance_audit)
                .setTitle(AudioChatResources.string.call_no_balance_title).setNegativeText(AudioChatResources.string.cancel)
                .setPositiveText(AudioChatResources.string.recharge)
                .setPositiveListener(v -> openRechargeCheck(v))
                .build();
        } else {
            balanceDialog = new CommonDialog.DialogBuilderBuilder(activity).setMessage(AudioChatResources.string.no_balance_to_recharge_task_tip).setShowCloseIcon(false)
                .setTitle(AudioChatResources.string.call_no_balance_title).setLinkText(spannableString).setNegativeText(AudioChatResources.string.go_task)
                .setPositiveText(AudioChatResources.string.recharge)
                .setPositiveListener(v -> openRecharge(v)).setNegativeListener(v -> openTaskCenter(v)).setLinkListener(v -> onBalanceNoticeClick(text, v))
                .build();
        }
        balanceDialog.setCancelable(false);
        balanceDialog.show();

        if (giftFragment != null && giftFragment.isPanelShowing()) {
            giftFragment.hidePanel();
        }
    }

    private static void openRechargeCheck(View v) {
        ARouter.getInstance().navigation(ChatNormalService.class)
            .openWebPage(AppContextProvider.getContext(), WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true);
    }

    private static void openRecharge(View v) {
        ARouter.getInstance().navigation(ChatNormalService.class)
            .openWebPage(AppContextProvider.getContext(), WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true);
    }

    /**
     * Opens the task center with false as the last argument, while both recharge openers pass
     * true.
     */
    private void openTaskCenter(View v) {
        Logger.i("mmm", "");
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        ARouter.getInstance().navigation(ChatNormalService.class)
            .openWebPage(
                activity, url, false);
    }

    private void onBalanceNoticeClick(String text, View v) {
        presenterView.setTitle(text);
    }

    /**
     * Passes the text to the gift sheet as its balance display.
     */
    @Override
    public void setUnreadCount(String text) {
        if (giftFragment != null) {
            giftFragment.updateBalance(text);
        }
    }

    private void dismissMenu() {
        if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
        }
    }

    /**
     * Closes one layer per press: an open input panel first, then the gift sheet, each returning
     * false; only when neither is open does it close the menu, report the input text and post the
     * conversation event, returning true.
     */
    public boolean handleBackPressed() {
        if (panelRoot.getVisibility() == View.VISIBLE) {
            // 返回键先隐藏底部的面板
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            return false;
        }
        if (giftFragment.isPanelShowing()) {
            giftFragment.hidePanel();
            return false;
        }
        dismissMenu();
        presenterView.showNotice(getInputText());
        postConversationEvent();
        return true;
    }

    /**
     * Request 4113 is the gallery result, whose content Uri is resolved to a file path and needs
     * non-null data; request 4129 is the camera result, which uses the saved file only on
     * RESULT_OK and then clears it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4113) {
            if (data != null) {
                Uri originalUri = data.getData();
                String imagePath = FileUtils.getPath(activity, originalUri);
                presenterView.showText(imagePath);
            }
        } else if (requestCode == 4129) {
            if (cameraPhotoFile != null && resultCode == Activity.RESULT_OK) {
                presenterView.showText(cameraPhotoFile.getPath());
                cameraPhotoFile = null;
            }
        }
    }

    public void setBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    /**
     * Lets a host take over the back button; see setBackClickListener.
     */
    public interface OnBackClickListener {

        void onBackClick();
    }

    /**
     * Receives every panel change routed through notifyPanelChange.
     */
    public void setPanelListener(PanelChangeListener panelListener) {
        this.panelListener = panelListener;
    }

    /**
     * Hides the soft keyboard when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        KeyboardUtil.hideKeyboard(inputEditText);
    }

    /**
     * Reports panel type and visibility to the host, and when something opens while messages exist
     * it smooth-scrolls to the last one so the newest message stays visible above the panel.
     */
    private void notifyPanelChange(int type, boolean show, View targetView) {
        if (panelListener != null) {
            panelListener.onPanelChange(type, show, targetView);
        }

        if (show && messageAdapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    /**
     * Returns true at once when the user already has a picture; otherwise it shows a prompt whose
     * positive button opens the profile editor and returns false.
     */
    private boolean checkAvatarUploaded(final Context ctx) {
        if (UserInfoConfig.getInstance().hasPic) {
            return true;
        }

        new CommonDialog.DialogBuilderBuilder(ctx).setMessage(ctx.getResources().getString(AppResources.string.upload_avatar_befault_release)).setNegativeText(AppResources.string.give_up)
            .setPositiveText(AppResources.string.upload_now).setPositiveListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation();
            }
        }).build().show();

        return false;
    }

    /**
     * On a failed load this schedules presenterView.refresh one second later until five retries
     * have run; the counter rises only when a timer fires, and the subscription follows this
     * fragment's lifecycle.
     */
    @Override public void setSoundEnabled(boolean success) {
        if (!success && loadUserRetryCount < 5) {
            Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(aLong -> retryLoadUser(aLong),
                    throwable -> logError(throwable));
        }
    }

    private void retryLoadUser(Long aLong) throws Exception {
        loadUserRetryCount++;
        presenterView.refresh();
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * The fragment itself is the lifecycle owner.
     */
    @Override public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
