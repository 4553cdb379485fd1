package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The base information a user can fill in (from the config's base-info file): each item with its
 * options, and the option the user chose.
 */
public class BaseInfoModel implements Serializable {
    @SerializedName("list")
    public List<BaseInfo> list;

    public static class BaseInfo implements Serializable {
        @SerializedName("key")
        public String key;
        @SerializedName("title")
        public String title;
        @SerializedName("options")
        public List<Option> options;
        public Option selectOptions;
    }

    public static class Option implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("option")
        public String option;
    }
}
