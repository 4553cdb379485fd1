// Stand-in for the support library's NestedScrollingParent that SmartRefreshLayout 2.x implements (Jetifier would map it to androidx).
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
