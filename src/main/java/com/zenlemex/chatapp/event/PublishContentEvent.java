package com.zenlemex.chatapp.event;

/**
 * A video moment to publish: the video, its cover and its text.
 */
public class PublishContentEvent {
    private final String videoPath;
    private final String coverPath;
    private final String content;

    public PublishContentEvent(String videoPath, String coverPath, String content) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.content = content;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getContent() {
        return content;
    }
}
