/*
 * Shows the shared plain page layout titled with the setting string. The back row finishes the
 * activity, and nothing else happens here.
 */
package com.zenlemex.chatapp.mine.setting;

import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.mosheng.jiaoyouba.R;

/**
 * The me tab's settings page.
 */
public class SettingsActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_plain_page;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.setting);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
