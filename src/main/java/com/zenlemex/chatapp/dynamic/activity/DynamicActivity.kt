package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * A user's moments (placeholder until the moments are written).
 */
class DynamicActivity : FragmentActivity() {
    companion object {
        fun start(context: Context, uid: String?, targetId: String?) {
            context.startActivity(Intent(context, DynamicActivity::class.java).putExtra("uid", uid).putExtra("targetId", targetId))
        }
    }
}
