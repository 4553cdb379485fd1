package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A gift inside a chat message: which gift, how many, its picture, name and price.
 */
public class GiftInfo implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("imgPreview")
    public String imgPreview;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    @SerializedName("count")
    public String count;

    public GiftInfo() {
    }

    /**
     * The gift as sent from the gift panel; uuid carries the number sent, which is also the count
     * shown, and the preview is the picture shown in the chat.
     */
    public static GiftInfo create(String id, String uuid, String imgPreview, String name, String price) {
        GiftInfo info = new GiftInfo();
        info.id = id;
        info.uuid = uuid;
        info.count = uuid;
        info.imgPreview = imgPreview;
        info.imageUrl = imgPreview;
        info.name = name;
        info.price = price;
        return info;
    }

    protected GiftInfo(Parcel in) {
        id = in.readString();
        uuid = in.readString();
        imgPreview = in.readString();
        imageUrl = in.readString();
        name = in.readString();
        price = in.readString();
        count = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uuid);
        dest.writeString(imgPreview);
        dest.writeString(imageUrl);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
}
