// Stand-in for the support library's RecyclerView that SmartRefreshLayout 2.x checks views against (Jetifier would map it to androidx).
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
