/*
 * Hands every caller the one Gson created when the class loads.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public class GsonManager {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
