/*
 * Keeps the on-screen message list of one RongCloud conversation in step with the local
 * RongIMClient store, the app server and EventBus traffic, and hands changes to the view through
 * onMessagesLoaded. History arrives in pages of 20 through setLoading and applyHistory, keyed by
 * earliestMessageId. Sends, locally inserted notices, gifts and moment cards mostly go through
 * refreshMessage, which matches rows by message id. A text or image send first stores a SENDING
 * row, then asks ConversationApi to check it, and finally writes SENT or FAILED on a copy through
 * updateSentStatus. The constructor hooks the lifecycle, so ON_CREATE registers for EventBus and
 * ON_DESTROY undoes it; showConversation must run before any method that reads conversation.
 */
package com.gj.rong.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.event.RedPacketEvent;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.rong.AppResources;
import com.gj.rong.RongCloudManager;
import com.gj.rong.contract.ChatContract;
import com.gj.rong.data.ConversationApi;
import com.gj.rong.data.MessageQuery;
import com.gj.rong.data.ReplyMsgCache;
import com.gj.rong.event.EditProfileEvent;
import com.gj.rong.event.MessageSentEvent;
import com.gj.rong.event.NewMessageEvent;
import com.gj.rong.event.RechargeRewardEvent;
import com.gj.rong.event.RongCloudNewMsgEvent;
import com.gj.rong.event.RongEvent;
import com.gj.rong.event.ShowAuthEvent;
import com.gj.rong.message.CustomDynamicExtra;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomMessageTypes;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.AudioAuthInfo;
import com.gj.rong.model.ChatSettingsInfo;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.GiftResponse;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.rx.RongObserver;
import com.gj.rong.util.MessageCopier;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.logger.core.CrashReporter;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class RongConversationPresenter implements LifecycleObserver, ChatContract.ChatView {
    /**
     * Threshold for freeMessageCount: the send path counts up to it and calls
     * view.setLoadMore(true) when it is reached, while showConversation calls
     * view.setLoadMore(false) when the stored count already equals it.
     */
    private static final int FREE_MSG_LIMIT = 5;
    /**
     * Page size for getHistoryMessages, also passed as the count argument to
     * MessageQuery.findMessage when looking up replied-to messages.
     */
    private static final int PAGE_SIZE = 20;
    private static final String TAG = "RongConversationPresenter";
    /**
     * showText prepends this to a bare path so that Uri.parse yields a file URI.
     */
    private static final String FILE_PREFIX = "file://";
    private ChatContract.ChatPresenter view;
    /**
     * When false, sendWithStatus stores new outgoing messages as FAILED and never calls
     * sendCustomerMessage.
     */
    private boolean canSend = true;
    /**
     * When false, showHint and sendImageUri return before creating any message.
     */
    private boolean inputEnabled = true;
    private Conversation conversation;
    /**
     * Message list shown by the view, sorted ascending by id after each history page. addMessage,
     * the update branch of refreshMessage and removeMessage swap in a copy before changing it, so
     * a list already handed to view.onMessagesLoaded keeps its contents; appends, setLoading and
     * applyHistory change it in place.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Paging cursor: the id of the oldest loaded message, passed to getHistoryMessages;
     * setLoading(true) resets it to -1 before a fresh load.
     */
    private int earliestMessageId;
    /**
     * True while a history request is outstanding; setLoading returns early while it is set, and
     * only applyHistory and handleConnectError clear it.
     */
    private boolean loadingHistory;
    private UserInfo currentUser;
    /**
     * Count of server-checked messages sent to this target, persisted per target id in the
     * msgCountKey preferences file. Users whose sex is not 1 get 9999, already past
     * FREE_MSG_LIMIT, so the send path never changes it for them.
     */
    private int freeMessageCount;
    /**
     * Preferences file name fixed at construction from the current user's id, e.g. id 42 gives
     * 42_MSG_COUNT.
     */
    private final String msgCountKey = UserInfoConfig.getInstance().id + "_MSG_COUNT";
    private ChatSettingsInfo userProfile;//当前私信会话用户
    /**
     * Reply infos by msgId that were not yet marked handled in ReplyMsgCache when requested;
     * getReplyMessages returns the map itself.
     */
    private HashMap<String, ReplyMsgInfo> replyMsgMap = new HashMap<>();
    private LiveRoomGifts roomGifts;
    /**
     * Last argument of ConversationApi.sendMessage; setUnreadCount overwrites the default.
     */
    private int systemId = 2;

    @Override
    public void setUnreadCount(int id) {
        systemId = id;
    }

    /**
     * Attaches itself to the view and observes the view's lifecycle; Lifecycle dispatches the
     * events the owner has already passed to a newly added observer, so onCreate still runs when
     * the owner is beyond CREATED.
     */
    public RongConversationPresenter(ChatContract.ChatPresenter view) {
        this.view = view;
        view.attachView(this);
        view.getLifecycleOwner().getLifecycle().addObserver(this);
        init();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Registering here enables every @Subscribe handler below; onDestroy unregisters, so the
        // handlers stop firing once the screen is gone.
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Clears the push count and the read-receipt listener and detaches from EventBus and the
        // lifecycle; pending Rx requests end separately through AutoDispose on ON_DESTROY.
        RongCloudManager.getInstance().clearPushCount();
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
        EventBus.getDefault().unregister(this);
        RongIMClient.setReadReceiptListener(null);
    }

    private void init() {
    }

    /**
     * 新消息来了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewMessageEvent event) {
        // Drops the event when no conversation has been shown yet, when it carries no message, or
        // when it belongs to another target; only the target id is compared here.
        if (conversation == null || event.message == null || !conversation.getTargetId().equals(event.message.getTargetId())) {
            Logger.debug("mmmm", "新消息有异常:" + event.message);
            return;
        }
        if (event.message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            // Incoming messages are marked with ReceivedStatus(1) in the store before the list is
            // updated; outgoing ones skip this.
            markReceived(event.message.getMessageId());
        }
        refreshMessage(event.message);
    }

    /**
     * 打招呼消息插入
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageSentEvent event) {
        // Same filter as the new-message handler, but with no received-status write, since these
        // are messages this side sent.
        if (conversation == null || event.message == null || !conversation.getTargetId().equals(event.message.getTargetId())) {
            return;
        }
        Logger.debug("tttt", "插入我方发出去的打招呼消息msgID:" + event.message.getMessageId() + " 时间：" + event.message.getSentTime());
        refreshMessage(event.message);
    }

    /**
     * 编辑资料
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditProfileEvent event) {
        // Both navigation handlers only route by path and read nothing from the event.
        ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation();
    }

    /**
     * 实名认证
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowAuthEvent event) {
        ARouter.getInstance().build("/chat/RealVerifyActivity").navigation();
    }

    /**
     *  融云消息，推送过来和发出去等
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RongCloudNewMsgEvent event) {
        Message message = event.message;
        // Events whose message id is zero or negative are ignored before any other check.
        if (message.getMessageId() <= 0) return;
        // Unlike the NewMessageEvent handler, the conversation type must match as well as the
        // target id.
        if (conversation == null || !conversation.getTargetId().equals(message.getTargetId()) || conversation.getConversationType() != message.getConversationType())
            return;
        // When AppConfig.isKsChannel is set, notices with messageType 17 are dropped here and also
        // filtered out of history pages in applyHistory.
        if (AppConfig.getInstance().isKsChannel && isHiddenNotice(message.getContent())) {
            return;
        }
        // Reply lookups start before the list changes; a found gift reply is inserted later
        // through its own callback.
        processReplyExtras(message);
        // indexOf relies on Message.equals, whereas refreshMessage matches by getMessageId; a
        // message not found is appended without sorting and also updates the conversation's sent
        // time and sender id.
        int i = messages.indexOf(message);
        if (i == -1) {
            conversation.setSentTime(message.getSentTime());
            conversation.setSenderUserId(message.getSenderUserId());
            messages.add(message);
            view.onMessagesLoaded(messages);
        } else {
            // A known message replaces its old entry, leaving the conversation fields unchanged.
            messages.set(i, message);
            view.onMessagesLoaded(messages);
        }
        CrashReporter.verbose("新收到的消息：" + message);
        // Marks the message read on the object, then persists that status; a failed write is only
        // logged and the list keeps the read flag.
        message.getReceivedStatus().setRead();
        RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Logger.debug("mmmm", "设置融云消息状态失败" + message.getContent());
            }
        });
        view.scrollToBottomIfNeeded();
    }

    /**
     * 是否为需要隐藏的通知
     */
    private boolean isHiddenNotice(MessageContent content) {
        // Hidden notices are CustomNotifMessage content whose extra has messageType 17; any other
        // content type gives false.
        return content instanceof CustomNotifMessage && ((CustomNotifMessage) content).getExtra().messageType == 17;
    }

    /**
     * 如果有需要，查找回复的消息
     */
    private void processReplyExtras(Message message) {
        // Both custom content types may carry a replyMsgInfo list; a null extra or an empty list
        // does nothing. Called for realtime, history and locally inserted gift messages.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof CustomerMessage && ((CustomerMessage) messageContent).getExtra() != null) {
            CustomerMessage customerMessage = ((CustomerMessage) messageContent);
            if (customerMessage.getExtra().replyMsgInfo != null && customerMessage.getExtra().replyMsgInfo.size() > 0) {
                requestReplyMessages(customerMessage.getExtra().replyMsgInfo);
            }
        } else if (messageContent instanceof CustomNotifMessage && ((CustomNotifMessage) messageContent).getExtra() != null) {
            CustomNotifMessage customerMessage = ((CustomNotifMessage) messageContent);
            if (customerMessage.getExtra().replyMsgInfo != null && customerMessage.getExtra().replyMsgInfo.size() > 0) {
                requestReplyMessages(customerMessage.getExtra().replyMsgInfo);
            }
        }
    }

    private void requestReplyMessages(@NonNull List<ReplyMsgInfo> messageInfos) {
        // Infos already marked handled in ReplyMsgCache are skipped; every other info is recorded
        // in replyMsgMap and looked up in this conversation, with onReplyMessageFound receiving
        // the result, which may be null.
        for (ReplyMsgInfo replyMsgInfo : messageInfos) {
            if (ReplyMsgCache.getInstance().isHandled(view.getActivity2(), replyMsgInfo.msgId)) {
                continue;
            } else {
                replyMsgMap.put(replyMsgInfo.msgId, replyMsgInfo);
            }
            MessageQuery.getInstance().findMessage(conversation, 999999, replyMsgInfo.msgId, PAGE_SIZE, message -> onReplyMessageFound(replyMsgInfo, message));
        }
    }

    private void onReplyMessageFound(ReplyMsgInfo replyMsgInfo, Message message) {
        // A miss is marked handled, so later messages carrying the same id do not search for it
        // again.
        if (message == null) {
            Logger.debug("mmmm", "找不到" + replyMsgInfo.msgId);
            ReplyMsgCache.getInstance().markHandled(view.getActivity2(), replyMsgInfo.msgId);
        } else {
            Logger.debug("mmmm", "找到了:" + message.getContent() + "后台的msgid：" + replyMsgInfo.msgId);
            if (message.getContent() instanceof CustomerMessage) {
                CustomerMessage customerMessage = (CustomerMessage) message.getContent();
                // Only interactive CustomerMessage content with reply type 1 goes further; these
                // returns, like found content of another class, leave the id unmarked, so a later
                // message with the same reply info searches again.
                if (!CustomMessageTypes.isInteractiveType(customerMessage.getExtra()) || replyMsgInfo.type != 1) {
                    return;
                }
                // Only gift replies are marked handled and turned into a fresh gift message; a
                // found non-gift reply changes nothing.
                if (customerMessage.getExtra().gift != null) {
                    ReplyMsgCache.getInstance().markHandled(view.getActivity2(), replyMsgInfo.msgId);
                    //礼物类，需要手动插入消息
                    if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        // The copy goes on the same side as the original: a received gift is
                        // inserted as incoming and addressed to the current user, a sent one as
                        // outgoing and addressed to the target.
                        insertGiftLeft(customerMessage.getExtra().gift, customerMessage.getExtra().gift.uuid);
                    } else {
                        insertGiftRight(customerMessage.getExtra().gift, customerMessage.getExtra().gift.uuid);
                    }
                }
            }
        }
    }

    private void loadFreeMessageCount() {
        // Only users with sex 1 read a stored count, which defaults to 0 for a new target;
        // conversation must already be set, so this runs inside showConversation after it is
        // stored.
        if (UserInfoConfig.getInstance().sex == 1) {
            freeMessageCount = view.getActivity2().getSharedPreferences(msgCountKey, Context.MODE_PRIVATE).getInt(conversation.getTargetId(), 0);
        } else {
            freeMessageCount = 9999;
        }
    }

    private void saveFreeMessageCount() {
        // apply() writes asynchronously; later checks use the value held in memory.
        view.getActivity2().getSharedPreferences(msgCountKey, Context.MODE_PRIVATE).edit().putInt(conversation.getTargetId(), freeMessageCount).apply();
    }

    @Override
    public void showConversation(Conversation conversation) {
        // Entry point the other methods depend on: stores the conversation, then stamps the
        // current user as sender when RongCloudManager has one.
        this.conversation = conversation;
        this.currentUser = RongCloudManager.getInstance().getCurrentUser();
        if (this.currentUser != null) {
            // insertNotice, insertGiftLeft and insertDynamicMessage later pass
            // conversation.getSenderUserId() as the sender of incoming rows, so they use this id
            // until a realtime message overwrites it in the RongCloudNewMsgEvent handler.
            this.conversation.setSenderUserName(currentUser.getName());
            this.conversation.setSenderUserId(currentUser.getUserId());
        }
        // Only private chats show the refreshing indicator at this point.
        if (this.conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            view.setRefreshing(false);

        } else {
            view.setRefreshing(true);
        }
        // refresh clears unread state before the free-message count is read.
        refresh();
        loadFreeMessageCount();
        // Equality test: a stored count of 5 calls setLoadMore(false), while 4 or 6 leave it
        // alone.
        if (freeMessageCount == FREE_MSG_LIMIT) {
            view.setLoadMore(false);
        }
    }

    @Override
    public void refresh() {
        // The boolean result of clearing unread status is forwarded to view.setSoundEnabled, and
        // an error forwards false.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                view.setSoundEnabled(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                view.setSoundEnabled(false);
            }
        });
        // The in-memory unread count is zeroed at once without waiting for the callback, and the
        // read time synced to the server is the current clock.
        conversation.setUnreadMessageCount(0);
        RongCloudManager.getInstance().clearPushCount();
        RongIMClient.getInstance().syncConversationReadStatus(conversation.getConversationType(), conversation.getTargetId(), System.currentTimeMillis(), null);
    }

    @Override
    public void addMessage(Message message) {
        CrashReporter.verbose("重新发送消息：" + message);
        // A resend needs a live connection; otherwise it toasts and leaves the old message both
        // stored and listed.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            AppContextProvider.showToastRes(AppResources.string.im_server_connect_failed);
            return;
        }
        int[] ids = new int[1];
        ids[0] = message.getMessageId();
        // The old row is deleted asynchronously and a failure is only logged; the list entry is
        // removed right away either way.
        RongIMClient.getInstance().deleteMessages(ids, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Logger.debug("mmmm", "删除失败，找不到这个msgid");
            }
        });
        // Copy first, so the list the view already holds is not modified; the view sees the
        // removal when the new message arrives through refreshMessage.
        messages = new ArrayList<>(messages);
        messages.remove(message);
        // Each content type is resent as a new message: text through showHint and images through
        // sendImageUri, both with the flag false, and CustomerMessage through sendWithStatus with
        // true; other types are only deleted.
        MessageContent content = message.getContent();
        if (content instanceof io.rong.message.TextMessage) {
            showHint(((TextMessage) content).getContent(), false);
        } else if (content instanceof ImageMessage) {
            sendImageUri(((ImageMessage) content).getLocalUri(), false);
        } else if (message.getContent() instanceof CustomerMessage) {
            sendWithStatus(message.getContent(), true);
        }
    }

    @Override
    public void setLoading(final boolean loading) {
        // loading true means a fresh load: the list is emptied, shown empty and the cursor reset,
        // all before the in-flight check.
        if (loading) {
            messages.clear();
            view.onMessagesLoaded(messages);
            earliestMessageId = -1;
        }
        // If a request is already running this returns, but a fresh load has already cleared the
        // list, so the running request's page fills it.
        if (loadingHistory) return;
        loadingHistory = true;
        // detachView here and start2 in both callbacks bracket the request.
        view.detachView();
        Logger.debug("", "获取融云消息的用户id：" + conversation.getTargetId());
        // Example: a fresh load asks for 20 messages with cursor -1; applyHistory then sets the
        // cursor to the oldest one returned, say 81, and the next call with false asks for 20 more
        // with cursor 81.
        RongIMClient.getInstance().getHistoryMessages(conversation.getConversationType(), conversation.getTargetId(), earliestMessageId, PAGE_SIZE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Inside this callback messages is the fetched page, which shadows the field; each
                // message gets its reply lookups started before the page is merged.
                for (Message message : messages) {
                    processReplyExtras(message);
                    if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        Logger.debug("tttt", "收到的消息id:" + message.getMessageId() + " 消息时间：" + message.getReceivedTime());
                    } else {
                        Logger.debug("tttt", "发出去的消息targetId:" + conversation.getTargetId() + " msgStatus:" + message.getSentStatus() + " msg" + message.getContent());
                    }
                }
                view.start2();
                applyHistory(messages, loading);
                if (loading) {
                    // Only a fresh load scrolls, so loading older pages keeps the reading
                    // position.
                    view.scrollToBottom();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                view.start2();
                // handleConnectError clears loadingHistory, which the success path leaves to
                // applyHistory.
                handleConnectError(errorCode);
            }
        });
    }

    @Override
    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public void showHint(String content, boolean hasTips) {
        // Used both for typed text and for resending text; hasTips becomes the isLocalSend flag of
        // sendWithStatus.
        if (!inputEnabled) return;
        TextMessage message = TextMessage.obtain(content);
        message.setUserInfo(currentUser);
        sendWithStatus(message, hasTips);
    }

    private void sendImageUri(Uri uri, boolean hasTips) {
        if (!inputEnabled) return;
        ImageMessage message = ImageMessage.obtain();
        // Both URIs point to the local file; sendWithStatus later reads the local one to get the
        // path sent to the server.
        message.setLocalUri(uri);
        message.setRemoteUri(uri);
        message.setUserInfo(currentUser);
        sendWithStatus(message, hasTips);
    }

    private void sendImageContent(final MessageContent content) {
        // sendImageContent and sendContent hand content straight to RongIMClient, whose callbacks
        // refresh the list at the stored, sent and failed stages without the server check.
        RongIMClient.getInstance().sendImageMessage(conversation.getConversationType(), conversation.getTargetId(), content, null, null, new SendImageCallback());
    }

    private void sendContent(MessageContent content) {
        RongIMClient.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(), content, null, null, new SendMessageCallback());
    }

    private void insertOutgoingMessage2(final MessageContent content, RongIMClient.ResultCallback<Message> resultCallback) {
        // Stores the message locally as SENDING and returns the stored Message with its id through
        // the callback; nothing is sent over the network by this call.
        RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(), Message.SentStatus.SENDING, content, resultCallback);
    }

    private void sendWithStatus(final MessageContent content, final boolean isLocalSend) {
        // Core send path: a local SENDING row is stored and listed first so the message shows at
        // once, and sendCustomerMessage later replaces it by id with its final status.
        insertOutgoingMessage2(content, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                if (!canSend) {//发送失败需要调用updateSentStatus
                    message.setSentStatus(Message.SentStatus.FAILED);
                    refreshMessage(message);
                    updateSentStatus(message);
                } else {
                    message.setSentStatus(Message.SentStatus.SENDING);
                    refreshMessage(message);
                    // Text goes to the server as TxtMsg with its text and images as ImgMsg with a
                    // file path; any other content stays as the SENDING row shown here.
                    if (message.getContent() instanceof io.rong.message.TextMessage) {
                        String text = ((TextMessage) message.getContent()).getContent();
                        sendCustomerMessage(message, "TxtMsg", text, null, isLocalSend);
                    } else if (message.getContent() instanceof ImageMessage) {
                        Uri src = ((ImageMessage) message.getContent()).getLocalUri();
                        String path = src.getPath();
                        sendCustomerMessage(message, "ImgMsg", null, path, isLocalSend);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private void sendGift(LiveGift gift, String uuid) {
        // The server request comes first; the chat row is only inserted after it succeeds, already
        // marked SENT.
        ConversationApi.getInstance().sendGift(conversation.getTargetId(), gift.id, uuid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new RongObserver<GiftResponse>() {
                    @Override
                    public void onNext(GiftResponse response) {
                        Logger.debug("mmmm", "送礼成功");
                        // totalMfCoin from the response is pushed to the view through
                        // setUnreadCount.
                        view.setUnreadCount(response.totalMfCoin);
                        GiftInfo giftInfo = GiftInfo.create(gift.id, uuid, gift.imgPreview, gift.name, gift.price);
                        GiftMsgInfo info = GiftMsgInfo.createPhoto();
                        info.toUid = conversation.getTargetId();
                        final CustomerMessage message = CustomerMessage.obtainGift(giftInfo, info);
                        message.setUserInfo(currentUser);
                        // Stored as an outgoing SENT row for the target, then run through reply
                        // lookups and shown.
                        RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(), Message.SentStatus.SENT, message, new RongIMClient.ResultCallback<Message>() {
                            @Override
                            public void onSuccess(Message message) {
                                processReplyExtras(message);
                                refreshMessage(message);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Logger.debug("mmmm", "送礼失败");
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException e) {
                        // Codes 50202 and 50203 are handled here and return false: 50202 inserts
                        // the verify notice, and 50203 passes rechargeUrl from a JSON data payload
                        // to view.deleteMessage. Any other code returns true.
                        if (e.getCode() == 50202) {
                            CustomNotifMessage message = CustomNotifMessage.obtainVerify();
                            insertNotice(message);
                            return false;
                        } else if (e.getCode() == 50203) {
                            if (e.getData() != null && e.getData() instanceof JSONObject) {
                                JSONObject object = (JSONObject) e.getData();
                                try {
                                    String url = object.getString("rechargeUrl");
                                    view.deleteMessage(url);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RongEvent event) {
        Logger.debug("mmmm", "前往充值界面");
        // Opens the recharge list web page through ChatNormalService; the RechargeRewardEvent
        // handler below opens the task center page the same way with false as the last argument.
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL);
        ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(view.getActivity2(), url, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RechargeRewardEvent event) {
        Logger.debug("mmmm", "前往任务中心h5");
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        ARouter.getInstance().navigation(ChatNormalService.class).openWebPage(view.getActivity2(), url, false);
    }

    private void sendCustomerMessage(Message msg, String msgType, String content, String pic, boolean isLocalSend) {
        // Three routes: with a message interceptor installed, verifyAndSend decides locally and
        // the server is not asked; without a RongCloud connection the message fails at once;
        // otherwise ConversationApi checks it. Every route writes the final status on a
        // MessageCopier copy of msg, which refreshMessage matches to the shown row by id.
        if (RongCloudManager.getInstance().getMessageInterceptor() != null) {
            verifyAndSend(msg, isLocalSend);
            return;
        }
        if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // The failure is logged with the target, content and path before the FAILED status is
            // written.
            final Message message = MessageCopier.copy(msg);
            Logger.log(TAG, "消息发送失败 checkPrivateMessageByServer，融云断开连接" +
                    "targetId:" + conversation.getTargetId() + "content: " + content + " pic:" + pic, true);
            message.setSentStatus(Message.SentStatus.FAILED);

            updateSentStatus(message);
            return;
        } else {
            Logger.info(TAG, "发送消息， systemId = " + systemId);
            ConversationApi.getInstance().sendMessage(msgType, conversation.getTargetId(), content, pic, systemId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new RongObserver<CustomExtra>() {
                        @Override
                        public void onNext(CustomExtra extra) {
                            Logger.debug("mmmm", "过数美成功了");
                            // Worked values: a count of 4 becomes 5, calls setLoadMore(true) and
                            // is saved; at 5 or 9999 nothing changes.
                            if (freeMessageCount < FREE_MSG_LIMIT) {
                                freeMessageCount++;
                                if (freeMessageCount == FREE_MSG_LIMIT) {
                                    view.setLoadMore(true);
                                }
                                saveFreeMessageCount();
                            }
                            // The SENT status goes on a copy, leaving msg itself at SENDING for
                            // the copies made below.
                            Message sentMessage = MessageCopier.copy(msg);
                            sentMessage.setSentStatus(Message.SentStatus.SENT);
                            updateSentStatus(sentMessage);

                            // With a non-empty extra, a CustomerMessage built from it is placed on
                            // another copy, used here only to start reply lookups from the
                            // server's replyMsgInfo.
                            if (extra != null && !extra.isEmpty()) {
                                CustomerMessage customerMessage = TextUtils.isEmpty(content)
                                        ? CustomerMessage.obtainText(extra.gift, extra.msgInfo, extra.replyMsgInfo)
                                        : CustomerMessage.obtainText(extra.gift, extra.msgInfo, extra.replyMsgInfo);
                                //这里需要注意copy一个新的实例，不进行复用
                                Message message = MessageCopier.copy(msg);
                                message.setContent(customerMessage);
                                processReplyExtras(message);
                                // A first-paid tip is shown as an in-chat notice only when showTip
                                // is set and the tip text is non-empty.
                                if (extra.firstPaid != null && extra.firstPaid.showTip && !TextUtils.isEmpty(extra.firstPaid.tip)) {
                                    CustomNotifMessage notifMessage = CustomNotifMessage.obtainNone(extra.firstPaid.tip);
                                    insertNotice(notifMessage);
                                }
                            }
                        }

                        // The message is always marked failed before the code is examined. Code
                        // 106 skips every notice. 50203 with JSON data returns false straight
                        // away; without data it falls through to the final return. 50204 posts a
                        // RedPacketEvent built from redPackedId. Any other code inserts the
                        // server message as a notice, but only for a local send.
                        @Override
                        protected boolean shouldShowApiError(ApiException e) {
                            Logger.log(TAG, "消息发送失败 targetid:" + conversation.getTargetId() + " content:" + content + " pic:" + pic + " error:" + e.getErrorMsg(), true);
                            Message failMsg = MessageCopier.copy(msg);
                            failMsg.setSentStatus(Message.SentStatus.FAILED);
                            updateSentStatus(failMsg);
                            if (e.getCode() != 106) {
                                if (e.getCode() == 50202) {
                                    CustomNotifMessage message = CustomNotifMessage.obtainVerify();
                                    insertNotice(message);
                                } else if (e.getCode() == 50203) {
                                    if (e.getData() != null && e.getData() instanceof JSONObject) {
                                        JSONObject object = (JSONObject) e.getData();
                                        try {
                                            String url = object.getString("rechargeUrl");
                                            view.deleteMessage(url);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        return false;
                                    }
                                } else if (e.getCode() == 50204) {
                                    if (e.getData() != null && e.getData() instanceof JSONObject) {
                                        JSONObject object = (JSONObject) e.getData();
                                        try {
                                            String pkgId = object.getString("redPackedId");
                                            RewardShowBean bean = new RewardShowBean();
                                            bean.taskIds = pkgId;
                                            EventBus.getDefault().post(new RedPacketEvent(bean, true));
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                } else if (isLocalSend) {
                                    CustomNotifMessage noneMessage = CustomNotifMessage.obtainNone(e.getMessage());
                                    insertNotice(noneMessage);
                                }
                            }
                            // Apart from the early 50203 return, this gives true only for
                            // non-local sends; e.g. 50202 on a local send inserts the verify
                            // notice and returns false.
                            return !isLocalSend;
                        }

                        @Override
                        protected boolean shouldShowNetworkError(NetworkException ex) {
                            // A network failure also marks the copy FAILED, then leaves the
                            // display decision to RongObserver.
                            Logger.log(TAG, "消息发送失败" + conversation.getTargetId() + "content:" + content + " pic:" + pic + " onNetworkError", true);
                            Message failMsg = MessageCopier.copy(msg);
                            failMsg.setSentStatus(Message.SentStatus.FAILED);
                            updateSentStatus(failMsg);
                            return super.shouldShowNetworkError(ex);
                        }
                    });
        }
    }

    private void verifyAndSend(Message msg, boolean isLocalSend) {
        // Interceptor route: no server request is made, and shouldIntercept alone picks SENT or
        // FAILED.
        if (!RongCloudManager.getInstance().getMessageInterceptor().shouldIntercept()) {
            // 这里需要注意copy一个新的实例，不进行复用
            CrashReporter.debug("校验成功了");
            Message message = MessageCopier.copy(msg);
            message.setSentStatus(Message.SentStatus.SENT);
            updateSentStatus(message);
        } else {
            Logger.log(TAG, "消息发送失败 外部接口拦截失败 targetId:" + conversation.getTargetId(), true);
            Message message = MessageCopier.copy(msg);
            message.setSentStatus(Message.SentStatus.FAILED);
            updateSentStatus(message);
            // The interceptor's tip appears as an in-chat notice for a local send and as a toast
            // otherwise.
            String toast = RongCloudManager.getInstance().getMessageInterceptor().getInterceptTip();
            if (isLocalSend) {
                showNotice2(toast);
            } else {
                AppContextProvider.showToast(toast);
            }
        }
    }

    private void updateSentStatus(final Message message) {
        // The list is refreshed only after the store accepts the status, so a failed write leaves
        // the shown row as it was.
        RongIMClient.getInstance().setMessageSentStatus(message, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                refreshMessage(message);
                Logger.debug("mmmm", "更新数据成功了:" + message.getMessageId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Logger.debug("mmmm", "更新数据失败了");
            }
        });
    }

    private void markReceived(final int messageId) {
        // Writes ReceivedStatus(1) by id; the outcome is only logged.
        RongIMClient.getInstance().setMessageReceivedStatus(messageId, new Message.ReceivedStatus(1), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Logger.debug("mmmm", "更新收到数据已读成功:" + messageId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Logger.debug("mmmm", "更新收到数据已读失败:" + messageId);
            }
        });
    }

    private void showNotice2(String message) {
        // Wraps plain text in a none-type notice and inserts it as an incoming row.
        CustomNotifMessage notifMessage = CustomNotifMessage.obtainNone(message);
        insertNotice(notifMessage);
    }


    @Override
    public void showNotice(String draftText) {
        // With an empty list this returns before anything, so the draft is not saved either;
        // otherwise a text, image or CustomerMessage at the end becomes the conversation's latest
        // message.
        if (messages.size() <= 0) return;
        Message message = messages.get(messages.size() - 1);
        if (message.getContent() instanceof io.rong.message.TextMessage || message.getContent() instanceof io.rong.message.ImageMessage || message.getContent() instanceof CustomerMessage) {
            conversation.setLatestMessage(message.getContent());
        }
        conversation.setDraft(draftText);
        // The draft is set on the in-memory conversation and saved through RongIMClient with a
        // null callback, so the outcome is ignored.
        RongIMClient.getInstance().saveTextMessageDraft(conversation.getConversationType(), conversation.getTargetId(), draftText, null);
    }

    @Override
    public void showText(String path) {
        if (TextUtils.isEmpty(path)) return;
        sendImageUri(Uri.parse(path.startsWith(FILE_PREFIX) ? path : FILE_PREFIX + path), true);
    }

    // Refresh a single message, or append it if newly arrived.
    private void refreshMessage(final Message message) {
        Logger.debug("mmmm", "更新消息：" + message);
        // Matches by message id with a linear scan; -1 means the id is not listed yet.
        int pos = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == message.getMessageId()) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            // New ids go to the end in place without sorting; the list is only re-sorted when
            // applyHistory merges a page.
            messages.add(message);
            view.onMessagesLoaded(messages);
            view.scrollToBottom();
        } else {
            // Copy before replacing, so the list the view holds is not changed under it.
            messages = new ArrayList<>(messages);
            messages.set(pos, message);
            // A lone message becomes the paging cursor; e.g. a first send of id 57 into an empty
            // list is appended, and its later status update sets earliestMessageId to 57.
            if (messages.size() == 1) {
                earliestMessageId = messages.get(0).getMessageId();
            }
            view.onMessagesLoaded(messages);
            view.scrollToBottom();
        }
    }

    private void replaceRightMessage(final Message message) {
        // Re-stores the message's content and original sent time as an outgoing row; the result is
        // only logged and the list is not refreshed.
        RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(), message.getSentStatus(), message.getContent(), message.getSentTime(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message outMessage) {
                Logger.debug("mmm", "插入被替换的消息到右侧成功" + outMessage);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmm", "插入被替换的消息到右侧失败" + String.valueOf(message));
            }
        });
    }

    private void replaceLeftMessage(final Message message) {
        // Re-stores the message's content, received status and original sent time as an incoming
        // row from the conversation's sender id; the result is only logged.
        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(), conversation.getSenderUserId(), message.getReceivedStatus(), message.getContent(), message.getSentTime(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message inMessage) {
                Logger.debug("mmm", "插入被替换的消息到左侧成功" + inMessage);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmm", "插入被替换的消息到左侧失败" + String.valueOf(message));
            }
        });
    }

    @Override
    public void removeMessage(final Message message) {
        // The list is changed only after the store deletion succeeds; a failure is only logged.
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                messages = new ArrayList<>(messages);
                messages.remove(message);
                view.onMessagesLoaded(messages);
                // If the removed message was the cursor, the new first entry takes over; e.g. ids
                // 10, 11, 12 with cursor 10 become 11, 12 with cursor 11.
                if (message.getMessageId() == earliestMessageId && messages != null && messages.size() > 0) {
                    earliestMessageId = messages.get(0).getMessageId();
                }
                Message m = null;
                // The conversation summary follows the new last entry; an empty list clears the
                // latest message, and a last entry of another content type keeps the old latest
                // content while the id and times still update.
                if (messages.size() > 0) {
                    m = messages.get(messages.size() - 1);
                }
                if (m == null) {
                    conversation.setLatestMessage(null);
                } else {
                    if (m.getContent() instanceof io.rong.message.TextMessage || m.getContent() instanceof io.rong.message.ImageMessage || m.getContent() instanceof CustomerMessage) {
                        conversation.setLatestMessage(m.getContent()); //设置最新显示内容
                    }
                    conversation.setLatestMessageId(m.getMessageId());
                    conversation.setReceivedTime(m.getReceivedTime());
                    conversation.setSentTime(m.getSentTime());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.log("mmm", "删除旧的消息失败" + String.valueOf(message), true);
            }
        });
    }

    @Override
    public ChatSettingsInfo getCurrentChatInfo() {
        // Null until the first chat-info request made by scrollToBottom succeeds.
        return userProfile;
    }

    @Override
    public void scrollToBottom() {
        // Only private chats fetch chat info; the request carries the last momentId stored for
        // this target in the ChatInfo preferences, 0 the first time.
        if (this.conversation.getConversationType() != Conversation.ConversationType.PRIVATE)
            return;
        int id = view.getActivity2().getSharedPreferences("ChatInfo", Context.MODE_PRIVATE).getInt(this.conversation.getTargetId(), 0);
        ConversationApi.getInstance().getChatInfo(this.conversation.getTargetId(), id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new RongObserver<ChatSettingsInfo>() {
                    @Override
                    public void onNext(ChatSettingsInfo info) {
                        // Saves isAttentionTogether to ReplyMsgCache before storing and showing
                        // the profile.
                        ReplyMsgCache.getInstance().saveAttentionTogether(view.getActivity2(), conversation.getTargetId(), info.isAttentionTogether);
                        userProfile = info;
                        if (view != null) {
                            view.setChatInfo(userProfile);
                        }
                        // When the reply has toMomentInfo, its momentId is stored for the next
                        // request and a moment card is inserted; e.g. a first call sends 0, the
                        // reply's id 7 is saved, and the next call sends 7.
                        if (userProfile.toMomentInfo != null) {
                            SharedPreferences.Editor editor = view.getActivity2().getSharedPreferences("ChatInfo", Context.MODE_PRIVATE).edit();
                            editor.putInt(conversation.getTargetId(), userProfile.toMomentInfo.momentId);
                            editor.apply();
                            insertDynamicMessage(userProfile.toMomentInfo);
                        }
                    }
                });
    }

    private void insertDynamicMessage(CustomDynamicExtra extra) {
        // Skipped in check mode; otherwise the card is stored as an incoming row with
        // ReceivedStatus(1) and shown once stored.
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        final CustomDynamicMessage dynamicMessage = CustomDynamicMessage.obtainDynamic(extra);
        dynamicMessage.setUserInfo(currentUser);
        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(), conversation.getSenderUserId(), new Message.ReceivedStatus(1), dynamicMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                refreshMessage(message);
                Logger.debug("mmm", "往左侧插入自定义动态成功, 刷新界面:" + message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmm", "往左侧插入自定义动态失败:" + String.valueOf(dynamicMessage) + "errorCode:" + errorCode.getMessage());
            }
        });
    }


    @Override
    public void clearMessages() {
        // Private chats only: fetches the gift list into roomGifts, which getGifts returns (null
        // before it arrives), then lets the view show the gift panel.
        if (this.conversation.getConversationType() != Conversation.ConversationType.PRIVATE)
            return;
        ConversationApi.getInstance().getGifts()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new RongObserver<LiveRoomGifts>() {
                    @Override
                    public void onNext(LiveRoomGifts liveRoomGifts) {
                        roomGifts = liveRoomGifts;
                        view.showGiftPanelIfNeeded();
                    }
                });
    }

    @Override
    public void finish() {
        // Requests coin info with 0 and pushes mfCoin to the view through setUnreadCount, as
        // sendGift does with totalMfCoin.
        ConversationApi.getInstance().getCoinInfo(0)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new RongObserver<AudioAuthInfo>() {
                    @Override
                    public void onNext(AudioAuthInfo audioAuthInfo) {
                        view.setUnreadCount(audioAuthInfo.mfCoin);
                    }
                });
    }

    @Override
    public LiveRoomGifts getGifts() {
        return roomGifts;
    }

    @Override
    public HashMap<String, ReplyMsgInfo> getReplyMessages() {
        return replyMsgMap;
    }

    @Override
    public void setTitle(String content) {
        // Inserts a recharge-task notice built from content as an incoming row.
        insertNotice(CustomNotifMessage.obtainRechargeTask(content));
    }

    @Override
    public void hideKeyboard() {
        // Unlike the send path, counts up with no upper bound and saves; e.g. 5 becomes 6, and
        // showConversation's check is an equality test against 5.
        freeMessageCount++;
        saveFreeMessageCount();
    }

    @Override
    public void showGift(final LiveGift gift, final String uuid) {
        //第一步发送请求，第二步根据与反回内容插入聊天框
        sendGift(gift, uuid);
    }

    @Override
    public void showUserInfo(IMUserInfo info) {
    }

    private void insertNotice(final CustomNotifMessage message) {
        // The notice carries the current user's info and is stored as an incoming row from
        // conversation.getSenderUserId() with ReceivedStatus(1); only a stored notice reaches the
        // list.
        message.setUserInfo(currentUser);
        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(), conversation.getSenderUserId(), new Message.ReceivedStatus(1), message, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message inMessage) {
                refreshMessage(inMessage);
                Logger.debug("mmm", "往左侧插入通知成功, 刷新界面:" + inMessage);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmm", "往左侧插入通知成功:" + String.valueOf(message));
            }
        });
    }

    private void insertGiftRight(final GiftInfo gift, String uuid) {
        // Builds a new GiftInfo from the found gift's fields and the given uuid, addressed to the
        // target, and stores it as an outgoing SENT row.
        GiftInfo info = GiftInfo.create(gift.id, uuid, gift.imgPreview, gift.name, gift.price);
        GiftMsgInfo info2 = GiftMsgInfo.createPhoto();
        info2.toUid = conversation.getTargetId();
        final CustomerMessage message = CustomerMessage.obtainGift(info, info2);
        message.setUserInfo(currentUser);
        RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(), Message.SentStatus.SENT, message, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message outMessage) {
                refreshMessage(outMessage);
                Logger.debug("mmm", "往右侧插入礼物成功, 刷新界面:" + outMessage);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmm", "往右侧插入礼物失败:" + String.valueOf(message));
            }
        });
    }

    private void insertGiftLeft(final GiftInfo gift, String uuid) {
        // Same as insertGiftRight, except the gift is addressed to the current user and stored as
        // an incoming row with ReceivedStatus(1).
        GiftInfo info = GiftInfo.create(gift.id, uuid, gift.imgPreview, gift.name, gift.price);
        GiftMsgInfo info2 = GiftMsgInfo.createPhoto();
        info2.toUid = UserInfoConfig.getInstance().id;
        final CustomerMessage message = CustomerMessage.obtainGift(info, info2);
        message.setUserInfo(currentUser);
        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(), conversation.getSenderUserId(), new Message.ReceivedStatus(1), message, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message outMessage) {
                refreshMessage(outMessage);
                Logger.debug("mmm", "往左侧插入礼物成功, 刷新界面:" + outMessage);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmm", "往左侧插入礼物失败:" + String.valueOf(message));
            }
        });
    }


    private void handleConnectError(RongIMClient.ErrorCode code) {
        // Clears the in-flight guard so a later setLoading can run.
        loadingHistory = false;
        CrashReporter.error("code : " + code.getValue() + " , message : " + code.getMessage(), new Object[0]);
        // Error value -2 schedules a retry one second later; every other code stops after logging.
        if (code.getValue() == -2) {
            // The timer runs on the io scheduler and delivers on the main thread, where retryLoad
            // calls setLoading(true) for a full reload; AutoDispose drops it if the screen is
            // destroyed first.
            Observable.timer(1L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY))).subscribe(this::retryLoad, RongConversationPresenter::logError);
        }
    }

    /**
     * The timer tick is ignored; a retry always restarts from an empty list and a reset cursor.
     */
    private void retryLoad(Long second) throws Exception {
        setLoading(true);
    }

    private static void logError(Throwable err) throws Exception {
        err.printStackTrace();
    }

    private void applyHistory(List<Message> items, boolean init) {
        // Clears the guard first, so an empty page never blocks the next request.
        loadingHistory = false;
        view.start2();
        if (items == null || items.size() == 0) {
            // An empty page toasts no-more-messages only when paging older; a fresh load stays
            // silent.
            if (!init) AppContextProvider.showToastRes(AppResources.string.rong_no_more_messages);
            return;
        }
        // The page is reversed and its first element becomes the new cursor, before hidden notices
        // are filtered out.
        Collections.reverse(items);
        earliestMessageId = items.get(0).getMessageId();
        // Listed messages whose id also appears in the page are dropped, so the page's version
        // wins.
        for (Message m : new ArrayList<>(messages)) {
            for (Message item : items) {
                if (m.getMessageId() == item.getMessageId()) {
                    messages.remove(m);
                    break;
                }
            }
        }
        if (AppConfig.getInstance().isKsChannel) {
            for (Message m : new ArrayList<>(items)) {
                if (isHiddenNotice(m.getContent())) {
                    items.remove(m);
                }
            }
        }
        // Worked example: a list of 21, 22 and a page that reverses to 19, 20, 22 gives cursor 19,
        // drops the listed 22, prepends to 19, 20, 22, 21 and sorts to 19, 20, 21, 22.
        messages.addAll(0, items);
        Collections.sort(messages, (message, message2) -> compareById(message, message2));
        // The view receives a copy of the sorted list.
        view.onMessagesLoaded(new ArrayList<>(messages));
    }

    private static int compareById(Message message, Message message2) {
        // Integer.compare avoids the overflow that subtracting two ids could hit.
        return Integer.compare(message.getMessageId(), message2.getMessageId());
    }


    /**
     * Callback for sendContent: the stored, sent and failed stages each pass the SDK's message to
     * refreshMessage, so the row is added once and then replaced by id as its status changes.
     */
    private class SendMessageCallback implements IRongCallback.ISendMessageCallback {

        SendMessageCallback() {
        }

        @Override
        public void onAttached(Message message) {
            CrashReporter.debug("消息插入数据库成功了：" + message);
            refreshMessage(message);
        }

        @Override
        public void onSuccess(Message message) {
            CrashReporter.info("消息发送成功了：" + message, new Object[0]);
            refreshMessage(message);
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            CrashReporter.error("消息发送失败了：" + message + " msg : " + errorCode.getMessage() + " , errorCode : " + errorCode.getValue(), new Object[0]);
            refreshMessage(message);
        }
    }

    /**
     * Same pattern for sendImageContent; upload progress is not shown.
     */
    private class SendImageCallback extends RongIMClient.SendImageMessageCallback {

        SendImageCallback() {
        }

        @Override
        public void onAttached(Message message) {
            CrashReporter.debug("消息插入数据库成功了：" + message);
            refreshMessage(message);
        }

        @Override
        public void onSuccess(Message message) {
            CrashReporter.info("消息发送成功了：" + message, new Object[0]);
            refreshMessage(message);
        }

        @Override
        public void onProgress(Message message, int process) {

        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            CrashReporter.error("消息发送失败了：" + message + " msg : " + errorCode.getMessage() + " , errorCode : " + errorCode.getValue(), new Object[0]);
            refreshMessage(message);
        }
    }
}
