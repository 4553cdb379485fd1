// Stand-in for the support library's ViewCompat that SmartRefreshLayout 2.x calls: hands on to androidx.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
