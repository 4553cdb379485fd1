/*
 * Binds messages sent by the current user into multitype RecyclerView rows by delegating to
 * MeMessageHolder. The binder holds the message list and two click listeners. The listeners go to
 * each holder when it is created. The list goes to the holder on every bind, followed by a bind
 * call with a null user-info argument.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.AppResources;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 已发送的消息
 */
public class MeMessageItemBinder extends ItemViewBinder<Message, RecyclerView.ViewHolder> {

    /**
     * Stored by reference, not copied. A later setMessages reaches each holder only at its next
     * bind, and until it is called holders receive null.
     */
    private List<Message> messages;
    private MeMessageHolder.MeMessageClickListener meListener;
    private OthersMessageHolder.OthersMessageClickListener othersListener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Message item) {
        bindHolder((MeMessageHolder) holder, (Message) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public MeMessageItemBinder(MeMessageHolder.MeMessageClickListener meListener, OthersMessageHolder.OthersMessageClickListener othersListener) {
        this.meListener = meListener;
        this.othersListener = othersListener;
    }

    @NonNull
    protected MeMessageHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Both listeners are fixed when the holder is created. Replacing them would need a new
        // binder.
        return new MeMessageHolder(inflater.inflate(AppResources.layout.rong_item_message_me, parent, false), meListener, othersListener);
    }

    /**
     * Hands over the list before bind, so the holder has the current list when it binds the item.
     */
    protected void bindHolder(@NonNull MeMessageHolder holder, @NonNull Message item) {
        holder.setMessageList(messages);
        holder.bind(item, null);
    }
}
