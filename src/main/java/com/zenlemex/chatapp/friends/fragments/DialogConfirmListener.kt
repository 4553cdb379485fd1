/*
 * Posts an auto-greet request to EventBus when the positive button is clicked, then a
 * serial-dialog-dismiss event for every button.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.DialogInterface
import com.zenlemex.chatapp.events.AutoGreetEvent
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent
import org.greenrobot.eventbus.EventBus

object DialogConfirmListener :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // -1 equals DialogInterface.BUTTON_POSITIVE, so negative and neutral clicks skip the
        // request.
        if (-1 == i) {
            EventBus.getDefault().post(
                AutoGreetEvent(true))
        }
        EventBus.getDefault().post(OnSerialDialogDismissEvent())
    }
}
