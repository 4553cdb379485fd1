package com.zenlemex.chatapp.dynamic.model;

import com.google.gson.annotations.SerializedName;

/**
 * /mf/moment/view: the moment, counted as viewed once more.
 */
public class DynamicDetailBean {
    @SerializedName("moment")
    public DynamicBean moment;
}
