package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/**
 * Socket message "cancelCall": the other side cancelled or refused the ringing call.
 */
public class OnRefuseCallResult extends Result {
    public Data data;

    public static class Data {
        /** The side that cancelled or refused. */
        public String uid;
        /** 0 video, 1 voice. */
        public int type;
    }
}
