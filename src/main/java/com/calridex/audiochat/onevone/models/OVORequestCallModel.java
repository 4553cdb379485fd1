package com.calridex.audiochat.onevone.models;

/**
 * A call ringing for this user: the caller (0 when none) and its type (0 video, 1 voice).
 */
public class OVORequestCallModel {
    public long uid;
    public int type;
}
