package com.zenlemex.chatapp.friends.model;

/**
 * One picture of an album: its address, or its file before upload.
 */
public class AlbumBean {
    public String url;
    public String path;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
