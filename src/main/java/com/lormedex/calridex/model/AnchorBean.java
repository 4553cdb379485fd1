package com.lormedex.calridex.model;

/**
 * An anchor in a list; mid is the anchor's (moderator's) id.
 */
public class AnchorBean {
    public String mid;
}
