/*
 * Opens a plain page whose title shows the watch-history string and whose back control finishes
 * the activity. start launches it from a given context.
 */
package com.lormedex.calridex.social.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.mosheng.jiaoyouba.R;

/**
 * The live rooms one watched.
 */
public class WatchHistoryActivity extends BaseMFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WatchHistoryActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        // The shared plain-page layout supplies the title and back views that initViews uses.
        return R.layout.activity_plain_page;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.watch_history);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
