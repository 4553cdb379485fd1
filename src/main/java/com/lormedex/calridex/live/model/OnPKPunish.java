package com.lormedex.calridex.live.model;


/**
 * A PK punishment: type 1 a chat line, type 2 the boom effect.
 */
public class OnPKPunish {
    public int type;
    public String punishBoom;
    public String msg;
}
