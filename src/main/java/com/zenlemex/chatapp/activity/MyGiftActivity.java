/*
 * Lists the current user's received gifts in a four-column grid. initViews sets the title and the
 * back button and registers MyGiftItemBinder for MyGiftModel on a MultiTypeAdapter. It then loads
 * the list for UserInfoConfig's id through FriendRepository. AutoDispose ties the subscription to
 * the activity's lifecycle, so it is disposed at the matching lifecycle event.
 */
package com.zenlemex.chatapp.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.mosheng.jiaoyouba.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.friends.FriendRepository;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.widgets.item.MyGiftItemBinder;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The gifts one has received.
 */
public class MyGiftActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_social_list;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.user_my_gift);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The binder must be registered before items arrive, or the adapter has no binder for
        // MyGiftModel.
        adapter.register(MyGiftModel.class, new MyGiftItemBinder());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        FriendRepository.getInstance().getReceivedGifts(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<List<MyGiftModel>>() {
                    @Override
                    public void onNext(List<MyGiftModel> gifts) {
                        // The whole list is replaced and redrawn; an empty list leaves the grid
                        // empty.
                        adapter.setItems(gifts);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
