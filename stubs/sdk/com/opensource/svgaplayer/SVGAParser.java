// Stand-in for SVGAPlayer's SVGAParser (not served): checks the asset is there and completes with an entity; it decodes nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only opens the asset to see it exists and completes with an empty entity, where SVGAPlayer's
     * parser decodes the file.
     */
    public void parse(String assetsName, final ParseCompletion callback) {
        boolean found;
        try (InputStream in = context.getAssets().open(assetsName)) {
            found = true;
        } catch (IOException e) {
            found = false;
        }
        final boolean complete = found;
        mainHandler.post(() -> {
            if (complete) {
                callback.onComplete(new SVGAVideoEntity());
            } else {
                callback.onError();
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
