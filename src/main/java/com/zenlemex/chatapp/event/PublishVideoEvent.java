package com.zenlemex.chatapp.event;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/**
 * The publish screen asks for a moment with pictures to be published.
 */
public class PublishVideoEvent {
    private final String content;
    private final List<AlbumBean> albums;

    public PublishVideoEvent(String content, List<AlbumBean> albums) {
        this.content = content;
        this.albums = albums;
    }

    public String getContent() {
        return content;
    }

    public List<AlbumBean> getAlbums() {
        return albums;
    }
}
