/*
 * Data holder for the offer's picture and its jump address.
 */
package com.lormedex.calridex.live.model;


/**
 * The first-charge welfare offer.
 */
public class Welfare {
    public String pic;
    public String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }
}
