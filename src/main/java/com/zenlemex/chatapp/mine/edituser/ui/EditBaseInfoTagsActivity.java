package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenlemex.chatapp.model.BaseInfoModel;

import java.util.ArrayList;

/**
 * The user's base information (placeholder until the profile editing is written: shows the items).
 */
public class EditBaseInfoTagsActivity extends FragmentActivity {

    public static void start(Context context, int from, ArrayList<BaseInfoModel.BaseInfo> items) {
        context.startActivity(new Intent(context, EditBaseInfoTagsActivity.class).putExtra("from", from).putExtra("items", items));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        ArrayList<BaseInfoModel.BaseInfo> items = (ArrayList<BaseInfoModel.BaseInfo>) getIntent().getSerializableExtra("items");
        if (items != null) {
            for (BaseInfoModel.BaseInfo item : items) {
                text.append(item.title).append("：").append(item.selectOptions == null ? "" : item.selectOptions.option).append('\n');
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
