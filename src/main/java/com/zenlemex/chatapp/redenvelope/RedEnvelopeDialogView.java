/*
 * Drives one red envelope's layout. Its views are looked up in onFinishInflate, so it must be
 * inflated from XML with those ids before any other method is called. Open and close go to the
 * listener. Open disables its button first, reset enables it again, and showResult swaps the
 * button for the reward lines. release drops the listener so later taps do nothing.
 */
package com.zenlemex.chatapp.redenvelope;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.model.RewardResultBean;

/**
 * A red envelope with one reward: its text, "open" (disabled while opening) and close, then what
 * was got.
 */
public class RedEnvelopeDialogView extends LinearLayout {
    protected TextView messageView;
    protected TextView resultView;
    protected View openButton;
    protected RedEnvelopeListener listener;

    public RedEnvelopeDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = findViewById(R.id.chat_envelope_message);
        resultView = findViewById(R.id.chat_envelope_result);
        openButton = findViewById(R.id.chat_envelope_open);
        openButton.setOnClickListener(v -> {
            // Disabled before the listener runs, so a second tap during opening cannot fire onOpen
            // again.
            openButton.setEnabled(false);
            if (listener != null) {
                listener.onOpen();
            }
        });
        findViewById(R.id.chat_envelope_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public void setListener(RedEnvelopeListener listener) {
        this.listener = listener;
    }

    public void showMessage(String text) {
        messageView.setText(text);
    }

    public void reset() {
        openButton.setEnabled(true);
    }

    public void showResult(RewardResultBean result) {
        StringBuilder text = new StringBuilder();
        if (result.reward != null) {
            for (RewardResultBean.Reward reward : result.reward) {
                // One line per reward: rewards named coin 10 and gem 2 give "coin +10" and "gem
                // +2", and trim removes the last newline.
                text.append(reward.name).append(" +").append(reward.mount).append('\n');
            }
        }
        resultView.setText(text.toString().trim());
        resultView.setVisibility(VISIBLE);
        openButton.setVisibility(GONE);
    }

    public void release() {
        listener = null;
    }
}
