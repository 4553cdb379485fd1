// Stand-in for the support library's ContextCompat that SmartRefreshLayout 2.x and its classic footer call: hands on to androidx.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
