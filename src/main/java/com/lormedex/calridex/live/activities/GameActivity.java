/*
 * Plays a room game full-screen. start passes the game's url as an extra, and onCreate shows a
 * JavaScript-enabled WebView that loads that url after passing it through Consts.localize.
 */
package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.live.model.LiveGame;

/**
 * A room game played full screen: its page.
 */
public class GameActivity extends Activity {

    /**
     * Only the game's url is passed, so the activity knows nothing else about the game.
     */
    public static void start(Context context, LiveGame game) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("url", game.url);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // JavaScript is enabled before loadUrl, so the page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(Consts.localize(getIntent().getStringExtra("url")));
    }
}
