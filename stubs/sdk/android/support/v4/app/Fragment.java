package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment that ARouter 1.5.2 checks a fragment route against
 * (Jetifier would map it to androidx): it is the androidx Fragment, so a routed fragment that
 * extends it is an androidx one.
 */
public class Fragment extends androidx.fragment.app.Fragment {
}
