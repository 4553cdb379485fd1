package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A reply to an earlier message: the server id of that message (msgId, or msgUid inside a
 * message), the reply type (1: an interactive gift) and the text.
 */
public class ReplyMsgInfo implements Parcelable {
    @SerializedName("msgId")
    public String msgId;
    @SerializedName("msgUid")
    public String msgUid;
    @SerializedName("type")
    public int type;
    @SerializedName("content")
    public String content;

    public ReplyMsgInfo() {
    }

    protected ReplyMsgInfo(Parcel in) {
        msgId = in.readString();
        msgUid = in.readString();
        type = in.readInt();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(msgUid);
        dest.writeInt(type);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReplyMsgInfo> CREATOR = new Creator<ReplyMsgInfo>() {
        @Override
        public ReplyMsgInfo createFromParcel(Parcel in) {
            return new ReplyMsgInfo(in);
        }

        @Override
        public ReplyMsgInfo[] newArray(int size) {
            return new ReplyMsgInfo[size];
        }
    };
}
