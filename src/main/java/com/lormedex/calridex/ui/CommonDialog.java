/*
 * DialogBuilder collects the title, message, button texts, gravity, cancelability and a positive
 * listener. create then inflates one layout, applies these values and returns a dialog that is not
 * yet shown. The negative button only dismisses, while the positive one runs the listener first
 * and then dismisses. Unset button texts keep the layout's own labels.
 */
package com.lormedex.calridex.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.calridex.R;

/**
 * A dialog with a title, a message and one or two buttons, built by DialogBuilder; a button
 * closes it after its listener ran.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public static class DialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        /**
         * When true the negative button is hidden, leaving only the positive one.
         */
        private boolean singleButton;
        /**
         * Defaults to true, so the back key can close the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        /**
         * Applies to the message text only, and is centred by default.
         */
        private int gravity = Gravity.CENTER;
        private View.OnClickListener positiveListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string at once with the builder's context, so the text is fixed at the time
         * of this call.
         */
        public DialogBuilder setMessageRes(int resId) {
            return setMessage(context.getString(resId));
        }

        public DialogBuilder setSingleButton(boolean single) {
            this.singleButton = single;
            return this;
        }

        public DialogBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public DialogBuilder setPositiveTextRes(int resId) {
            return setPositiveText(context.getString(resId));
        }

        public DialogBuilder setNegativeTextRes(int resId) {
            this.negativeText = context.getString(resId);
            return this;
        }

        public DialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public CommonDialog create() {
            // Final so the button lambdas below can capture it and dismiss it.
            final CommonDialog dialog = new CommonDialog(context);
            View view = View.inflate(context, R.layout.dialog_live_common, null);
            TextView titleView = view.findViewById(R.id.tv_dialog_title);
            TextView messageView = view.findViewById(R.id.tv_dialog_message);
            Button negative = view.findViewById(R.id.btn_dialog_negative);
            Button positive = view.findViewById(R.id.btn_dialog_positive);
            // A null title hides the title view; an empty title still shows it.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            titleView.setText(title);
            messageView.setText(message);
            messageView.setGravity(gravity);
            if (positiveText != null) {
                positive.setText(positiveText);
            }
            if (negativeText != null) {
                negative.setText(negativeText);
            }
            negative.setVisibility(singleButton ? View.GONE : View.VISIBLE);
            negative.setOnClickListener(v -> dialog.dismiss());
            // The listener runs before dismiss, so it sees the dialog still open.
            positive.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dialog.dismiss();
            });
            // The content width is four fifths of the screen width: on a 1080-pixel-wide display,
            // 1080 * 4 / 5 = 864 pixels.
            dialog.setContentView(view, new LinearLayout.LayoutParams(
                    context.getResources().getDisplayMetrics().widthPixels * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
