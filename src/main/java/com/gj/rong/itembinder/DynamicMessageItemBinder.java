/*
 * Binds one chat message carrying a CustomDynamicMessage to a RecyclerView row that announces a
 * new post. The row shows a title, the post's text or a placeholder, the post's own formatted
 * time, and a cover image with a video badge for type 2. It also shows a message time, but only
 * when that message is far enough from the preceding one. The binder keeps the message list and
 * user info given by its setters and copies both onto each holder before bind, so they should be
 * set before rows are bound. Tapping a row dispatches a moment-detail ClickMessage built from that
 * user info.
 */
package com.gj.rong.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.DateUtils;
import com.gj.rong.AppResources;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.util.TimeUtils;
import com.gj.rong.utils.ClickMessageDispatcher;
import com.gj.rong.message.CustomDynamicMessage;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.AppContextProvider;

public class DynamicMessageItemBinder extends ItemViewBinder<Message, DynamicMessageItemBinder.DynamicMessageHolder> {
    /**
     * Three minutes in milliseconds, 3 × 60 × 1000 = 180,000, is the gap handed to
     * TimeUtils.isOverInterval when deciding whether a row shows its time.
     */
    private static final int THRESHOLD_MS = 3 * 60 * 1000;
    /**
     * Holders index this list by adapter position to find the previous message, so its order must
     * match the order of the displayed rows.
     */
    private List<Message> messages;
    private IMUserInfo userInfo;

    @NonNull
    @Override
    protected DynamicMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DynamicMessageHolder(inflater.inflate(AppResources.layout.item_rong_dynamic_message, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull DynamicMessageHolder holder, @NonNull Message message) {
        // In check mode the row is hidden but still bound, so a recycled row has to be made
        // visible again in the else branch.
        if (AppConfig.getInstance().isCheckMode()) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        holder.setMessages(messages);
        holder.setUserInfo(userInfo);
        holder.bind(message);
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    static class DynamicMessageHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView dateView;
        TextView timeView;
        ImageView videoIconView;
        CornerImageView avatarView;

        private List<Message> messages;
        Message message;
        private IMUserInfo userInfo;

        public DynamicMessageHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(AppResources.id.tvTitle);
            contentView = itemView.findViewById(AppResources.id.tvContent);
            dateView = itemView.findViewById(AppResources.id.tvDate);
            timeView = itemView.findViewById(AppResources.id.tvTime);
            videoIconView = itemView.findViewById(AppResources.id.ivVideo);
            avatarView = itemView.findViewById(AppResources.id.civAvatar);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            // isFastClick gates repeated taps. A ClickMessage is dispatched only when it returns
            // false, and it carries the uid and nickname from the user info last set on this
            // holder.
            if (!AppContextProvider.isFastClick(new long[0])) {
                ClickMessage message = ClickMessage.newMomentDetail(userInfo.uid, userInfo.nickname);
                ClickMessageDispatcher.getInstance().dispatch(message);
            }
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        public void bind(Message message) {
            this.message = message;
            // The cast assumes every item routed to this binder holds a CustomDynamicMessage; any
            // other content type throws ClassCastException.
            CustomDynamicMessage dynamicMessage = (CustomDynamicMessage) message.getContent();
            if (!TextUtils.isEmpty(dynamicMessage.getExtra().content)) {
                contentView.setText(dynamicMessage.getExtra().content);
            } else {
                contentView.setText(AppResources.string.dynamic_other_no_content);
            }
            // Multiplying by the long literal 1000L scales the extra's time by a thousand in long
            // arithmetic before it is formatted as month-day hour:minute; for example, 1,500
            // becomes 1,500,000.
            dateView.setText(DateUtils.format(dynamicMessage.getExtra().time * 1000L, "MM-dd HH:mm"));
            titleView.setText(AppResources.string.dynamic_other_new);
            bindTime(message);
            // Type 2 is a video: show the video icon and its cover
            if (dynamicMessage.getExtra().type == 2) {
                videoIconView.setVisibility(View.VISIBLE);
                if (dynamicMessage.getExtra().video != null && !TextUtils.isEmpty(dynamicMessage.getExtra().video.cover)) {
                    ImageLoader.getInstance().loadImage(avatarView.getContext(), avatarView, dynamicMessage.getExtra().video.cover, AppResources.drawable.bg_user_default, AppResources.drawable.bg_user_default);
                } else {
                    avatarView.setImageResource(AppResources.drawable.bg_user_default);
                }
            } else {
                videoIconView.setVisibility(View.GONE);
                // For non-video types the extra's image goes into the same avatar view, with the
                // default drawable as both placeholder and error image.
                ImageLoader.getInstance().loadImage(avatarView.getContext(), avatarView, dynamicMessage.getExtra().image, AppResources.drawable.bg_user_default, AppResources.drawable.bg_user_default);
            }
        }

        // Shows the time only when it is far enough from the previous message
        private void bindTime(Message message) {
            try {
                // Position 0 has no predecessor, so its time is always shown. A null list, or a
                // position of -1 when the holder is detached, makes get throw, and the catch then
                // hides the time.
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

        public void setUserInfo(IMUserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
