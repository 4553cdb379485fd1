package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's socket message "onNewTaskReward": a new-user task was completed.
 */
public class NewTaskRewardResult {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("taskId")
        public int taskId;
    }
}
