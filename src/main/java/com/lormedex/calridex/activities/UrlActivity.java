/*
 * Shows a web page for the URL passed as an intent extra and sets the title view to the loaded
 * page's title. Every start overload ends in the four-argument start, which chooses between a
 * launch for a result and a plain launch. onCreate then reads the url extra, turns on JavaScript
 * and loads the page.
 */
package com.lormedex.calridex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.calridex.R;

/**
 * The app's web screen: shows the page of the url extra, with its title; recharge pages are the
 * server's own pages.
 */
public class UrlActivity extends FragmentActivity {
    /**
     * These are the intent extra keys; onCreate reads the address back under EXTRA_URL.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_IS_RECHARGE = "isRecharge";

    public static void start(Context context, String url) {
        start(context, url, false, -1);
    }

    public static void start(Context context, String url, boolean isRecharge) {
        start(context, url, isRecharge, -1);
    }

    /** With a request code >= 0 and an activity, the page is opened for a result. */
    public static void start(Context context, String url, boolean isRecharge, int requestCode) {
        Intent intent = new Intent(context, UrlActivity.class).putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_IS_RECHARGE, isRecharge);
        // Only an Activity can receive a result, so a request code from any other context falls
        // through to a plain start; for example, an Application context with code 5 opens the page
        // without a result.
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
            // Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void start(Context context, String url, boolean isRecharge, int requestCode, boolean fromDialog) {
        start(context, url, isRecharge, requestCode);
    }

    public static void startForResult(Activity activity, String url, boolean isRecharge, int requestCode) {
        start(activity, url, isRecharge, requestCode);
    }

    public static void openUrl(Context context, String url, boolean isRecharge, int requestCode) {
        start(context, url, isRecharge, requestCode);
    }

    public static void launch(Activity activity, String url, boolean isLiveCamera, int requestCode, Object share,
                              boolean showShare, boolean fullScreen, int from) {
        start(activity, url, false, requestCode);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        TextView titleView = findViewById(R.id.tv_web_title);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The title is read after each page finishes loading, so following a link inside the page
        // updates it too.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                titleView.setText(view.getTitle());
            }
        });
        // The back icon closes the screen instead of going back through the page history.
        findViewById(R.id.iv_web_back).setOnClickListener(v -> finish());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
