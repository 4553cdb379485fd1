package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The base-info columns a user fills in (e.g. height, job): each with its options and the one
 * chosen.
 */
public class BaseInfoModel {

    public static class BaseInfo implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("options")
        public List<Option> options;
        /** The chosen option, null when not set. */
        @SerializedName("selectOptions")
        public Option selectOptions;
    }

    public static class Option implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("option")
        public String option;
    }
}
