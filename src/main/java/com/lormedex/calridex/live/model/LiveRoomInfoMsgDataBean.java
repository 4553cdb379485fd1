package com.lormedex.calridex.live.model;


/**
 * A timed room notice: its text and an optional link.
 */
public class LiveRoomInfoMsgDataBean {
    public String msg;
    public String url;
}
