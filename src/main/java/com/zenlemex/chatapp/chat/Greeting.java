package com.zenlemex.chatapp.chat;

import com.zenlemex.chatapp.friends.PickupView;

/**
 * The outcome of one say-hi, for the screen that sent it (tag): what that screen's pickup view is
 * to show.
 */
public class Greeting {
    public final int tag;
    private final Outcome outcome;

    public interface Outcome {
        void showOn(PickupView<?> view);
    }

    public Greeting(int tag, Outcome outcome) {
        this.tag = tag;
        this.outcome = outcome;
    }

    public void showOn(PickupView<?> view) {
        outcome.showOn(view);
    }
}
