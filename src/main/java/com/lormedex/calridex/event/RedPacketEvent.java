package com.lormedex.calridex.event;

import com.zenlemex.chatapp.model.RewardShowBean;

/**
 * Rewards to show in a red envelope: one task's reward (single) or a list of rewards.
 */
public class RedPacketEvent {
    private final RewardShowBean rewardBean;
    private final boolean singleTask;

    public RedPacketEvent(RewardShowBean rewardBean, boolean singleTask) {
        this.rewardBean = rewardBean;
        this.singleTask = singleTask;
    }

    public RewardShowBean getRewardBean() {
        return rewardBean;
    }

    public boolean isSingleTask() {
        return singleTask;
    }
}
