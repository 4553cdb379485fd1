package com.zenlemex.chatapp.event;

import com.zenlemex.chatapp.model.RewardResultBean;

/**
 * A reward was opened: the new balances come with it.
 */
public class RewardEvent {
    private final RewardResultBean result;

    public RewardEvent(RewardResultBean result) {
        this.result = result;
    }

    public RewardResultBean getResult() {
        return result;
    }
}
