/*
 * Builds the room's gift panel: a four-column grid that shows either the room's gifts or the
 * logged-in user's package items, one selection shared by both tabs, the balance, and the send,
 * recharge, chat and guard entries. setRoomId starts the asynchronous loads of both lists, whose
 * results go through refreshViews, the one place that rebinds the grid and drops a selection
 * missing from the shown list. A send needs setRoomData to have set a connected socket and only
 * hands the gift to it; the balance and package counts change only when the room calls setBalance,
 * handleSendResult or updatePackageItem.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.login.LoginStatusHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.live.data.LiveRepository;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.websocket.WebSocketManager;
import com.zenlemex.login.LoginNavigator;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The gift panel of the room: the room's gifts and the user's package, the balance, and the send
 * button; a send goes out on the room socket, whose answer (a gift message or a balance error)
 * the room handles.
 */
public class GiftPanelView extends FrameLayout {
    /**
     * Balance as a decimal string; handleSendResult parses it, so a value that is not a number is
     * left unchanged there.
     */
    public String coin;
    public String lowCoin;
    /**
     * Room gifts of the gift tab; null until loaded and again after reset, which shows an empty
     * grid.
     */
    public List<LiveGift> giftList;
    public TextView coinText;
    public View guardNewTip;
    public Disposable playDisposable;

    private final Activity activity;
    private final View pkTip;
    private final View fansMedalTip;
    private final View guardEntry;
    private final TextView giftTab;
    private final TextView packageTab;
    private final GiftAdapter adapter = new GiftAdapter();
    /**
     * Starts empty, is replaced by each loaded package, and loses items once their count drops to
     * zero.
     */
    private List<LiveGift> packageList = new ArrayList<>();
    private List<LiveGiftNum> extraGiftNumbers;
    private boolean showPackage;
    /**
     * One selection for both tabs; refreshViews clears it when the shown list does not contain it.
     */
    private LiveGift selected;
    private LiveRoomInfoBean roomInfo;
    private WebSocketManager roomSocket;
    private String roomId;
    private String targetUid;
    private GiftPanelListener listener;

    /** What the panel tells the room. */
    public interface GiftPanelListener {
        void onChatClick();

        void onGuardTipChanged();

        int getLeftMedalCount();

        boolean hasFansMedal();

        void onPanelHidden();

        void onNewTipChanged(boolean unread);
    }

