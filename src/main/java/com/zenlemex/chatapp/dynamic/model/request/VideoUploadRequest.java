/*
 * Filled by DynamicPublisher.publishVideo: url and sign come from the VideoSignBean, and the two
 * files from local paths. The annotations give each file a name and a content type.
 */
package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Uploads a video and its cover to VideoSignBean.uploadUrl under its signature.
 */
public class VideoUploadRequest extends BaseRequest {
    @SerializedName("sign")
    public String sign;
    @Upload("video")
    @ContentType("video/mp4")
    public File video;
    @Upload("cover")
    @ContentType("image/jpeg")
    public File cover;
}
