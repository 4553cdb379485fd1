package com.lormedex.calridex.live.model;

import java.util.Objects;

/**
 * A full-screen web dialog waiting to be shown: type 1 a live page, type 2 the bomb room.
 */
public class LiveDialogShowTask {
    private final int type;
    private final String url;

    public LiveDialogShowTask(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LiveDialogShowTask)) {
            return false;
        }
        LiveDialogShowTask other = (LiveDialogShowTask) o;
        return type == other.type && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, url);
    }
}
