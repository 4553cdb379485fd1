package com.lormedex.calridex.live.model;


/**
 * A PK started.
 */
public class OnPKStart {
    public String pkId;
    public int pkType;
}
