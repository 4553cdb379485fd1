/*
 * Shows a ranked list of users under a clickable title and reports clicks to an optional listener.
 * initViews inflates the layout once from every constructor. setData then rebuilds every row from
 * the given list, showing medal images for the first three ranks and numbers after that. Title and
 * row clicks share one lastClickTime, so a tap on either part blocks the other for 800 ms.
 */
package com.zenlemex.chatapp.friends.otheruser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.mosheng.jiaoyouba.R;

import java.util.List;

import tv.zenlemex.core.util.AppContextProvider;

public class OtherFamiliarRankView extends FrameLayout {

    /**
     * Rows are added here by setData and cleared at the start of each call.
     */
    private LinearLayout itemContainer;
    /**
     * May be null; clicks are then swallowed but still update lastClickTime.
     */
    private OnItemClickListener itemClickListener;

    public OtherFamiliarRankView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public OtherFamiliarRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OtherFamiliarRankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_other_familiar_rank, this);
        itemContainer = findViewById(R.id.llItem);
        findViewById(R.id.llTitle).setOnClickListener(this::onTitleClick);
    }

    // Clicks within 800 ms of the previous click are ignored
    private long lastClickTime;

    /**
     * The timestamp updates on every tap, even ignored ones, so rapid taps keep extending the
     * block. For example, taps at 0, 500, 1000 and 1900 ms fire only at 0 and 1900. The first tap
     * passes because lastClickTime starts at 0.
     */
    private void onTitleClick(View view) {
        if (itemClickListener != null && (System.currentTimeMillis() - lastClickTime) > 800) {
            itemClickListener.onTitleClick();
        }
        lastClickTime = System.currentTimeMillis();
    }

    public void setData(List<FamiliarRankBean> payRankBeanList) {
        // Old rows are removed first, so repeated calls replace the list instead of appending to
        // it.
        itemContainer.removeAllViews();
        // A null or empty list hides the whole view, including the title.
        if (payRankBeanList == null || payRankBeanList.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        for (int i = 0; i < payRankBeanList.size(); i++) {
            FamiliarRankBean item = payRankBeanList.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_familiar_rank, itemContainer, false);
            ImageView ivRank = itemView.findViewById(R.id.ivRank);
            CornerImageView ivAvatar = itemView.findViewById(R.id.ivAvatar);
            TextView tvRank = itemView.findViewById(R.id.tvRank);
            TextView tvNickName = itemView.findViewById(R.id.tvNickName);
            TextView tvValue = itemView.findViewById(R.id.tvValue);
            ImageLoader.getInstance().loadImage(getContext(), ivAvatar, item.getHeadPic(), R.drawable.bg_user_default, R.drawable.bg_user_default);
            // Indexes 0 to 2 show medal images. Later rows show the 1-based rank as text, so index
            // 3 shows "4".
            if (i < 3) {
                ivRank.setVisibility(View.VISIBLE);
                tvRank.setVisibility(View.GONE);
                if (i == 0) {
                    ivRank.setImageResource(R.drawable.icon_others_list_1);
                } else if (i == 1) {
                    ivRank.setImageResource(R.drawable.icon_others_list_2);
                } else {
                    ivRank.setImageResource(R.drawable.icon_others_list_3);
                }
            } else {
                ivRank.setVisibility(View.GONE);
                tvRank.setVisibility(View.VISIBLE);
                tvRank.setText(Integer.toString(i + 1));
            }
            // Each lambda captures its own item, so a row reports the uid it was built for.
            itemView.setOnClickListener(v -> onRankItemClick(item, v));
            tvNickName.setText(item.getNickname());
            // The value is turned into a decimal string and placed into the familier_rank_value
            // format string.
            tvValue.setText(String.format(AppContextProvider.getString(R.string.familier_rank_value), Long.toString(item.getValue())));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the full width at its
            // natural height.
            itemContainer.addView(itemView, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    /**
     * Shares the title's 800 ms window and lastClickTime, so a tap on a row right after the title
     * is ignored.
     */
    private void onRankItemClick(FamiliarRankBean item, View v) {
        if (itemClickListener != null && (System.currentTimeMillis() - lastClickTime) > 800) {
            itemClickListener.onUserClick(item.getUid());
        }
        lastClickTime = System.currentTimeMillis();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * onTitleClick fires for the header and onUserClick for a row with that row's uid.
     */
    public interface OnItemClickListener {

        void onTitleClick();

        void onUserClick(String uid);
    }
}
