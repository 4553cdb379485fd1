package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a video upload: where the video and its cover are stored.
 */
public class VideoUploadBean {
    @SerializedName("videoPath")
    public String videoPath;
    @SerializedName("coverPath")
    public String coverPath;
}
