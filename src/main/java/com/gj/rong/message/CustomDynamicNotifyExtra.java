/*
 * Gson maps this moment notice from JSON, and Parcelable carries it between components. type is
 * written first, and then a presence byte tells the reader whether the five Data fields follow.
 * This lets a null data survive a round trip as null.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A comment (type 1) or reply on a moment: who wrote it and where.
 */
public class CustomDynamicNotifyExtra implements Parcelable {
    @SerializedName("type")
    public int type;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("momentId")
        public long momentId;
        @SerializedName("commentId")
        public long commentId;
        @SerializedName("uid")
        public String uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("content")
        public String content;
    }

    public CustomDynamicNotifyExtra() {
    }

    protected CustomDynamicNotifyExtra(Parcel in) {
        type = in.readInt();
        // A byte of 1 means the five Data values follow in write order. A byte of 0 leaves data
        // null and reads nothing more.
        if (in.readByte() != 0) {
            data = new Data();
            data.momentId = in.readLong();
            data.commentId = in.readLong();
            data.uid = in.readString();
            data.nickname = in.readString();
            data.content = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // The presence byte must come before the Data fields, because the constructor decides from
        // it whether to read them.
        dest.writeByte((byte) (data == null ? 0 : 1));
        if (data != null) {
            // These five values are read back in this same order: momentId, commentId, uid,
            // nickname and content.
            dest.writeLong(data.momentId);
            dest.writeLong(data.commentId);
            dest.writeString(data.uid);
            dest.writeString(data.nickname);
            dest.writeString(data.content);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomDynamicNotifyExtra> CREATOR = new Creator<CustomDynamicNotifyExtra>() {
        @Override
        public CustomDynamicNotifyExtra createFromParcel(Parcel in) {
            return new CustomDynamicNotifyExtra(in);
        }

        @Override
        public CustomDynamicNotifyExtra[] newArray(int size) {
            return new CustomDynamicNotifyExtra[size];
        }
    };
}
