package com.zenlemex.chatapp.event;

/**
 * A new version's package was downloaded to this file and can be installed.
 */
public class ApkDownloadEvent {
    private final String filePath;

    public ApkDownloadEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
