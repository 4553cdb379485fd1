/*
 * A plain Fragment used as an in-screen gift panel; its root starts GONE, and showPanel and
 * hidePanel switch it. Gifts arrive through setGifts, and then refreshGifts builds one row per
 * gift, selects the first and resets the count. Tapping the count steps through giftSendItem's
 * nums. Send passes the selected gift and the shown count text to the listener. The balance is
 * kept in a field, so a value set before the view exists is shown once it is created.
 */
package com.gj.rong.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;

/**
 * The chat's gift panel: the gifts to pick from, how many to send, the balance, send and
 * recharge. Hidden until shown.
 */
public class GiftBottomSheetFragment extends Fragment {
    private OnGiftActionListener listener;
    private LiveRoomGifts gifts;
    private LinearLayout giftList;
    private TextView countView;
    private TextView balanceView;
    private LiveGift selected;
    private int countIndex;
    private String balance;

    public interface OnGiftActionListener {
        void onSendGift(LiveGift gift, String countStr);

        void onRecharge();
    }

    public void setOnGiftActionListener(OnGiftActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment_gift_panel, container, false);
        // These views are null until onCreateView, so refreshGifts and updateBalance check them
        // before use.
        giftList = view.findViewById(R.id.chat_gift_list);
        countView = view.findViewById(R.id.chat_gift_count);
        balanceView = view.findViewById(R.id.chat_gift_balance);
        countView.setOnClickListener(v -> {
            // countIndex keeps growing, and showCount takes it modulo the list size; with nums
            // "1", "10" and "99", taps show "10", "99", "1", and then "10" again.
            countIndex++;
            showCount();
        });
        view.findViewById(R.id.chat_gift_send).setOnClickListener(v -> {
            if (selected != null && listener != null) {
                // The count is sent as the label's text, which is "1" when the gift list has no
                // giftSendItem entries.
                listener.onSendGift(selected, countView.getText().toString());
            }
        });
        view.findViewById(R.id.chat_gift_recharge).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRecharge();
            }
        });
        view.setVisibility(View.GONE);
        // Falls back to the user's mf_coin until updateBalance has stored a value.
        updateBalance(balance != null ? balance : String.valueOf(UserInfoConfig.getInstance().mf_coin));
        // Lists gifts that were passed to setGifts before the view existed.
        refreshGifts();
        return view;
    }

    public boolean isGiftsEmpty() {
        return gifts == null || gifts.gifts == null || gifts.gifts.isEmpty();
    }

    public void setGifts(LiveRoomGifts gifts) {
        this.gifts = gifts;
    }

    /** Lists the gifts; the first one is picked. */
    public void refreshGifts() {
        // Before onCreateView, or with no gifts, it returns early, and any rows and selection
        // already present are kept.
        if (giftList == null || isGiftsEmpty()) {
            return;
        }
        giftList.removeAllViews();
        for (LiveGift gift : gifts.gifts) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_gift, giftList, false);
            ImageLoader.getInstance().loadImage(getContext(), (ImageView) item.findViewById(R.id.chat_gift_icon), gift.imgPreview);
            ((TextView) item.findViewById(R.id.chat_gift_name)).setText(gift.name);
            ((TextView) item.findViewById(R.id.chat_gift_price)).setText(gift.price);
            item.setOnClickListener(v -> select(gift));
            // The tag is the gift object itself, and select matches rows by reference with ==.
            item.setTag(gift);
            giftList.addView(item);
        }
        // Each refresh selects the first gift again and resets the count to its first entry, so an
        // earlier choice is lost.
        select(gifts.gifts.get(0));
        countIndex = 0;
        showCount();
    }

    private void select(LiveGift gift) {
        selected = gift;
        for (int i = 0; i < giftList.getChildCount(); i++) {
            View item = giftList.getChildAt(i);
            item.setBackgroundColor(item.getTag() == gift ? Color.parseColor("#FFE0D6") : Color.TRANSPARENT);
        }
    }

    private void showCount() {
        if (gifts == null || gifts.giftSendItem == null || gifts.giftSendItem.isEmpty()) {
            countView.setText("1");
        } else {
            // The modulo keeps the index within the list however many taps have been made; for
            // example, index 4 in a list of 3 shows entry 1.
            countView.setText(gifts.giftSendItem.get(countIndex % gifts.giftSendItem.size()).num);
        }
    }

    public void showPanel() {
        // getView() is null before onCreateView and after the view is destroyed, so calls made
        // then do nothing.
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void hidePanel() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    public boolean isPanelShowing() {
        return getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    public void updateBalance(String balance) {
        this.balance = balance;
        // Before onCreateView, the call only stores the value, which onCreateView then shows.
        if (balanceView != null) {
            balanceView.setText(getString(R.string.chat_gift_balance, balance));
        }
    }
}