    public GiftPanelView(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.view_gift_panel, this, true);
        coinText = findViewById(R.id.tv_gift_coin);
        guardNewTip = findViewById(R.id.iv_guard_new_tip);
        pkTip = findViewById(R.id.tv_gift_pk_tip);
        fansMedalTip = findViewById(R.id.tv_gift_fans_medal_tip);
        guardEntry = findViewById(R.id.tv_gift_guard);
        giftTab = findViewById(R.id.tv_tab_gift);
        packageTab = findViewById(R.id.tv_tab_package);
        RecyclerView grid = findViewById(R.id.rv_gifts);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        grid.setAdapter(adapter);
        giftTab.setOnClickListener(v -> showTab(false));
        packageTab.setOnClickListener(v -> showTab(true));
        findViewById(R.id.btn_send_gift).setOnClickListener(v -> sendGift());
        // Opens the exchange web page; the panel's balance is not refreshed from here.
        findViewById(R.id.tv_gift_recharge).setOnClickListener(v -> UrlActivity.launch(activity,
                WebConstants.getFullWebMDomain(WebConstants.EXCHANGE_WEB_URL), false, 513, null, false, false, 10));
        findViewById(R.id.tv_gift_chat).setOnClickListener(v -> {
            if (listener != null) {
                listener.onChatClick();
            }
        });
        // Tapping the guard entry hides the new-tip dot before the room is told.
        guardEntry.setOnClickListener(v -> {
            guardNewTip.setVisibility(GONE);
            if (listener != null) {
                listener.onGuardTipChanged();
            }
        });
    }

    public void setListener(GiftPanelListener listener) {
        this.listener = listener;
    }

    /** The room the gifts go to, the target (null: the anchor) and the socket they go out on. */
    public void setRoomData(LiveRoomInfoBean roomInfo, String targetUid, WebSocketManager roomSocket) {
        this.roomInfo = roomInfo;
        this.roomSocket = roomSocket;
        this.targetUid = targetUid;
        if (roomInfo != null) {
            roomId = roomInfo.id;
        }
    }

    /**
     * Starts both loads; the package load does nothing for a logged-out user.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        loadGifts(roomId);
        loadPackage(roomId);
    }

    public void setGifts(LiveRoomGifts gifts) {
        // A response without a gift list keeps the current one.
        if (gifts.gifts != null) {
            setGiftList(gifts.gifts);
        }
    }

    public void setGiftList(List<LiveGift> gifts) {
        if (gifts == null) {
            return;
        }
        giftList = gifts;
        refreshViews();
    }

    public void setExtraGiftNumbers(List<LiveGiftNum> numbers) {
        this.extraGiftNumbers = numbers;
    }

    public void loadGifts(String rid) {
        // Load errors are ignored, leaving the current list; a result replaces it through
        // setGifts.
        LiveRepository.getInstance().getGifts(rid).subscribe(this::setGifts, e -> { });
    }

    public void loadPackage(String rid) {
        if (!LoginStatusHelper.getInstance().isLogin) {
            return;
        }
        // The loaded package replaces the whole list; a failure keeps the old one.
        LiveRepository.getInstance().getPackage(rid).subscribe(list -> {
            packageList = list;
            refreshViews();
        }, e -> { });
    }

    public void loadPackageGifts(String rid) {
        loadPackage(rid);
    }

    /**
     * Does nothing until a room id is known.
     */
    public void refreshGifts() {
        if (roomId != null) {
            loadGifts(roomId);
        }
    }

    /** Called each time the panel opens: shows the current balance and list. */
    public void refresh() {
        coinText.setText(coin);
        refreshViews();
    }

    /**
     * Example: with a room gift selected, switching to a package that does not contain it clears
     * the selection, so switching back shows nothing selected.
     */
    public void refreshViews() {
        giftTab.setSelected(!showPackage);
        packageTab.setSelected(showPackage);
        List<LiveGift> shown = showPackage ? packageList : giftList;
        if (selected != null && (shown == null || !shown.contains(selected))) {
            selected = null;
        }
        // A null list shows an empty grid instead of keeping the old items.
        adapter.gifts = shown == null ? new ArrayList<>() : shown;
        adapter.notifyDataSetChanged();
    }

    public void updateLevel() {
        // A level change reloads the room gifts only; the package is not reloaded.
        refreshGifts();
    }

    private void showTab(boolean packageTab) {
        showPackage = packageTab;
        refreshViews();
    }

    public void showPkTip() {
        pkTip.setVisibility(VISIBLE);
    }

    public void hidePkTip() {
        pkTip.setVisibility(GONE);
    }

    public void setFansMedalTip(boolean show) {
        fansMedalTip.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowGuard(boolean show) {
        guardEntry.setVisibility(show ? VISIBLE : GONE);
    }

    public void onGuardBought(Integer cost) {
        guardNewTip.setVisibility(GONE);
    }

    /** Sends the selected gift; false when none is selected or it could not go out. */
    public boolean sendGift() {
        // Without a selection the user gets a hint and nothing is sent.
        if (selected == null) {
            AppContextProvider.showToast(R.string.live_gift_select_tip);
            return false;
        }
        return sendGift(selected);
    }

    public boolean sendGift(LiveGift gift) {
        // Login is checked first, so a logged-out user goes to login even when the socket is down.
        if (!LoginStatusHelper.getInstance().isLogin) {
            LoginNavigator.toLogin(activity, "送礼需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            return false;
        }
        if (roomSocket == null || !roomSocket.isConnected()) {
            AppContextProvider.showToast(R.string.live_gift_send_fail);
            return false;
        }
        // The chosen count and package item go with the gift; a null target sends it to the
        // anchor.
        roomSocket.sendGift(gift.id, gift.selectCount, gift.pkgItemsetId, targetUid);
        return true;
    }

    /** A paid send went out (barrage, broadcast): the balance shown goes down by its cost. */
    public void handleSendResult(int cost) {
        // Example: coin "500" and cost 120 give "380"; a null or non-numeric coin throws while
        // parsing, and nothing is updated.
        try {
            coin = String.valueOf(Long.parseLong(coin) - cost);
        } catch (Exception e) {
            return;
        }
        UserInfoConfig.getInstance().updateCoin(coin);
        coinText.setText(coin);
    }

    /** num of the package item were sent. */
    public void updatePackageItem(String num, String pkgItemsetId) {
        // Iterates over a copy so that items can be removed from packageList during the loop; e.g.
        // an item with 3 left and num "2" keeps 1, with num "3" it is removed.
        for (LiveGift item : new ArrayList<>(packageList)) {
            if (pkgItemsetId.equals(item.pkgItemsetId)) {
                item.num -= Integer.parseInt(num);
                if (item.num <= 0) {
                    packageList.remove(item);
                }
            }
        }
        refreshViews();
    }

    /**
     * Keeps the panel's balance, the shared user config and the shown text in step.
     */
    public void setBalance(String balance) {
        coin = balance;
        UserInfoConfig.getInstance().updateCoin(balance);
        coinText.setText(balance);
    }

    public void updateCoin(String balance) {
        setBalance(balance);
    }

    /**
     * Back to the gift tab with no gifts, no package and no selection; the balance is kept.
     */
    public void reset() {
        giftList = null;
        packageList = new ArrayList<>();
        selected = null;
        showPackage = false;
        refreshViews();
    }

    /**
     * Binds the list it is handed, which is the panel's own list object, so every change needs a
     * notify to show.
     */
    private class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<LiveGift> gifts = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_gift, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LiveGift gift = gifts.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_gift_name)).setText(gift.name);
            ((TextView) item.findViewById(R.id.tv_gift_price)).setText(gift.pkgItemsetId != null
                    ? "x" + gift.num : gift.price);
            ImageLoader.getInstance().loadImage(activity, (ImageView) item.findViewById(R.id.iv_gift_icon), gift.imgPreview);
            // The highlight compares by identity, so an equal but reloaded gift object is not
            // shown selected.
            item.setSelected(gift == selected);
            item.setOnClickListener(v -> {
                // Rebinding every item moves the highlight from the previous selection to this
                // one.
                selected = gift;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }
}
