package tv.zenlemex.core.util;

/**
 * Short toasts over the application context.
 */
public class ToastUtils {

    public static void show(String text) {
        AppContextProvider.showToast(text);
    }

    public static void showToast(int resId) {
        AppContextProvider.showToast(resId);
    }
}
