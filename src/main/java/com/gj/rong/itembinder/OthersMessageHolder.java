/*
 * Renders one chat message from the other party into a recycled list row and handles its taps and
 * long presses. bind stores the message, loads the avatar and decides whether to show a time
 * header by comparing with the previous entry of the list given to setMessageList. It then hides
 * the image, gift and coin views and picks a renderer by content type. Custom messages are split
 * further by msgInfo.messageType into text, image, coin-earning or gift layouts. Click handlers
 * read the stored message field, so they act on whatever was bound last. Taps become ClickMessage
 * objects handed to ClickMessageDispatcher, and long presses build a menu passed to a
 * LongClickCallback.
 */
package com.gj.rong.itembinder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.common.log.DebugLog;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.utils.ImageUrlUtils;
import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.event.EarningsRefreshEvent;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomMessageTypes;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.utils.ClickMessageDispatcher;
import com.gj.rong.utils.DraftTextLimiter;
import com.gj.rong.utils.TextFormatter;
import com.gj.rong.util.TimeUtils;
import com.logger.core.CrashReporter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.image.ImageRequestBuilder;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * OthersMessageHolder
 * 对方消息
 */
public class OthersMessageHolder extends RecyclerView.ViewHolder {
    /**
     * 两条消息显示时间的间隔
     */
    private static final int MESSAGE_TIME_GAP = 1000 * 60 * 3;

    /**
     * Taken from the row view and reused for image requests, resources and opening a chat.
     */
    private Context context;

    private ImageView avatarView;
    private TextView contentView;
    private ImageView imageView;
    private ImageView giftView;
    private TextView timeView;
    /**
     * May be absent from the layout; each use checks it for null, so a layout without tvCoin still
     * binds.
     */
    private TextView coinView;
    private ViewGroup contentContainer;

    /**
     * Replaced on every bind; click and long-click handlers read it, so they always act on the
     * message currently shown in the row.
     */
    protected Message message;
    /**
     * The adapter's list, indexed by adapter position in updateTime to find the message just above
     * this row.
     */
    private List<Message> messageList;

    /**
     * Views are looked up and listeners wired once per holder, not per bind. The callback is
     * captured in a single lambda shared by three views, so pressing anywhere on the bubble opens
     * the same menu.
     */
    public OthersMessageHolder(View view, final LongClickCallback callback) {
        super(view);
        context = view.getContext();
        avatarView = view.findViewById(R.id.iv_avatar);
        contentView = view.findViewById(R.id.tv_message);
        imageView = view.findViewById(R.id.iv_image);
        giftView = view.findViewById(R.id.iv_gift);
        timeView = view.findViewById(R.id.tv_time);
        coinView = view.findViewById(R.id.tvCoin);
        contentContainer = view.findViewById(R.id.group_content);

        contentView.setOnClickListener(this::onTextClick);
        imageView.setOnClickListener(this::onImageClick);
        View.OnLongClickListener longClickListener = v -> onMessageLongClick(callback, v);
        contentView.setOnLongClickListener(longClickListener);
        imageView.setOnLongClickListener(longClickListener);
        contentContainer.setOnLongClickListener(longClickListener);

    }

