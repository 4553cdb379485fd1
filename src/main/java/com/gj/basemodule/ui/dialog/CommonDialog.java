/*
 * Collects settings in the nested builder's fields and applies them in one pass in build. build
 * inflates a fixed layout and fills or hides each part: empty texts hide their views, a custom
 * view goes into its frame, and the button row shows unless a custom view stands without button
 * texts. The constructor is private, so build is the only way to make a dialog. Buttons and link
 * share one click helper that calls the listener and then dismisses; the close icon cancels
 * instead. Window width and dim come last, from dp values converted with the screen's metrics.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * The app's dialog: an optional title, a message, an underlined link text, a custom view, and a
 * negative and a positive button (both by default; only the positive one on request). A button
 * or link tap runs its listener, then closes the dialog. Built with DialogBuilderBuilder.
 */
public class CommonDialog extends Dialog {

    /**
     * Private so dialogs come only from the builder; the base_dialog style sets the window theme.
     */
    private CommonDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    public static class DialogBuilderBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence linkText;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private View.OnClickListener linkListener;
        private View customView;
        /**
         * Defaults: centred message, cancelable by back and outside touch, 40 dp side margins.
         */
        private int contentGravity = Gravity.CENTER;
        private boolean onlyPositive;
        private boolean showCloseIcon;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * -1 means unset for both. The window keeps its default dim, and the corner radius falls
         * back to 10 dp, or no background is set at all when there is a custom view.
         */
        private float dimAmount = -1;
        private float cornerRadiusDp = -1;
        private float marginDp = 40;
        /**
         * 0 means unset; build then uses the screen width less twice the margin.
         */
        private int widthPx;

        public DialogBuilderBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilderBuilder setTitle(int resId) {
            // Resource overloads resolve the string at once through the builder's context and
            // store it like the text overloads.
            return setTitle(context.getString(resId));
        }

        public DialogBuilderBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilderBuilder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public DialogBuilderBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Underlined text below the message; a tap runs the link listener when one is set. */
        public DialogBuilderBuilder setLinkText(CharSequence linkText) {
            this.linkText = linkText;
            return this;
        }

        public DialogBuilderBuilder setLinkListener(View.OnClickListener listener) {
            this.linkListener = listener;
            return this;
        }

