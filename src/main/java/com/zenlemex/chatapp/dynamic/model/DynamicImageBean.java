/*
 * Parcelable so a picture can travel between screens in an Intent or Bundle. writeToParcel writes
 * url then thumbUrl, and the Parcel constructor must read them back in that same order, or the two
 * fields would swap.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One picture of a moment: the picture and its thumbnail.
 */
public class DynamicImageBean implements Parcelable {
    @SerializedName("url")
    public String url;
    @SerializedName("thumbUrl")
    public String thumbUrl;

    public DynamicImageBean() {
    }

    /**
     * Always the full picture, never the thumbnail, even when thumbUrl is set.
     */
    public String getImageUrl() {
        return url;
    }

    protected DynamicImageBean(Parcel in) {
        url = in.readString();
        thumbUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbUrl);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<DynamicImageBean> CREATOR = new Creator<DynamicImageBean>() {
        @Override
        public DynamicImageBean createFromParcel(Parcel in) {
            return new DynamicImageBean(in);
        }

        @Override
        public DynamicImageBean[] newArray(int size) {
            return new DynamicImageBean[size];
        }
    };
}
