/*
 * Binds messages received from another user into rows by delegating to OthersMessageHolder. It
 * mirrors the sent-message binder, with two differences: each bind passes the stored IMUserInfo
 * instead of null, and the holder gets a single listener at creation.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.AppResources;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 接收的消息
 */
public class OthersMessageItemBinder extends ItemViewBinder<Message, RecyclerView.ViewHolder> {

    private List<Message> messages;
    /**
     * Null until setUserInfo is called. A change reaches rows already on screen only when they are
     * bound again.
     */
    private IMUserInfo userInfo;
    private OthersMessageHolder.OthersMessageClickListener listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Message item) {
        bindHolder((OthersMessageHolder) holder, (Message) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public OthersMessageItemBinder(OthersMessageHolder.OthersMessageClickListener listener) {
        this.listener = listener;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @NonNull
    protected OthersMessageHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new OthersMessageHolder(inflater.inflate(AppResources.layout.rong_item_message_others, parent, false), listener);
    }

    /**
     * Sets the list first so it is in place when bind runs with the stored user info.
     */
    protected void bindHolder(@NonNull OthersMessageHolder holder, @NonNull Message item) {
        holder.setMessageList(messages);
        holder.bind(item, userInfo);
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
