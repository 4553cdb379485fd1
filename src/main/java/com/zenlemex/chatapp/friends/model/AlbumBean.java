package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A picture of a user's album (url), or one picked on this device (path).
 */
public class AlbumBean implements Parcelable {
    @SerializedName("url")
    public String url;
    public String path;

    public AlbumBean() {
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    protected AlbumBean(Parcel in) {
        url = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
}
