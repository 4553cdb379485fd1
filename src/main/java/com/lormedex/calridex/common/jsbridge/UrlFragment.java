/*
 * Shows a web page in a fragment: newInstance stores the url in the arguments, and onCreateView
 * builds a WebView with JavaScript on, adds the bridge under JsBridge.NAME and loads the url after
 * Consts.localize. setJsBridge must be called before the view is created for the page's script to
 * see the bridge.
 */
package com.lormedex.calridex.common.jsbridge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.common.Consts;

/**
 * A web page inside a screen or dialog, with the app's JsBridge for its script.
 */
public class UrlFragment extends Fragment {
    private JsBridge jsBridge;

    public static UrlFragment newInstance(String url, int payType, boolean isLive) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("payType", payType);
        bundle.putBoolean("isLive", isLive);
        UrlFragment fragment = new UrlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Without a bridge the page still loads, but its script finds no jsBridge object.
        if (jsBridge != null) {
            webView.addJavascriptInterface(jsBridge, JsBridge.NAME);
        }
        webView.loadUrl(Consts.localize(getArguments().getString("url")));
        return webView;
    }
}
