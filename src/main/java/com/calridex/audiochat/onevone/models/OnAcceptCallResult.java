package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/**
 * Socket message "onAcceptCall": the call was accepted (errno "0") and runs in room roomId.
 */
public class OnAcceptCallResult extends Result {
    public Data data;

    public static class Data {
        public int roomId;
        /** 0 video, 1 voice. */
        public int type;
        public String fromUid;
        public String toUid;
    }
}
