package com.lormedex.calridex.common.share;

/**
 * What a share carries.
 */
public class ShareEntity {
    public String title;
    public String content;
    public String url;
    public String imageUrl;
}
