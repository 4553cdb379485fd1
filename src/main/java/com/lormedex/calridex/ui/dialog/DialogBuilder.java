/*
 * Collects the message, button labels, visibility, cancelability and a positive listener through
 * chained setters. build then inflates a fresh layout and applies them to a new Dialog. The
 * builder keeps its state, so calling build again yields another dialog with the same settings.
 */
package com.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormedex.calridex.R;

/**
 * Builds a message dialog with a negative and a positive button; the positive listener runs
 * before the dialog closes.
 */
public class DialogBuilder {
    private final Context context;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * Both buttons show unless hidden. A hidden button is set to GONE, so it takes no room in the
     * layout.
     */
    private boolean negativeVisible = true;
    private boolean positiveVisible = true;
    private boolean cancelable = true;
    private View.OnClickListener positiveListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Resolves the string at once through the builder's context.
     */
    public DialogBuilder setMessage(int resId) {
        return setMessage(context.getString(resId));
    }

    public DialogBuilder setNegativeText(int resId) {
        this.negativeText = context.getString(resId);
        return this;
    }

    public DialogBuilder setPositiveText(int resId) {
        this.positiveText = context.getString(resId);
        return this;
    }

    public DialogBuilder setNegativeVisible(boolean visible) {
        this.negativeVisible = visible;
        return this;
    }

    public DialogBuilder setPositiveVisible(boolean visible) {
        this.positiveVisible = visible;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setPositiveClickListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.dialog_live_common, null);
        // The title is always hidden; the builder offers no way to set one.
        view.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
        Button negative = view.findViewById(R.id.btn_dialog_negative);
        Button positive = view.findViewById(R.id.btn_dialog_positive);
        // A label left null keeps whatever text the layout gives the button.
        if (negativeText != null) {
            negative.setText(negativeText);
        }
        if (positiveText != null) {
            positive.setText(positiveText);
        }
        negative.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
        positive.setVisibility(positiveVisible ? View.VISIBLE : View.GONE);
        // The negative button only dismisses the dialog; it takes no listener.
        negative.setOnClickListener(v -> dialog.dismiss());
        // The listener runs first and sees the dialog still showing. Dismissal follows even when
        // no listener was set.
        positive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
            dialog.dismiss();
        });
        dialog.setContentView(view);
        // Passing false keeps the back key from closing the dialog, leaving the buttons as the way
        // out.
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
