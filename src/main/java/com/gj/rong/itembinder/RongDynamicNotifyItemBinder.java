/*
 * Binds messages carrying a CustomDynamicNotifyMessage to rows telling the user that someone
 * commented on or replied to a post. Each row shows the avatar from the user info set on the
 * binder, and a message time gated by the gap to the previous message in the list from
 * setMessages. It also shows one line of styled text: nickname, title, emoji-parsed comment and a
 * reply-detail link. Taps on the nickname and on the link go to the DynamicNotifyListener given to
 * the constructor, which the binder passes to every holder it creates.
 */
package com.gj.rong.itembinder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.AppResources;
import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.util.TimeUtils;
import com.gj.rong.message.CustomDynamicNotifyMessage;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.image.ImageRequestBuilder;

public class RongDynamicNotifyItemBinder extends ItemViewBinder<Message, RongDynamicNotifyItemBinder.DynamicNotifyMessageHolder> {
    private List<Message> messages;
    /**
     * This listener is passed into each holder at creation, and the click spans call it directly.
     */
    private DynamicNotifyListener listener;
    /**
     * This user info is passed to every bind, and its headPic supplies the avatar, so it needs to
     * be set before rows are bound.
     */
    private IMUserInfo userInfo;

    public RongDynamicNotifyItemBinder(DynamicNotifyListener listener) {
        this.listener = listener;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    protected DynamicNotifyMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DynamicNotifyMessageHolder(inflater.inflate(AppResources.layout.rong_item_dynamic_notify, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull DynamicNotifyMessageHolder holder, @NonNull Message message) {
        holder.setMessages(messages);
        holder.bind(message, userInfo);
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static class DynamicNotifyMessageHolder extends RecyclerView.ViewHolder {
        /**
         * 180,000 ms, three minutes, the same gap the dynamic message rows use.
         */
        private static final int THRESHOLD_MS = 3 * 60 * 1000;
        private DynamicNotifyListener listener;
        private List<Message> messages;
        private ImageView avatarView;
        private TextView messageView;
        private TextView timeView;

        protected Message message;

        public DynamicNotifyMessageHolder(@NonNull View itemView, DynamicNotifyListener listener) {
            super(itemView);
            this.listener = listener;
            avatarView = itemView.findViewById(AppResources.id.iv_avatar);
            messageView = itemView.findViewById(AppResources.id.tv_message);
            timeView = itemView.findViewById(AppResources.id.tv_time);
        }

        public void bind(Message message, IMUserInfo userInfo) {
            this.message = message;
            // The cast requires CustomDynamicNotifyMessage content; any other content throws
            // ClassCastException.
            CustomDynamicNotifyMessage content = (CustomDynamicNotifyMessage) message.getContent();
            // An empty or null headPic skips the image request and shows the default avatar
            // directly; otherwise the same default serves as both placeholder and error image.
            if (TextUtils.isEmpty(userInfo.headPic)) {
                avatarView.setImageResource(AppResources.drawable.im_avatar_default);
            } else {
                ImageRequestBuilder.getInstance().newRequest()
                        .error(AppResources.drawable.im_avatar_default)
                        .placeholder(AppResources.drawable.im_avatar_default)
                        .load(userInfo.headPic)
                        .transform(new int[]{2})
                        .into(avatarView.getContext(), avatarView);
            }

            bindTime(message);

            // The extra and its data must be non-null here. momentId, uid and nickname are read
            // once and captured by the click spans below.
            long momentId = content.getExtra().data.momentId;
            String fromUid = content.getExtra().data.uid;
            String nickname = content.getExtra().data.nickname;
            String notifyTitle;
            // Extra type 1 picks the comment title; any other value gets the reply title.
            if (content.getExtra().type == 1) {
                notifyTitle = AppContextProvider.getString(AppResources.string.dynamic_other_comment);
            } else {
                notifyTitle = AppContextProvider.getString(AppResources.string.dynamic_other_reply);
            }
            String commentText = content.getExtra().data.content;
            String replyDetail = AppContextProvider.getString(AppResources.string.dynamic_other_reply_detail);

            // The pieces are appended with no separators, so any spacing has to come from the
            // string resources and the nickname itself.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString nicknameSpan = new SpannableString(nickname);
            nicknameSpan.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(AppResources.color.dynamic_nickname)), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This click span reuses the nickname color without an underline, and fromUid is fixed
            // at bind time.
            nicknameSpan.setSpan(new NicknameClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onNicknameClick(fromUid);
                }
            }, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString titleSpan = new SpannableString(notifyTitle);
            titleSpan.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(AppResources.color.a_bg_color_333333)), 0, notifyTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString contentSpan = EmojiParser.parse(commentText);
            // The color span ends at commentText.length(), so the parsed emoji string must be at
            // least as long as the raw comment.
            contentSpan.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(AppResources.color.a_bg_color_333333)), 0, commentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString replyDetailSpan = new SpannableString(replyDetail);
            replyDetailSpan.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(AppResources.color.dynamic_nickname)), 0, replyDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyDetailSpan.setSpan(new NicknameClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // momentId and nickname are captured at bind time, while commentId is read
                    // from the message content when the link is tapped.
                    listener.onReplyDetailClick(momentId, content.getExtra().data.commentId, nickname);
                }
            }, 0, replyDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(nicknameSpan).append(titleSpan).append(contentSpan).append(replyDetailSpan);
            messageView.setText(ssb);
            // Without LinkMovementMethod the TextView would not route touches to the
            // ClickableSpans, so neither link would respond.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        // Shows the time only when it is far enough from the previous message
        private void bindTime(Message message) {
            try {
                // Position 0 always shows its time. A null list, or a detached holder at position
                // -1, makes get throw, and the catch hides the time.
                Message pre = getAdapterPosition() == 0 ? null : messages.get(getAdapterPosition() - 1);
                if (pre != null) {
                    if (TimeUtils.isOverInterval(message.getSentTime(), pre.getSentTime(), THRESHOLD_MS)) {
                        timeView.setVisibility(View.VISIBLE);
                        timeView.setText(TimeUtils.formatMessageTime(message.getSentTime(), AppContextProvider.getContext()));
                    } else {
                        timeView.setVisibility(View.GONE);
                    }
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(TimeUtils.formatMessageTime(message.getSentTime(), AppContextProvider.getContext()));
                }
            } catch (Exception e) {
                timeView.setVisibility(View.GONE);
            }
        }
    }

    public interface DynamicNotifyListener {
        /**
         * from receives the notifier's nickname, not a uid.
         */
        void onReplyDetailClick(long momentId, long commentId, String from);

        void onNicknameClick(String uid);
    }

    /**
     * Overrides ClickableSpan's default drawing, which uses the link color with an underline, so
     * these links keep the nickname color and stay plain.
     */
    public static abstract class NicknameClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(AppContextProvider.getColor(AppResources.color.dynamic_nickname));
            ds.setUnderlineText(false);
        }
    }
}
