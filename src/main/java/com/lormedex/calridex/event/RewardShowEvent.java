package com.lormedex.calridex.event;

import com.zenlemex.chatapp.model.RewardShowBean;

/**
 * Red envelopes came with a say-hi and are to be shown.
 */
public class RewardShowEvent {
    private final RewardShowBean bean;
    private final boolean show;

    public RewardShowEvent(RewardShowBean bean, boolean show) {
        this.bean = bean;
        this.show = show;
    }

    public RewardShowBean getBean() {
        return bean;
    }

    public boolean isShow() {
        return show;
    }
}
