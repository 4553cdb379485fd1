package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import com.gj.basemodule.base.BaseMFragmentActivity

/**
 * A user's moments.
 */
class DynamicActivity : BaseMFragmentActivity() {
    companion object {
        fun start(context: Context?, uid: String?, nickname: String?) {
            context?.startActivity(Intent(context, DynamicActivity::class.java).putExtra("uid", uid).putExtra("nickname", nickname))
        }
    }
}
