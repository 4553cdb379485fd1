package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * One moment with its comments (placeholder until the moments are written).
 */
class DynamicDetailActivity : FragmentActivity() {
    companion object {
        fun start(context: Context, momentId: Long, showComments: Boolean, commentId: Long, targetId: String?, fromChat: Boolean) {
            context.startActivity(Intent(context, DynamicDetailActivity::class.java).putExtra("momentId", momentId)
                    .putExtra("commentId", commentId).putExtra("targetId", targetId))
        }
    }
}
