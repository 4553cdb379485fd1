/*
 * Body of the step that follows a video upload, which turns the stored files into a moment.
 */
package com.zenlemex.chatapp.dynamic.model.request.params;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Saves a video moment from the uploaded video path and cover.
 */
public class SaveVideoRequest extends BaseRequest {
    @SerializedName("path")
    public String path;
    @SerializedName("cover")
    public String cover;
    @SerializedName("text")
    public String text;
    @SerializedName("address")
    public String address;
    @SerializedName("title")
    public String title;
    @SerializedName("tag")
    public String tag;

    /**
     * DynamicPublisher passes the upload's videoPath and coverPath as path and cover, the moment's
     * text, and empty strings for address, title and tag.
     */
    public SaveVideoRequest(String path, String cover, String text, String address, String title, String tag) {
        this.path = path;
        this.cover = cover;
        this.text = text;
        this.address = address;
        this.title = title;
        this.tag = tag;
    }
}
