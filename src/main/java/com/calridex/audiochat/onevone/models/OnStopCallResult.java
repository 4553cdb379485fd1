package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/**
 * Socket messages "stopCall" and "onStopCall": the running call ended.
 */
public class OnStopCallResult extends Result {
    public OVOStopCallModel data;
}
