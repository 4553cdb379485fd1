/*
 * Feeds a list of guard entries to an adapter view and shows each one as an avatar image loaded
 * from its URL, with a default picture. The list is kept internally; addData adds to it and
 * clearData empties it, and both refresh the view.
 */
package com.lormedex.calridex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's guards in the room's guard bar: their avatars.
 */
public class ModeratorGuardAdapter extends BaseAdapter {
    private final Context context;
    private final List<LiveAnchorGuard> data = new ArrayList<>();

    public ModeratorGuardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list itself, so changes made through it appear only after the next
     * notifyDataSetChanged.
     */
    public List<LiveAnchorGuard> getData() {
        return data;
    }

    public void addData(List<LiveAnchorGuard> guards) {
        // Appends instead of replacing, so call clearData first to reload from scratch.
        data.addAll(guards);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; otherwise the item layout is
        // inflated, and its root is cast to ImageView.
        ImageView avatar = convertView instanceof ImageView ? (ImageView) convertView
                : (ImageView) View.inflate(context, R.layout.item_live_guard, null);
        LiveAnchorGuard guard = data.get(position);
        avatar.setContentDescription(guard.nickname);
        // The default drawable appears both while loading and when loading fails.
        ImageLoader.getInstance().loadImage(context, avatar, guard.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        return avatar;
    }
}
