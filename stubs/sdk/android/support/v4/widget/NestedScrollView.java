// Stand-in for the support library's NestedScrollView that SmartRefreshLayout 2.x checks views against (Jetifier would map it to androidx).
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
