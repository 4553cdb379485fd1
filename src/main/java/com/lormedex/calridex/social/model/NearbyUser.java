package com.lormedex.calridex.social.model;

/**
 * A nearby user in a list.
 */
public class NearbyUser {
    public String uid;
}
