/*
 * Shared single instance used as the no-balance dialog's dismiss listener; dismissal triggers no
 * action.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.DialogInterface

internal class NoBalanceDismissListener private constructor() : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {}

    companion object {
        val instance = NoBalanceDismissListener()
    }
}
