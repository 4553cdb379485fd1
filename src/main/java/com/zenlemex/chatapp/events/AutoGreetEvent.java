package com.zenlemex.chatapp.events;

/**
 * The user chose to turn auto-greet on (true) or off.
 */
public class AutoGreetEvent {
    private final boolean open;

    public AutoGreetEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
