package com.lormedex.calridex.live.model;


/**
 * A user's coin balance changed.
 */
public class OnAccountChange {
    public String uid;
    public String coin;
}
