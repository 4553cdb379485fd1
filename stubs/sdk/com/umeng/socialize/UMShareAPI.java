// Stand-in for Umeng's share/social log-in UMShareAPI (not served): holds no platform sessions, so release has nothing to free.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void release() {
    }
}
