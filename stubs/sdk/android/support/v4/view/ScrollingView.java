// Stand-in for the support library's ScrollingView that SmartRefreshLayout 2.x checks views against (Jetifier would map it to androidx).
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
