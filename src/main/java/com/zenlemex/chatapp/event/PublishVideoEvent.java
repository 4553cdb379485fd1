package com.zenlemex.chatapp.event;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/**
 * A picture moment to publish: the pictures and the text.
 */
public class PublishVideoEvent {
    private final List<AlbumBean> albums;
    private final String content;

    public PublishVideoEvent(List<AlbumBean> albums, String content) {
        this.albums = albums;
        this.content = content;
    }

    public List<AlbumBean> getAlbums() {
        return albums;
    }

    public String getContent() {
        return content;
    }
}
