package tv.zenlemex.core.util;

import android.content.Context;

/**
 * Strings, the context and toasts for view code.
 */
public class UIUtils {

    public static Context getContext() {
        return AppContextProvider.getContext();
    }

    /** Without arguments the text as it is, format specifiers included. */
    public static String getString(int resId, Object... args) {
        return args.length == 0 ? AppContextProvider.getString(resId) : AppContextProvider.getString(resId, args);
    }

    public static void showToast(int resId) {
        AppContextProvider.showToast(resId);
    }

    public static void showToast(String text) {
        AppContextProvider.showToast(text);
    }
}
