/*
 * Built with its type, then filled by chained setters that each return the same object. Fields
 * left unset stay at 0 or false, so a receiver should read only the fields its type fills.
 */
package com.zenlemex.chatapp.event;

/**
 * A change to one moment, for the screens showing it: type 1 like (count and state), 3 greeted.
 */
public class DynamicEvent {
    private final int type;
    private long dynamicId;
    private int likeCount;
    private boolean liked;
    private boolean greeted;

    public DynamicEvent(int type) {
        this.type = type;
    }

    public DynamicEvent setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
        return this;
    }

    /**
     * Count and state are set in one call, so a sender cannot fill one without the other.
     */
    public DynamicEvent setLikeState(int likeCount, boolean liked) {
        this.likeCount = likeCount;
        this.liked = liked;
        return this;
    }

    public DynamicEvent setGreeted(boolean greeted) {
        this.greeted = greeted;
        return this;
    }

    public int getType() {
        return type;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isGreeted() {
        return greeted;
    }
}
