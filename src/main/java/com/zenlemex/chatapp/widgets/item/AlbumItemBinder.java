/*
 * Binds each AlbumBean of a multitype list to a photo cell. onCreateViewHolder inflates
 * item_other_user_album, and the holder looks up its ImageView once per inflated cell.
 * onBindViewHolder loads the bean's url through the shared ImageLoader and sets a click listener
 * on the whole cell. Every cell shares the listener passed in at construction, which is told the
 * adapter position so the caller can map the tap back to its own list.
 */
package com.zenlemex.chatapp.widgets.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A photo of the profile's gallery strip; a tap reports its position.
 */
public class AlbumItemBinder extends ItemViewBinder<AlbumBean, AlbumItemBinder.ViewHolder> {
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AlbumItemBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_other_user_album, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AlbumBean item) {
        ImageLoader.getInstance().loadImage(holder.itemView.getContext(), holder.image, item.getUrl());
        // The position is read inside the lambda, when the tap happens rather than at bind time,
        // so a cell that has moved since binding reports where it is now.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivAvatar);
        }
    }
}
