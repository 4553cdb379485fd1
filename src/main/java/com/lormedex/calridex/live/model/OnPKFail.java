package com.lormedex.calridex.live.model;


/**
 * A PK could not start.
 */
public class OnPKFail {
    public String msg;
}
