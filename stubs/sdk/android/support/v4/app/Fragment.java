package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment that ARouter 1.5.2 checks a fragment route against
 * (Jetifier would map it to androidx); the app's fragments are androidx ones.
 */
public class Fragment {
    public void setArguments(android.os.Bundle args) {
    }
}
