package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * A gift that can be sent: its id, name, picture and price.
 */
public class LiveGift {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("imgPreview")
    public String imgPreview;
    @SerializedName("price")
    public String price;
}
