// Stand-in for the support library's ViewPager that SmartRefreshLayout 2.x checks views against (Jetifier would map it to androidx).
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
