package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What opening a reward gave: the rewards with their kind, amount and name, and the new balances.
 */
public class RewardResultBean {
    @SerializedName("type")
    public int type;
    @SerializedName("reward")
    public List<Reward> reward;
    @SerializedName("mf_coin")
    public String mf_coin;
    @SerializedName("mf_income")
    public String mf_income;

    public static class Reward {
        @SerializedName("rtype")
        public int rtype;
        @SerializedName("mount")
        public int mount;
        @SerializedName("name")
        public String name;
    }
}
