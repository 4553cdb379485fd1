/*
 * Receives calls from a web page's script, which WebView makes on a thread of its own, and posts
 * each one to the main thread, where the subclass's matching on-hook runs with the same arguments.
 * All calls go through one Handler, so the hooks run in the order the page made the calls.
 */
package com.lormedex.calridex.common.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The object a web page of the app calls ("jsBridge" in its script): its calls are handed to the
 * hooks on the main thread.
 */
public abstract class JsBridge {
    public static final String NAME = "jsBridge";
    /**
     * Bound to the main looper so the hooks may touch views; a hook runs after the script's call
     * has already returned.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    @JavascriptInterface
    public void coinChanged(int coin) {
        main.post(() -> onCoinChanged(coin));
    }

    @JavascriptInterface
    public void refreshBackpack(int op) {
        main.post(() -> onRefreshBackpack(op));
    }

    @JavascriptInterface
    public void refreshCoin(String coin) {
        main.post(() -> onRefreshCoin(coin));
    }

    @JavascriptInterface
    public void openUrl(boolean isVisible, String url, String title) {
        main.post(() -> onOpenUrl(isVisible, url, title));
    }

    @JavascriptInterface
    public void welfareStateChanged(int op) {
        main.post(() -> onWelfareStateChanged(op));
    }

    public abstract void onCoinChanged(int coin);

    public abstract void onRefreshBackpack(int op);

    public abstract void onRefreshCoin(String coin);

    public abstract void onOpenUrl(boolean isVisible, String url, String title);

    public abstract void onWelfareStateChanged(int op);
}
