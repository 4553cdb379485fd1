/*
 * Lists another user's base-info entries. start() puts the list into the intent as a Serializable
 * extra. initViews reads it back into a single-type MultiTypeAdapter on a vertical RecyclerView,
 * with a fixed title and a back button that finishes the screen.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.friends.model.BaseInfoModel;
import com.zenlemex.chatapp.friends.otheruser.itembinder.OtherBaseInfoItemViewBinder;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * All base-info entries of another user's profile.
 */
public class OtherBaseInfoActivity extends BaseMFragmentActivity {
    private static final String EXTRA_BASE_INFO = "base_info";

    public static void start(Activity activity, ArrayList<BaseInfoModel> baseInfo) {
        Intent intent = new Intent(activity, OtherBaseInfoActivity.class);
        // ArrayList and BaseInfoModel are both Serializable, so the whole list travels through the
        // intent.
        intent.putExtra(EXTRA_BASE_INFO, baseInfo);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return com.mosheng.jiaoyouba.R.layout.activity_social_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initViews() {
        ((TextView) findViewById(com.lormedex.calridex.R.id.tvTitle)).setText(com.mosheng.jiaoyouba.R.string.base_info);
        findViewById(com.lormedex.calridex.R.id.rlBack).setOnClickListener(v -> finish());
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(BaseInfoModel.class, new OtherBaseInfoItemViewBinder());
        // The cast is unchecked because the extra comes back as Serializable; a missing extra
        // gives null, which becomes an empty list below.
        ArrayList<BaseInfoModel> items = (ArrayList<BaseInfoModel>) getIntent().getSerializableExtra(EXTRA_BASE_INFO);
        adapter.setItems(items != null ? items : new ArrayList<>());
        RecyclerView recyclerView = findViewById(com.mosheng.jiaoyouba.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
