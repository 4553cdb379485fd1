package com.gj.rong.itembinder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.AppResources;
import com.gj.rong.bean.RongModel;
import com.gj.rong.convertor.MessageConvertor;
import com.gj.rong.utils.DraftTextLimiter;
import com.gj.rong.utils.TextFormatter;
import com.gj.rong.util.TimeUtils;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomerMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.image.ImageRequestBuilder;

/**
 * Adapter for the conversation list. models drives the rows, and modelMap indexes the same
 * RongModel objects by user id. updateData uses it to patch rows in place; setNewData uses it to
 * skip users already listed.
 */
public class RongConversationListAdapter extends RecyclerView.Adapter<RongConversationListAdapter.ConversationViewHolder> {
    @Nullable
    private List<RongModel> models;
    /**
     * Holds only models that have userInfo. It is cleared only when setNewData is called with
     * isClear.
     */
    private HashMap<String, RongModel> modelMap = new HashMap<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_rong_conversation_list, parent, false);
        ConversationViewHolder holder = new ConversationViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, int position) {
        // getItem returns null for an out-of-range position, so binding stops here instead of
        // throwing.
        RongModel model = getItem(position);
        if (model == null) {
            return;
        }
        final Conversation conversation = model.conversation;
        if (conversation == null) {
            return;
        }

        final IMUserInfo userInfo = model.userInfo;
        if (userInfo == null) {
            return;
        }

        // Both branches set visibility because holders are recycled and would otherwise keep the
        // previous row's state.
        if (model.userInfo.attention) {
            holder.attentionView.setVisibility(View.VISIBLE);
        } else {
            holder.attentionView.setVisibility(View.GONE);
        }

        ImageRequestBuilder.getInstance().newRequest()
                .load(userInfo.headPic)
                .placeholder(AppResources.drawable.im_avatar_default)
                .error(AppResources.drawable.im_avatar_default)
                .transform(new int[]{2})
                .into(holder.avatarView.getContext(), holder.avatarView);

        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            holder.nicknameView.setText(model.userInfo.nickname);
        } else {
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            if (model.userInfo != null && null != model.userInfo.nickname) {
                spannable.append(model.userInfo.nickname);
            }
            holder.nicknameView.setText(spannable);
        }

        MessageContent mc = conversation.getLatestMessage();
        // A non-empty draft takes precedence over the latest message as the preview line.
        if (conversation.getDraft() == null || conversation.getDraft().isEmpty()) {
            CharSequence spanned;
            if (mc instanceof TextMessage) {
                spanned = new SpannableStringBuilder();
                ((SpannableStringBuilder) spanned).append(((TextMessage) mc).getContent());
                holder.contentView.setTextColor(AppContextProvider.getColor(AppResources.color.rong_text_color_aaaaaa));
            } else if (mc instanceof ImageMessage) {
                spanned = new SpannableStringBuilder();
                ((SpannableStringBuilder) spanned).append(holder.contentView.getContext().getString(AppResources.string.im_image_desc));
                holder.contentView.setTextColor(AppContextProvider.getColor(AppResources.color.rong_text_color_aaaaaa));
            } else if (mc instanceof CustomerMessage) {
                spanned = MessageConvertor.convertToSpannable(holder.contentView, mc);
            } else if (mc instanceof CustomDynamicNotifyMessage) {
                spanned = new SpannableStringBuilder();
                CustomDynamicNotifyMessage customDynamicNotifyMessage = (CustomDynamicNotifyMessage) mc;
                // Type 1 is a comment notification; any other type is shown as a reply.
                if (customDynamicNotifyMessage.getExtra().type == 1) {
                    ((SpannableStringBuilder) spanned).append(customDynamicNotifyMessage.getExtra().data.nickname + AppContextProvider.getString(AppResources.string.dynamic_comment_tips));
                } else {
                    ((SpannableStringBuilder) spanned).append(customDynamicNotifyMessage.getExtra().data.nickname + AppContextProvider.getString(AppResources.string.dynamic_reply_tips));
                }
                holder.contentView.setTextColor(AppContextProvider.getColor(AppResources.color.rong_text_color_aaaaaa));
            } else {
                // Unknown message types show an empty preview. This includes a null latest
                // message, since instanceof is false for null.
                spanned = new SpannableStringBuilder();
                holder.contentView.setTextColor(AppContextProvider.getColor(AppResources.color.rong_text_color_aaaaaa));
            }
            holder.contentView.setText(spanned);
        } else {
            holder.contentView.setTextColor(AppContextProvider.getColor(AppResources.color.rong_text_color_aaaaaa));
            // The draft is formatted with a DraftTextLimiter sized at 120dp, and buildDraftText
            // then adds the red draft prefix.
            holder.contentView.setText(buildDraftText(holder.itemView.getContext(), TextFormatter.format(holder.contentView.getContext(), conversation.getDraft(), new DraftTextLimiter(holder.contentView, AppContextProvider.dp2px(120)), null)));
        }

        holder.timeView.setText(TimeUtils.formatConversationTime(conversation.getSentTime(), holder.timeView.getContext()));


        int unreadCount = conversation.getUnreadMessageCount();
        // INVISIBLE keeps the badge's space, so the row does not shift. Counts of zero or below
        // hide it.
        holder.unreadCountView.setVisibility(unreadCount <= 0 ? View.INVISIBLE : View.VISIBLE);
        // Caps the badge text: 7 shows "7", 150 shows "99+".
        holder.unreadCountView.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));

        // Listeners are reassigned on every bind, so each lambda captures this row's model and not
        // one from a recycled holder.
        holder.itemView.setOnClickListener(v -> notifyItemClick(model, v));
        holder.itemView.setOnLongClickListener(v -> notifyItemLongClick(model, holder, v));
    }

    private void notifyItemClick(RongModel model, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, model);
        }
    }

    private boolean notifyItemLongClick(RongModel model, ConversationViewHolder holder, View v) {
        // Position is read at click time and may be RecyclerView.NO_POSITION (-1) while the row is
        // being removed. With no listener this returns false, so the long press is not consumed.
        return itemLongClickListener != null && itemLongClickListener.onItemLongClick(v, model, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Nullable
    public RongModel getItem(@IntRange(from = 0L) int position) {
        // Bounds-checked so callers get null instead of an exception for a stale position.
        return models != null && 0 <= position && position < models.size() ? models.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        itemLongClickListener = l;
    }

    /**
     * Patches rows already present, matched by user id, with the new userInfo and conversation.
     * Models whose user is not in modelMap are ignored, and the row order is unchanged.
     */
    public void updateData(@Nullable List<RongModel> data) {
        Logger.d("", "updateData:" + (data == null ? "0" : data.size()));
        for (RongModel model : data) {
            if (model.userInfo != null && modelMap.containsKey(model.userInfo.getUserId())) {
                RongModel oldModel = modelMap.get(model.userInfo.getUserId());
                oldModel.userInfo = model.userInfo;
                oldModel.conversation = model.conversation;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * With isClear, data replaces the list and is then reordered. Otherwise data is appended after
     * the current rows, skipping users already in modelMap. The fixed pinned account is then moved
     * to index 0, and after that the conversationKey user is moved to index 0 above it. With both
     * present, the key user ends first and the pinned account second.
     */
    public void setNewData(@Nullable List<RongModel> data, boolean isClear, @Nullable String conversationKey) {
        Logger.d("", "setNewData:" + (data == null ? "0" : data.size()) + "clearAll:" + isClear);
        if (isClear) {
            // The caller's list itself becomes models, so the reordering below and later
            // add/remove calls change that list.
            models = data;
            modelMap.clear();
        } else {
            if (!(data == null || data.isEmpty())) {
                List<RongModel> arrays = new ArrayList<>();
                if (models != null) {
                    arrays.addAll(models);
                }
                for (RongModel model : data) {
                    if (model.userInfo != null && !modelMap.containsKey(model.userInfo.getUserId())) {
                        arrays.add(model);
                    }
                }
                models = arrays;
            }
        }
        if (models != null && models.size() > 0) {
            // Move the pinned account's conversation to the top
            RongModel customerModel = null;
            for (RongModel model : models) {
                if (model.userInfo != null && "2199963".equals(model.userInfo.getUserId())) {
                    // Removing inside the for-each is followed at once by break, so the iterator
                    // is never advanced after the change.
                    models.remove(model);
                    customerModel = model;
                    break;
                }
            }
            if (null != customerModel) {
                models.add(0, customerModel);
            }

            if (!TextUtils.isEmpty(conversationKey)) {
                customerModel = null;
                for (RongModel model : models) {
                    if (model.userInfo != null && conversationKey.equals(model.userInfo.getUserId())) {
                        models.remove(model);
                        customerModel = model;
                        break;
                    }
                }
                if (null != customerModel) {
                    models.add(0, customerModel);
                }
            }
            // Rebuilt after reordering. Entries for earlier rows stay in the map unless isClear
            // cleared it.
            for (RongModel model : models) {
                if (model.userInfo != null) {
                    modelMap.put(model.userInfo.getUserId(), model);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Checks only the fixed pinned account, not a conversationKey row that was moved first.
     */
    private boolean hasPinnedFirst() {
        if (models != null && models.size() > 0) {
            RongModel firstModel = models.get(0);
            return (firstModel.userInfo != null && "2199963".equals(firstModel.userInfo.getUserId()));
        }
        return false;
    }

    public void refreshConversation(Conversation conversation) {
        notifyDataSetChanged();
    }

    @Nullable
    public List<RongModel> getData() {
        return models;
    }

    public void addItem(RongModel model) {
        if (models == null) {
            models = new ArrayList<>();
        }

        models.add(model);
        notifyItemInserted(models.size() - 1);
    }

    /**
     * Index 0 becomes 1 when the pinned account is first, so a new conversation never displaces
     * it.
     */
    public void insertItem(@IntRange(from = 0L) int index, RongModel model) {
        if (models == null) {
            models = new ArrayList<>();
        }
        if (index == 0 && hasPinnedFirst()) {
            models.add(1, model);
            notifyItemInserted(1);
        } else {
            models.add(index, model);
            notifyItemInserted(index);
        }
    }

    /**
     * Like insertItem, except that isTop lets the row take index 0 even above the pinned account.
     * A non-zero index is used as given and must lie within 0..size.
     */
    public void insertItemKeepTop(@IntRange(from = 0L) int index, RongModel model, boolean isTop) {
        if (models == null) {
            models = new ArrayList<>();
        }
        if (index == 0) {
            if (isTop) {
                models.add(index, model);
                notifyItemInserted(index);
            } else {
                if (hasPinnedFirst()) {
                    models.add(1, model);
                    notifyItemInserted(1);
                } else {
                    models.add(index, model);
                    notifyItemInserted(index);
                }
            }
        } else {
            models.add(index, model);
            notifyItemInserted(index);
        }
    }

    public boolean removeItem(RongModel model) {
        if (null == models) {
            return false;
        }
        // Matched with equals, so the first equal model is the one removed.
        int index = models.indexOf(model);
        if (index == -1) {
            return false;
        } else {
            models.remove(index);
            notifyItemRemoved(index);
            return true;
        }
    }

    public boolean removeItemAt(@IntRange(from = 0L) int index) {
        if (models != null && 0 <= index && index < models.size()) {
            models.remove(index);
            notifyItemRemoved(index);
            return true;
        }
        return false;
    }

    @Nullable
    private CharSequence buildDraftText(Context context, CharSequence draft) {
        // A null or empty draft is returned unchanged, without the prefix.
        if (draft != null && draft.length() != 0) {
            String prefix = context.getString(AppResources.string.im_draft_prefix);
            SpannableStringBuilder ssb = new SpannableStringBuilder(prefix);
            // With INCLUSIVE_EXCLUSIVE the red covers only the prefix. The draft appended after it
            // keeps the view's text color.
            ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return ssb.append(draft);
        } else {
            return draft;
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, RongModel model);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, RongModel model, int position);
    }

    /**
     * Every id must exist in item_rong_conversation_list. Otherwise the field is null and the
     * first bind that touches it throws.
     */
    static class ConversationViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final ImageView attentionView;
        final TextView nicknameView;
        final TextView contentView;
        final TextView timeView;
        final TextView unreadCountView;

        ConversationViewHolder(View v) {
            super(v);
            avatarView = v.findViewById(AppResources.id.iv_avatar);
            nicknameView = v.findViewById(AppResources.id.tv_nickname);
            contentView = v.findViewById(AppResources.id.tv_content);
            timeView = v.findViewById(AppResources.id.tv_time);
            unreadCountView = v.findViewById(AppResources.id.tv_unread_count);

            attentionView = v.findViewById(AppResources.id.ivAttention);
        }
    }
}
