package android.support.v4.app;

import android.os.Bundle;

/**
 * Stand-in for the support library's ActivityOptionsCompat that ARouter 1.5.2 names (Jetifier
 * would map it to androidx); the app passes no options.
 */
public class ActivityOptionsCompat {
    public Bundle toBundle() {
        return null;
    }
}
