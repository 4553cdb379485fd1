package com.lormedex.calridex.live.model;

/**
 * The end of a PK; type 2 with endMid: the anchor endMid takes the punishment.
 */
public class OnPKEnd extends OnPKResult {
    public int type;
    public String endMid;
}
