/*
 * Dismiss handler for the single-reward dialog: tells the optional callback it was dismissed, then
 * releases the envelope view it holds.
 */
package com.zenlemex.chatapp.redenvelope

import android.content.DialogInterface
import com.gj.basemodule.listener.DialogCallback

internal class SingleRewardDismissListener(
        private val callback: DialogCallback?,
        private val view: RedEnvelopeDialogView)
    : DialogInterface.OnDismissListener
{
    override fun onDismiss(dialog: DialogInterface?) {
        callback?.onDismissed()
        view.release()
    }
}
