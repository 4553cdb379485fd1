package com.gj.rong.activity;
// SCRATCH-MOMENTS (chat's class; not to commit)
import android.app.Activity;
import android.content.Intent;
import com.gj.basemodule.base.BaseMFragmentActivity;
public class RongConversationActivity extends BaseMFragmentActivity {
    public static void start(Activity a, String uid, String nickname, String avatar, boolean b) {
        a.startActivity(new Intent(a, RongConversationActivity.class).putExtra("uid", uid));
    }
}
