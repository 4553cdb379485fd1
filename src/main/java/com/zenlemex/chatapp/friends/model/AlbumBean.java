package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One photo of a user's gallery: its url, or the local path of a photo not uploaded yet.
 */
public class AlbumBean implements Parcelable {
    @SerializedName("url")
    private String url;
    @SerializedName("path")
    private String path;

    public AlbumBean() {
    }

    /** A photo picked on this device, to be uploaded. */
    public AlbumBean(String path) {
        this.path = path;
    }

    protected AlbumBean(Parcel in) {
        url = in.readString();
        path = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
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
