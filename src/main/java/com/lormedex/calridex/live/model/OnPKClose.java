package com.lormedex.calridex.live.model;


/**
 * A PK was closed.
 */
public class OnPKClose {
    public String pkId;
}
