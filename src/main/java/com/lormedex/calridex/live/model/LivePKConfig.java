/*
 * Holds the room's PK fields; isPk is boxed, so it may be null.
 */
package com.lormedex.calridex.live.model;


/**
 * The room's PK state.
 */
public class LivePKConfig {
    public Boolean isPk;
    public int pkType;
    public String pkId;
    public String pkKey;
    public int pkStatus;
}
