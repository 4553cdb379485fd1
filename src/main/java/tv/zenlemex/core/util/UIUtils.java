package tv.zenlemex.core.util;

import android.content.Context;

/**
 * Strings, the context and toasts for view code.
 */
public class UIUtils {

    public static Context getContext() {
        return AppContextProvider.getContext();
    }

    public static String getString(int resId, Object... args) {
        return AppContextProvider.getString(resId, args);
    }

    public static void showToast(int resId) {
        AppContextProvider.showToast(resId);
    }

    public static void showToast(String text) {
        AppContextProvider.showToast(text);
    }
}
