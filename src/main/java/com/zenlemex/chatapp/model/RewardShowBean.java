package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Rewards waiting to be opened: the task ids and what each reward holds.
 */
public class RewardShowBean {
    @SerializedName("taskIds")
    public String taskIds;
    @SerializedName("list")
    public List<RewardList> list;

    public static class RewardList {
        @SerializedName("num")
        public int num;
        @SerializedName("name")
        public String name;
    }
}
