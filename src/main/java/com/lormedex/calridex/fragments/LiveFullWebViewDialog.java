/*
 * Shows a web page full-screen as a DialogFragment. newInstance puts the url and a kind into the
 * arguments; onCreateView builds a bare WebView and loads the url from them. Dismissal is
 * forwarded to an optional listener after the base class has handled it.
 */
package com.lormedex.calridex.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;

/**
 * A web page over the whole screen, as a dialog.
 */
public class LiveFullWebViewDialog extends DialogFragment {
    private DialogInterface.OnDismissListener dismissListener;
    private JsBridgeCallback jsBridgeCallback;

    /**
     * The values travel in the arguments bundle, which the fragment manager restores when it
     * recreates the dialog; fields are not restored.
     */
    public static LiveFullWebViewDialog newInstance(String url, int kind) {
        LiveFullWebViewDialog dialog = new LiveFullWebViewDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("kind", kind);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    public void setJsBridgeCallback(JsBridgeCallback callback) {
        jsBridgeCallback = callback;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Returns false before the dialog has been created and after it is gone, because getDialog is
     * null then.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is held only in a field, so a recreated dialog has none until
        // setOnDismissListener is called again.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
