/*
 * A chained builder: builder must be called first, since it inflates the layout and creates the
 * Dialog that every later method uses. Items are then added in display order, and show opens the
 * sheet. Each item is a TextView inflated into the items container, coloured from SheetItemColor,
 * with an optional left icon.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * A sheet of choices at the bottom of the screen with a cancel row. A tap on an item closes the
 * sheet and passes the item's position (from 1) to its listener.
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    /**
     * Holds only the items, so its child count gives the next item's position.
     */
    private LinearLayout itemsLayout;

    public enum SheetItemColor {
        /**
         * ARGB hex string parsed with Color.parseColor when an item is added; it also serves as
         * the colour for items given null.
         */
        BLACK("#FF333333");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_action_sheet, null);
        itemsLayout = view.findViewById(R.id.base_sheet_items);
        dialog = new Dialog(context, R.style.base_dialog);
        dialog.setContentView(view);
        // Cancel only dismisses; no item listener runs.
        view.findViewById(R.id.base_sheet_cancel).setOnClickListener(v -> dialog.dismiss());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        return addSheetItemWithIcon(text, color, 0, listener);
    }

    public ActionSheetDialog addSheetItemWithIcon(String text, SheetItemColor color, int iconRes,
                                                  OnSheetItemClickListener listener) {
        // Worked out before the item is added, so the first item gets 1 and the third gets 3,
        // following insertion order.
        final int which = itemsLayout.getChildCount() + 1;
        TextView item = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.base_item_action_sheet, itemsLayout, false);
        item.setText(text);
        item.setTextColor(Color.parseColor((color == null ? SheetItemColor.BLACK : color).color));
        if (iconRes != 0) {
            // Icon at its own size on the left of the text; addSheetItem passes 0 for none.
            item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        item.setOnClickListener(v -> {
            // The sheet is dismissed before the listener runs, so it closes whatever the listener
            // does.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(which);
            }
        });
        itemsLayout.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
