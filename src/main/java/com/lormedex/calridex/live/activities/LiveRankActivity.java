/*
 * Shows one of four rank lists, chosen by tabs. The day, week and fans lists come from the room
 * rank of rid, with the tab index as the type; the last tab shows the total hot rank. Each showTab
 * marks its tab selected, disposes any pending request, registers binders on a fresh
 * MultiTypeAdapter, and sets that adapter on the list only when the answer arrives. Both item
 * builders fold the first three users into one top-three item and list the rest below it. Requests
 * are also disposed in onDestroy.
 */
package com.lormedex.calridex.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.lormedex.calridex.R;
import com.lormedex.calridex.fragments.ranking.itembinder.TotalRankNormalItemBinder;
import com.lormedex.calridex.fragments.ranking.itembinder.TotalRankTop3ItemBinder;
import com.lormedex.calridex.live.data.LiveRepository;
import com.lormedex.calridex.live.itembinder.RankNormalItemBinder;
import com.lormedex.calridex.live.itembinder.RankTop3ItemBinder;
import com.lormedex.calridex.live.model.LiveRoomRankBean;
import com.lormedex.calridex.live.model.RankTop3;
import com.lormedex.calridex.model.RankUserBean;
import com.lormedex.calridex.model.TotalRankTop3;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * The room's ranks: the day's and the week's contributors, the anchor's fans, and the total hot
 * rank of the anchors. The tab shown first is the given index.
 */
public class LiveRankActivity extends BaseMFragmentActivity {
    /**
     * Tab indexes follow the order of tabIds, and 0 to 2 double as the room rank type.
     */
    private static final int TAB_FANS = 2;
    private static final int TAB_TOTAL = 3;
    /**
     * Holds the pending rank request. It is cleared when another tab is picked, so a late answer
     * for the old tab cannot replace the new list.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    private final int[] tabIds = {R.id.tv_rank_day, R.id.tv_rank_week, R.id.tv_rank_fans, R.id.tv_rank_total};
    private RecyclerView list;
    private String rid;

    public static void start(Context context, int tab, String rid) {
        Intent intent = new Intent(context, LiveRankActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("rid", rid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_rank;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rid = getIntent().getStringExtra("rid");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.live_rank_title);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        list = findViewById(R.id.rv_rank);
        list.setLayoutManager(new LinearLayoutManager(this));
        for (int i = 0; i < tabIds.length; i++) {
            // Copying the index into a final local lets each lambda capture its own value.
            final int tab = i;
            findViewById(tabIds[i]).setOnClickListener(v -> showTab(tab));
        }
        // The requested tab is clamped to 0..TAB_TOTAL, so 7 opens the total tab and -1 opens the
        // day tab.
        showTab(Math.max(0, Math.min(getIntent().getIntExtra("tab", 0), TAB_TOTAL)));
    }

    private void showTab(int tab) {
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == tab);
        }
        // clear disposes the earlier requests but, unlike dispose, leaves the container usable for
        // the next one.
        requests.clear();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The total tab uses its own item types and binders; the three true flags and the tip text
        // are passed to them as they are.
        if (tab == TAB_TOTAL) {
            adapter.register(TotalRankTop3.class, new TotalRankTop3ItemBinder(true, true, true,
                    getString(R.string.live_rank_total_tip)));
            adapter.register(RankUserBean.class, new TotalRankNormalItemBinder(true, true, true));
            requests.add(LiveRepository.getInstance().getTotalRank("hot").subscribe(
                    users -> show(adapter, totalItems(users)), e -> AppContextProvider.showToast(e.getMessage())));
        } else {
            // The top-three binder gets true only on the fans tab.
            adapter.register(RankTop3.class, new RankTop3ItemBinder(tab == TAB_FANS));
            adapter.register(LiveRoomRankBean.class, new RankNormalItemBinder());
            // The tab index is sent as the rank type: 0 is the day, 1 the week, 2 the fans.
            requests.add(LiveRepository.getInstance().getRoomRank(rid, tab).subscribe(
                    users -> show(adapter, roomItems(users)), e -> AppContextProvider.showToast(e.getMessage())));
        }
    }

    private void show(MultiTypeAdapter adapter, Items items) {
        // The list keeps the previous tab's adapter until this point, so it is swapped only once
        // the data is in hand.
        adapter.setItems(items);
        list.setAdapter(adapter);
    }

    private static Items roomItems(List<LiveRoomRankBean> users) {
        Items items = new Items();
        // An empty rank gives an empty list, without a top-three item.
        if (users.isEmpty()) {
            return items;
        }
        RankTop3 top3 = new RankTop3();
        top3.no1 = users.get(0);
        // With fewer than three users the missing places stay null. For two users no3 is null and
        // subList(2, 2) adds no rows; for five users, rows 3 and 4 follow the top-three item.
        top3.no2 = users.size() > 1 ? users.get(1) : null;
        top3.no3 = users.size() > 2 ? users.get(2) : null;
        items.add(top3);
        items.addAll(users.subList(Math.min(3, users.size()), users.size()));
        return items;
    }

    private static Items totalItems(List<RankUserBean> users) {
        Items items = new Items();
        if (users.isEmpty()) {
            return items;
        }
        TotalRankTop3 top3 = new TotalRankTop3();
        top3.no1 = users.get(0);
        top3.no2 = users.size() > 1 ? users.get(1) : null;
        top3.no3 = users.size() > 2 ? users.get(2) : null;
        items.add(top3);
        // The same shape as roomItems, built from the total rank's types.
        items.addAll(users.subList(Math.min(3, users.size()), users.size()));
        return items;
    }

    @Override
    protected void onDestroy() {
        // Disposes any pending request so its answer does not reach a finished activity.
        requests.clear();
        super.onDestroy();
    }
}
