/*
 * Backs the recommend-to-greet dialog's list. It keeps the given users in order, plus a set of
 * selected users that starts full, and draws each row's tick from that set. getSelectedUsers
 * returns the ticked users in list order.
 */
package com.zenlemex.chatapp.friends.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;
import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The users of the recommend-to-greet dialog; all start selected, a tap toggles one.
 */
public class RecommendUserAdpater extends BaseAdapter {
    private final Context context;
    private final List<RecommendUserBean> users;
    /**
     * RecommendUserBean declares no equals or hashCode, so membership is by object identity.
     */
    private final Set<RecommendUserBean> selected = new HashSet<>();

    public RecommendUserAdpater(Context context, List<RecommendUserBean> users) {
        this.context = context;
        this.users = users;
        // Holds the same list object, so users added to it later start unselected.
        selected.addAll(users);
    }

    public List<RecommendUserBean> getSelectedUsers() {
        List<RecommendUserBean> list = new ArrayList<>();
        // Iterating the list rather than the set keeps the dialog's order; e.g. with A, B, C and B
        // toggled off, the result is [A, C].
        for (RecommendUserBean user : users) {
            if (selected.contains(user)) {
                list.add(user);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are fully rebound, including a new click listener for the current user.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_recommend_user, parent, false);
        RecommendUserBean user = users.get(position);
        ImageLoader.getInstance().loadImage(context, (ImageView) view.findViewById(R.id.ivAvatar), user.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default);
        ((TextView) view.findViewById(R.id.tvNickName)).setText(user.nickname);
        view.setSelected(selected.contains(user));
        view.findViewById(R.id.ivSelect).setVisibility(selected.contains(user) ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(v -> {
            // remove returns false when the user was not selected, so this single step toggles
            // either way.
            if (!selected.remove(user)) {
                selected.add(user);
            }
            notifyDataSetChanged();
        });
        return view;
    }
}
