// Stand-in for MobTools' m.framework.utils.Utils (not served): the screen width in px.
package m.framework.utils;

import android.content.Context;

public class Utils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
