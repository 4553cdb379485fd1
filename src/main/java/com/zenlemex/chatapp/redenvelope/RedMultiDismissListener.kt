/*
 * When a multi-envelope dialog is dismissed for any reason, notifies the optional callback's
 * onDismissed and then releases the multi-envelope view.
 */
package com.zenlemex.chatapp.redenvelope

import android.content.DialogInterface
import com.gj.basemodule.listener.DialogCallback

internal class RedMultiDismissListener(
    private val callback: DialogCallback?,
    private val view: RedMultiEnvelopeDialogView)
    : DialogInterface.OnDismissListener
{
    override fun onDismiss(dialog: DialogInterface?) {
        callback?.onDismissed()
        view.release()
    }
}
