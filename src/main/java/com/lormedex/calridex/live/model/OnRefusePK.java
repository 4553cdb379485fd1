package com.lormedex.calridex.live.model;


/**
 * A PK invitation was refused.
 */
public class OnRefusePK {
    public String msg;
}
