package com.lormedex.calridex.live.model;


/**
 * A treasure box of the room: it opens at openTime (s since epoch).
 */
public class LiveBoxBean {
    public String id;
    public String name;
    public long openTime;
}
