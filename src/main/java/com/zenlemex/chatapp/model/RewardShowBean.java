package com.zenlemex.chatapp.model;

/**
 * The red envelopes (task rewards) to show, by their ids.
 */
public class RewardShowBean {
    public String taskIds;
}
