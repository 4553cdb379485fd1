// Stand-in for the support library's NestedScrollingChildHelper that SmartRefreshLayout 2.x uses: hands on to androidx.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
