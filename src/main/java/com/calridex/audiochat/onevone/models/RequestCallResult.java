package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/**
 * Socket message "requestCall": someone calls this user.
 */
public class RequestCallResult extends Result {
    public Data data;

    public static class Data {
        /** The caller. */
        public String uid;
        /** 0 video, 1 voice. */
        public int type;
        public String nickname;
    }
}
