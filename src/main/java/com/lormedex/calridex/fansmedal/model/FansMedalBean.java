package com.lormedex.calridex.fansmedal.model;

/**
 * A fans medal of the user: the anchor (mid) it belongs to, its name, picture and whether it is worn.
 */
public class FansMedalBean {
    public String mid;
    public String anchorName;
    public String medalName;
    public String medalPic;
    public int level;
    public boolean adorn;
}
