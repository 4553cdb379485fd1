/*
 * Shows the shared plain page layout with the charge settings title. The back row finishes the
 * activity, and the page does nothing more.
 */
package com.zenlemex.chatapp.mine.setting;

import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.mosheng.jiaoyouba.R;

/**
 * The me tab's charge settings page.
 */
public class ChargeSettingActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_plain_page;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.charge_settings);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
