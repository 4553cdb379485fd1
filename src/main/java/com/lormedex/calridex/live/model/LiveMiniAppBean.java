package com.lormedex.calridex.live.model;


/**
 * The room's mini-program share data.
 */
public class LiveMiniAppBean {
    public String path;
    public String userName;
}
