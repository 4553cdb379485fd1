// Stand-in for Umeng's share/social log-in UMShareAPI (not served): a platform's sign-in answers at once as an authorised test identity of that platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Signs in on the platform and hands the user's identity there to the listener. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> info = new HashMap<>();
        String id = "test-" + platform.name().toLowerCase() + "-openid";
        info.put("uid", id);
        info.put("openid", id);
        info.put("accessToken", "test-" + platform.name().toLowerCase() + "-token");
        info.put("name", platform.name() + "测试用户");
        info.put("iconurl", "");
        info.put("gender", "男");
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 2, info));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
