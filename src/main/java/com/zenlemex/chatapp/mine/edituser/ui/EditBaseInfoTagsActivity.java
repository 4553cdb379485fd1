/*
 * Shows the profile's base-info columns as a list; the columns come from a Serializable intent
 * extra. Tapping a row opens a wheel dialog of that column's option names, with the current choice
 * preselected. Picking one sends the column and option ids to MineRepository. Only when the server
 * answers does the column's selectOptions change and the list redraw, so the screen never shows an
 * unsaved choice.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.rx.BaseObserver;
import com.mosheng.jiaoyouba.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.common.WheelViewDialog;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.chatapp.mine.edituser.viewbinder.BaseInfoItemViewBinder;
import com.zenlemex.chatapp.model.BaseInfoModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.response.BaseResponse;

/**
 * The base-info columns of one's profile; a tap picks the column's option in a wheel dialog and
 * saves it.
 */
public class EditBaseInfoTagsActivity extends BaseMFragmentActivity {
    /**
     * Key of the ArrayList extra that start writes and initViews reads back.
     */
    private static final String EXTRA_COLUMNS = "columns";

    private MultiTypeAdapter adapter;

    public static void start(Context context, int type, ArrayList<BaseInfoModel.BaseInfo> columns) {
        // The list travels as a Serializable extra, which BaseInfo and Option both implement.
        context.startActivity(new Intent(context, EditBaseInfoTagsActivity.class).putExtra(EXTRA_COLUMNS, columns));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_social_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.base_info);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        adapter = new MultiTypeAdapter();
        // The binder reports the tapped column through pick, whose Unit return fits a Kotlin
        // function callback.
        adapter.register(BaseInfoModel.BaseInfo.class, new BaseInfoItemViewBinder(this::pick));
        List<BaseInfoModel.BaseInfo> columns = (List<BaseInfoModel.BaseInfo>) getIntent().getSerializableExtra(EXTRA_COLUMNS);
        // A missing extra reads back as null, so an empty list stands in and the screen shows no
        // rows.
        adapter.setItems(columns != null ? columns : new ArrayList<>());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private Unit pick(BaseInfoModel.BaseInfo column) {
        List<String> names = new ArrayList<>();
        // Index of the current choice in names. It stays 0, the first option, when nothing is
        // chosen or the chosen id matches no option.
        int selected = 0;
        for (BaseInfoModel.Option option : column.options) {
            if (column.selectOptions != null && option.id.equals(column.selectOptions.id)) {
                // names.size() before the add is this option's index: with options A, B, C and B
                // chosen, it is 1 when B is reached.
                selected = names.size();
            }
            names.add(option.option);
        }
        new WheelViewDialog.Builder(this).setItems(names).setSelectedIndex(selected)
                .setListener((position, text) -> save(column, column.options.get(position)))
                .build().show();
        return Unit.INSTANCE;
    }

    private void save(BaseInfoModel.BaseInfo column, BaseInfoModel.Option option) {
        MineRepository.getInstance().saveBaseInfo(column.id, option.id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // The local choice changes only here, after success; on error onNext never
                        // runs and the row keeps its old value.
                        column.selectOptions = option;
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
