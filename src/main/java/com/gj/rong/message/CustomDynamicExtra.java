/*
 * Gson maps the moment card from JSON, and Parcelable carries it between components. The parcel
 * holds six values in a fixed order, and the Parcel constructor reads them back in that same
 * order, with video flattened to just its cover string.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A moment shown as a card in a chat: its text, time (seconds), type (2: video), cover or picture
 * and id.
 */
public class CustomDynamicExtra implements Parcelable {
    @SerializedName("momentId")
    public int momentId;
    @SerializedName("content")
    public String content;
    @SerializedName("time")
    public long time;
    @SerializedName("type")
    public int type;
    @SerializedName("image")
    public String image;
    @SerializedName("video")
    public Video video;

    public static class Video {
        @SerializedName("cover")
        public String cover;
    }

    public CustomDynamicExtra() {
    }

    protected CustomDynamicExtra(Parcel in) {
        momentId = in.readInt();
        content = in.readString();
        time = in.readLong();
        type = in.readInt();
        image = in.readString();
        // A null cover reads back as no Video at all, so after a round trip a Video whose cover
        // was null becomes a null video.
        String cover = in.readString();
        if (cover != null) {
            video = new Video();
            video.cover = cover;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor's read order field for field; a field
        // added to one must be added to the other in the same position.
        dest.writeInt(momentId);
        dest.writeString(content);
        dest.writeLong(time);
        dest.writeInt(type);
        dest.writeString(image);
        dest.writeString(video == null ? null : video.cover);
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so it returns no special content flags.
        return 0;
    }

    public static final Creator<CustomDynamicExtra> CREATOR = new Creator<CustomDynamicExtra>() {
        @Override
        public CustomDynamicExtra createFromParcel(Parcel in) {
            return new CustomDynamicExtra(in);
        }

        @Override
        public CustomDynamicExtra[] newArray(int size) {
            return new CustomDynamicExtra[size];
        }
    };
}
