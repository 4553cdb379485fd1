package com.zenlemex.chatapp.mine.setting;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * 意见反馈 (placeholder: the page shows its title until it is written).
 */
public class FeedbackActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("意见反馈");
        setContentView(view);
    }
}
