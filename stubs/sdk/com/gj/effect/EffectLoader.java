// Stand-in for the gift-effect SDK's loader (com.gj.effect, not served): a renderer part; every named effect loads as one plain effect of two seconds.
package com.gj.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class EffectLoader {
    public static final int DURATION_MILLIS = 2000;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EffectLoader with(Context context) {
        return new EffectLoader();
    }

    public EffectLoader setSettings(Object settings) {
        return this;
    }

    public EffectLoader setResolver(Object resolver) {
        return this;
    }

    public EffectLoader setDownloader(Object downloader) {
        return this;
    }

    public EffectLoader setCache(Object cache) {
        return this;
    }

    /** type "skottie" or null; an empty name loads nothing (null). */
    public void load(String name, String type, EffectLoadListener listener) {
        EffectComposition composition = TextUtils.isEmpty(name) ? null : new EffectComposition(name, DURATION_MILLIS);
        main.post(() -> listener.onLoadComplete(composition));
    }
}
