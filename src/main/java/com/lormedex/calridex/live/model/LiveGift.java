package com.lormedex.calridex.live.model;


/**
 * A gift of the room or of the user's package (pkgItemsetId set).
 */
public class LiveGift {
    public String id;
    public String pid;
    public String name;
    public String imgPreview;
    public String price;
    public String pkgItemsetId;
    /** For a package gift: how many the user holds. */
    public int num;
    public int selectCount = 1;
}
