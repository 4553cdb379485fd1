package com.lormedex.calridex.live.model;


/**
 * A system notice; jumpType 2 links to a page, other types to a room (jumpUrl).
 */
public class OnSysMessageBean {
    public String msg;
    public int jumpType;
    public String jumpUrl;
}
