package com.zenlemex.chatapp.match.manager;

import android.app.Activity;

/**
 * Matching with other users (no match is offered in this version: the check finds none).
 */
public class MatchManager {
    private static final MatchManager INSTANCE = new MatchManager();

    public static MatchManager getInstance() {
        return INSTANCE;
    }

    public void checkMatch(Activity activity) {
    }
}
