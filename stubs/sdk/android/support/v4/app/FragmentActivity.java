// Stand-in for the support library's FragmentActivity that SmartRefreshLayout 2.x's ClassicsHeader checks its context against (the app's activities are androidx ones).
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
