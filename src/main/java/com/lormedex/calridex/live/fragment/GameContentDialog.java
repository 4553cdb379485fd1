/*
 * Plays a game in a bottom-styled dialog. newInstance stores the game's url in the arguments,
 * onCreate sets the no-title bottom style, onCreateView loads the url in a JavaScript-enabled
 * WebView, and onDestroyView stops and destroys that WebView. Dismissal is forwarded to an
 * optional listener, and GameEvent carries what a game reports back to the room.
 */
package com.lormedex.calridex.live.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LiveGame;

/**
 * A game played over the room (its page in a bottom dialog).
 */
public class GameContentDialog extends DialogFragment {
    private DialogInterface.OnDismissListener dismissListener;

    /** What a game tells the room: notify it, reload the package, or the new coin balance. */
    public static class GameEvent {
        /**
         * The flags and the value are separate fields, so one event can ask for several things at
         * once.
         */
        public boolean notifyRoom;
        public boolean refreshPackage;
        public String coin;
    }

    public static GameContentDialog newInstance(LiveGame game) {
        Bundle bundle = new Bundle();
        bundle.putString("url", game.url);
        GameContentDialog dialog = new GameContentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, which is the point at which
        // DialogFragment applies it.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(Consts.localize(getArguments().getString("url")));
        return webView;
    }

    @Override
    public void onDestroyView() {
        // getView still returns the WebView here because super has not run yet; destroying the
        // WebView releases it together with the dialog's view.
        View view = getView();
        if (view instanceof WebView) {
            ((WebView) view).stopLoading();
            ((WebView) view).destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public boolean isDialogShowing() {
        // Returns false before the dialog exists and after it has been released.
        return getDialog() != null && getDialog().isShowing();
    }
}
