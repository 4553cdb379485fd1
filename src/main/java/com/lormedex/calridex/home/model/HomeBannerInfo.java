package com.lormedex.calridex.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * A banner: its image and the page it opens.
 */
public class HomeBannerInfo {
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("url")
    public String url;
}
