// Stand-in for JPush's JPushInterface (not served): no push service here, so the alias is not sent anywhere; the registration id is this device's.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.util.Set;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "jpush-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
    }
}
