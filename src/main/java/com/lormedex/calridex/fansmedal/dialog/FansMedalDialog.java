/*
 * Wraps AlertDialog.Builder in a smaller builder: a custom content view and one positive button
 * given by string resource. Each setter returns the builder for chaining, and create makes the
 * dialog without showing it.
 */
package com.lormedex.calridex.fansmedal.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A fans-medal message dialog: its content and one button.
 */
public class FansMedalDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setContentView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