    /**
     * Turns the custom extra's jumpKey, or msgInfo.messageType, into a ClickMessage. Plain
     * TextMessage content fails the CustomerMessage cast and the catch only logs, so such taps do
     * nothing. The order of checks decides ties: jumpKey strings come first, then messageType -1
     * and -2, and "user" last. For example, a message with messageType -1 and jumpKey "user" is
     * dispatched as "audio".
     */
    private void onTextClick(View v) {
        ClickMessage clickMessage = null;
        try {
            MessageContent content = message.getContent();
            String jumpKey = ((CustomerMessage) content).getExtra().jumpKey;

            if ("url".equals(jumpKey)) { // h5
                clickMessage = new ClickMessage(
                        "url",
                        ((CustomerMessage) content).getExtra().url,
                        null,
                        false);
                // Posted as soon as the url branch matches, before the fast-click check, so a
                // dropped repeat tap still refreshes earnings.
                if (((CustomerMessage) content).getExtra().notifyCheckout) {
                    EventBus.getDefault().post(new EarningsRefreshEvent());
                }
            } else if ("uploadUserHeaderPic".equals(jumpKey)) {
                clickMessage = new ClickMessage(
                        "uploadUserHeaderPic",
                        null,
                        null,
                        false);
            } else if ("truePersonAuth".equals(jumpKey)) {
                clickMessage = new ClickMessage(
                        "truePersonAuth",
                        null,
                        null,
                        false);
            } else if ("uploadRecord".equals(jumpKey)) {
                clickMessage = new ClickMessage(
                        "uploadRecord",
                        null,
                        null,
                        false);
            } else if (((CustomerMessage) content).getExtra().msgInfo != null && ((CustomerMessage) content).getExtra().msgInfo.messageType == -1) {
                clickMessage = new ClickMessage("audio");
            } else if (((CustomerMessage) content).getExtra().msgInfo != null && ((CustomerMessage) content).getExtra().msgInfo.messageType == -2) {
                clickMessage = new ClickMessage("video");
            } else if ("user".equals(jumpKey)) {
                clickMessage = new ClickMessage(
                        "user",
                        null,
                        ((CustomerMessage) content).getExtra().jumpUid,
                        false);
            }
            // Nothing is dispatched when no branch matched or when AppContextProvider.isFastClick
            // reports a repeated tap.
            if (clickMessage != null && !AppContextProvider.isFastClick(new long[0])) {
                ClickMessageDispatcher.getInstance().dispatch(clickMessage);
            }

            DebugLog.log("mmmm", "jumpKey is" + jumpKey);
        } catch (Exception e) {
            DebugLog.log("mmmm", "点击失败:" + e);
        }
    }

    /**
     * Finds the image address: for an ImageMessage the local uri, else the remote one, else null.
     * For a CustomerMessage it uses imageData via ImageUrlUtils, else imageUri. Any other content
     * keeps the empty string. An "image" ClickMessage is dispatched in every case, even with an
     * empty or null address.
     */
    private void onImageClick(View v) {
        MessageContent content = message.getContent();
        String uri = "";
        if (content instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) content;
            Uri localUri = imageMessage.getLocalUri();
            if (localUri == null) {
                localUri = imageMessage.getRemoteUri();
            }
            uri = (localUri == null) ? null : localUri.toString();
        } else if (content instanceof CustomerMessage) {
            CustomerMessage msg = (CustomerMessage) content;
            if (!TextUtils.isEmpty(msg.getExtra().msgInfo.imageData)) {
                uri = ImageUrlUtils.getImageUrl(msg.getExtra().msgInfo.imageData);
            } else {
                uri = (msg.getExtra().msgInfo.imageUri);
            }
        }

