/*
 * Binds one LiveGame to an item view: its name, its icon through ImageLoader, and a marker shown
 * only when isNew is true. A tap on the item passes that game to the listener given to the
 * constructor.
 */
package com.lormedex.calridex.live.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LiveGame;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game of the room's game list: its icon, name and a "new" mark.
 */
public class GameItemBinder extends ItemViewBinder<LiveGame, GameItemBinder.ViewHolder> {
    /**
     * Must not be null: taps call it without a check.
     */
    private final OnGameClickListener listener;

    public interface OnGameClickListener {
        void onGameClick(LiveGame game);
    }

    public GameItemBinder(OnGameClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_live_game, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, LiveGame game) {
        ((TextView) holder.itemView.findViewById(R.id.tv_game_name)).setText(game.name);
        // Set on every bind, because a recycled view may still show the marker from a new game it
        // held before.
        holder.itemView.findViewById(R.id.iv_game_new).setVisibility(game.isNew ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().loadImage(holder.itemView.getContext(),
                (ImageView) holder.itemView.findViewById(R.id.iv_game_icon), game.icon);
        // Replaced on each bind so a recycled view reports the game it now shows.
        holder.itemView.setOnClickListener(v -> listener.onGameClick(game));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
