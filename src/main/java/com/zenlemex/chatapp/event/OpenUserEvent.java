package com.zenlemex.chatapp.event;

/**
 * Asks the main screen to show a user's card.
 */
public class OpenUserEvent {
    private final String userId;

    public OpenUserEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