        ClickMessage clickMessage = new ClickMessage("image");
        clickMessage.imgMessageUrl = uri;
        ClickMessageDispatcher.getInstance().dispatch(clickMessage);
    }

    private boolean onMessageLongClick(LongClickCallback callback, View v) {
        return showLongClickMenu(callback);
    }

    private boolean showLongClickMenu(LongClickCallback callback) {
        if (message == null) {
            return false;
        }
        // Text-ness is read from imageView visibility set during bind, not from the content type.
        // So a custom message that was rendered as text also gets the copy item.
        boolean isText = (imageView.getVisibility() != View.VISIBLE);
        List<String> menuItems = new ArrayList<>();
        if (isText) { // 文本添加复制
            menuItems.add(AppContextProvider.getString(R.string.im_copy));
        }
        // 单聊支持删除消息
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            menuItems.add(AppContextProvider.getString(R.string.im_delete));
        }
        String text = "";
        if (callback != null) {
            // Read from the TextView, so it is the formatted text actually shown; for a gift row
            // that is the "送出…" line.
            text = contentView.getText().toString().trim();
            callback.onLongClick(contentContainer, menuItems, isText, message, text);
        }
        // The long press is consumed even without a callback; false is returned only before the
        // first bind.
        return true;
    }

    /**
     * Adds no members; it is only another name for LongClickCallback.
     */
    public interface OthersMessageClickListener extends LongClickCallback {
    }

    public interface LongClickCallback {
        /**
         * 长按回调
         *
         * @param contentView 消息内容View
         * @param menuItems   菜单内容，判断是否含有一定的内容来显示不同的效果
         * @param isText      是否是纯文本，否则包含图片等
         * @param msg         长按的消息
         * @param text        消息内容的文字
         */
        void onLongClick(View contentView,
                         List<String> menuItems,
                         boolean isText,
                         Message msg,
                         String text);
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    /**
     * The message is stored first so handlers see it. Image, gift and coin views are then hidden,
     * so a recycled row does not keep them from the previous message. Each renderer sets
     * contentView and imageView visibility itself.
     */
    public void bind(Message message, IMUserInfo imUserInfo) {
        this.message = message;
        MessageContent content = message.getContent();
        loadAvatar(imUserInfo);
        updateTime(message);
        imageView.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        setCoinVisible(false);
        if (content instanceof TextMessage) {
            showTextMessage((TextMessage) content, message.getMessageId());
        } else if (content instanceof ImageMessage) {
            showImageMessage((ImageMessage) content);
        } else if (content instanceof CustomerMessage) {
            showCustomMessage(
                    ((CustomerMessage) content).getContent(),
                    ((CustomerMessage) content).getExtra(),
                    message.getMessageDirection());
        } else if (content instanceof CustomAutoGreetMessage) {
            // Passed as SEND, so the coin badge, which needs RECEIVE, never shows for auto-greet
            // messages.
            showCustomMessage(
                    ((CustomAutoGreetMessage) content).getContent(),
                    ((CustomAutoGreetMessage) content).getExtra(),
                    Message.MessageDirection.SEND);
        }
        // Set again on each bind because the lambda must capture this message's user info.
        avatarView.setOnClickListener(v -> onAvatarClick(imUserInfo, v));
        // ImageMessage rows get a transparent background, so pictures show without the chat
        // bubble.
        contentContainer.setBackgroundDrawable(createBackground(content instanceof ImageMessage));
    }

    /**
     * Only private conversations react. A MeMessageHolder row opens the logged-in user's profile.
     * Otherwise, info.type 2 opens that user's profile, and any other type opens a chat through
     * ChatNormalService; null info is ignored.
     */
    private void onAvatarClick(IMUserInfo info, View v) {
        //聊天室不响应
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }

        if (this instanceof MeMessageHolder) {
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID",
                            UserInfoConfig.getInstance().id)
                    .navigation();

        } else {
            if (info == null) {
                return;
            }
            if (info.type == 2) {
                ARouter.getInstance().build("/chat/OtherInfoActivity")
                        .withString("USER_ID", info.uid)
                        .navigation();
            } else {
                ARouter.getInstance().navigation(ChatNormalService.class)
                        .openChat(context, info.nickname, info.uid, info.headPic, false, true);
            }
        }
    }

    /**
     * Protected, so a subclass can supply its own bubble drawable.
     */
    protected Drawable createBackground(boolean isSelectableBg) {
        Drawable drawable;
        if (isSelectableBg) {
            drawable = new ColorDrawable(Color.TRANSPARENT);
        } else {
            drawable = AppContextProvider.getResources().getDrawable(R.drawable.bg_talk_others);
        }
        return drawable;
    }

    /**
     * 对时间的处理，因为是复用的ViewHolder，需要避免时间显示而增加空行
     */
    private void updateTime(Message message) {
        try {
            // The first row always shows its time. Later rows show it only when
            // TimeUtils.isOverInterval reports a gap beyond MESSAGE_TIME_GAP, which is 1000 × 60 ×
            // 3 = 180000 ms. A missing list, or a position outside it, throws into the catch,
            // which hides the time.
            Message lastMessage = getAdapterPosition() == 0 ? null : messageList.get(getAdapterPosition() - 1);
            if (lastMessage != null) {
                if (TimeUtils.isOverInterval(message.getSentTime(),
                        lastMessage.getSentTime(),
                        MESSAGE_TIME_GAP)) {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(TimeUtils.formatMessageTime(message.getSentTime(),
                            AppContextProvider.getContext()));
                } else {
                    timeView.setVisibility(View.GONE);
                }
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(TimeUtils.formatMessageTime(message.getSentTime(),
                        AppContextProvider.getContext()));
            }
        } catch (Exception e) {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * 对头像的处理
     */
    private void loadAvatar(IMUserInfo imUserInfo) {
        String url = null;
        try {
            // A null imUserInfo throws here and leaves url null, so the default avatar is used.
            if (this instanceof MeMessageHolder) {
                url = UserInfoConfig.getInstance().headPic;
            } else {
                url = imUserInfo.headPic;
            }
        } catch (Exception e) {
        }
        if (url != null) {
            avatarView.setVisibility(View.VISIBLE);
            ImageRequestBuilder.getInstance()
                    .newRequest()
                    .placeholder(R.drawable.im_avatar_default)
                    .error(R.drawable.im_avatar_default)
                    .load(url)
                    .transform(new int[]{2})
                    .into(context, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.im_avatar_default);
        }
    }

    /**
     * The gift image goes into the imageView argument, while the imageUri path loads into the
     * field. bind's callers pass the field, so both paths hit the same view. With null info, both
     * the image and text views are hidden.
     */
    private void showGiftImage(GiftMsgInfo imgInfo, ImageView imageView) {
        if (imgInfo != null) {
            this.imageView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(imgInfo.imageData)) {
                ImageUrlUtils.loadImage(context, imgInfo.imageData, imageView);
            } else {
                ImageLoader.getInstance().loadImage(context, this.imageView, imgInfo.imageUri,
                        R.drawable.icon_loading, R.drawable.icon_loading);
            }

        } else {
            this.imageView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }


    /**
     * 显示图片消息
     */
    private void showImageMessage(ImageMessage imageMessage) {
        //优先显示本地消息
        Uri localUri = imageMessage.getLocalUri();
        Uri remoteUri = imageMessage.getRemoteUri();
        // A local uri wins over the remote one, the same order onImageClick uses. With neither
        // present, the row shows no content.
        if (localUri != null) {
            imageView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            ImageRequestBuilder.getInstance()
                    .newRequest()
                    .load(localUri)
                    .placeholder(R.drawable.icon_loading)
                    .into(context, imageView);
        } else if (remoteUri != null) { //显示远端图片消息
            imageView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            ImageRequestBuilder.getInstance()
                    .newRequest()
                    .load(remoteUri)
                    .placeholder(R.drawable.icon_loading)
                    .into(context, imageView);
        } else {
            imageView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示纯文本消息
     */
    private void showTextMessage(TextMessage message, int mg) {
        // Text is made visible and the image hidden, since the recycled row may last have shown a
        // picture.
        contentView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        showText(message.getContent());
    }

    /**
     * 自定义消息的显示，该消息可能包含具体的文字、图片、以及交互消息等
     *
     * @param content   消息内容
     * @param customExtra 消息的拓展信息
     */
    private void showCustomMessage(String content, CustomExtra customExtra, Message.MessageDirection direction) {
        // Made visible first; image branches may hide it again. With no extra, or a render error,
        // the raw content string is shown.
        contentView.setVisibility(View.VISIBLE);
        DebugLog.log("mmmm", "系统消息：" + content + " , extra: " + customExtra);
        if (customExtra != null) {
            try {
                if (customExtra.msgInfo == null) {
                    // With msgInfo null and empty content, setText is skipped.
                    if (!TextUtils.isEmpty(content)) {
                        showText(content);
                    }
                    return;
                }
                // Types 6 and 5 show msgInfo.content when it has no image, else the picture. Type
                // 5 may also show a coin badge.
                if (customExtra.msgInfo.messageType == 6) {
                    if (customExtra.msgInfo.isImageEmpty()) {
                        showText(customExtra.msgInfo.content);
                    } else {
                        showGiftImage(customExtra.msgInfo, imageView);
                    }
                    return;
                } else if (customExtra.msgInfo.messageType == 5) {
                    if (customExtra.msgInfo.isImageEmpty()) {
                        showText(customExtra.msgInfo.content);
                    } else {
                        showGiftImage(customExtra.msgInfo, imageView);
                    }
                    // The badge appears only on received messages and only when AppConfig's
                    // isKsChannel flag is off.
                    if (direction == Message.MessageDirection.RECEIVE && !AppConfig.getInstance().isKsChannel) {
                        setCoinVisible(true);
                        if (coinView != null) {
                            // mfBean is parsed as a float and the badge shows for values above
                            // zero. For example, "1.5" shows "+1.5" followed by the gold_bean
                            // string, while "0" or "-2" hides it. A non-numeric value throws
                            // NumberFormatException, and the catch shows the raw content instead.
                            boolean shouldVisible = !(Float.valueOf(customExtra.msgInfo.mfBean) <= 0); //大于0的时候显示
                            if (shouldVisible) {
                                coinView.setText("+" + customExtra.msgInfo.mfBean + context.getResources().getString(R.string.gold_bean));
                                if (customExtra.msgInfo.mfCoinStatus == -1) { //-1过期
                                    coinView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_talk_beans_guoqi, 0, 0, 0);
                                } else {
                                    coinView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_talk_beans_nor, 0, 0, 0);
                                }
                            } else {
                                setCoinVisible(false);
                            }
                        }
                    }
                } else {
                    // All remaining types hide the coin badge.
                    setCoinVisible(false);
                    if (CustomMessageTypes.isInteractiveType(customExtra)) {
                        giftView.setVisibility(View.VISIBLE);
                        // Casting to RelativeLayout.LayoutParams requires giftView's parent to be
                        // a RelativeLayout; any other parent throws into the catch.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                        layoutParams.width = AppContextProvider.dpToPx(25);
                        layoutParams.height = AppContextProvider.dpToPx(25);
                        giftView.setLayoutParams(layoutParams);
                        if (customExtra.msgInfo.mfCoinStatus == -1) {
                            // The tag is the drawable id as a string. It never equals a GiftInfo
                            // object, so a gift load still pending from an earlier bind cannot
                            // replace this icon.
                            giftView.setTag(R.drawable.icon_talk_gift_guoqi + "");
                            giftView.setImageResource(R.drawable.icon_talk_gift_guoqi);
                        } else {
                            giftView.setTag(R.drawable.btn_talk_gift_nor + "");
                            giftView.setImageResource(R.drawable.btn_talk_gift_nor);
                        }
                        showText(customExtra.msgInfo.content);
                        return;
                    } else {
                        // Clearing the tag makes any gift load still running for this reused view
                        // find a mismatch and skip its drawable.
                        giftView.setTag(null);
                        if (customExtra.msgInfo.messageType == 11 && customExtra.gift != null) {

                            // Cleared so the previous gift picture is not shown while the new one
                            // loads.
                            giftView.setImageDrawable(null);
                            giftView.setTag(customExtra.gift);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                            // Gift messages use a 39dp icon, larger than the 25dp interactive
                            // icon, so the size is reset on each bind.
                            layoutParams.width = AppContextProvider.dpToPx(39);
                            layoutParams.height = AppContextProvider.dpToPx(39);
                            giftView.setLayoutParams(layoutParams);

                            giftView.setVisibility(View.VISIBLE);

                            // Only success is handled; on failure the view stays empty.
                            ImageLoader.getInstance().loadDrawable(giftView.getContext(), customExtra.gift.imageUrl, new ImageLoadCallback() {
                                @Override
                                public void onResourceReady(Drawable resource) {
                                    // The tag works as a reuse guard: each bind sets its own tag
                                    // on giftView, so a late gift image is applied only while the
                                    // tag is still this message's gift.
                                    if (giftView.getTag() == customExtra.gift) {
                                        giftView.setImageDrawable(resource);
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                                }

                                @Override
                                public void onLoadStarted(Drawable placeholderDrawable) {

                                }

                                @Override
                                public void onLoadCleared(Drawable placeholderDrawable) {

                                }

                            });
                            showGiftText(customExtra.gift);
                            return;
                        }
                        // The message's own content is preferred; msgInfo.content is used only
                        // when it is empty.
                        showText(TextUtils.isEmpty(content) ? customExtra.msgInfo.content : content);
                        return;
                    }
                }
            } catch (Exception e) {
                // The error is reported with its message, or with "null" when it has none, and the
                // row falls back to the raw content.
                setCoinVisible(false);
                if (e.getMessage() == null) {
                    CrashReporter.report(e, "null");
                } else {
                    CrashReporter.report(e, e.getMessage());
                }
                showText(content);
            }
        } else {
            showText(content);
        }
    }

    private void setCoinVisible(boolean visible) {
        if (coinView != null) {
            if (visible) {
                coinView.setVisibility(View.VISIBLE);
            } else {
                coinView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The first two characters, "送出", get the 333333 color, and the rest the gift color. For
     * example, name "Rose" with count 3 gives "送出Rose x3": the first span covers 0–2 and the
     * second 2–9.
     */
    private void showGiftText(GiftInfo giftInfo) {
        String giftInfoContext = "送出" + giftInfo.name + " x" + giftInfo.count;

        SpannableString spannableString = new SpannableString(giftInfoContext);
        spannableString.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(R.color.rong_text_color_333333)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(R.color.rong_list_gift)), 2, giftInfoContext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
    }

    private void showText(String content) {
        // Formatting goes through TextFormatter, sized by a DraftTextLimiter of 120dp. The color
        // is set on every call, since the row may last have shown a span-colored gift line.
        SpannableString spannableString = TextFormatter.format(context, content, new DraftTextLimiter(contentView, AppContextProvider.dpToPx(120)), null);
        contentView.setText(spannableString);
        contentView.setTextColor(AppContextProvider.getColor(R.color.rong_text_color_333333));
    }

}
