/*
 * Reuses the parent envelope and fills its message view with the reward list, so setRewards must
 * come after inflation.
 */
package com.zenlemex.chatapp.redenvelope;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

/**
 * A red envelope with several rewards, each listed with its number.
 */
public class RedMultiEnvelopeDialogView extends RedEnvelopeDialogView {

    public RedMultiEnvelopeDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRewards(List<RewardShowBean.RewardList> rewards) {
        StringBuilder text = new StringBuilder();
        // Rewards named coin 5 and card 1 read "coin x5" and "card x1", one per line.
        for (RewardShowBean.RewardList reward : rewards) {
            text.append(reward.name).append(" x").append(reward.num).append('\n');
        }
        messageView.setText(text.toString().trim());
    }
}
