/*
 * Shows a full-screen dialog holding a single WebView that loads the url from its arguments, with
 * JavaScript on and a transparent background. The JS bridge can be set before or after the view
 * exists, and the finish listener is called each time a page finishes. onDestroyView tears the
 * WebView down, so later loadUrl calls do nothing until the view is made again.
 */
package com.lormedex.calridex.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.jsbridge.JsBridge;
import com.lormedex.calridex.common.jsbridge.JsBridgeCallback;

/**
 * A web page over the whole room: kind 1 a live page, 3 a general page, -1 the bomb-room show;
 * the finish listener hears when the page has loaded.
 */
public class LiveFullWebViewDialog extends DialogFragment {
    private JsBridge jsBridge;
    private OnWebViewShowFinishListener finishListener;
    private WebView webView;
    /**
     * Set when the first page finishes and never cleared, so it stays true for later loads as
     * well.
     */
    private boolean pageLoaded;

    /** The page has loaded. */
    public interface OnWebViewShowFinishListener {
        void onFinish();
    }

    public static LiveFullWebViewDialog newInstance(String url, int kind) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("kind", kind);
        LiveFullWebViewDialog dialog = new LiveFullWebViewDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCallback(JsBridgeCallback callback) {
        this.jsBridge = callback;
        // With the view already built, the interface is added at once; pages loaded after this
        // call can see it.
        if (webView != null) {
            webView.addJavascriptInterface(callback, JsBridge.NAME);
        }
    }

    public void setCallback(OnWebViewShowFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTheme);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Color 0 is fully transparent, so whatever is behind the dialog shows through until the
        // page paints.
        webView.setBackgroundColor(0);
        if (jsBridge != null) {
            webView.addJavascriptInterface(jsBridge, JsBridge.NAME);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
        // The url from newInstance goes through Consts.localize before the first load.
        webView.loadUrl(Consts.localize(getArguments().getString("url")));
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.removeJavascriptInterface(JsBridge.NAME);
            webView.destroy();
            // Nulling the field makes loadUrl and setCallback skip the WebView after this.
            webView = null;
        }
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public void loadUrl(String url) {
        if (webView != null) {
            // Unlike the first load, the url is loaded as given, without Consts.localize.
            webView.loadUrl(url);
        }
    }
}
