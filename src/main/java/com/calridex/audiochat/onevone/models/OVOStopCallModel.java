/*
 * Gson fills these fields from a stop-call payload: log id, stop type, ending uid, duration and
 * extra tag; toString shows only logId and type.
 */
package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

public class OVOStopCallModel {
    @SerializedName("logId")
    public int logId;
    @SerializedName("type")
    public int type;
    @SerializedName("fromUid")
    public String fromUid;
    @SerializedName("duration")
    public long duration;
    @SerializedName("extra")
    public String extra;

    @Override
    public String toString() {
        return "OVOStopCallModel{" +
                "logId=" + logId +
                ", type=" + type +
                '}';
    }
}
