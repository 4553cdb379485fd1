/*
 * Shared dismiss listener for the upload-avatar dialog; it does nothing when the dialog closes.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.DialogInterface

internal class UploadAvatarDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {}

    companion object {
        val instance = UploadAvatarDismissListener()
    }
}
