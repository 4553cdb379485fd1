/*
 * Holds one moment as read from JSON, with each field bound to its key by `@SerializedName`. It is
 * `Parcelable` so it can travel in an `Intent`. Most fields are exposed twice, as a JavaBean
 * getter and as a short accessor such as `userId()`, and both return the same field. The fields
 * are public and mutable: likes and greetings have setters, while `commentCount` is changed
 * directly. The parcel constructor must read fields in exactly the order `writeToParcel` writes
 * them.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One moment of the feed (/mf/moment/list, moments, view). Read by the item view through
 * userId()-style calls, by the binders through videoInfo/isVideo and by the image browser through
 * Java getters; all of them read the same fields.
 */
public class DynamicBean implements Parcelable {
    /**
     * The moment's id; both `getId()` and `dynamicId()` return it.
     */
    @SerializedName("id")
    public long id;
    /**
     * Compared with the signed-in user's id to decide whether a moment can be deleted.
     */
    @SerializedName("uid")
    public String uid;
    @SerializedName("content")
    public String content;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("gender")
    public int gender;
    @SerializedName("age")
    public int age;
    @SerializedName("constellation")
    public String constellation;
    /**
     * Exposed as both `isAuth()` and `isVerified()`.
     */
    @SerializedName("auth")
    public boolean auth;
    /**
     * Exposed as both `isGreeted()` and `isPickedUp()`, and changed through `setGreeted()`.
     */
    @SerializedName("greeted")
    public boolean greeted;
    @SerializedName("liked")
    public boolean liked;
    @SerializedName("followed")
    public boolean followed;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("likeCount")
    public int likeCount;
    /**
     * Has no setter; the detail screen increments this field itself after a comment is sent.
     */
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("viewCount")
    public int viewCount;
    @SerializedName("publishTime")
    public String publishTime;
    /**
     * Starts as an empty list when the bean is built with the no-arg constructor. A null list
     * written to a parcel comes back as null, because `createTypedArrayList` returns null for it.
     */
    @SerializedName("images")
    public List<DynamicImageBean> images = new ArrayList<>();
    /**
     * May be null; `isVideo()` checks that before reading the url.
     */
    @SerializedName("videoInfo")
    public VideoInfo videoInfo;

    /**
     * The no-arg constructor used for JSON parsing, so the `images` default applies.
     */
    public DynamicBean() {
    }

    public long getId() {
        return id;
    }

    public long dynamicId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String userId() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    public String content() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String nickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String avatarUrl() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int gender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public int age() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String constellation() {
        return constellation;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isVerified() {
        return auth;
    }

    public boolean isGreeted() {
        return greeted;
    }

    public boolean isPickedUp() {
        return greeted;
    }

    public void setGreeted(boolean greeted) {
        this.greeted = greeted;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isFollowed() {
        return followed;
    }

    public String province() {
        return province;
    }

    public String city() {
        return city;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int likeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int commentCount() {
        return commentCount;
    }

    public int viewCount() {
        return viewCount;
    }

    public String publishTime() {
        return publishTime;
    }

    public List<DynamicImageBean> getImages() {
        return images;
    }

    public List<DynamicImageBean> images() {
        return images;
    }

    public VideoInfo videoInfo() {
        return videoInfo;
    }

    /** A moment whose video has a url. */
    public boolean isVideo() {
        return videoInfo != null && !TextUtils.isEmpty(videoInfo.url);
    }

    /**
     * Same result as `isVideo()`.
     */
    public boolean hasVideo() {
        return isVideo();
    }

    /** The video of a moment; status 0 while it is under review. */
    public static class VideoInfo implements Parcelable {
        @SerializedName("url")
        public String url;
        @SerializedName("thumbUrl")
        public String thumbUrl;
        @SerializedName("status")
        public int status;

        public VideoInfo() {
        }

        public String url() {
            return url;
        }

        public String thumbUrl() {
            return thumbUrl;
        }

        public int status() {
            return status;
        }

        /**
         * Reads `url`, `thumbUrl` and `status` in the same order `writeToParcel` below writes
         * them.
         */
        protected VideoInfo(Parcel in) {
            url = in.readString();
            thumbUrl = in.readString();
            status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(thumbUrl);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried, so the flags are 0.
            return 0;
        }

        /**
         * The `Parcelable` contract requires this static `CREATOR` to rebuild a `VideoInfo` when
         * the enclosing bean is unparcelled.
         */
        public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
            @Override
            public VideoInfo createFromParcel(Parcel in) {
                return new VideoInfo(in);
            }

            @Override
            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };
    }

    /**
     * Field order here must mirror `writeToParcel` exactly; moving one read shifts every value
     * after it.
     */
    protected DynamicBean(Parcel in) {
        id = in.readLong();
        uid = in.readString();
        content = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        age = in.readInt();
        constellation = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false.
        auth = in.readByte() != 0;
        greeted = in.readByte() != 0;
        liked = in.readByte() != 0;
        followed = in.readByte() != 0;
        province = in.readString();
        city = in.readString();
        likeCount = in.readInt();
        commentCount = in.readInt();
        viewCount = in.readInt();
        publishTime = in.readString();
        images = in.createTypedArrayList(DynamicImageBean.CREATOR);
        // `readParcelable` accepts a null written by `writeParcelable`, so a moment without video
        // stays without one.
        videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uid);
        dest.writeString(content);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeString(constellation);
        // Each boolean is written as one byte, in the same order the constructor reads them.
        dest.writeByte((byte) (auth ? 1 : 0));
        dest.writeByte((byte) (greeted ? 1 : 0));
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (followed ? 1 : 0));
        dest.writeString(province);
        dest.writeString(city);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(viewCount);
        dest.writeString(publishTime);
        dest.writeTypedList(images);
        // `writeParcelable` records the class name before the data, which `readParcelable` needs
        // with `VideoInfo`'s class loader.
        dest.writeParcelable(videoInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by `getParcelableExtra` to rebuild the bean that `DynamicDetailActivity` receives in
     * its intent.
     */
    public static final Creator<DynamicBean> CREATOR = new Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel in) {
            return new DynamicBean(in);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };
}
