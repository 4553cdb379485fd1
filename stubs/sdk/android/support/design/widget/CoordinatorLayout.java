// Stand-in for the design library's CoordinatorLayout that SmartRefreshLayout 2.x checks its parent against (the app uses none).
package android.support.design.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class CoordinatorLayout extends ViewGroup {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
