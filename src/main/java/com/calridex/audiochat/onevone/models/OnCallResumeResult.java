package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/**
 * Socket message "onCallResume": a call of this user is still running.
 */
public class OnCallResumeResult extends Result {
    private OnCallResume data;

    public OnCallResume getData() {
        return data;
    }
}