        /** Gravity of the message text. */
        public DialogBuilderBuilder setContentGravity(int gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public DialogBuilderBuilder setPositiveText(int resId) {
            return setPositiveText(context.getString(resId));
        }

        public DialogBuilderBuilder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public DialogBuilderBuilder setNegativeText(int resId) {
            return setNegativeText(context.getString(resId));
        }

        public DialogBuilderBuilder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public DialogBuilderBuilder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilderBuilder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * Hides the negative button and the divider; the positive button keeps the layout's label
         * unless a positive text is set.
         */
        public DialogBuilderBuilder setOnlyPositiveButton(boolean onlyPositive) {
            this.onlyPositive = onlyPositive;
            return this;
        }

        public DialogBuilderBuilder setShowCloseIcon(boolean show) {
            this.showCloseIcon = show;
            return this;
        }

        /**
         * False also blocks outside-touch cancel, whatever setCanceledOnTouchOutside says.
         */
        public DialogBuilderBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilderBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** A view of the caller's in place of the message; without texts no buttons show. */
        public DialogBuilderBuilder setView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * A negative value leaves the window's dim as the style gives it.
         */
        public DialogBuilderBuilder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /** Corner radius in dp of the white background. */
        public DialogBuilderBuilder setCornerRadius(float radiusDp) {
            this.cornerRadiusDp = radiusDp;
            return this;
        }

        /** Width of the dialog in px; by default the screen width less the margins. */
        public DialogBuilderBuilder setWidth(int widthPx) {
            this.widthPx = widthPx;
            return this;
        }

        /** Left and right margin in dp. */
        public DialogBuilderBuilder setMargin(float marginDp) {
            this.marginDp = marginDp;
            return this;
        }

        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setContentView(R.layout.base_dialog_common);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            View root = dialog.findViewById(R.id.base_dialog_root);
            // A custom view without an explicit radius gets no background from here. Otherwise a
            // white rounded rectangle is drawn, 10 dp by default.
            if (customView == null || cornerRadiusDp >= 0) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.WHITE);
                background.setCornerRadius(dp(cornerRadiusDp >= 0 ? cornerRadiusDp : 10, dm));
                root.setBackground(background);
            }
            setText(dialog.findViewById(R.id.base_dialog_title), title);
            TextView messageView = dialog.findViewById(R.id.base_dialog_message);
            setText(messageView, message);
            // Gravity is set even when the message is hidden.
            messageView.setGravity(contentGravity);
            // Only Spanned messages get the link movement method, so clickable spans inside them
            // respond to taps.
            if (message instanceof Spanned) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            TextView linkView = dialog.findViewById(R.id.base_dialog_link);
            setText(linkView, linkText);
            // The underline is set on the paint for the whole text, so any plain string looks like
            // a link without spans.
            linkView.getPaint().setUnderlineText(true);
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
            if (linkListener != null) {
                linkView.setOnClickListener(v -> click(dialog, linkListener, v));
            }
            if (customView != null) {
                FrameLayout custom = dialog.findViewById(R.id.base_dialog_custom);
                // A View can have only one parent and addView throws otherwise, so the view is
                // first detached from any earlier one.
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                custom.addView(customView);
                custom.setVisibility(View.VISIBLE);
            }

            // Every dialog without a custom view shows buttons. With a custom view they show only
            // when a positive or negative text was set.
            boolean showButtons = customView == null || positiveText != null || negativeText != null;
            dialog.findViewById(R.id.base_dialog_buttons).setVisibility(showButtons ? View.VISIBLE : View.GONE);
            TextView positive = dialog.findViewById(R.id.base_dialog_positive);
            TextView negative = dialog.findViewById(R.id.base_dialog_negative);
            // Null texts leave the layout's labels in place.
            if (positiveText != null) {
                positive.setText(positiveText);
            }
            if (negativeText != null) {
                negative.setText(negativeText);
            }
            // Click handlers are set even with no listener, so a tap on either button always
            // closes the dialog.
            positive.setOnClickListener(v -> click(dialog, positiveListener, v));
            negative.setOnClickListener(v -> click(dialog, negativeListener, v));
            if (onlyPositive) {
                negative.setVisibility(View.GONE);
                dialog.findViewById(R.id.base_dialog_divider).setVisibility(View.GONE);
            }
            View close = dialog.findViewById(R.id.base_dialog_close);
            close.setVisibility(showCloseIcon ? View.VISIBLE : View.GONE);
            // Cancel rather than dismiss, so a cancel listener runs and no button listener is
            // called.
            close.setOnClickListener(v -> dialog.cancel());

            dialog.setCancelable(cancelable);
            // Outside touches cancel only when the dialog is cancelable at all: cancelable false
            // with outside true gives false.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Default width is the screen width less both margins. For example, 1080 px at
                // density 3 with 40 dp margins gives 1080 - 2*120 = 840 px; the dp value is cast
                // to int before doubling.
                lp.width = widthPx > 0 ? widthPx : dm.widthPixels - 2 * (int) dp(marginDp, dm);
                if (dimAmount >= 0) {
                    lp.dimAmount = dimAmount;
                }
                // The changed attributes take effect only once set back on the window.
                window.setAttributes(lp);
            }
            return dialog;
        }

        private static void setText(TextView view, CharSequence text) {
            view.setText(text);
            // Null or empty text hides the view, which is how an unset title, message or link
            // disappears.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        /**
         * The listener runs first and the dialog is dismissed after, so the listener sees it still
         * showing but cannot keep it open.
         */
        private static void click(CommonDialog dialog, View.OnClickListener listener, View v) {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        }

        /**
         * Converts dp to px with the display density, e.g. 10 dp at density 2.75 is 27.5 px.
         */
        private static float dp(float value, DisplayMetrics dm) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
        }
    }
}
