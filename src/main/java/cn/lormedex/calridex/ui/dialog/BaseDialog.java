/*
 * Wraps an Android Dialog around a view inflated from a layout, so callers find views, attach
 * click handlers and show or dismiss it through one object. The constructor installs a dismiss
 * hook that forwards to a listener which may be set later, and show attaches the inflated view
 * before displaying it.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.gj.basemodule.R;

public class BaseDialog {

	protected Dialog dialog;
	protected Context context;
	protected DialogInterface.OnDismissListener dismissListener;
	protected View contentView;

	public BaseDialog(Context context, int layoutId) {
		// Only the application context is kept, while the caller's context is still used for
		// inflation and for creating the dialog.
		this.context = context.getApplicationContext();
		this.contentView = View.inflate(context, layoutId, null);
		this.dialog = new Dialog(context, R.style.base_dialog);
		dialog.setOnDismissListener(di -> BaseDialog.this.dispatchDismiss(di));
	}

	/**
	 * The listener is read at dismiss time, so setOnDismissListener works whether it is called
	 * before or after show. It reports the wrapped dialog rather than the interface argument.
	 */
	private void dispatchDismiss(DialogInterface di) {
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	public void setClickListener(int viewId, View.OnClickListener l) {
		// Throws NullPointerException if the inflated layout has no view with this id.
		contentView.findViewById(viewId).setOnClickListener(new DismissClickListener(l));
	}

	public View findView(int viewId) {
		return contentView.findViewById(viewId);
	}

	public Dialog show() {
		dialog.setContentView(contentView);
		dialog.show();
		return dialog;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	/** Optionally dismisses the dialog, then forwards the click to the wrapped listener. */
	public class DismissClickListener implements View.OnClickListener {
		/**
		 * Starts false, so a click is only forwarded to the wrapped listener unless this is set to
		 * true.
		 */
		public boolean dismissOnClick;
		private View.OnClickListener clickListener;
		public DismissClickListener(View.OnClickListener l) {
			clickListener = l;
		}
		@Override
		public void onClick(View v) {
			if (dialog != null && dismissOnClick) {
				dialog.dismiss();
			}
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	}
}
