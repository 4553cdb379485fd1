/*
 * Binds plain image url strings to the same photo cell the album strip uses, loading each url
 * through the shared ImageLoader. Every cell runs the one Runnable given at construction when
 * tapped, so the caller gets no position or url and treats any tap as the same action.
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

import me.drakeet.multitype.ItemViewBinder;

/**
 * An image of the profile's moments strip; a tap runs the click action.
 */
public class DynamicItemBinder extends ItemViewBinder<String, DynamicItemBinder.ViewHolder> {
    private final Runnable onClick;

    public DynamicItemBinder(Runnable onClick) {
        this.onClick = onClick;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_other_user_album, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String url) {
        ImageLoader.getInstance().loadImage(holder.itemView.getContext(), holder.image, url);
        holder.itemView.setOnClickListener(v -> onClick.run());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // Same view id as the album cell, since both binders inflate item_other_user_album.
            image = itemView.findViewById(R.id.ivAvatar);
        }
    }
}
